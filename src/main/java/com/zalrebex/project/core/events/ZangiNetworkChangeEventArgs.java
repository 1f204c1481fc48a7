/*
 * Wraps one network change type in a Parcelable event. The constant's name is written to a Parcel
 * and rebuilt from that name on the receiving side.
 */
package com.zalrebex.project.core.events;

import android.os.Parcel;
import android.os.Parcelable;

public class ZangiNetworkChangeEventArgs extends EventArgs {
	private static final String TAG = InviteEventArgs.class.getCanonicalName();
	public static final String ACTION_NETWORK_CHANGE_EVENT = TAG + ".ACTION_NETWORK_CHANGE_EVENT";

	public static final String EXTRA_EMBEDDED = EventArgs.EXTRA_EMBEDDED;

	/**
	 * Android calls CREATOR to rebuild instances from a Parcel, and each instance goes through the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<ZangiNetworkChangeEventArgs> CREATOR = new Parcelable.Creator<ZangiNetworkChangeEventArgs>() {
		@Override
		public ZangiNetworkChangeEventArgs createFromParcel(Parcel parcel) {
			return new ZangiNetworkChangeEventArgs(parcel);
		}

		@Override
		public ZangiNetworkChangeEventArgs[] newArray(int i) {
			return new ZangiNetworkChangeEventArgs[i];
		}
	};

	private ZangiNetworkChangeTypes mEventType;
	public ZangiNetworkChangeEventArgs(ZangiNetworkChangeTypes eventType) {
		this.mEventType = eventType;
	}

	public ZangiNetworkChangeTypes getEventType() {
		return this.mEventType;
	}

	@Override
	protected void readFromParcel(Parcel in) {
		// Reads back the name that writeToParcel wrote. A string that is not an exact constant
		// name makes valueOf throw IllegalArgumentException.
		this.mEventType = ZangiNetworkChangeTypes.valueOf(ZangiNetworkChangeTypes.class, in.readString());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the constant's name, which is what toString returns for this enum. A null event
		// type throws NullPointerException here.
		dest.writeString(this.mEventType.toString());
	}

	public ZangiNetworkChangeEventArgs(Parcel source) {
		super(source);
	}
}

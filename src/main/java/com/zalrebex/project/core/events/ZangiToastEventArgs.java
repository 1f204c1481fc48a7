/*
 * Wraps an open or close connecting-toast type in a Parcelable event that goes with
 * ACTION_TOAST_EVENT. Only the enum constant's name crosses the Parcel.
 */
package com.zalrebex.project.core.events;

import android.os.Parcel;
import android.os.Parcelable;

public class ZangiToastEventArgs extends EventArgs {
	private static final String TAG = ZangiToastEventArgs.class.getCanonicalName();
	public static final String ACTION_TOAST_EVENT = TAG + ".ACTION_TOAST_EVENT";

	public static final String EXTRA_EMBEDDED = EventArgs.EXTRA_EMBEDDED;

	public static final Parcelable.Creator<ZangiToastEventArgs> CREATOR = new Parcelable.Creator<ZangiToastEventArgs>() {
		@Override
		public ZangiToastEventArgs createFromParcel(Parcel parcel) {
			return new ZangiToastEventArgs(parcel);
		}

		@Override
		public ZangiToastEventArgs[] newArray(int i) {
			return new ZangiToastEventArgs[i];
		}
	};

	/**
	 * Holds the only value this event carries. It must be non-null before writeToParcel runs, or
	 * the toString call fails.
	 */
	private ZangiToastEventTypes mEventType;

	public ZangiToastEventArgs(ZangiToastEventTypes eventType) {
		this.mEventType = eventType;
	}

	public ZangiToastEventTypes getEventType() {
		return this.mEventType;
	}

	@Override
	protected void readFromParcel(Parcel in) {
		// Rebuilds the type from the name string that writeToParcel wrote. An unknown or changed
		// name throws IllegalArgumentException.
		this.mEventType = Enum.valueOf(ZangiToastEventTypes.class, in.readString());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mEventType.toString());
	}

	public ZangiToastEventArgs(Parcel source) {
		super(source);
	}
}

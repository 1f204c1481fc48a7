package com.zalrebex.project.core.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the parcelable event payloads; each is put into an Intent under EXTRA_EMBEDDED and
 * reads its own fields back in readFromParcel.
 */
public abstract class EventArgs implements Parcelable {
	public static final String EXTRA_EMBEDDED = "EXTRA_EMBEDDED";

	public EventArgs() {
	}

	public EventArgs(Parcel in) {
		readFromParcel(in);
	}

	protected abstract void readFromParcel(Parcel in);

	@Override
	public int describeContents() {
		return 0;
	}
}

/*
 * Packs a call session update for the UI: the session id, event type, media type, a text phrase
 * and a ZangiAVSessionUI object. writeToParcel and readFromParcel move these five values in one
 * fixed order. The two enums travel as name strings and the session UI travels as a nested
 * Parcelable, so both methods must change together.
 */
package com.zalrebex.project.core.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrebex.project.core.media.ZangiMediaType;
import com.zalrebex.project.core.signal.ZangiAVSessionUI;

public class ZangiUIEventArgs extends EventArgs {
	private static final String TAG = ZangiUIEventArgs.class.getCanonicalName();

	public static final String EXTRA_EMBEDDED = EventArgs.EXTRA_EMBEDDED;
	public static final String EXTRA_SESSION = "session";
	public static final String EXTRA_SIPCODE = "sipCode";

	public static final Parcelable.Creator<ZangiUIEventArgs> CREATOR = new Parcelable.Creator<ZangiUIEventArgs>() {
		@Override
		public ZangiUIEventArgs createFromParcel(Parcel parcel) {
			return new ZangiUIEventArgs(parcel);
		}

		@Override
		public ZangiUIEventArgs[] newArray(int i) {
			return new ZangiUIEventArgs[i];
		}
	};

	private String mSessionId;
	private ZangiUIEventTypes mEventType;
	private ZangiMediaType mMediaType;
	private String mPhrase;
	private ZangiAVSessionUI mAvsessionUi;

	/**
	 * The callId argument becomes the session id that getSessionId returns. Nulls are stored as
	 * given, but writeToParcel later calls toString on eventType and mediaType, so those two must
	 * be non-null.
	 */
	public ZangiUIEventArgs(String callId, ZangiUIEventTypes eventType, ZangiMediaType mediaType, String phrase, ZangiAVSessionUI avSession) {
		this.mSessionId = callId;
		this.mEventType = eventType;
		this.mMediaType = mediaType;
		this.mPhrase = phrase;
		this.mAvsessionUi = avSession;
	}

	public ZangiAVSessionUI getAvsessionUi() {
		return mAvsessionUi;
	}

	public ZangiUIEventTypes getEventType() {
		return this.mEventType;
	}

	public ZangiMediaType getMediaType() {
		return mMediaType;
	}

	public String getPhrase() {
		return mPhrase;
	}

	public String getSessionId() {
		return this.mSessionId;
	}

	@Override
	protected void readFromParcel(Parcel in) {
		// Reads the fields in the same order writeToParcel wrote them. Swapping any two reads
		// would hand one field's string to another, or break the enum lookups.
		this.mSessionId = in.readString();
		this.mEventType = Enum.valueOf(ZangiUIEventTypes.class, in.readString());
		this.mMediaType = Enum.valueOf(ZangiMediaType.class, in.readString());
		this.mPhrase = in.readString();
		// The class loader of ZangiAVSessionUI lets the Parcel find that type's CREATOR when it
		// unpacks the nested object.
		this.mAvsessionUi = in.readParcelable(ZangiAVSessionUI.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null session id or phrase is written as a null string and read back as null, which the
		// enum fields do not allow.
		dest.writeString(this.mSessionId);
		dest.writeString(this.mEventType.toString());
		dest.writeString(this.mMediaType.toString());
		dest.writeString(this.mPhrase);
		dest.writeParcelable(this.mAvsessionUi, flags);
	}

	public ZangiUIEventArgs(Parcel source) {
		super(source);
	}
}

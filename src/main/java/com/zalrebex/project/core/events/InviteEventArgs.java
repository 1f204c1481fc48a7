package com.zalrebex.project.core.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrebex.project.core.media.ZangiMediaType;

/**
 * Parcelable event payload of a call invite: session id, event type, media type and phrase.
 */
public class InviteEventArgs extends EventArgs {
	public static final Parcelable.Creator<InviteEventArgs> CREATOR = new Parcelable.Creator<InviteEventArgs>() {
		@Override
		public InviteEventArgs createFromParcel(Parcel parcel) {
			return new InviteEventArgs(parcel);
		}

		@Override
		public InviteEventArgs[] newArray(int i) {
			return new InviteEventArgs[i];
		}
	};

	private String mSessionId;
	private InviteEventTypes mEventType;
	private ZangiMediaType mMediaType;
	private String mPhrase;

	public InviteEventArgs(String sessionId, InviteEventTypes eventType, ZangiMediaType mediaType, String phrase) {
		this.mSessionId = sessionId;
		this.mEventType = eventType;
		this.mMediaType = mediaType;
		this.mPhrase = phrase;
	}

	public String getSessionId() {
		return this.mSessionId;
	}

	public InviteEventTypes getEventType() {
		return this.mEventType;
	}

	public ZangiMediaType getMediaType() {
		return this.mMediaType;
	}

	public String getPhrase() {
		return this.mPhrase;
	}

	@Override
	protected void readFromParcel(Parcel in) {
		this.mSessionId = in.readString();
		this.mEventType = Enum.valueOf(InviteEventTypes.class, in.readString());
		this.mMediaType = Enum.valueOf(ZangiMediaType.class, in.readString());
		this.mPhrase = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mSessionId);
		dest.writeString(this.mEventType.toString());
		dest.writeString(this.mMediaType.toString());
		dest.writeString(this.mPhrase);
	}

	public InviteEventArgs(Parcel source) {
		super(source);
	}
}

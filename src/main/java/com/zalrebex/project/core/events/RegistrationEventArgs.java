package com.zalrebex.project.core.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable event payload of a registration outcome, with its sip code and phrase.
 */
public class RegistrationEventArgs extends EventArgs {
	public static final Parcelable.Creator<RegistrationEventArgs> CREATOR = new Parcelable.Creator<RegistrationEventArgs>() {
		@Override
		public RegistrationEventArgs createFromParcel(Parcel parcel) {
			return new RegistrationEventArgs(parcel);
		}

		@Override
		public RegistrationEventArgs[] newArray(int i) {
			return new RegistrationEventArgs[i];
		}
	};

	private RegistrationEventTypes mEventType;
	private short mSipCode;
	private String mPhrase;

	public RegistrationEventArgs(RegistrationEventTypes eventType, short sipCode, String phrase) {
		this.mEventType = eventType;
		this.mSipCode = sipCode;
		this.mPhrase = phrase;
	}

	public RegistrationEventTypes getEventType() {
		return this.mEventType;
	}

	public short getSipCode() {
		return this.mSipCode;
	}

	public String getPhrase() {
		return this.mPhrase;
	}

	@Override
	protected void readFromParcel(Parcel in) {
		this.mEventType = Enum.valueOf(RegistrationEventTypes.class, in.readString());
		this.mSipCode = (short) in.readInt();
		this.mPhrase = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mEventType.toString());
		dest.writeInt(this.mSipCode);
		dest.writeString(this.mPhrase);
	}

	public RegistrationEventArgs(Parcel source) {
		super(source);
	}
}

package com.zalrebex.project.core.model.sms;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a message notification needs to open its conversation: the conversation jid, whether it is
 * a group, and the number, email and name to show. Two notifications of one conversation are
 * equal.
 */
public class MsgNotification implements Parcelable {

    private String jid;
    private boolean isGroup;
    private String displayNumber;
    private String displayEmail;
    private String displayName;

    public static final Parcelable.Creator<MsgNotification> CREATOR = new Parcelable.Creator<MsgNotification>() {
        @Override
        public MsgNotification createFromParcel(Parcel parcel) {
            return new MsgNotification(parcel);
        }

        @Override
        public MsgNotification[] newArray(int size) {
            return new MsgNotification[size];
        }
    };

    /**
     * The conversation of a one-to-one chat is the peer's number, so that number is shown; a group
     * shows no number.
     */
    public MsgNotification(ZangiMessage message) {
        this.jid = message.getChat();
        this.isGroup = message.isGroup();
        this.displayNumber = message.isGroup() ? null : message.getChat();
        this.displayEmail = message.getEmail();
    }

    protected MsgNotification(Parcel in) {
        jid = in.readString();
        isGroup = in.readInt() == 1;
        displayNumber = in.readString();
        displayEmail = in.readString();
        displayName = in.readString();
    }

    public String getJid() {
        return jid;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public String getDisplayNumber() {
        return displayNumber;
    }

    public String getDisplayEmail() {
        return displayEmail;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jid);
        dest.writeInt(isGroup ? 1 : 0);
        dest.writeString(displayNumber);
        dest.writeString(displayEmail);
        dest.writeString(displayName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MsgNotification)) return false;
        String other = ((MsgNotification) o).jid;
        return jid == null ? other == null : jid.equals(other);
    }

    @Override
    public int hashCode() {
        return jid == null ? 0 : jid.hashCode();
    }
}

/*
 * Carries a snapshot of one call's details between Android components as a Parcelable: call id,
 * dialled and contact numbers, contact email, VoIP, outgoing and audio-event flags, duration, and
 * call info kept as raw JSON text. writeToParcel and readFromParcel must handle the fields in
 * exactly the same order, since a Parcel stores values without names. getCallInfo turns the JSON
 * text into a CallInfo on demand.
 */
package com.zalrebex.project.core.signal;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrebex.project.core.utils.Log;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ZangiAVSessionUI implements Parcelable {
    /**
     * Android finds this public static CREATOR to rebuild the object; createFromParcel goes
     * through the Parcel constructor.
     */
    public static final Parcelable.Creator<ZangiAVSessionUI> CREATOR = new Parcelable.Creator<ZangiAVSessionUI>() {
        @Override
        public ZangiAVSessionUI createFromParcel(Parcel parcel) {
            return new ZangiAVSessionUI(parcel);
        }

        @Override
        public ZangiAVSessionUI[] newArray(int size) {
            return new ZangiAVSessionUI[size];
        }
    };
    protected static String TAG = "ZangiAVSessionUI";
    private boolean mAudioEventReceived;
    private String mCallId;
    /**
     * Kept as raw JSON text and parsed again on each getCallInfo call; the result is not cached.
     */
    private String mCallInfoString;
    /**
     * Boxed so it can be null before it is set; after a trip through a Parcel it is never null.
     */
    private Long mCallDuration;
    private String mContactEmail;
    private String mContactNumber;
    private String mDialNumber;
    private boolean mIsOutgoing;
    private boolean mIsVoip;

    /**
     * Call duration is left null here; writeToParcel writes an unset duration as 0.
     */
    public ZangiAVSessionUI() {
        this.mCallId = null;
        this.mDialNumber = null;
        this.mContactNumber = null;
        this.mContactEmail = null;
        this.mIsVoip = false;
        this.mIsOutgoing = false;
        this.mAudioEventReceived = false;
        this.mCallInfoString = null;
    }

    /**
     * Resets every field first, then reads the values back in the order writeToParcel wrote them.
     */
    public ZangiAVSessionUI(Parcel parcel) {
        this.mCallId = null;
        this.mDialNumber = null;
        this.mContactNumber = null;
        this.mContactEmail = null;
        this.mIsVoip = false;
        this.mIsOutgoing = false;
        this.mAudioEventReceived = false;
        this.mCallInfoString = null;
        readFromParcel(parcel);
    }

    /**
     * Order: call id, dial number, contact number, call info string, three flag bytes, duration,
     * contact email. A field added here must be written at the same position in writeToParcel, or
     * every later value is read into the wrong field.
     */
    private void readFromParcel(Parcel parcel) {
        boolean audioEventReceived = true;
        this.mCallId = parcel.readString();
        this.mDialNumber = parcel.readString();
        this.mContactNumber = parcel.readString();
        this.mCallInfoString = parcel.readString();
        // Only the byte 1 counts as true; any other value reads as false.
        this.mIsVoip = parcel.readByte() == ((byte) 1);
        this.mIsOutgoing = parcel.readByte() == ((byte) 1);
        if (parcel.readByte() != ((byte) 1)) {
            audioEventReceived = false;
        }
        this.mAudioEventReceived = audioEventReceived;
        // A duration written as 0 because it was unset comes back as 0, not null.
        this.mCallDuration = Long.valueOf(parcel.readLong());
        this.mContactEmail = parcel.readString();
    }

    public Long getCallDuration() {
        return this.mCallDuration;
    }

    public String getCallId() {
        return this.mCallId;
    }

    /**
     * Builds a new ObjectMapper on each call. Malformed JSON, or a property CallInfo lacks
     * (Jackson rejects unknown properties by default), throws; the exception is caught, logged
     * with the raw string, and null is returned, so callers must handle null.
     */
    public CallInfo getCallInfo() {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // The anonymous TypeReference subclass carries the CallInfo type to Jackson; for this
            // non-generic class it behaves like passing CallInfo.class.
            return objectMapper.readValue(this.mCallInfoString, new TypeReference<CallInfo>() {
            });
        } catch (Exception exception) {
            Log.i(TAG, "CALL INFO FAIL!!!!!" + this.mCallInfoString);
            Log.e(TAG, exception.getMessage(), exception);
            return null;
        }
    }

    public String getContactEmail() {
        return this.mContactEmail;
    }

    public String getContactNumber() {
        return this.mContactNumber;
    }

    public String getDialNumber() {
        return this.mDialNumber;
    }

    public boolean isAudioEventReceived() {
        return this.mAudioEventReceived;
    }

    public boolean isOutgoing() {
        return this.mIsOutgoing;
    }

    public boolean isVoipCall() {
        return this.mIsVoip;
    }

    public void setAudioEventReceived(boolean AudioEventReceived) {
        this.mAudioEventReceived = AudioEventReceived;
    }

    public void setCallDuration(Long newCallDuration) {
        this.mCallDuration = newCallDuration;
    }

    public void setCallId(String cid) {
        this.mCallId = cid;
    }

    public void setCallInfoString(String CallInfoString) {
        this.mCallInfoString = CallInfoString;
    }

    public void setContactEmail(String mContactEmail) {
        this.mContactEmail = mContactEmail;
    }

    public void setContactNumber(String number) {
        this.mContactNumber = number;
    }

    public void setDialNumber(String number) {
        this.mDialNumber = number;
    }

    public void setIsOutgoing(boolean isOutgoing) {
        this.mIsOutgoing = isOutgoing;
    }

    public void setIsVoip(boolean isVoip) {
        this.mIsVoip = isVoip;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mCallId);
        parcel.writeString(this.mDialNumber);
        parcel.writeString(this.mContactNumber);
        parcel.writeString(this.mCallInfoString);
        // Each boolean takes one byte, 1 for true and 0 for false, matching the checks in
        // readFromParcel.
        parcel.writeByte(this.mIsVoip ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.mIsOutgoing ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.mAudioEventReceived ? (byte) 1 : (byte) 0);
        // Writes 0 if the duration was never set.
        parcel.writeLong(this.mCallDuration != null ? this.mCallDuration.longValue() : 0L);
        // Email is written last, after the duration, and read last in readFromParcel.
        parcel.writeString(this.mContactEmail);
    }
}

/*
 * Holds one signaling event's call data as plain fields, filled by one of six constructors and
 * read through getters. Constructors that take an int event id turn it into a SignalingEventType
 * through SignalingEventTypeKt, while two constructors accept the enum directly and mark the event
 * as local. The wide byte-array constructor decodes each non-null array into a String, so absent
 * arrays leave null fields. Setters exist for only some fields, and getCallNumber rewrites the
 * stored number the first time it sees a sip: form.
 */
package com.zalrebex.project.core;

import java.io.Serializable;
import java.util.Arrays;

public class RtmpEvent implements Serializable {
    private String messageType;
    private String callNumber;
    private String syncNumber;
    private String displayName;
    private String callId;
    private String publishName;
    private String playName;
    private String stunIp;
    /**
     * True only when built by the two constructors that receive a SignalingEventType object; every
     * other constructor leaves it or sets it false.
     */
    private boolean local;
    private int bData;
    private String settings;
    private String callType;
    private long callTime;
    private long registerTime;
    private long registerDiffTime;
    private String firstName;
    private String lastName;
    private String avatarHash;
    private byte[] activeUsersData;
    private String incomingCallId;
    private int isVoip;
    private int isXmppConnect;
    private int reason;
    /**
     * Protected so subclasses such as ConferenceCommandCallBack can assign it after the
     * no-argument constructor runs.
     */
    protected SignalingEventType eventType;

    /**
     * Leaves every field at its default (null, 0 or false); subclasses call it and fill what they
     * need.
     */
    public RtmpEvent() {
        super();
    }

    /**
     * Builds a remote event from already-decoded strings; syncNumber, the names, avatarHash,
     * incomingCallId and activeUsersData stay null, and isVoip is set to 0 explicitly.
     */
    public RtmpEvent(String messageType, String callNumber, String displayName, String callId, String publishName, String playName, String stunIp, String settings,
                     String callType, int bData, int eventType, long callTime, long registerTime, long registerDiffTime) {
        this.messageType = messageType;
        this.callNumber = callNumber;
        this.displayName = displayName;
        this.callId = callId;
        this.publishName = publishName;
        this.playName = playName;
        this.stunIp = stunIp;
        this.bData = bData;
        this.eventType = SignalingEventTypeKt.signalingEventTypeValueOf(eventType);
        this.local = false;
        this.settings = settings;
        this.callType = callType;
        this.callTime = callTime;
        this.registerTime = registerTime;
        this.isVoip = 0;
        this.registerDiffTime = registerDiffTime;
    }

    /**
     * Builds a locally created event: eventType is taken as given rather than looked up from an
     * int, and local is true; anything not passed stays at its default.
     */
    public RtmpEvent(String messageType, String callNumber, String callId, String publishName, String playName, SignalingEventType eventType) {
        this.messageType = messageType;
        this.callNumber = callNumber;
        this.callId = callId;
        this.publishName = publishName;
        this.playName = playName;
        this.eventType = eventType;
        this.local = true;
    }

    /**
     * Same as the six-argument local constructor, plus syncNumber, which no other constructor
     * sets.
     */
    public RtmpEvent(String messageType, String callNumber, String callId, String publishName, String playName, SignalingEventType eventType, String syncNumber) {
        this.messageType = messageType;
        this.callNumber = callNumber;
        this.callId = callId;
        this.publishName = publishName;
        this.playName = playName;
        this.eventType = eventType;
        this.local = true;
        this.syncNumber = syncNumber;
    }

    /**
     * Decodes each byte array with new String(bytes), which uses the platform default charset,
     * unlike the explicit UTF-8 in ConferenceCommandCallBack. A null array leaves its field null
     * instead of throwing.
     */
    public RtmpEvent(byte[] messageType, byte[] callNumber, byte[] displayName, byte[] incomingCallId, byte[] callId, byte[] publishName, byte[] playName, byte[] stunIp,
                     byte[] settings, byte[] callType, int bData, int eventType, long callTime, long registerTime, long registerDiffTime, byte[] firstName, byte[] lastName,
                     byte[] avatarHash, int isVoip, int isXmppConnect, int reason) {
        if (messageType != null) this.messageType = new String(messageType);
        if (callNumber != null) this.callNumber = new String(callNumber);
        if (displayName != null) this.displayName = new String(displayName);
        if (callId != null) this.callId = new String(callId);
        if (publishName != null) this.publishName = new String(publishName);
        if (playName != null) this.playName = new String(playName);
        if (stunIp != null) this.stunIp = new String(stunIp);
        if (settings != null) this.settings = new String(settings);
        if (callType != null) this.callType = new String(callType);
        this.bData = bData;
        this.eventType = SignalingEventTypeKt.signalingEventTypeValueOf(eventType);
        this.local = false;
        this.callTime = callTime;
        this.registerTime = registerTime;
        this.registerDiffTime = registerDiffTime;
        if (firstName != null) this.firstName = new String(firstName);
        if (lastName != null) this.lastName = new String(lastName);
        if (avatarHash != null) this.avatarHash = new String(avatarHash);
        this.isVoip = isVoip;
        this.isXmppConnect = isXmppConnect;
        this.reason = reason;
        if (incomingCallId != null) this.incomingCallId = new String(incomingCallId);
    }

    /**
     * Carries only an active-users payload and an event type; the array is kept as passed, not
     * copied, and all call fields stay unset.
     */
    public RtmpEvent(byte[] activeUsersData, int eventType) {
        this.eventType = SignalingEventTypeKt.signalingEventTypeValueOf(eventType);
        this.activeUsersData = activeUsersData;
    }

    public String getSyncNumber() {
        return syncNumber;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getCallNumber() {
        // Strips a SIP URI down to its user part and stores it back, e.g. sip:1001@host becomes
        // 1001, so later calls and toString see 1001. A sip: value needs an @ after the prefix,
        // since substring(4, -1) throws otherwise.
        if (callNumber != null && callNumber.startsWith("sip:")) {
            int index = callNumber.indexOf("@");
            callNumber = callNumber.substring(4, index);
        }
        return callNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCallId() {
        return callId;
    }

    public String getPublishName() {
        return publishName;
    }

    public String getPlayName() {
        return playName;
    }

    public boolean isLocal() {
        return local;
    }

    /**
     * Returns the int bData as passed in; it is 0 for constructors that do not take it.
     */
    public int isbData() {
        return bData;
    }

    public SignalingEventType getEventType() {
        return eventType;
    }

    public String getStunIp() {
        return stunIp;
    }

    public String getSettings() {
        return settings;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public long getCallTime() {
        return callTime;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public long getRegisterDiffTime() {
        return registerDiffTime;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setAvatarHash(String avatarHash) {
        this.avatarHash = avatarHash;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAvatarHash() {
        return avatarHash;
    }

    public byte[] getActiveUsersData() {
        // Returns the stored array itself, so callers that change its contents change this event.
        return activeUsersData;
    }

    public void setActiveUsersData(byte[] activeUsersData) {
        this.activeUsersData = activeUsersData;
    }

    public String getIncomingCallId() {
        return incomingCallId;
    }

    public void setIncomingCallId(String incomingCallId) {
        this.incomingCallId = incomingCallId;
    }

    public int getIsVoip() {
        return isVoip;
    }

    public void setIsVoip(int isVoip) {
        this.isVoip = isVoip;
    }

    public int getIsXmppConnect() {
        return isXmppConnect;
    }

    public void setIsXmppConnect(int isXmppConnect) {
        this.isXmppConnect = isXmppConnect;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        // Prints callNumber as currently stored, so it shows the sip: form until getCallNumber has
        // stripped it; the byte payload is printed element by element through Arrays.toString.
        return "RtmpEvent{" +
                "messageType='" + messageType + '\'' +
                ", callNumber='" + callNumber + '\'' +
                ", displayName='" + displayName + '\'' +
                ", callId='" + callId + '\'' +
                ", publishName='" + publishName + '\'' +
                ", playName='" + playName + '\'' +
                ", stunIp='" + stunIp + '\'' +
                ", local=" + local +
                ", bData=" + bData +
                ", settings='" + settings + '\'' +
                ", callType='" + callType + '\'' +
                ", callTime=" + callTime +
                ", registerTime=" + registerTime +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", avatarHash='" + avatarHash + '\'' +
                ", activeUsersData=" + Arrays.toString(activeUsersData) +
                ", incomingCallId='" + incomingCallId + '\'' +
                ", isVoip=" + isVoip +
                ", isXmppConnect=" + isXmppConnect +
                ", reason=" + reason +
                ", syncNumber='" + syncNumber + '\'' +
                ", eventType=" + eventType +
                '}';
    }
}

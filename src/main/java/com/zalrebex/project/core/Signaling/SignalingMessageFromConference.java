/*
 * Gson-mapped Serializable payload for a conference call. It carries call and room identifiers,
 * initiator, time, the joined member list, stream ids, a video value and per-participant mute
 * entries. Every field has @Expose. Most also name their JSON key, while isCallExist, isValid and
 * participantMuteMap use Gson's field naming policy, which by default keeps the field name.
 * Numeric fields are boxed Integers, so a key missing from the JSON leaves null rather than 0.
 */
package com.zalrebex.project.core.Signaling;

import com.zalrebex.project.core.managers.MemberStreamId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class SignalingMessageFromConference extends SignalingBase implements Serializable {

    @Expose
    @SerializedName("callId")
    private String callId;

    /**
     * Read through isCallExist(), which returns the Integer itself; unboxing a null result into an
     * int throws NullPointerException.
     */
    @Expose
    private Integer isCallExist;

    /**
     * Same null rule as isCallExist; setValid is the matching setter.
     */
    @Expose
    private Integer isValid;

    @Expose
    @SerializedName("initiator")
    private String initiator;

    @Expose
    @SerializedName("joinedMemberList")
    private ArrayList<String> joinedMemberList;

    @Expose
    @SerializedName("membersIds")
    private List<MemberStreamId> membersIds;

    @Expose
    private ArrayList<ConferenceMut> participantMuteMap;

    @Expose
    @SerializedName("roomName")
    private String roomName;

    @Expose
    @SerializedName("roomUid")
    private String roomUid;

    /**
     * Kept as a string; no parsing or time format is applied here.
     */
    @Expose
    @SerializedName("time")
    private String time;

    @Expose
    @SerializedName("vStreamId")
    private Integer vStreamId;

    /**
     * Boxed, so null, 0 and other values are three distinct cases for callers to handle.
     */
    @Expose
    @SerializedName("videoOn")
    private Integer videoOn;

    public final String getRoomUid() {
        return this.roomUid;
    }

    public final void setRoomUid(String roomUid) {
        this.roomUid = roomUid;
    }

    public final String getCallId() {
        return this.callId;
    }

    public final void setCallId(String callId) {
        this.callId = callId;
    }

    public final String getRoomName() {
        return this.roomName;
    }

    public final void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public final Integer getVStreamId() {
        return this.vStreamId;
    }

    public final void setVStreamId(Integer vStreamId) {
        this.vStreamId = vStreamId;
    }

    public final String getTime() {
        return this.time;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final String getInitiator() {
        return this.initiator;
    }

    public final void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public final ArrayList<String> getJoinedMemberList() {
        return this.joinedMemberList;
    }

    public final void setJoinedMemberList(ArrayList<String> joinedMemberList) {
        this.joinedMemberList = joinedMemberList;
    }

    public final Integer isValid() {
        return this.isValid;
    }

    public final void setValid(Integer isValid) {
        this.isValid = isValid;
    }

    public final Integer isCallExist() {
        return this.isCallExist;
    }

    public final void setCallExist(Integer isCallExist) {
        this.isCallExist = isCallExist;
    }

    public final List<MemberStreamId> getMembersIds() {
        return this.membersIds;
    }

    public final void setMembersIds(List<MemberStreamId> membersIds) {
        this.membersIds = membersIds;
    }

    public final Integer getVideoOn() {
        return this.videoOn;
    }

    public final void setVideoOn(Integer videoOn) {
        this.videoOn = videoOn;
    }

    public final ArrayList<ConferenceMut> getParticipantMuteMap() {
        return this.participantMuteMap;
    }

    public final void setParticipantMuteMap(ArrayList<ConferenceMut> participantMuteMap) {
        this.participantMuteMap = participantMuteMap;
    }
}

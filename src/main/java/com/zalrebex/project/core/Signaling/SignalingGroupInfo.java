/*
 * Mutable Serializable bean for a group's details, with no checks in any accessor. It holds title
 * and description, member, owner and admin string lists, int settings, and room and message
 * identifiers. Object fields stay null and int fields stay 0 until set. It carries no
 * @SerializedName, so any name-based mapping uses the field names as written.
 */
package com.zalrebex.project.core.Signaling;

import java.io.Serializable;
import java.util.ArrayList;

public final class SignalingGroupInfo extends SignalingBase implements Serializable {
    /**
     * Stored and returned by reference, so changes a caller makes to the passed or returned list
     * show up in this object; the same holds for members and owners.
     */
    private ArrayList<String> admins;
    /**
     * These int settings are not range-checked; any int is stored exactly as given.
     */
    private int allAdmins;
    private String avatarSize;
    private String desc;
    private String from;
    private int memberAddMember;
    private int memberEditAvatar;
    private int memberEditName;
    private ArrayList<String> members;
    /**
     * Kept apart from requestId; both are plain strings with no enforced format.
     */
    private String msgId;
    private ArrayList<String> owners;
    private String requestId;
    private String roomName;
    private String roomUid;
    /**
     * Reads 0 until setScrShot runs, as do the other int fields.
     */
    private int scrShot;
    private String title;

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final void setDesc(String desc) {
        this.desc = desc;
    }

    public final ArrayList<String> getMembers() {
        return this.members;
    }

    public final void setMembers(ArrayList<String> members) {
        this.members = members;
    }

    public final ArrayList<String> getOwners() {
        return this.owners;
    }

    public final void setOwners(ArrayList<String> owners) {
        this.owners = owners;
    }

    public final ArrayList<String> getAdmins() {
        return this.admins;
    }

    public final void setAdmins(ArrayList<String> admins) {
        this.admins = admins;
    }

    public final int getAllAdmins() {
        return this.allAdmins;
    }

    public final void setAllAdmins(int allAdmins) {
        this.allAdmins = allAdmins;
    }

    public final int getMemberAddMember() {
        return this.memberAddMember;
    }

    public final void setMemberAddMember(int memberAddMember) {
        this.memberAddMember = memberAddMember;
    }

    public final String getRoomUid() {
        return this.roomUid;
    }

    public final void setRoomUid(String roomUid) {
        this.roomUid = roomUid;
    }

    public final String getRequestId() {
        return this.requestId;
    }

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public final String getRoomName() {
        return this.roomName;
    }

    public final void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public final String getFrom() {
        return this.from;
    }

    public final void setFrom(String from) {
        this.from = from;
    }

    public final String getMsgId() {
        return this.msgId;
    }

    public final void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public final String getAvatarSize() {
        return this.avatarSize;
    }

    public final void setAvatarSize(String avatarSize) {
        this.avatarSize = avatarSize;
    }

    public final int getMemberEditName() {
        return this.memberEditName;
    }

    public final void setMemberEditName(int memberEditName) {
        this.memberEditName = memberEditName;
    }

    public final int getMemberEditAvatar() {
        return this.memberEditAvatar;
    }

    public final void setMemberEditAvatar(int memberEditAvatar) {
        this.memberEditAvatar = memberEditAvatar;
    }

    public final int getScrShot() {
        return this.scrShot;
    }

    public final void setScrShot(int scrShot) {
        this.scrShot = scrShot;
    }
}

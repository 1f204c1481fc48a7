/*
 * Serializable description of a group chat: room uid, title, email, description, the member, admin
 * and owner lists, a request id, an avatar size, and int values for type, role and member
 * permissions. toJsonString turns an instance into a JSON string with Jackson's ObjectMapper,
 * which reads the public getters.
 */
package com.zalrebex.project.core.model.sms;

import com.zalrebex.project.core.utils.Log;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZangiGroupChatJson implements Serializable {

    /**
     * Uses the canonical class name and tags the error logged by toJsonString.
     */
    private static final String TAG = ZangiGroupChatJson.class.getCanonicalName();

    private String roomUid;
    private String title;
    private String email;
    /**
     * The three lists start empty, so getMembers, getAdmins and getOwners return a list rather
     * than null unless a setter passes null. The setters keep a reference to the given list, so
     * later changes the caller makes to it show up here.
     */
    private List<String> members = new ArrayList<String>();
    private String description;
    private List<String> admins = new ArrayList<String>();
    private List<String> owners = new ArrayList<String>();
    private int allAdmins;
    private long avatarSize;
    private String requestId;
    private int type;
    private int role;
    /**
     * memberEditName, memberEditAvatar and memberAddMember are ints, 0 until set, and are stored
     * and returned unchanged.
     */
    private int memberEditName;
    private int memberEditAvatar;
    private int memberAddMember;

    public int getRole() {
        return role;
    }

    public String getRoomUid() {
        return roomUid;
    }

    public void setRoomUid(String roomUid) {
        this.roomUid = roomUid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<String> getMembers() {
        return members;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getAdmins() {
        return admins;
    }

    public void setAdmins(List<String> admins) {
        this.admins = admins;
    }

    public List<String> getOwners() {
        return owners;
    }

    public void setOwners(List<String> owners) {
        this.owners = owners;
    }

    public int getAllAdmins() {
        return allAdmins;
    }

    public void setAllAdmins(int allAdmins) {
        this.allAdmins = allAdmins;
    }

    public long getAvatarSize() {
        return avatarSize;
    }

    public void setAvatarSize(long avatarSize) {
        this.avatarSize = avatarSize;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getMemberEditName() {
        return memberEditName;
    }

    public void setMemberEditName(int memberEditName) {
        this.memberEditName = memberEditName;
    }

    public int getMemberEditAvatar() {
        return memberEditAvatar;
    }

    public void setMemberEditAvatar(int memberEditAvatar) {
        this.memberEditAvatar = memberEditAvatar;
    }

    public int getMemberAddMember() {
        return memberAddMember;
    }

    public void setMemberAddMember(int memberAddMember) {
        this.memberAddMember = memberAddMember;
    }

    /**
     * Builds a new ObjectMapper on each call and writes every property its getters expose. If
     * writing throws an IOException, the error is logged and null is returned, so callers must
     * handle a null string. Example: an instance with only roomUid set still yields all
     * properties, with null strings, empty lists and zero numbers.
     */
    @JsonIgnore
    public static String toJsonString(ZangiGroupChatJson groupJson) {
        ObjectMapper mapper = new ObjectMapper();
        String jsonGroup = null;
        try {
            jsonGroup = mapper.writeValueAsString(groupJson);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return jsonGroup;
    }
}

/*
 * The two room member row kinds, admin and member, tagged 0 and 1.
 */
package com.zalrebex.project.screens.sms.groupchat;

public enum RoomMembersAdapterItemType {
    ADMIN_TYPE(0),
    MEMBER_TYPE(1);

    RoomMembersAdapterItemType(int value) {}
}

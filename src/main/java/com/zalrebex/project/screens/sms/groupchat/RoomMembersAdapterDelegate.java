/*
 * Room members list callbacks: an item tap with index, and switch toggles.
 */
package com.zalrebex.project.screens.sms.groupchat;

public interface RoomMembersAdapterDelegate {
    void onItemClick(int index, RoomMembersItemInfo item);
    void onSwitchChanged(boolean value);
}

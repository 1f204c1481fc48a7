/*
 * Callback for a tap on a room settings row, passing its info item.
 */
package com.zalrebex.project.screens.sms.groupchat;

public interface RoomSettingsAdapterDelegate {
    void onItemClick(RoomSettingsInfoItem i);
}

/*
 * Callback to change menu visibility, with a flag for the exit-group item.
 */
package com.zalrebex.project.screens.sms.groupchat;

public interface RoomMembersModelDelegate {
    void changeMenuItemsVisability(boolean isShowExitGroup);
}

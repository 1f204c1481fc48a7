/*
 * Callback that passes the new on/off value from an admin item.
 */
package com.zalrebex.project.screens.sms.groupchat;

public interface RoomMembersAdapterAdminItemDelegate {
    void onChanged(boolean value);
}

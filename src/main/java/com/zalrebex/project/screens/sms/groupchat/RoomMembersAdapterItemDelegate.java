/*
 * Tap callback from a single room members row, with its index.
 */
package com.zalrebex.project.screens.sms.groupchat;

public interface RoomMembersAdapterItemDelegate {
    void onItemClicked(int index, RoomMembersAdapterItem item);
}

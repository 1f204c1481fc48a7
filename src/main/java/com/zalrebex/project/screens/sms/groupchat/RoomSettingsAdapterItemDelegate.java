/*
 * Tap callback from a single room settings row, passing that row.
 */
package com.zalrebex.project.screens.sms.groupchat;

public interface RoomSettingsAdapterItemDelegate {
    void onItemClicked(RoomSettingsAdapterItem item);
}

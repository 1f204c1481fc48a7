/*
 * Tap callback from a single owner-selection row, with its index.
 */
package com.zalrebex.project.screens.sms.groupchat;

public interface SelectOwnerAdapterItemDelegate {
    void onItemClicked(int index, SelectOwnerAdapterItem item);
}

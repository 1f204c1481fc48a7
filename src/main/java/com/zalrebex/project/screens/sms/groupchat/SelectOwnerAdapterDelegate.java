/*
 * Callback when an owner is picked, with the index and item.
 */
package com.zalrebex.project.screens.sms.groupchat;

public interface SelectOwnerAdapterDelegate {
    void onItemClick(int index, SelectOwnerInfoItem item);
}

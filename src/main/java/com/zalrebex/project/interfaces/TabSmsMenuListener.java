package com.zalrebex.project.interfaces;

import android.view.MenuItem;

import com.zalrebex.project.core.model.sms.Conversation;

import java.util.List;

/**
 * Actions of the chats tab menu on the chosen conversations.
 */
public interface TabSmsMenuListener {
    void updateAdapter();

    void clearSelects();

    List<Object> getItems();

    void moreSettings(MenuItem item);

    void itemsToPin(List<Conversation> convJID, boolean pinned);

    void showMuteDialog(List<Conversation> convList);

    void notifyDataChange();
}

/*
 * Callbacks from group info list rows: one per setting row, one for the add-member row, and tap
 * and long-press handlers that receive the chosen GroupMember.
 */
package com.zalrebex.project.screens.sms.groupchat;

import com.zalrebex.project.core.model.sms.GroupMember;

public interface GroupInfoFragmentItemsAdapterDelegate {
    void sharedMediaItemClick();
    void notificationItemClick();
    void stealthItemClick();
    void screenShotItemClick();
    void notificationPreviewItemClick();
    void chatBackgroundItemClick();
    void chatVisibilityClick();
    void groupSettingsItemClick();
    void clearChatItemClick();
    void addMemberItemClick();
    void memberItemClick(GroupMember member);
    void memberItemLongClick(GroupMember member);
}

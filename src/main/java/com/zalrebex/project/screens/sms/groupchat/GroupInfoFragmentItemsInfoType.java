/*
 * Row kinds for the group info list: the call buttons, each setting, add-member and members.
 */
package com.zalrebex.project.screens.sms.groupchat;

public enum GroupInfoFragmentItemsInfoType {
    CALL_BUTTONS_TYPE,
    SHARED_MEDIA,
    NOTIFICATIONS,
    STEALTH_MODE,
    SCREEN_SHOT,
    NOTIFICATION_PREVIEW,
    CHAT_BACKGROUND,
    GROUP_SETTINGS,
    CLEAR_CHAT,
    ADD_MEMBER_TYPE,
    MEMBER_TYPE,
    CHAT_VISIBILITY
}

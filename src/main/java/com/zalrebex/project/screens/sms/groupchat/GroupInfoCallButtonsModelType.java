/*
 * Kinds of call-row buttons, one per GroupInfoCallButtonsDelegate method.
 */
package com.zalrebex.project.screens.sms.groupchat;

public enum GroupInfoCallButtonsModelType {
    CALL_BUTTON_TYPE,
    VIDEO_BUTTON_TYPE,
    CHAT_BUTTON_TYPE,
    ADD_MEMBER_BUTTON_TYPE
}

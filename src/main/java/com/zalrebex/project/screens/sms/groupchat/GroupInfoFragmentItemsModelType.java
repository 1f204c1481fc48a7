/*
 * Broad row categories: call buttons, a setting, add-member or a member.
 */
package com.zalrebex.project.screens.sms.groupchat;

public enum GroupInfoFragmentItemsModelType {
    CALL_BUTTONS_TYPE,
    SETTING_TYPE,
    ADD_MEMBER_TYPE,
    MEMBER_TYPE
}

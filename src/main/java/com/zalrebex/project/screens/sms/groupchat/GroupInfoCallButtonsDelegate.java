/*
 * Callback for taps on the call, video, chat and add-member buttons.
 */
package com.zalrebex.project.screens.sms.groupchat;

public interface GroupInfoCallButtonsDelegate {
    void callButtonClick();
    void videoButtonClick();
    void chatButtonClick();
    void addMemberButtonClick();
}

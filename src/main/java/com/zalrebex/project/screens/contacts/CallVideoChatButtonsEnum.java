/*
 * Three constants naming call, video and chat button choices.
 */
package com.zalrebex.project.screens.contacts;

public enum CallVideoChatButtonsEnum {
    CALL,
    VIDEO,
    CHAT
}

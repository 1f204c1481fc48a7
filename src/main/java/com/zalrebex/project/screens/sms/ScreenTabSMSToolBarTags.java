package com.zalrebex.project.screens.sms;

/**
 * Tags of the buttons of the chat list's selection bar; buttonsClick switches on these values
 * (0 is the bar's own close button). Each button is named for the state it is shown in: the pin
 * icon shows under UNPIN_MESSAGE_BUTTON (nothing selected is pinned) and pins (3), the unpin icon
 * under PIN_MESSAGE_BUTTON and unpins (4).
 */
public enum ScreenTabSMSToolBarTags {
    MUTE_MESSAGE_BUTTON(1),
    UNMUTE_MESSAGE_BUTTON(2),
    PIN_MESSAGE_BUTTON(4),
    UNPIN_MESSAGE_BUTTON(3),
    DELETE_MESSAGE_BUTTON(5),
    MENU_MESSAGE_BUTTON(6);

    private final int value;

    ScreenTabSMSToolBarTags(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

package com.zalrebex.project.screens.sms

/**
 * What an entry of the message options menu does; NONE is an entry with no action and DIVIDER a
 * separator line.
 */
enum class ZOptionsMenuModelType {
    NONE,
    DIVIDER,
    REACTIONS,
    COPY,
    INFO,
    PIN_MESSAGE,
    UNPIN_MESSAGE,
    DELETE,
    FORWARD,
    REPLY,
    EDIT,
    SAVE_TO_GALLERY,
    SHARE_MEDIA,
    SEND_EMAIL,
    SAVE_GIF,
    DELETE_GIF,
    SEND_GIF,
    CALLBACK,
    CALL_OUT,
    VIDEO_CALL,
    CALL_FROM_MESSAGE,
    MESSAGE_FROM_MESSAGE,
    ADD_CONTACT,
    INVITE,
    MSG_ID
}

/*
 * Maps conversation kinds to wire strings: Jackson serializes each constant as its value string,
 * and fromString reads that string back into the matching constant.
 */
package com.zalrebex.project.core.model.sms

import com.fasterxml.jackson.annotation.JsonValue

import java.io.Serializable

enum class MessageConversationType(val value: String) : Serializable {
    SINGLE_CHAT("chat"),
    SINGLE_CHAT_SYNC("chat|syncProfile"),
    GROUP_CHAT("groupchat"),
    GROUP_CHAT_SYNC("groupchat|syncProfile");

    @JsonValue
    fun getName(): String {
        return value
    }

    companion object {
        /**
         * Any unrecognized text, including an empty string, falls back to SINGLE_CHAT, so
         * "channel" would parse as a one-to-one chat.
         */
        fun fromString(text: String): MessageConversationType {
            return when(text) {
                "chat" -> SINGLE_CHAT
                "chat|syncProfile" -> SINGLE_CHAT_SYNC
                "groupchat" -> GROUP_CHAT
                "groupchat|syncProfile" -> GROUP_CHAT_SYNC
                else -> SINGLE_CHAT
            }
        }
    }
}

/*
 * Maps internal message kinds to integers and to upper-case string tags. fromString and fromType
 * are inverses for clear_chat and delete_conversation; anything else collapses to none or an empty
 * string.
 */
package com.zalrebex.project.utils

import com.zalrebex.project.core.model.sms.EnumCompanion

enum class InternalMessageType(val value: Int) {
    none(0),
    clear_chat(1),
    delete_conversation(2);

    companion object : EnumCompanion<Int, InternalMessageType>(InternalMessageType.values().associateBy(InternalMessageType::value)) {
        fun fromString(type: String?): InternalMessageType {
            // Null and unknown tags, including lower-case ones, fall back to none.
            return when (type) {
                "CLEAR_CHAT" -> clear_chat
                "DELETE_CONVERSATION" -> delete_conversation
                else -> none
            }
        }

        fun fromType(type: InternalMessageType): String {
            return when (type) {
                clear_chat -> "CLEAR_CHAT"
                delete_conversation -> "DELETE_CONVERSATION"
                else -> ""
            }
        }
    }
}

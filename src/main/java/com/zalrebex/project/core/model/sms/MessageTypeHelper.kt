/*
 * Static wrappers that forward to MessageType's companion conversions and add only a shortcut from
 * code to name.
 */
package com.zalrebex.project.core.model.sms

class MessageTypeHelper {
    companion object {
        fun messageTypeFromInt(value: Int): MessageType {
            return MessageType.fromInt(value)
        }

        fun messageTypeFromString(value: String?): MessageType {
            return MessageType.fromString(value)
        }

        fun stringFromMessageType(value: MessageType): String {
            return MessageType.fromType(value)
        }

        /**
         * Chains fromInt and fromType, so stringFromInt(4) gives "VOICE", while an unknown code
         * like 999 becomes text and then "TXT".
         */
        fun stringFromInt(value: Int): String {
            return MessageType.fromType(MessageType.fromInt(value))
        }
    }
}

/*
 * Maps pin and unpin event kinds to their stored integer codes.
 */
package com.zalrebex.project.screens.sms

import com.zalrebex.project.core.model.sms.EnumCompanion

enum class ZPinnedMessageType(val value: Int) {
    UNPIN(0),
    PIN(1),
    UNPIN_SENT(2),
    PIN_SENT(3),
    UNPIN_RECEIVED(4),
    PIN_RECEIVED(5);

    companion object: EnumCompanion<Int, ZPinnedMessageType>(ZPinnedMessageType.values().associateBy(ZPinnedMessageType::value)) {
        private val allValues = values()
        /**
         * Uses the code as a position in the array, which works because each code equals its
         * ordinal; codes outside 0-5 throw.
         */
        fun fromValue(value: Int) = allValues[value]
    }
}

/*
 * Maps integer codes 0 to 2 to hidden states, and fromInt returns none for any other code, such as
 * 5.
 */
package com.zalrebex.project.core.model.sms

enum class MessageHiddenType(val value: Int) {
    none(0),
    no(1),
    yes(2);

    companion object : EnumCompanion<Int, MessageHiddenType>(values().associateBy { it.value }) {
        fun fromInt(x: Int) = valueOf(x) ?: none
    }
}

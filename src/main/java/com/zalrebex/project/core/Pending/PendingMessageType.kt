/*
 * Lists the kinds of pending payload with integer codes, which the cursor constructor reads back,
 * and gives each one a name string.
 */
package com.zalrebex.project.core.Pending

enum class PendingMessageType(val value: Int) {
    message(0),
    delivery(1),
    deliveryAck(2),
    seen(3),
    seenAck(4),
    changeConferenceInitiator(7),
    cancelMemberInConferenece(8),
    checkConferenceCallExist(9);

    /**
     * Each name matches the constant's own name.
     */
    fun getStringValue(): String = when (this) {
        message -> "message"
        delivery -> "delivery"
        deliveryAck -> "deliveryAck"
        seen -> "seen"
        seenAck -> "seenAck"
        changeConferenceInitiator -> "changeConferenceInitiator"
        cancelMemberInConferenece -> "cancelMemberInConferenece"
        checkConferenceCallExist -> "checkConferenceCallExist"
    }

    /**
     * Maps codes to constants, so valueOf returns null for unassigned codes such as 5 and 6.
     */
    companion object : EnumCompanion<Int, PendingMessageType>(PendingMessageType.values().associateBy(PendingMessageType::value))

}

/*
 * Delivery states of a message with their integer codes; fromInt falls back to pending for an
 * unknown code.
 */
package com.zalrebex.project.core.fileWorker

enum class MessageStatus(val value: Int) {
    pending(0), preAckServer(1), serverRecived(2), delivery(3), seen(4);

    companion object : EnumCompanion<Int, MessageStatus>(values().associateBy { it.value }) {
        fun fromInt(id: Int): MessageStatus {
            return this.valueOf(id) ?: pending
        }
    }
}

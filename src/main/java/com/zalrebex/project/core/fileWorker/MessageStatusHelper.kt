/*
 * Companion helper that maps an integer code to a MessageStatus.
 */
package com.zalrebex.project.core.fileWorker

class MessageStatusHelper {
    companion object {
        fun messageTypeFromInt(n: Int): MessageStatus {
            return MessageStatus.fromInt(n)
        }
    }
}

/*
 * Zero-argument callback that posts a CLEAR_CHAT_RECEIVED notification through NotificationCenter
 * with a null payload.
 */
package com.zalrebex.project.screens

import com.zalrebex.project.core.utils.NotificationCenter

object ClearChatReceivedAction : () -> Unit {
    override fun invoke() {
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CLEAR_CHAT_RECEIVED, null)
    }
}

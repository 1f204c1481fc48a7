/*
 * Callback that deletes one user's messages in a conversation through ConversationManager, then
 * posts the clear-chat notification on the main thread.
 */
package com.zalrebex.project.screens

import com.zalrebex.project.core.utils.mainThread

class DeleteMessagesReceivedAction(private val conversationId: String, private val user: String) : () -> Unit {
    override fun invoke() {
        ConversationManager.deleteMessages(conversationId, user)
        // The notification is queued only after the deletion call returns.
        mainThread(ClearChatReceivedAction)
    }
}

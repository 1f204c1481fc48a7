/*
 * Callback that deletes a conversation's stored messages for both participants, then recalculates
 * the deleted-messages badge and deletes the conversation's custom thumbnail directory.
 */
package com.zalrebex.project.screens

import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.services.impl.StorageService

class DeleteConversationAction(private val conversationId: String, private val from: String, private val to: String) : () -> Unit {
     override fun invoke() {
         // Each participant's messages are looked up and deleted separately, first for from, then
         // for to.
         StorageService.deleteMessage(MessageDao.getMessageFromConversationId(conversationId, from))
         StorageService.deleteMessage(MessageDao.getMessageFromConversationId(conversationId, to))
         ConversationManager.calculateDeletedMessagesBadge(conversationId)
         ConversationManager.deleteCustomThumbDir(conversationId)
    }
}

/*
 * Callback that deletes, through StorageService, the messages MessageDao returns for one user in
 * one conversation; DeleteConversationAction does this for both participants.
 */
package com.zalrebex.project.screens

import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.services.impl.StorageService

class DeleteMessagesAction(private val conversationId: String, private val user: String) : () -> Unit {
    override fun invoke() {
        StorageService.deleteMessage(MessageDao.getMessageFromConversationId(conversationId, user))
    }
}

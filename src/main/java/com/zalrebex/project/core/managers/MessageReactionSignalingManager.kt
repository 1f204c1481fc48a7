/*
 * Builds and sends outgoing reaction messages. sendReaction takes the chat and rel from the first
 * selected message, gives the reaction a fresh time and msgId, marks it for encryption and sends
 * it. sendReactionAndAdd toggles the reaction: picking the emoji already shown sends "" to remove
 * it. The sent message is then stored through MessageReactionDataManager.addMessageReaction.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.dataaccess.dao.ConversationDao
import com.zalrebex.project.core.endtoend.enums.CryptType
import com.zalrebex.project.core.fileWorker.MessageTransferStatus
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.AppUserManager

object MessageReactionSignalingManager {

    fun sendReaction(messages: List<ZangiMessage>, emoji: String): ZangiMessage? {
        // first() throws on an empty list. The method returns null when no conversation exists for
        // the chat.
        val message = messages.first()
        val conversation = ConversationDao.getConversationByChat(message.chat) ?: return null
        val reactionMessage = ZangiMessage()
        reactionMessage.to = message.chat
        reactionMessage.chat = message.chat
        reactionMessage.from = AppUserManager.userNumber
        reactionMessage.msg = emoji
        reactionMessage.isIncoming = false
        reactionMessage.isGroup = conversation.isGroup
        reactionMessage.messageType = MessageType.reaction
        reactionMessage.transferStatus = MessageTransferStatus.transferDone
        reactionMessage.rel = message.msgId

        // With several messages, ext collects every id joined by commas, for example ids a and b
        // give "a,b". With one message, ext stays unset, so the data manager uses rel alone.
        if (messages.size > 1) {
            for (m in messages) {
                if (reactionMessage.ext != null && reactionMessage.ext != "") {
                    reactionMessage.ext = "${reactionMessage.ext},${m.msgId}"
                } else {
                    reactionMessage.ext = m.msgId
                }
            }
        }

        // The time is assigned first because the msgId is derived from it.
        val time = MessagingService.timeForMessage()
        reactionMessage.time = time
        val messageId = MessagingService.msgIdForMessage(time)
        reactionMessage.msgId = messageId
        reactionMessage.cryptInfo = CryptType.NEED_TO_ENCRYPT
        ZangiMessagingService.getInstance().sendMessagePacket(reactionMessage)
        return reactionMessage
    }

    fun sendReactionAndAdd(messages: List<ZangiMessage>, emoji: String) {
        val incomingReaction = messages.first().userReactionEmoji
        val newReaction = if (incomingReaction == emoji) "" else emoji
        val reactionMessage = sendReaction(messages, newReaction) ?: return
        MessageReactionDataManager.addMessageReaction(reactionMessage)
    }
}

/*
 * Stores message reactions locally and refreshes the conversation they belong to. Incoming
 * reactions enter through addReactionMessage, which drops any that are not newer than the stored
 * reaction for the same rel and sender, decrypts them and passes them to addMessageReaction.
 * Outgoing reactions from the signaling manager call addMessageReaction directly.
 * addMessageReaction inserts the reaction rows, updates and saves the conversation, and then posts
 * change notifications on the main thread. getEmojiFrom reads a reaction's text and decrypts it
 * only outside group conversations.
 */
package com.zalrebex.project.core.managers

import android.content.Intent
import com.zalrebex.project.core.dataBase.MessageReaction
import com.zalrebex.project.core.dataBase.MessageReactionDao
import com.zalrebex.project.core.dataaccess.dao.ConversationDao
import com.zalrebex.project.core.fileWorker.MessageStatus
import com.zalrebex.project.core.fileWorker.MessagingServiceEncryption
import com.zalrebex.project.core.model.sms.BaseMessage
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.mainThread

object MessageReactionDataManager {

    /**
     * Returns true when nothing is stored for this rel and sender, or when the stored reaction is
     * strictly older. A reaction with an equal time returns false, so it is ignored.
     */
    private fun isIncomingReactionNewerThanCurrent(message: ZangiMessage): Boolean {
        val currentReaction = MessageReactionDao.get(message.rel, message.from)
        if (currentReaction == null) return true
        val currentReactionTime = currentReaction.reactionTime
        Log.i(javaClass.simpleName, "currentReactionTime: $currentReactionTime | newReactonTiem: ${message.time}")
        return currentReactionTime < message.time
    }

    fun addMessageReaction(message: BaseMessage) {
        val conversation = message.getSignalingConversation()
        // A null or empty ext means there is one target, signalingRel. Otherwise ext holds
        // comma-separated target ids: "a,b" inserts two rows, and lastReactionId ends up as the id
        // of the last row inserted.
        if (message.signalingExt == null || message.signalingExt == "") {
            val reaction = MessageReaction(message, message.signalingRel)
            MessageReactionDao.insert(reaction)
            conversation?.lastReactionId = reaction.id
        } else {
            // One reaction per comma-separated message id
            val parts = message.signalingExt!!.split(",")
            for (messageId in parts) {
                val reaction = MessageReaction(message, messageId)
                MessageReactionDao.insert(reaction)
                conversation?.lastReactionId = reaction.id
            }
        }

        // The conversation's cached last-message fields are cleared and its update date set to now
        // before it is saved below.
        conversation?.lastMessageId = null
        conversation?.lastMessage = null
        conversation?.zangiMessages = null
        conversation?.lastUpdateDate = System.currentTimeMillis()
        // Only an incoming reaction that is not yet seen raises the unread count, by exactly one
        // per call, even when ext lists several targets.
        if (message.isIncomingSignalingMessage && message.signalingStatus != MessageStatus.seen) {
            if (conversation != null) {
                conversation.unreadMsgCount = conversation.unreadMsgCount + 1
            }
        }
        ConversationDao.update(conversation)

        // REACTION_CHANGED carries the rel. CONVERSATION_CHANGED carries an Intent with the
        // conversation id and a flag asking for a position update.
        mainThread {
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.REACTION_CHANGED, message.signalingRel)
            val intent = Intent().apply {
                putExtra("com.brilliant.connect.com.bd.c_jid", conversation?.conversationId)
                putExtra("com.brilliant.connect.com.bd.c_update_position", true)
            }
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONVERSATION_CHANGED, intent)
        }
    }

    fun addReactionMessage(message: ZangiMessage) {
        if (isIncomingReactionNewerThanCurrent(message)) {

            val decryptCompleted = MessagingServiceEncryption.decryptMessage(message, true)
            // A failed decryption aborts only when msg is non-empty. An empty msg, such as a
            // removed reaction, is still stored.
            if (!decryptCompleted && message.msg != "") {
                return
            }
            message.isDecrypted = true
            addMessageReaction(message)
            // Only reactions not yet seen are queued and shown as notifications.
            if (message.status != MessageStatus.seen) {
                MessagingService.addMessageToNotificationMessageList(message)
                MessagingService.showNotificationsFromNotificationMessageList()
            }
        }
    }

    fun getEmojiFrom(message: ZangiMessage): String? {
        // An empty msg returns "" without decrypting. A group conversation returns msg unchanged.
        // Otherwise the result is null when decryption fails.
        if (message.msg == "") return ""
        val conversation = message.conversation
        if (conversation?.group != null) return message.msg
        val decryptCompleted = MessagingServiceEncryption.decryptMessage(message, true)
        return if (decryptCompleted) message.msg else {
            Log.e(javaClass.simpleName, "Can not decrypt message. msgId ${message.msgId}")
            null
        }
    }
}

/*
 * Builds and finalizes outgoing media messages for file transfers. generateMessageForTransfer
 * creates a new message from a FileTransferBean and stores it. addMediaMessageToConversation later
 * reloads that message by msgId, so it must already be stored, and then completes it and adds it
 * to the chat. addToCombinedMessage gathers several messages into one grouped message, using
 * singleton state shared by all callers. Assigning groupMessagesCount clears any group in
 * progress, so the count is set before a batch of messages is added.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.endtoend.enums.CryptType
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.screens.ConversationManager

object TransferModelMessageHelper {
    
    /**
     * The group currently being filled, shared across calls and cleared whenever
     * groupMessagesCount is assigned.
     */
    var combinedMessage: ZangiMessage? = null
    var groupMessagesCount = 0
        set(value) {
            field = value
            // A new expected count discards any partly filled group, so a stale group never takes
            // in messages from the next batch.
            combinedMessage = null
        }
    
    /**
     * Returns null when no stored message has model.msgId. Personal messages are saved and added
     * to the chat at once, without encryption, live duration, reply or stealth handling.
     */
    fun addMediaMessageToConversation(model: FileTransferBean): ZangiMessage? {
        val message = StorageService.getMessageById(model.msgId)
        message?.chat = model.to
        if (model.fileRemotePath != "") message?.fileRemotePath = model.fileRemotePath
        model.fileUrl?.let {
            message?.extra = it
        }
        message?.time = System.currentTimeMillis()
        message?.createThumbnails()
        message?.msg = model.msg

        message?.let {
            if (it.isPersonal) {
                StorageService.updateMessageWithoutConversation(it)
                ZangiMessagingService.getInstance().addToChat(it)
                return it
            }
        } ?: return message

        message.cryptInfo = CryptType.NEED_TO_ENCRYPT
        // A message that is still being compressed keeps that status; any other message is marked
        // as sending.
        if (message.transferStatus != MessageTransferStatus.transferCompress) message.changeTransferStatus(MessageTransferStatus.transferSending)

        when (message.messageType) {
            MessageType.image, MessageType.video -> {
                message.liveDuration = ZangiMessagingService.getInstance().createAndGetLiveDuration(message.msgId!!)
            }
            else -> {}
        }

        // The bean's reply id takes priority over the conversation manager's current one. The
        // reply is stored as a clone, and the message takes the clone's repId.
        val repId = model.replyId ?: ConversationManager.getReplyId()
        repId?.let { id ->
            StorageService.getMessageById(id)?.let {
                val replyMessage = ZangiMessagingService.getInstance().cloneMessage(it)
                StorageService.addReplyMessage(replyMessage)
                message.repId = replyMessage.repId
                message.replyMessage = replyMessage
            }
        }

        message.conversation?.stealth?.let {
            message.stealthTime = it.stealthDuration.value.toLong()
        }

        StorageService.updateMessageWithoutConversation(message)
        ZangiMessagingService.getInstance().addToChat(message)
        return message
    }

    /**
     * With a count of 5, the first four new messages return null while the group fills, and the
     * fifth returns the combined message. Any count below 4 resets the count to 0 and passes the
     * message through alone.
     */
    fun addToCombinedMessage(message: ZangiMessage): ZangiMessage? {
        if (groupMessagesCount < 4) {
            groupMessagesCount = 0
            return message
        }

        // A message already in the group is not added again and yields null.
        if (combinedMessage?.combinedMessages?.contains(message) == true) {
            return null
        }

        if (combinedMessage == null) {
            combinedMessage = MessageDao.groupMessages(listOf(message))
        } else {
            combinedMessage?.combinedMessages?.add(message)
        }

        // The group is returned once it holds at least groupMessagesCount messages.
        return if (groupMessagesCount <= combinedMessage!!.combinedMessages!!.size) {
            combinedMessage
        } else {
            null
        }
    }

    fun generateMessageForTransfer(model: FileTransferBean): ZangiMessage {
        val message = ZangiMessage()
        message.msgId = model.msgId
        message.messageType = model.messageType
        message.email = model.email
        message.ext = model.fileExtension
        message.isIncoming = false
        message.status = model.status
        message.changeTransferStatus(model.transferStatus)
        message.fileSize = model.lenght.toLong()
        message.fileRemotePath = model.fileRemotePath
        message.msgInfo = model.msgInfo
        message.msg = model.msg
        message.to = model.to
        message.from = AppUserManager.userNumber
        message.isGroup = model.isGroup
        if (model.forwardId != null) message.rel = model.forwardId
        model.fileUrl?.let {
            message.extra = it
        }

        // Personal messages are marked seen and done at once, overriding the bean's status and
        // transfer status.
        if (model.isPersonal) {
            message.status = MessageStatus.seen
            message.changeTransferStatus(MessageTransferStatus.transferDone)
        }

        // In prevent-capture mode, ordinary messages take the conversation's preventCaptureOnOrOff
        // as their stealthTime, which is persisted before the message itself is stored. Info,
        // stealth and prevent-capture messages are skipped.
        message.conversation?.let { conversation ->
            if (conversation.isPreventCaptureModeOn && !message.isInfoMessage()) {
                if (message.messageType != MessageType.stealth_message
                    && message.messageType != MessageType.prevent_capture
                ) {
                    conversation.preventCapture?.let {
                        message.stealthTime = it.preventCaptureOnOrOff
                        MessageDao.updateMsgStealthTime(message)
                    }
                }
            }
        }
        StorageService.addMessageWithoutConversation(message)
        return message
    }
}

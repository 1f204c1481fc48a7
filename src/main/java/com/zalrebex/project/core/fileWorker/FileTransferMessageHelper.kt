/*
 * Applies transfer outcomes to stored messages. Each method loads or receives a message, changes
 * its transfer status and related fields, then saves it and refreshes the UI through
 * MessagingService.updateMessageAndNotifyView. The done handlers lock on the interned id string,
 * so concurrent calls for the same id run one at a time and only the first one finds the message
 * not yet done. Completion also recalculates the conversation size, and for uploads it clears
 * cached calculations and updates the conversation's last message.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.model.MessageCalculation
import com.zalrebex.project.core.model.sms.MessageHiddenType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.model.sms.info.ConversationSize
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.services.impl.SoundService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.mainThread

private const val TAG = "FileTransferMessageHelper"

object FileTransferMessageHelper {

    /**
     * Drops the cached calculation entries keyed by the id with 1 and with 0 appended, for example
     * "abc1" and "abc0" for "abc".
     */
    private fun ressetMessageCalculation(msg: String) {
        MessageCalculation.removeCalculationObject(msg + 1)
        MessageCalculation.removeCalculationObject(msg + 0)
    }

    /**
     * Finishes a download. It does nothing if the message is missing or already done. Otherwise it
     * saves images or videos to the gallery according to the boolean config flag (default false),
     * clears the message's cache entry, and marks the message delivered, done and not hidden.
     */
    fun changeDownloadMessageToDone(fileWorker: FileWorker) {
        // intern() returns one shared String for each distinct id, so it can serve as a lock that
        // every caller with the same id shares.
        val chatId = fileWorker.user.id!!.intern()
        synchronized(chatId) {
            val message = StorageService.getMessageById(fileWorker.user.id)
            if (message == null) {
                return
            }

            if (message.transferStatus == MessageTransferStatus.transferDone) {
                return
            }
            Log.i(TAG, "transferStatus -> change message status to done " + fileWorker.id)
            if (message.isVideoMessage()) {
                FileTransferGalleryHelper.saveVideoToGalleryIfNeeded(
                    MainApplication.getMainContext(),
                    ZangiConfigurationService.getBoolean("AUSTOSAVE_SETTINGS", false),
                    message,
                    fileWorker.filePath!!
                )
            } else if (message.isImage()) {
                FileTransferGalleryHelper.saveImageToGalleryIfNeeded(
                    MainApplication.getMainContext(),
                    ZangiConfigurationService.getBoolean("AUSTOSAVE_SETTINGS", false),
                    message,
                    fileWorker.filePath!!
                )
            }

            message.isImageOrVideoMessage()
            // The cache entry is removed on the calling thread and then again on the main thread.
            CacheManager.removeFromCache(message.msgId!!)
            mainThread({
                CacheManager.removeFromCache(message.msgId!!)
            })
            message.status = MessageStatus.delivery
            message.changeTransferStatus(MessageTransferStatus.transferDone)

            message.hidden = MessageHiddenType.no
            ConversationSize.recalculate(message, true)
            MessagingService.updateMessageAndNotifyView(message)
        }
    }

    fun changeMessageTransferStatusFaildByEncryption(message: ZangiMessage) {
        message.changeTransferStatus(MessageTransferStatus.transferFaildByEncryption)
        MessagingService.updateMessageAndNotifyView(message)
    }

    /**
     * Skips messages that are already downloading or done, so repeated calls send no extra
     * notifications and a finished message is never moved back to downloading.
     */
    fun changeMessageTransferStatusToDownloading(msgId: String) {
        val message = StorageService.getMessageById(msgId) ?: return
        if (message.transferStatus == MessageTransferStatus.transferDownloading) {
            return
        }
        if (message.transferStatus == MessageTransferStatus.transferDone) {
            return
        }

        Log.i(TAG, "transferStatus -> change message status to downloading")
        message.changeTransferStatus(MessageTransferStatus.transferDownloading)

        MessagingService.updateMessageAndNotifyView(message)
    }

    /**
     * Returns the message only when this call moved it to done. A missing or already done message
     * gives null, so the caller acts only once per upload.
     */
    fun changeUploadMessageToDone(id: String): ZangiMessage? {
        Log.i(TAG, "changeUploadMessageToDone start $id")
        val chatId = id.intern()
        var message: ZangiMessage? = null
        synchronized(chatId) {
            message = StorageService.getMessageById(id)
            if (message == null) {
                return null
            }
            Log.i(TAG, "changeUploadMessageToDone start transferStatus $id")
            if (message!!.transferStatus === MessageTransferStatus.transferDone) {
                return null
            }
            changeUploadMessageToDone(message!!)
        }

        return message
    }

    fun changeUploadMessageToDone(message: ZangiMessage) {
        Log.i(TAG, "changeUploadMessageToDone with message start transferStatus " + message.msgId)
        message.changeTransferStatus(MessageTransferStatus.transferDone)

        ConversationSize.recalculate(message, true)
        ressetMessageCalculation(message.msgId!!)

        MessagingService.updateMessageAndNotifyView(message)

        // With a non-empty chat, this message becomes the conversation's last message and the
        // conversation is saved.
        if (message.chat != null && message.chat != "") {
            val conversation = StorageService.getConversationItemByChat(message.chat)
            conversation?.zangiMessages = message
            StorageService.updateConversationLastMessage(conversation)
        }

        // The delivery sound plays only when the status ranks above pending and the chat sound
        // setting is on, which it is by default.
        if (message.status > MessageStatus.pending && StorageService.getBooleanSetting(
                "com.brilliant.connect.com.bd.CHAT_SOUND",
                true
            )
        ) {
            SoundService.startDeliverySeenVoiceMessageSound()
        }
    }

    fun deleteMessage(msgId: String) {
        StorageService.deleteMessage(msgId)
    }

    /**
     * Marks a transfer failure according to the worker's state and error. A missing message gives
     * null, and a message already in a failed status is returned unchanged without being saved
     * again.
     */
    fun setMessageFaildAndSaveToDb(fileWorker: FileWorker, msgId: String): ZangiMessage? {
        val message = StorageService.getMessageById(msgId) ?: return null
        if (message.isMessageTransferStatusFaild()) {
            return message
        }
        when (fileWorker.state) {
            FileWorkerState.encrypted -> {
                Log.i(
                    TAG,
                    "transferStatus -> change message status to faild by encryption " + fileWorker.id)
                message.changeTransferStatus(MessageTransferStatus.transferFaildByEncryption)
                message.isDecrypted = false
            }
            FileWorkerState.cancel -> {
                Log.i(TAG, "transferStatus -> change message status to cancel " + fileWorker.id)
                // An incoming transfer cancelled after all its parts were ready counts as failed.
                // Any other cancel is recorded as a cancel.
                if (message.isIncoming && fileWorker.isAllPartReadyForDownload()) {
                    message.changeTransferStatus(MessageTransferStatus.transferFailed)
                } else {
                    message.changeTransferStatus(MessageTransferStatus.transferCancel)
                }
            }
            else -> {
                Log.i(TAG, "transferStatus -> change message status to failed " + fileWorker.id)
                if (fileWorker.error == FileWorkerError.premium) {
                    message.changeTransferStatus(MessageTransferStatus.transferFaildByPremium)
                } else {
                    message.changeTransferStatus(MessageTransferStatus.transferFailed)
                }
            }
        }
        MessagingService.updateMessageAndNotifyView(message)
        ressetMessageCalculation(message.msgId!!)
        return message
    }

}

package com.zalrebex.project

import android.content.Intent
import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.dataaccess.dao.ConversationDao
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.endtoend.enums.CryptType
import com.zalrebex.project.core.endtoend.services.CryptManager
import com.zalrebex.project.core.fileWorker.BadMessageBean
import com.zalrebex.project.core.fileWorker.MessageTransferStatus
import com.zalrebex.project.core.fileWorker.MessagingServiceEncryption
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.managers.StealthManager
import com.zalrebex.project.core.model.sms.MessageConversationType
import com.zalrebex.project.core.model.sms.MessageHiddenType
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.model.sms.links.ContactMessageInfo
import com.zalrebex.project.core.services.BadgeManager
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NetUtils
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.sms.ConversationView

object ConversationMessageHandler {

    private fun updateConversationUnreadMessageCount(message: ZangiMessage) {
        val conversation = ConversationDao.getConversationByChat(message.chat)
        MessagingService.setConversationUnreadMessagesCount(message, conversation)
        ConversationDao.updateConversationUnreadMessageCount(conversation)
    }

    fun messageReceived(msg: ZangiMessage, notificationCallback: () -> Unit) {
        Log.i("ConversationMessageHandler", "messageReceived msgId = ${msg.msgId}")
        // All incoming messages are handled one at a time under messageSync, so the duplicate
        // check against the database and the later store cannot interleave for the same msgId.
        synchronized(messageSync) {
            Log.i("ConversationMessageHandler", "messageReceived start msgId = ${msg.msgId}")
            if (msg.msgType == null) {
                msg.msgInfo = ""
                msg.msgType = MessageType.text.toString()
                msg.msg = "This message not supported :("
                msg.fileRemotePath = ""
                msg.isExistKey = 0
                Log.e("ConversationMessageHandler", "message not supported msgId = ${msg.msgId}")
            }
            // A message whose first message has not arrived yet is parked (or dropped if from push
            // or already stored) and handled later by checkFirstMessages, so nothing below may run
            // for it now.
            if (shouldWaitForFirstMessage(msg)) {
                Log.e("ConversationMessageHandler", "messageReceived should Wait For First Message msgId = ${msg.msgId}")
                return
            }
            // Push-generated messages are decrypted before the duplicate check so a notification
            // can be shown even when the message is already stored; the second decrypt block below
            // handles every other message.
            if (msg.isGeneratedFromPush) {
                if (!msg.isMyMessageFromOtherDevice) {
                    msg.isIncoming = true
                }
                val result = tryToDecrypt(msg, false)
                // On failure the cached key for the chat is cleared so the next attempt fetches a
                // fresh one; a push message only raises its notification and is never stored here.
                if (!result) {
                    Log.i("ConversationMessageHandler", "Can't decrypt msgId = ${msg.msgId}")
                    CryptManager.clearSecurityKeyFromCache(msg.chat!!)
                    // Always true inside this branch, so the first-message check below is never
                    // reached from it.
                    if (msg.isGeneratedFromPush) {
                        Log.i("ConversationMessageHandler", "message from push need to show notification msgId = ${msg.msgId}")
                        notificationCallback.invoke()
                        return
                    }
                    if (msg.isFirstMessage) {
                        Log.i("ConversationMessageHandler", "it is first message need to check other waiting messages msgId = ${msg.msgId}")
                        checkFirstMessages(msg, true, notificationCallback)
                    }
                    return
                }
                if (ConversationManager.needToShowNotification(msg)) {
                    Log.i(ConversationManager.TAG, "need to show notification msgId = ${msg.msgId}")
                    notificationCallback.invoke()
                }
            }
            // A stored copy means this is a redelivery; it is only used to retry decryption of a
            // file message that previously failed, never stored twice.
            val messageFromDb = MessageDao.getMessageById(msg.msgId, true)
            if (messageFromDb != null) {
                if (messageFromDb.isMessageTransferStatusFaild() && messageFromDb.messageType != MessageType.delete) {
                    Log.i("ConversationMessageHandler", "message exist for decryptMessageAndDownloadFileIfNeeded msgId = ${msg.msgId}")
                    decryptMessageAndDownloadFileIfNeeded(messageFromDb, msg)
                }
                Log.i("ConversationMessageHandler", "message exist msgId = ${msg.msgId}")
                return
            }
            // Set before tryToDecrypt, which only decrypts messages marked incoming.
            if (!msg.isMyMessageFromOtherDevice) {
                msg.isIncoming = true
            }
            if (!msg.isGeneratedFromPush) {
                val result = tryToDecrypt(msg, false)
                if (!result) {
                    Log.i("ConversationMessageHandler", "Can't decrypt msgId = ${msg.msgId}")
                    CryptManager.clearSecurityKeyFromCache(msg.chat!!)
                    // This branch only runs when isGeneratedFromPush is false, so this check never
                    // passes here.
                    if (msg.isGeneratedFromPush) {
                        Log.i("ConversationMessageHandler", "message from push need to show notification msgId = ${msg.msgId}")
                        notificationCallback.invoke()
                        return
                    }
                    // A first message that cannot be decrypted sends its parked follow-ups as bad
                    // messages too, since they share the same key.
                    if (msg.isFirstMessage) {
                        Log.i("ConversationMessageHandler", "it is first message need to check other waiting messages msgId = ${msg.msgId}")
                        checkFirstMessages(msg, true, notificationCallback)
                    }
                    return
                }
                if (ConversationManager.needToShowNotification(msg)) {
                    Log.i(ConversationManager.TAG, "need to show notification msgId = ${msg.msgId}")
                    notificationCallback.invoke()
                }
            }
            val isMultyChat = MessageConversationType.GROUP_CHAT == msg.conversationType

            val itemMessage = msg

            // Captured now because firstSyncId is cleared next and the waiting messages are
            // checked only after this one is stored.
            val firstMsgId = itemMessage.isFirstMessage
            itemMessage.firstSyncId = null
            // Non-GIF file messages with no rel in single chats become hidden and silent unless
            // explicitly marked not hidden.
            if (itemMessage.isFileMessage() && (msg.rel == null || msg.rel == "") && !msg.isGif()) {
                if (itemMessage.hidden != MessageHiddenType.no && !isMultyChat) {
                    itemMessage.hidden = MessageHiddenType.yes
                    itemMessage.isSilent = true
                }
            }

            Log.i(ConversationManager.TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!RTMP_CHAT_EVENT_TYPE_TXT_MESSAGE = ${itemMessage.msgId}")
            if (isMultyChat) {
                val itemMessageFrom = itemMessage.chat
                val itemMessageTo = itemMessage.from
                if (itemMessageTo == null) {
                    return
                }
                // In groups, a copy of our own message from another device that is already stored
                // is ignored.
                if (itemMessage.isMyMessageFromOtherDevice && itemMessage.msgId != null && StorageService.getMessageById(itemMessage.msgId) != null) {
                    return
                }
                val conversation = ConversationDao.getConversationByChat(itemMessageFrom)
                // A leave event for a group not known locally is dropped, so it cannot create a
                // conversation.
                if (itemMessage.messageType == MessageType.leave && conversation == null) {
                    return
                }
            }

            itemMessage.isGroup = isMultyChat
            // The referenced message is cloned and stored as a separate reply copy, and repId is
            // pointed at the clone's id.
            if (itemMessage.repId != null && itemMessage.repId!!.length != 0) {
                val refMess = StorageService.getMessageById(itemMessage.repId)
                if (refMess != null) {
                    val m = ZangiMessagingService.getInstance().cloneMessage(refMess)
                    StorageService.addReplyMessage(m)
                    itemMessage.replyMessage = m
                    itemMessage.repId = m.msgId
                }
            }

            when (msg.messageType) {
                MessageType.voice -> {
                    when {
                        // Fewer than two bytes of msgInfo means no usable amplitude data, so a
                        // fictive waveform is shown instead of parsing the JSON.
                        msg.msgInfo!!.toByteArray(Charsets.UTF_8).size < 2 -> {
                            msg.byteData = ZangiEngineUtils.getFictiveAmplitudesArray()
                        }
                        else -> {
                            msg.byteData = ZangiEngineUtils.jsonToByteArray(msg.msgInfo)
                        }
                    }
                }
                MessageType.contact -> {
                    if (!msg.contactMessageInfo.isEmpty()) {
                        var number: String? = ""
                        // Prefer the first contact that is an app user
                        for (i in 0 until msg.contactMessageInfo.size) {
                            val contactInfo = msg.contactMessageInfo[i] as ContactMessageInfo
                            if (contactInfo.zangi == true) {
                                number = msg.contactMessageInfo[i].fullNumber
                                if (number == null || number == "") {
                                    number = msg.contactMessageInfo[i].number
                                }
                                break
                            }
                        }
                        // No app-user contact with a number, so the first contact's number is
                        // used, preferring fullNumber over number.
                        if (number == null || number == "") {
                            number = msg.contactMessageInfo[0].fullNumber
                            if (number == null || number == "") {
                                number = msg.contactMessageInfo[0].number
                            }
                        }

                        // If the message text already contains the number it is not a real name
                        // and is not saved.
                        val name: String? = if (number != null && msg.msg != null && msg.msg!!.contains(number)) {
                            null
                        } else {
                            msg.msg
                        }

                        // A profile is created only for numbers with no local profile, and only
                        // when a name is known.
                        if (com.zalrebex.project.core.services.impl.StorageService.getUserProfile(number) == null) {
                            if (number != null && name != null && name != "") {
                                ZangiProfileServiceImpl.getInstance().saveProfileName(number, name)
                                ZangiProfileServiceImpl.getInstance().getUserProfileFromServer(number)
                            }
                        }
                    }
                }
                MessageType.file -> {
                    if (msg.msg == null || msg.msg == "") {
                        if (msg.zangiFileInfo != null) {
                            msg.msg = msg.zangiFileInfo!!.fileName
                        }
                    }
                }
                else -> {}
            }
            ZangiMessagingService.getInstance().setMessageLiveDuration(itemMessage)
            ZangiMessagingService.getInstance().createMessageInfoAndSaveToDb(itemMessage)
            // A message whose decryption failed is stored as still needing decryption so it can be
            // retried when a redelivery arrives.
            val zc = if (msg.transferStatus == MessageTransferStatus.transferFaildByEncryption) {
                ZangiMessagingService.getInstance().storeIncomingMessage(itemMessage, CryptType.NEED_TO_DECRYPT)
            } else {
                ZangiMessagingService.getInstance().storeIncomingMessage(itemMessage, CryptType.DO_NOT_DECRYPT)
            }

            // A null result means the message was not stored, so pending key changes are discarded
            // instead of committed.
            if (zc == null) {
                CryptManager.clearSecurityKeyFromCache(msg.chat!!)
                Log.e(ConversationManager.TAG, "ERROR zc=null beacause msgId is null in some message !!!!!!!!!!!!!  msgId = ${itemMessage.msgId}${Thread.currentThread().stackTrace[0].lineNumber}")
            } else {
                CryptManager.commit()
            }
            ZangiMessagingService.getInstance().processGroupMessage(itemMessage)

            // Location previews are rendered off this thread; the view is notified only after the
            // image is saved.
            if (msg.messageType == MessageType.location) {
                MainApplication.mainExecutor2.execute {
                    StorageService.saveLocationImage(msg)
                    notifyView(msg)
                }
            } else if (msg.isFileMessage()) {
                if (msg.messageType == MessageType.file) {
                    val path = PathManager.getMessagePath(msg)
                    msg.msg = ZFileManager.getFileName(path, msg.msg)
                }
                MessageDao.updateMessage(itemMessage)
                notifyView(msg)
                Log.i(ConversationManager.TAG, "!!!!!Network type  msgId = ${msg.msgId}${ZangiNetworkService.getActiveNetworkType()}")
                // The auto-download setting is chosen by current network: Wi-Fi uses its own flag,
                // anything else the cellular flag; both default to true.
                val islowDataUsageEnabled =
                    if (NetUtils.getNetworkType() == NetUtils.NetworkType.TBIReachableViaWiFi) {
                        ZangiConfigurationService.getBoolean("AUTOMATICALY_DOWNLOAD_VIA_WIFI", true)
                    } else {
                        ZangiConfigurationService.getBoolean("AUTOMATICALY_DOWNLOAD_VIA_CELURAL", true)
                    }
                // Voice messages are always downloaded regardless of low-data settings; failed
                // transfers are not started.
                if (!NetUtils.isLowDataEnabled() && islowDataUsageEnabled || itemMessage.messageType == MessageType.voice) {
                    if (!itemMessage.isMessageTransferStatusFaild()) {
                        ZangiMessagingService.getInstance().downloadFile(itemMessage)
                    }
                } else {
                    ZangiMessagingService.getInstance().fileCancelDownloadLowData(itemMessage)
                    Log.e(ConversationManager.TAG, "!!!!!Low data usage enabled, NOT DOWNLOADING  msgId = ${msg.msgId}")
                }
            } else {
                notifyView(msg)
            }

            // Unread counts only change for messages from others that are not hidden.
            if (!itemMessage.isMyMessageFromOtherDevice) {
                if (itemMessage.hidden != MessageHiddenType.yes) {
                    updateConversationUnreadMessageCount(itemMessage)
                }
            }

            if (!itemMessage.isSilent && !itemMessage.isMyMessageFromOtherDevice) {
                BadgeManager.calculateMessageBadges()
            }
            ConferenceManager.messageRecivedFinish(itemMessage)
            // Seen non-file messages, and GIFs, are queued for stealth handling right away.
            if (itemMessage.isSeen && (!itemMessage.isFileMessage() || itemMessage.isGif())) {
                StealthManager.addMsgToStealthQueue(itemMessage)
            }

            // Runs last so the waiting messages are replayed only after their first message is
            // fully stored.
            if (firstMsgId) {
                checkFirstMessages(itemMessage, false, notificationCallback)
            }
        }
    }

    private fun isMessageFromOldTransfer(message: ZangiMessage): Boolean {
        // A partCount of zero marks a message from the older transfer format, which is reported as
        // bad without a failed transfer status.
        return message.partCount == 0
    }

    /**
     * Retries decryption for a stored incoming single-chat file message whose earlier attempt
     * failed, copying the decrypted content onto the stored copy.
     */
    private fun decryptMessageAndDownloadFileIfNeeded(message: ZangiMessage, newMessage: ZangiMessage) {
        if (!newMessage.isIncoming) {
            Log.i("ConversationMessageHandler", "new message is outgoing msgId = ${newMessage.msgId}")
            return
        }
        // Group messages have only one part, so there is nothing to retry.
        if (message.conversation != null && newMessage.conversation != null && newMessage.conversation!!.isGroup) {
            Log.i("ConversationMessageHandler", "it is group message, group message have only 1 part msgId = ${newMessage.msgId}")
            return
        }
        if (newMessage.messageType != MessageType.image && newMessage.messageType != MessageType.video && newMessage.messageType != MessageType.file && newMessage.messageType != MessageType.voice) {
            Log.i("ConversationMessageHandler", "it is not file message msgId = ${newMessage.msgId}")
            return
        }

        if (message.isDecrypted) {
            Log.i(ConversationManager.TAG, "decryptMessageAndDownloadFileIfNeeded return message ${message.msgId} transferStatus ${message.transferStatus}")
            return
        }
        if (tryToDecrypt(newMessage, true)) {
            if (newMessage.transferStatus != MessageTransferStatus.transferFaildByEncryption) {
                message.msgInfo = newMessage.msgInfo
                message.msg = newMessage.msg
                message.fileRemotePath = newMessage.fileRemotePath
                message.byteData = newMessage.byteData
                // A known file size on the stored copy is kept; only zero is replaced.
                if (message.fileSize == 0L) {
                    message.fileSize = newMessage.fileSize
                }
                // A transfer held back by low-data mode stays held instead of being switched to
                // downloading.
                if (message.transferStatus != MessageTransferStatus.transferFaildByLowDataUsage) {
                    message.changeTransferStatus(MessageTransferStatus.transferDownloading)
                }
                Log.i(ConversationManager.TAG, "decryptMessageAndDownloadFileIfNeeded newMessage.getTransferStatus() != MessageTransferStatus.transferFaildByEncryption ${newMessage.msgId} transferStatus ${newMessage.transferStatus}")
            } else {
                Log.i(ConversationManager.TAG, "decryptMessageAndDownloadFileIfNeeded message cant decrypt continue true${newMessage.msgId} transferStatus ${newMessage.transferStatus}")
            }
            Log.i(ConversationManager.TAG, "decryptMessageAndDownloadFileIfNeeded message all ok${newMessage.msgId} transferStatus ${newMessage.transferStatus}")
            MessagingService.updateMessageAndNotifyView(message)
        } else {
            CryptManager.clearSecurityKeyFromCache(message.chat!!)
            Log.i(ConversationManager.TAG, "decryptMessageAndDownloadFileIfNeeded message cant decrypt continue false${newMessage.msgId} transferStatus ${newMessage.transferStatus}")
        }
    }

    /**
     * Handles messages parked while waiting for this first message: with sendBad they are reported
     * as undecryptable and deleted, otherwise deleted and received again through the normal path.
     */
    private fun checkFirstMessages(message: ZangiMessage, sendBad: Boolean, notificationCallback: () -> Unit) {
        Log.i(ConversationManager.TAG, "checkFirstMessages" + message.msgId)
        val msgId = message.msgId
        MainApplication.transferExecutor.submit {
            val list = MessageDao.getMessageBySyncId(msgId)
            Log.i(ConversationManager.TAG, "checkFirstMessages ${message.msgId} count ${list.size}")
            for (item in list) {
                item.firstSyncId = null
                // Only chat-bearing rows are restored; stripping the "bad" marker returns the
                // parked message to its real chat before it is either reported or replayed.
                item.chat?.let{ def ->
                    val chat = def.replace("bad", "")
                    item.chat = chat
                    item.msgType = MessageType.Companion.fromType(item.messageType)
                    if (item.isGroup) {
                        item.conversationType = MessageConversationType.GROUP_CHAT
                    } else {
                        item.conversationType = MessageConversationType.SINGLE_CHAT
                    }
                    if (sendBad) {
                        Log.i(ConversationManager.TAG, "checkFirstMessages send bad ${item.msgId}")
                        val bad = getBadModelBySafeMessage(item)
                        item.isDecrypted = false
                        if (item.isMedia && !isMessageFromOldTransfer(item)) {
                            item.changeTransferStatus(MessageTransferStatus.transferFaildByEncryption)
                            bad.transferStatus = MessageTransferStatus.transferFaildByEncryption
                            MessagingServiceEncryption.addBadMessage(bad)
                        } else {
                            MessagingServiceEncryption.addBadMessage(bad)
                        }
                        // The parked row is deleted after reporting so it is not replayed later.
                        MessageDao.deleteMessage(item.msgId)
                    } else {
                        Log.i(ConversationManager.TAG, "checkFirstMessages message received ${item.msgId}")
                        // Deleted before replaying so the duplicate check in messageReceived does
                        // not drop it.
                        MessageDao.deleteMessage(item.msgId)
                        MessagingService.didReceiveMessage(item, notificationCallback)
                    }
                }
            }
        }
    }



    /**
     * Returns true when nothing needs decrypting, meaning the message is outgoing or has no key,
     * or when decryption succeeds; on failure a non-push message is reported as bad.
     */
    private fun tryToDecrypt(message: ZangiMessage, isMoveMessage: Boolean): Boolean {
        if (message.isIncoming && message.isExistKey == 1) {
            if (MessagingServiceEncryption.decryptMessage(message, isMoveMessage)) {
                // A decrypted reset message starts the key reset with the sender.
                if (message.isReset) {
                    val bad = getBadModelBySafeMessage(message)
                    MessagingService.startResetKeyProcess(bad)
                }
                val fromNumber = ZangiEngineUtils.getNumberFromJid(message.from)
                if (message.isFileMessage()) {
                    if (message.transferStatus != MessageTransferStatus.transferFaildByEncryption) {
                        if (message.isGif()) {
                            message.extra = message.fileRemotePath
                        } else {
                            // Non-GIF files get "sender number/msgId" as extra; GIFs keep their
                            // remote path.
                            message.extra = "$fromNumber/${message.msgId}"
                        }
                    }
                }
                return true
            } else {
                Log.i("ConversationMessageHandler", "can't decrypt message msgId = ${message.msgId}")
                // Push messages are not reported as bad here; they are decrypted again when the
                // real message arrives.
                if (message.isGeneratedFromPush) {
                    return false
                }

                message.isReset = false
                val bad = getBadModelBySafeMessage(message)
                message.isDecrypted = false
                // New-format media is marked as failed by encryption so a later redelivery can
                // retry it; old-format media and other messages are only reported.
                if (message.isMedia) {
                    if (isMessageFromOldTransfer(message)) {
                        MessagingServiceEncryption.addBadMessage(bad)
                    } else {
                        message.changeTransferStatus(MessageTransferStatus.transferFaildByEncryption)
                        bad.transferStatus = MessageTransferStatus.transferFaildByEncryption
                        MessagingServiceEncryption.addBadMessage(bad)
                    }
                } else {
                    MessagingServiceEncryption.addBadMessage(bad)
                }
                return false
            }
        } else {
            Log.i("ConversationMessageHandler", "no need to decrypt message msgId = ${message.msgId}")
            return true
        }
    }
    private fun getBadModelBySafeMessage(message: ZangiMessage): BadMessageBean {
        val bad = BadMessageBean()
        // Missing ids become empty strings so the bean never holds null.
        bad.to = message.chat ?: ""
        bad.email = message.email ?: ""
        bad.badMsgId = message.msgId ?: ""
        bad.isReset = message.isReset
        // An expired encryption session is flagged with "expire" in ext.
        if (message.encryptionSessionExpire) {
            bad.ext = "expire"
        }
        return bad
    }

    private fun shouldWaitForFirstMessage(message: ZangiMessage): Boolean {
        if (message.shouldWaitForFirstMessage()) {
            // If the first message is already stored there is nothing to wait for.
            val m = MessageDao.getMessageById(message.firstSyncId)
            if (m == null) {
                Log.i(ConversationManager.TAG, "shouldWaitForFirstMessage " + message.msgId)
                if (message.isGeneratedFromPush) {
                    Log.i(ConversationManager.TAG, "shouldWaitForFirstMessage generated from push" + message.msgId)
                    return true
                }
                val msg = MessageDao.getMessageById(message.msgId, true)
                if (msg != null) {
                    Log.i(ConversationManager.TAG, "shouldWaitForFirstMessage message already exist" + message.msgId)
                    return true
                }
                // Park the message under a marked chat until its first message arrives
                message.chat = message.chat + "bad"
                MessageDao.insertMessageForWait(message)
                Log.i(ConversationManager.TAG, "shouldWaitForFirstMessage insert to db" + message.msgId)
                return true
            }
        }
        return false
    }

    private fun notifyView(message: ZangiMessage) {
        val int = Intent()
        int.putExtra("com.brilliant.connect.com.bd.c_jid", message.chat)
        int.putExtra("com.brilliant.connect.com.bd.c_update_position", true)
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONVERSATION_CHANGED, int)
        val conversationScreenReference = ConversationManager.conversationScreenRef
        if (conversationScreenReference != null) {
            val screen = conversationScreenReference.get() as ConversationView?
            if (screen != null) {
                screen.messageRecived(message)
            }
        }
    }


    private val messageSync = Any()
}

/*
 * Handles end-to-end encryption for one-to-one messages: it encrypts outgoing text, info and
 * remote-path fields, decrypts incoming ones, and reacts to crypt notices of type BAD. A BAD
 * notice, handled in isCryptMessage, may delete the stored security key and passes the referenced
 * message to resendMessage. That method re-encrypts and resends text, or re-uploads files, and
 * after four resends turns encryption off for that contact and sends without it. Outgoing
 * bad-message signals go through addBadMessage, which sends them at once or parks them in
 * badMessages while lockBadMessages is in effect; sendAllBadMessages later moves the parked ones
 * to the send queue. All state lives in this singleton and is shared by every caller.
 */
package com.zalrebex.project.core.fileWorker

import android.util.Base64

import com.zalrebex.project.core.Categories.getCount
import com.zalrebex.project.core.Pending.Pending
import com.zalrebex.project.core.Pending.PendingMessageType
import com.zalrebex.project.core.dataaccess.dao.ConversationDao
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.dataaccess.dao.SecurityDao
import com.zalrebex.project.core.endtoend.SecurityStatus
import com.zalrebex.project.core.endtoend.services.CryptBean
import com.zalrebex.project.core.endtoend.services.CryptManager
import com.zalrebex.project.core.model.contact.ContactsManagerVersionHelper
import com.zalrebex.project.core.model.sms.BaseMessage
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.model.sms.info.ConversationSize
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.asyncThread
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.screens.ConversationManager

private const val TAG = "MessagingServiceEncryption"
/**
 * Marker partCount value: the resend path compares a message's partCount with it to choose voice
 * re-upload and to decide whether to cancel a transfer.
 */
internal const val signalingPartCount: Int = 30000

object MessagingServiceEncryption {
    /**
     * Ids of BAD notices already handled, guarded by the object monitor rather than syncObj.
     * Entries are never removed, so a given id is handled at most once while the process lives.
     */
    private val alreadyResendBadMessages: ArrayList<String> = ArrayList()
    /**
     * Pending copies of outgoing bad-message signals collected while lockBadMessagesForSend is
     * true; filled under syncObj and drained by sendAllBadMessages.
     */
    private val badMessages: ArrayList<Pending> = ArrayList()
    private val syncObj = Any()
    /**
     * When true, addBadMessage parks signals instead of sending them; only lockBadMessages and
     * unlockBadMessages change it.
     */
    private var lockBadMessagesForSend = false

    /**
     * Returns true only the first time an id is seen, recording it, so a duplicate delivery of the
     * same notice returns false and is not handled again.
     */
    private fun addAllreadyResendBadMessages(msgId: String): Boolean {
        synchronized(this) {
            if (!this.alreadyResendBadMessages.contains(msgId)) {
                this.alreadyResendBadMessages.add(msgId)
                return true
            }
            return false
        }
    }

    /**
     * Allows key deletion when the sender's last bad-message time is not later than this message
     * and ext is not expire; a missing security record counts as time 0.
     */
    private fun canDeleteKeys(message: ZangiMessage): Boolean {
        val time = SecurityDao.get(message.from)?.lastBadMessageTime ?: 0L
        return time <= message.time && message.ext != "expire"
    }

    /**
     * True when the recorded bad-message time is at or after this message. isCryptMessage uses
     * !this && canDeleteKeys, so keys are deleted only when the stored time is strictly earlier:
     * stored 100 with message 150 deletes, stored 150 with message 150 does not.
     */
    private fun didAlreadyDeletedKeysForBadMessage(message: ZangiMessage): Boolean {
        val time = SecurityDao.get(message.from)?.lastBadMessageTime ?: 0L
        return time >= message.time
    }

    /**
     * Increments resendCount and saves it through updateMessageAndNotifyView; resendMessage reads
     * this count to decide when to stop sending encrypted retries.
     */
    private fun incrementResendCountAndCommit(message: ZangiMessage) {
        message.resendCount += 1
        MessagingService.updateMessageAndNotifyView(message)
    }

    private fun isTransferFaildByFirstPartOfDecrypt(status: MessageTransferStatus) =
        status == MessageTransferStatus.transferFaildByEncryption

    private fun isOldTransfer(partCount: Int) =
        partCount == 0

    /**
     * Cancelled transfers are left alone. A voice message goes through VoiceTransferModel only
     * when partCount equals signalingPartCount; every other case, voice included, goes through
     * FileTransferManager with a bean configured from the message and its reply id.
     */
    private fun reUploadFileIfNeeded(message: ZangiMessage) {
        if (message.transferStatus == MessageTransferStatus.transferCancel) {
            return
        }
        if (message.partCount == signalingPartCount) {
            if (message.messageType == MessageType.voice) {
                VoiceTransferModel().reUploadVoice(message)
            } else {
                val bean = FileTransferBean()
                bean.configure(message)
                bean.replyId = message.repId

                FileTransferManager.reUploadFile(bean)
            }
        } else {
            val bean = FileTransferBean()
            bean.configure(message)
            bean.replyId = message.repId
            FileTransferManager.reUploadFile(bean)
        }
    }

    /**
     * Loads the message named by messageId and resends it. Below four previous resends it
     * optionally deletes the chat's key at time and resends encrypted; at four or more it deletes
     * the key, sets the contact's status to off and sends without encryption. Example: resendCount
     * 3 resends and becomes 4, so the next BAD notice for it takes the unencrypted path.
     */
    private fun resendMessage(messageId: String, shouldDeleteKeys: Boolean, time: Long) {
        Log.i(TAG, "EC -> ressendMessage $messageId")

        val resMessage = MessageDao.getMessageById(messageId) ?: run {
            Log.i(TAG, "EC -> ressendMessage resMessage is null $messageId")
            return
        }
        // The conversation is loaded here because the null check below and the sending both need
        // it.
        resMessage.conversation = ConversationDao.getSingleConversationById(resMessage.convId)

        val fullNumber = resMessage.from

        // Without a sender or a conversation the message cannot be resent, so it is dropped with a
        // log entry.
        if (fullNumber == null || resMessage.conversation == null) {
            Log.i(TAG, "EC -> ressendMessage resMessage fullNumber is null $messageId")
            return
        }

        if (resMessage.resendCount < 4) {
            if (shouldDeleteKeys) {
                val jid = ZangiEngineUtils.getNumberFromJid(resMessage.chat)
                SecurityDao.deleteSecurityKey(jid, time)
            }

            // Conversation size is recalculated before the message is reset and sent again.
            ConversationSize.recalculate(resMessage, false)

            // Text-like messages and GIFs are re-encrypted and sent again; other media and files
            // are reset and re-uploaded.
            if ((!resMessage.isMedia && resMessage.messageType != MessageType.file) || resMessage.isGif()) {
                resMessage.ressetMessage()

                incrementResendCountAndCommit(resMessage)
                MessagingService.updateMessageAndNotifyView(resMessage)
                ZangiMessagingService.getInstance().encryptAndSendMessage(resMessage)
                Log.i(TAG, "EC -> ressendMessage ressendEncriptMessage message $messageId")
            } else {
                resMessage.ressetMessage()
                // Status is set to sending before the commit that follows, so the saved message
                // reflects the new upload.
                resMessage.changeTransferStatus(MessageTransferStatus.transferSending)

                incrementResendCountAndCommit(resMessage)
                Log.i(TAG, "EC -> ressendMessage reuploadFile message $messageId")
                MessagingService.updateMessageAndNotifyView(resMessage)
                reUploadFileIfNeeded(resMessage)
            }
        } else {
            // Retry limit reached: the key is deleted and the contact's security status is set to
            // off before the message goes out without encryption.
            val number = ZangiEngineUtils.getNumberFromJid(resMessage.chat)
            SecurityDao.deleteSecurityKey(number, time)
            val state = SecurityDao.get(number)
            state?.status = SecurityStatus.off
            SecurityDao.changeEncryptionState(state)

            if ((!resMessage.isMedia && resMessage.messageType != MessageType.file) || resMessage.isGif()) {
                resMessage.ressetMessage()
                // isExistKey 0 is the value that encryptMessage and decryptMessage treat as not
                // encrypted.
                resMessage.isExistKey = 0

                MessageDao.updateMessage(resMessage)
                MessagingService.sendMessage(resMessage)
                Log.e(TAG, "EC -> resend count limit reached $messageId")
            } else {
                resMessage.ressetEncryption()
                resMessage.changeTransferStatus(MessageTransferStatus.transferSending)
                resMessage.isExistKey = 0

                // Plain re-upload is attempted only when ContactsManagerVersionHelper reports the
                // contact's version as higher than the given one; otherwise the file message is
                // marked failed and the view refreshed.
                if (ContactsManagerVersionHelper.isContactNumberVersionHigher(resMessage.chat, "4.6.7")) {
                    MessageDao.updateMessage(resMessage)

                    reUploadFileIfNeeded(resMessage)
                } else {
                    resMessage.changeTransferStatus(MessageTransferStatus.transferFailed)
                    MessagingService.updateMessageAndNotifyView(resMessage)
                }
            }
        }

    }

    /**
     * Returns true when the message is a crypt notice whose msgInfo is BAD, so it is consumed
     * here, repeats included; returns false for everything else, null msgInfo included. In such a
     * notice msg holds the id of the original message to resend, while msgId identifies the
     * notice. A null msgId is stored as empty, so all notices without an id share one slot.
     */
    fun isCryptMessage(message: ZangiMessage): Boolean {
        val msgInfo = message.msgInfo ?: return false
        if (message.messageType == MessageType.crypt && msgInfo == "BAD") {
            val addedFirstTime = addAllreadyResendBadMessages(message.msgId ?: "")
            if (!addedFirstTime) {
                return true;
            }
            
            // A reset notice only deletes the chat's key at the notice time and resends nothing.
            if (message.isReset) {
                val number = ZangiEngineUtils.getNumberFromJid(message.chat)
                SecurityDao.deleteSecurityKey(number, message.time)
            } else {

                // Resend work runs on asyncThread, so isCryptMessage returns before the database
                // reads, key deletion and uploads happen.
                asyncThread {
                    // When the transfer failed during encryption and partCount is not the marker
                    // value, the running transfer for the referenced id is cancelled first; both
                    // branches then resend the same way.
                    if (isTransferFaildByFirstPartOfDecrypt(message.transferStatus) && message.partCount != signalingPartCount) {
                        FileTransferManager.cancelTransfer(message.msg ?: "", message.transferStatus)
                        val shouldDeleteKeys = !didAlreadyDeletedKeysForBadMessage(message) && canDeleteKeys(message)
                        resendMessage(message.msg ?: "", shouldDeleteKeys, message.time)
                    } else {
                        val shouldDeleteKeys = !didAlreadyDeletedKeysForBadMessage(message) && canDeleteKeys(message)
                        resendMessage(message.msg ?: "", shouldDeleteKeys, message.time)
                    }
                }
            }

            return true
        }

        return false
    }

    /**
     * Sends a bad-message signal now, or queues it as a Pending while sending is locked. The whole
     * decision runs under syncObj, so it cannot interleave with a lock or unlock.
     */
    fun addBadMessage(message: BaseMessage) {
        synchronized(syncObj) {
            val currentSecurityKey = SecurityDao.get(message.signalingTo)
            // signalingTime is raised to the stored lastBadMessageTime when that is later: stored
            // 500 with signal 400 sends 500, while signal 600 stays 600.
            if (currentSecurityKey != null && currentSecurityKey.lastBadMessageTime > message.signalingTime) {
                message.signalingTime = currentSecurityKey.lastBadMessageTime
            }

            if (lockBadMessagesForSend) {
                val pending = Pending(
                    message.toSignalingMap(),
                    message.signalingTime,
                    message.signalingMsgId,
                    message.isInternalMessage,
                    PendingMessageType.message
                )
                badMessages.add(pending)
            } else {
                MessagingService.sendMessage(message)
            }
        }
    }

    /**
     * Decrypts each encrypted field of a received message in place and returns whether at least
     * one succeeded, also storing that in isDecrypted. A message whose isExistKey is not 1 counts
     * as already readable and returns true unchanged. Fields are tried independently with the same
     * CryptBean, so one failing field does not stop the next.
     */
    fun decryptMessage(message: ZangiMessage, force: Boolean): Boolean {
        var isDecrypted = false

        if (message.isExistKey != 1) {
            isDecrypted = true
            return isDecrypted
        }

        // A push-built message whose text contains that phrase is marked undecrypted at once, and
        // no decryption is tried.
        if (message.isGeneratedFromPush) {
            if (message.msg != null && message.msg!!.contains("sent you a message")) {
                isDecrypted = false
                message.isDecrypted = false
                return isDecrypted
            }
        }

        val bean = CryptBean()
        bean.number = message.chat
        // Only text messages allow a session reset; push-built messages may not delete keys on
        // failure, and clearSecurityKeys follows isFirstMessage.
        bean.canResset = message.messageType == MessageType.text
        bean.sessionTime = message.time
        bean.canDeleteSecurityKeysIfNotEncryptDecrypt = !message.isGeneratedFromPush
        bean.clearSecurityKeys = message.isFirstMessage

        // Text is stored as Base64; the decoded bytes go to CryptManager, and on success msg is
        // replaced with the plaintext.
        if (message.msg != null && message.msg != "") {
            try {
                bean.dataForDecrypt = Base64.decode(message.msg, Base64.DEFAULT)
            } catch (ex: IllegalArgumentException) {
                val exceptionMessage = "bad base-64 message.getMsg() = " + message.msg + " isExistKey == " + message.isExistKey + " sender = " + message.chat + " type = " + message.msgType + " msgInfo = " + message.msgInfo + " fileRemotePath = " + message.fileRemotePath
                ConversationManager.recordFirebaseException(IllegalArgumentException(exceptionMessage))
            }
            val response = CryptManager.decryptData(bean, force)
            val byteData = response.data as ByteArray?
            if (byteData != null) {
                Log.i(TAG, "decrypt message message")
                message.isReset = response.isReset
                message.msg = String(byteData)
                isDecrypted = true
            } else if (!message.isGeneratedFromPush && !response.isSessionExpired) {
                val firstState = response.state
                val isExistKeysInDb = response.isKeysExist
                val cResultFirst = response.cResult
                val lastEncryptionLog = response.cEncryptionLog
                val sessionTime =  response.sessionCreateTime

                val exceptionMessage = "message decrypt message.getMsg() = " + message.msg + " isExistKey == " + message.isExistKey + " msgId == " + message.msgId + " time == " + message.time + " sessionCreateTime == " + sessionTime + " firstState == " + firstState + " isExistKeysInDb == " + isExistKeysInDb + " recordDataLength == " + response.recordDataLength + " recordDataNumber == " + response.recordDataNumber + " lastEncryptionLog == " + lastEncryptionLog + " isExistKey == " + message.isExistKey + " isExistMessage == " + (MessageDao.getMessageById(message.msgId) != null) + " cResultFirst == " + cResultFirst +" sender = " + message.chat + " type = " + message.msgType + " msgInfo = " + message.msgInfo + " fileRemotePath = " + message.fileRemotePath
                val e = IllegalArgumentException(exceptionMessage)
                ConversationManager.recordFirebaseException(e)
                Log.e(TAG, "BAD = ${e.message}")

                SecurityDao.deleteSecurityKey(message.chat, message.time)
            }
            // Each attempted field overwrites this flag, so the last field tried decides its final
            // value.
            message.encryptionSessionExpire = response.isSessionExpired
        }
        // Raw byte payloads are decrypted directly, with no Base64 step.
        if (message.byteData != null) {
            bean.dataForDecrypt = message.byteData
            val response = CryptManager.decryptData(bean, force)
            val byteData = response.data as ByteArray?
            if (byteData != null) {
                Log.i(TAG, "decrypt message image data")
                message.isReset = response.isReset
                message.byteData = byteData
                isDecrypted = true
            } else if (!message.isGeneratedFromPush && !response.isSessionExpired) {
                val firstState = response.state
                val isExistKeysInDb = response.isKeysExist
                val cResultFirst = response.cResult
                val lastEncryptionLog = response.cEncryptionLog
                val sessionTime =  response.sessionCreateTime

                val exceptionMessage = "getByteData decrypt message.getMsg() = " + message.msg + " isExistKey == " + message.isExistKey + " msgId == " + message.msgId + " cResultFirst == " + cResultFirst + " time == " + message.time + " sessionCreateTime == " + sessionTime + " firstState == " + firstState + " isExistKeysInDb == " + isExistKeysInDb + " isExistMessage == " + (MessageDao.getMessageById(message.msgId) != null) + " recordDataLength == " + response.recordDataLength + " recordDataNumber == " + response.recordDataNumber + " lastEncryptionLog == " + lastEncryptionLog +" sender = " + message.chat + " type = " + message.msgType + " msgInfo = " + message.msgInfo + " fileRemotePath = " + message.fileRemotePath
                val e = IllegalArgumentException(exceptionMessage)
                ConversationManager.recordFirebaseException(e)
                SecurityDao.deleteSecurityKey(message.chat, message.time)

                Log.e(TAG, "BAD = ${e.message}")
            }
            message.encryptionSessionExpire = response.isSessionExpired
        }
        // msgInfo goes through the same decode, decrypt and failure handling as msg.
        if (message.msgInfo != null && message.msgInfo != "") {
            try {
                bean.dataForDecrypt = Base64.decode(message.msgInfo, Base64.DEFAULT)
            } catch (ex: IllegalArgumentException) {
                val exceptionMessage = "bad base-64 message.getMsg() = " + message.msg + " isExistKey == " + message.isExistKey + " msgId == " + message.msgId + " sender = " + message.chat + " type = " + message.msgType + " msgInfo = " + message.msgInfo + " fileRemotePath = " + message.fileRemotePath
                val e = IllegalArgumentException(exceptionMessage)
                ConversationManager.recordFirebaseException(e)
            }
            val response = CryptManager.decryptData(bean, force)
            val byteData = response.data as ByteArray?
            if (byteData != null) {
                Log.i(TAG, "decrypt message msgInfo")
                message.isReset = response.isReset
                message.msgInfo = String(byteData)
                isDecrypted = true
            } else if (!message.isGeneratedFromPush && !response.isSessionExpired) {
                val firstState = response.state
                val isExistKeysInDb = response.isKeysExist
                val cResultFirst = response.cResult
                val lastEncryptionLog = response.cEncryptionLog
                val sessionTime =  response.sessionCreateTime

                val exceptionMessage = "msg info decrypt message.getMsg() = " + message.msg + " isExistKey == " + message.isExistKey + " msgId == " + message.msgId + " cResultFirst == " + cResultFirst + " time == " + message.time + " sessionCreateTime == " + sessionTime + " firstState == " + firstState + " isExistKeysInDb == " + isExistKeysInDb + " isExistMessage == " + (MessageDao.getMessageById(message.msgId) != null) + " recordDataLength == " + response.recordDataLength + " recordDataNumber == " + response.recordDataNumber + " lastEncryptionLog == " + lastEncryptionLog +" sender = " + message.chat + " type = " + message.msgType + " msgInfo = " + message.msgInfo + " fileRemotePath = " + message.fileRemotePath
                val e = IllegalArgumentException(exceptionMessage)
                ConversationManager.recordFirebaseException(e)
                SecurityDao.deleteSecurityKey(message.chat, message.time)

                Log.e(TAG, "BAD = ${e.message}")
            }
            message.encryptionSessionExpire = response.isSessionExpired
        }
        // Remote paths that are empty, NONE or faild count as having no ciphertext and are
        // skipped.
        if (message.fileRemotePath != "" &&
                "NONE" != message.fileRemotePath &&
                "faild" != message.fileRemotePath
        ) {
            try {
                bean.dataForDecrypt = Base64.decode(message.fileRemotePath, Base64.DEFAULT)
            } catch (ex: IllegalArgumentException) {
                val exceptionMessage = "bad base-64 message.getMsg() = " + message.msg + " isExistKey == " + message.isExistKey + " msgId == " + message.msgId + " sender = " + message.chat + " type = " + message.msgType + " msgInfo = " + message.msgInfo + " fileRemotePath = " + message.fileRemotePath
                val e = IllegalArgumentException(exceptionMessage)
                ConversationManager.recordFirebaseException(e)
            }

            val response = CryptManager.decryptData(bean, force)
            val byteData = response.data as ByteArray?
            if (byteData != null) {
                Log.i(TAG, "decrypt message fileremotePath")
                message.isReset = response.isReset
                // The ciphertext is kept in encryptFileRemotePath before the field is replaced
                // with the decrypted path.
                message.encryptFileRemotePath = message.fileRemotePath
                message.fileRemotePath = String(byteData)
                isDecrypted = true
            } else if (!message.isGeneratedFromPush && !response.isSessionExpired) {
                val firstState = response.state
                val isExistKeysInDb = response.isKeysExist
                val cResultFirst = response.cResult
                val lastEncryptionLog = response.cEncryptionLog
                val sessionTime =  response.sessionCreateTime

                val exceptionMessage = "fileremotePath decrypt message.getMsg() = " + message.msg + " isExistKey == " + message.isExistKey + " msgId == " + message.msgId + " cResultFirst == " + cResultFirst + " time == " + message.time + " sessionCreateTime == " + sessionTime + " firstState == " + firstState + " isExistKeysInDb == " + isExistKeysInDb + " recordDataLength == " + response.recordDataLength + " recordDataNumber == " + response.recordDataNumber + " lastEncryptionLog == " + lastEncryptionLog + " isExistMessage == " + (MessageDao.getMessageById(message.msgId) != null) +" sender = " + message.chat + " type = " + message.msgType + " msgInfo = " + message.msgInfo + " fileRemotePath = " + message.fileRemotePath
                val e = IllegalArgumentException(exceptionMessage)
                ConversationManager.recordFirebaseException(e)
                SecurityDao.deleteSecurityKey(message.chat, message.time)

                Log.e(TAG, "BAD = ${e.message}")
            }
            message.encryptionSessionExpire = response.isSessionExpired
        }
        message.isDecrypted = isDecrypted
        return isDecrypted
    }

    /**
     * Encrypts the text, info and remote path of a one-to-one message into the encrypt* fields,
     * leaving the plain fields intact. Group messages, disabled encryption and isExistKey 0 are
     * skipped. A field that already holds ciphertext is not encrypted again. A failing field
     * clears the worker's securityOn and stops, leaving earlier fields encrypted.
     */
    fun encryptMessage(message: ZangiMessage, worker: FileWorker?) {
        if (message.conversation == null || !message.conversation!!.isGroup) {
            if (!Constants.IS_ENCRYPTION || message.isExistKey == 0) {
                return
            }

            // The peer is the to address when present, otherwise the chat.
            val username = (if (message.to != null) message.to else message.chat) ?: ""

            if (message.encryptMessage == null && message.msg != null && message.msg != "") {
                message.encryptMessage = encryptText(message.msg, username, message)
                if (message.encryptMessage == null) {
                    worker?.option?.securityOn = false
                    return
                }
            }

            if (message.encryptMessageInfo == null && message.msgInfo != null && message.msgInfo != "") {
                message.encryptMessageInfo = encryptText(message.msgInfo, username, message)
                if (message.encryptMessageInfo == null) {
                    worker?.option?.securityOn = false
                    return
                }
            }

            if (message.encryptFileRemotePath == null && message.fileRemotePath != "") {
                message.encryptFileRemotePath = encryptText(message.fileRemotePath, username, message)
                if (message.encryptFileRemotePath == null) {
                    worker?.option?.securityOn = false
                    return
                }
            }

            // Check if any encryption was performed
            worker?.let {
                // securityOn ends true when at least one encrypted field exists, including fields
                // encrypted by earlier calls.
                if (message.encryptMessage == null && message.encryptMessageInfo == null && message.encryptFileRemotePath == null) {
                    it.option.securityOn = false
                } else {
                    it.option.securityOn = true
                }
            }
        }
    }

    /**
     * Encrypts without a worker, so no securityOn flag is set, then saves the message and
     * refreshes the view.
     */
    fun encryptMessageAndCommit(message: ZangiMessage) {
        encryptMessage(message, null)
        MessagingService.updateMessageAndNotifyView(message)
    }

    /**
     * Returns Base64 ciphertext without line breaks, or null for null or empty text and for failed
     * encryption. The message id, or empty when absent, goes to CryptManager with the peer number,
     * and a success stores firstSyncId on the message. Failures report only lengths and crypto
     * state, never the text.
     */
    fun encryptText(text: String?, number: String, message: ZangiMessage?): String? {
        if (text != null && text != "") {
            var mmessage = ""
            val msgId = message?.msgId
            if (msgId != null) {
                mmessage = msgId
            }
            val response = CryptManager.encryptData(text.toByteArray(), text.toByteArray().size, number, mmessage)
            if (response.isEncryption && response.data != null) {
                if (message != null) {
                    message.firstSyncId = response.firstSyncId
                }
                return Base64.encodeToString(response.data as ByteArray?, Base64.NO_WRAP)
            }
            val exceptionMessage = "encryptMessage msg " +
                    "message.msg length = " + message?.msg?.length +
                    " isExistKey == " + message?.isExistKey +
                    " state == " + response.state +
                    " cResult == " + response.cResult +
                    " sender = " + message?.chat +
                    " type = " + MessageType.fromType(message?.messageType ?: MessageType.text) +
                    " msgInfo length = " + message?.msgInfo?.length +
                    " fileRemotePath length = " + message?.fileRemotePath?.length
            val e = IllegalArgumentException(exceptionMessage)
            ConversationManager.recordFirebaseException(e)
        }
        return null
    }

    /**
     * While locked, addBadMessage collects signals in badMessages instead of sending them.
     */
    fun lockBadMessages() {
        synchronized(syncObj) {
            lockBadMessagesForSend = true
        }
    }

    /**
     * Unlocking affects only later signals; anything already parked waits for sendAllBadMessages.
     */
    fun unlockBadMessages() {
        synchronized(syncObj) {
            lockBadMessagesForSend = false
        }
    }

    /**
     * Moves every parked signal to MessagingService's queue and empties the list; with an empty
     * list it only logs.
     */
    fun sendAllBadMessages() {
        if (getCount(badMessages) > 0) {
            Log.i(TAG, "have bad messages, will send them")
            for (pending in badMessages) {
                MessagingService.addMessageToQueue(pending)
            }
            badMessages.clear()
        }
        else {
            Log.i(TAG, "don't have bad messages")
        }
    }
}

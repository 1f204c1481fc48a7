/*
 * Sends the signaling messages that go with a chunked file transfer: the start message, per-part
 * notices, a final or failed message, part-missing reports and bad-message reports. encryptMessage
 * prepares the stored message under a lock and sends the start message itself only when no
 * security key exists for the recipient. createMessageForSend is the shared builder for final,
 * failed and part-missing messages. It copies the original message and takes the size, part count
 * and cancel/fail status from the FileWorker. Most senders return without sending when parts are
 * disabled or the message direction does not match.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.Categories.count
import com.zalrebex.project.core.dataaccess.dao.SecurityDao
import com.zalrebex.project.core.endtoend.SecurityKey
import com.zalrebex.project.core.endtoend.services.CryptManager
import com.zalrebex.project.core.fileWorker.DataBase.FileWorkerPart
import com.zalrebex.project.core.model.MessageCalculation
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Log

private const val TAG = "FileTransferSignaling"

object FileTransferSignaling {

    private fun createLastPartMessage(message: ZangiMessage, worker: FileWorker): ZangiMessage {
        return createMessageForSend(message, worker)
    }

    /**
     * Builds a new message rather than changing the stored one. rel always points back to the
     * original msgId. With exactly one part the original msgId is reused; otherwise a fresh id is
     * made from the new timestamp.
     */
    private fun createMessageForSend(message: ZangiMessage, worker: FileWorker): ZangiMessage {
        val mes = ZangiMessage()
        mes.to = worker.user.number!!
        mes.time = MessagingService.timeForMessage()
        if (worker.parts.count == 1) {
            mes.msgId = message.msgId
        } else {
            mes.msgId = MessagingService.msgIdForMessage(mes.time)
        }
        mes.msg = message.msg
        mes.msgInfo = message.msgInfo
        mes.fileRemotePath = message.fileRemotePath
        mes.encryptMessage = message.encryptMessage
        mes.encryptMessageInfo = message.encryptMessageInfo
        mes.encryptFileRemotePath = message.encryptFileRemotePath
        mes.email = AppUserManager.userEmail
        mes.messageType = message.messageType
        // Only cancel and faild worker states become transferCancel or transferFailed; every other
        // state gives transferNone.
        mes.changeTransferStatus(getTransferStatusForLastMessage(worker))
        mes.rel = message.msgId
        mes.fileSize = worker.length.toLong()
        mes.partCount = worker.count
        mes.chat = worker.user.number ?: ""
        mes.stealthTime = message.stealthTime
        return mes
    }

    /**
     * The text of the message is replaced by the worker's notFoundPart in string form, so the
     * receiver of this report learns which part was not found.
     */
    private fun createPartFaildMessage(message: ZangiMessage, worker: FileWorker): ZangiMessage {
        val msg = createMessageForSend(message, worker)
        msg.msg = worker.notFoundPart.toString()
        return msg
    }

    /**
     * Returns null when parts are disabled, and encryptMessage turns that into a partCount of 0.
     */
    private fun getPartCountForStartMessage(worker: FileWorker): Int? {
        if (worker.option.isPartsEnable) {
            return worker.count
        }
        return null
    }

    private fun getTransferStatusForLastMessage(worker: FileWorker): MessageTransferStatus {
        if (worker.state == FileWorkerState.cancel) {
            return MessageTransferStatus.transferCancel
        } else if (worker.state == FileWorkerState.faild) {
            return MessageTransferStatus.transferFailed
        }
        return MessageTransferStatus.transferNone
    }

    private fun ressetMessageCalculation(msgId: String) {
        MessageCalculation.removeCalculationObject(msgId + "1")
        MessageCalculation.removeCalculationObject(msgId + "0")
    }

    /**
     * Returns silently if no stored message matches fileWorker.user.id. The lookup, the key read
     * and the encryption run under the object's lock. The size, status and UI updates run after
     * the lock is released.
     */
    fun encryptMessage(fileWorker: FileWorker) {
        Log.i(TAG, "confe -> encryptMessage start id = " + fileWorker.id)
        val mes: ZangiMessage
        val key: SecurityKey?
        synchronized(this) {
            val msg = StorageService.getMessageById(fileWorker.user.id) ?: return
            mes = msg
            msg.fileRemotePath = fileWorker.user.remotePath
            // The key is read before encryption and checked only after the UI update below.
            key = SecurityDao.get(msg.to)
            MessagingServiceEncryption.encryptMessage(msg, fileWorker)
        }
        mes.fileSize = fileWorker.length.toLong()
        mes.partCount = getPartCountForStartMessage(fileWorker) ?: 0
        // The status is changed only when it differs, which avoids a needless status change on a
        // message that is already sending.
        if(mes.transferStatus != MessageTransferStatus.transferSending) {
            mes.changeTransferStatus(MessageTransferStatus.transferSending)
        }

        Log.i(TAG, "confe -> update ui start id = " + mes.msgId)

        MessagingService.updateMessageAndNotifyView(mes)

        Log.i(TAG, "confe -> update ui end id = " + mes.msgId)
        // Without a security key the message goes unencrypted, so the start message is sent right away
        if (key == null || key.length == 0) {
            fileWorker.firstTransferPart = true
            sendStartMessage(fileWorker)
        }

    }

    /**
     * Deletes the peer's security key, stamped with the current time, and then queues a
     * bad-message bean whose badMsgId is the worker's message id.
     */
    fun sendBadMessage(fileWorker: FileWorker) {
        CryptManager.deleteSecurityKey(fileWorker.user.number, System.currentTimeMillis())
        val bean = BadMessageBean()
        bean.to = fileWorker.user.number ?: ""
        bean.email = fileWorker.user.email ?: ""
        bean.badMsgId = fileWorker.user.id
        MessagingServiceEncryption.addBadMessage(bean)
    }

    fun sendFaildMessage(message: ZangiMessage, fileWorker: FileWorker) {
        // This is only for outgoing transfers whose first part was already sent. Without that, no
        // start message exists for a failure notice to follow.
        if (!message.isIncoming && fileWorker.option.isPartsEnable && fileWorker.firstTransferPart) {
            val mes = createLastPartMessage(message, fileWorker)
            MessagingService.sendMessage(mes)
        }
    }

    fun sendPartFaildMessage(message: ZangiMessage, fileWorker: FileWorker) {
        // Only the receiving side reports a missing part.
        if (message.isIncoming && fileWorker.option.isPartsEnable) {
            val mes = createPartFaildMessage(message, fileWorker)
            MessagingService.sendMessage(mes)
        }
    }

    fun sendPartMessage(model: FileTransferBean, fileWorker: FileWorker, part: FileWorkerPart) {
        Log.i(TAG, "send Part message -> " + model.msgId + " part number -> " + part.number)
        val dict = HashMap<String, Any>()
        dict["msgId"] = model.msgId as Any
        // For a group the conversation id is the group uid. For a one-to-one chat it is the
        // sender's own number, while "to" is always the uid.
        if (model.isGroup) {
            dict["convId"] = model.uid as Any
        } else {
            dict["convId"] = AppUserManager.userNumber as Any
        }

        dict["to"] = model.uid as Any
        // fileSize goes out as a string, while partCount and partNumber stay numeric.
        dict["fileSize"] = fileWorker.length.toString()
        dict["partCount"] = fileWorker.count
        dict["partNumber"] = part.number
        dict["type"] = model.messageType.value
        MessagingService.sendPartMessage(dict)
    }

    fun sendStartMessage(fileWorker: FileWorker) {
        /*
        create start message
         */
        val msg = StorageService.getMessageById(fileWorker.user.id) ?: return
        // The stored message itself is sent as the start message, and only when it is not
        // cancelled, parts are enabled and there are at least two parts. A single-part transfer
        // gets no start message.
        if(msg.transferStatus != MessageTransferStatus.transferCancel) {
            if (fileWorker.option.isPartsEnable && fileWorker.parts.count > 1) {
                MessagingService.sendMessage(msg)
            }
        }
    }

    /**
     * A null message is a no-op. With parts disabled, the original message is sent unchanged
     * instead of a rebuilt final message.
     */
    fun sendTransferCompleteMessage(fileWorker: FileWorker, message: ZangiMessage?) {
        if (message == null) return
        if (fileWorker.option.isPartsEnable) {
            val mes = createLastPartMessage(message, fileWorker)
            mes.isReset = false
            MessagingService.sendMessage(mes)
        } else {
            MessagingService.sendMessage(message)
        }
    }
}

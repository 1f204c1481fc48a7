/*
 * Builds and runs an outgoing file transfer. A FileTransferBean is created lazily and filled from
 * the conversation, this model's fields and global settings. It then drives a database message and
 * an upload through FileTransferManager. prepare() and createMessageToDBAndSendFile() both create
 * the bean under a lock on the model, so whichever runs first builds it and the other reuses it.
 * sendFile and _remove take the same lock, so once removal is flagged a later send does nothing.
 * Subclasses override hooks such as getFileSize, getFileUrl and uploadFile, and the companion
 * picks a subclass from a stored message's type.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.managers.SendingFileSizeManager
import com.zalrebex.project.core.model.contact.ContactsManagerVersionHelper
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.asyncTransferThread

import java.io.File

open class TransferModel {
    var transferBean: FileTransferBean? = null
    var fileRemotePath: String = ""
    /**
     * The default id is based on the creation time; it is copied into the bean and is the key
     * _remove uses to delete the stored message and drop the transfer.
     */
    var msgId: String = "msgId" + System.currentTimeMillis()
    /**
     * Null means compress unless original-size sending is active; see isCompress().
     */
    open var isCompress: Boolean? = null
    /**
     * Set only by _remove under the lock; prepare and sendFile check it before starting any work.
     */
    var removed: Boolean = false
    /**
     * When false, sendFile still configures the bean but skips the upload call.
     */
    var isSend: Boolean = true
    var email: String? = null
    var replyId: String? = null
    var forwardId: String? = null

    var bucket: String = ""

    var messageType: MessageType = MessageType.image

    var isConversationTransfer: Boolean = true

    var spoildPartNumber: Int = -1

    var conversationId: String = ""

    /**
     * These callbacks reach the bean only in sendFile's non-conversation branch; conversation
     * transfers ignore them.
     */
    var completition: ((Any?, Any?) -> Unit)? = null
    var progressCompletition: ((Any?, Any?) -> Unit)? = null

    /**
     * True means a new message row is generated and inserted; false means an existing row is
     * looked up by id and uploadFile re-uploads instead.
     */
    var prepareDBMessage: Boolean = true

    /**
     * Callers hold the lock on this model, so two threads cannot each build a bean.
     */
    private fun createTransferBean() {
        transferBean = FileTransferBean()
        transferBean!!.isPrepare = true
        transferBean!!.startForeGroundService = true
        configureTransferBean()
        transferBean!!.isCompress = isCompress()
    }

    /**
     * The !! on userNumber throws if no user number is set. Example with user 111, recipient g5
     * and id m1: a group gives "g5/111/m1", a one-to-one chat gives "111/m1", and a
     * non-conversation transfer returns fileRemotePath unchanged.
     */
    private fun getCorrectFileRemotePath(): String {
        val my = AppUserManager.userNumber!!
        return if (isConversationTransfer) {
            if (transferBean!!.isGroup) {
                "${transferBean!!.to}/${my}/${transferBean!!.msgId}"
            } else {
                "$my/${transferBean!!.msgId}"
            }
        } else {
            fileRemotePath

        }
    }

    private fun getFileRemotePathIfNeeded(): String {
        return if (fileRemotePath != "") {
            fileRemotePath
        } else {
            getCorrectFileRemotePath()
        }
    }

    /**
     * Only non-premium conversation transfers get the lower cap; all others keep the bean's own
     * limit.
     */
    private fun setTransferBeenNoPremiumUploadFileMaxSize() {
        if (!PremiumManager.isPremium && isConversationTransfer ) {
            transferBean?.let {
                it.maxSizeForTransfer = PremiumManager.noSubscribedTransferMaxSize
            }
        }
    }

    /**
     * Order matters here: isGroup is set before the flags and path that depend on it. The remote
     * path is set twice. The first pass prefers a preset fileRemotePath so message generation sees
     * it, and the second recomputes it, which for conversation transfers replaces any preset path.
     */
    open fun configureTransferBean() {
        var conversationItem = StorageService.getConversationItemByChat(conversationId)
        if (conversationItem == null && this.isConversationTransfer) {
            // An id containing "gid" is created as a group conversation.
            conversationItem = StorageService.createConversation(conversationId, email, conversationId.contains("gid"), false)
        }
        transferBean!!.msgId = msgId
        transferBean!!.messageType = messageType
        transferBean!!.isGroup = conversationItem?.isGroup ?: false
        // Encryption applies only to one-to-one conversation transfers while the global flag is
        // on.
        transferBean!!.isSecurityOn = !transferBean!!.isGroup && isConversationTransfer && Constants.IS_ENCRYPTION
        transferBean!!.uid = conversationItem?.conversationId ?: conversationId
        transferBean!!.isExistKey = !transferBean!!.isGroup && Constants.IS_ENCRYPTION
        transferBean!!.isIncoming = false
        transferBean!!.email = AppUserManager.userEmail
        transferBean!!.bucket = bucket
        transferBean!!.forwardId = forwardId
        transferBean!!.spoildPartNumber = spoildPartNumber

        transferBean!!.isCompress = isCompress()
        transferBean!!.to = conversationItem?.conversationId ?: conversationId
        transferBean!!.fileRemotePath = getFileRemotePathIfNeeded()

        // The status comes from the bean's isPersonal flag as it stands at this point; this method
        // never sets that flag itself.
        setTransferStatus()
        // getFileSize reads the bean's fileUrl, so the length reflects whatever path the bean
        // holds at this moment.
        transferBean!!.lenght = getFileSize()
        transferBean!!.status = MessageStatus.pending
        transferBean!!.isConverstionTransfer = isConversationTransfer

        if (Constants.IS_PARTS_ENABLED && isConversationTransfer) {
            // Parts are enabled only for one-to-one chats whose contact reports a version higher
            // than 4.5.4.
            transferBean!!.isPartEnabled = !transferBean!!.isGroup && ContactsManagerVersionHelper.isContactNumberVersionHigher(conversationItem!!.contactNumber, "4.5.4")
        } else {
            transferBean!!.isPartEnabled = false
        }

        if (this.isConversationTransfer && prepareDBMessage) {
            TransferModelMessageHelper.generateMessageForTransfer(transferBean!!)
        }

        transferBean!!.fileRemotePath = getCorrectFileRemotePath()
        setTransferBeenNoPremiumUploadFileMaxSize()
    }

    /**
     * Runs prepare on the transfer thread so the caller is not blocked by database and file work.
     */
    fun prepareAsync() {
        asyncTransferThread{ prepare() }
    }

    fun remove() {
        asyncTransferThread{ _remove() }
    }

    /**
     * The lock is held only while the bean is created. The message lookup and insertion run
     * outside it, and the upload itself is queued by sendFile.
     */
    open fun createMessageToDBAndSendFile() {
        Log.i("TransferModel", "confe -> createMessageToDBAndSendFile $msgId")
        // prepare() may be building the bean on the transfer thread at the same moment. The lock
        // on this ensures only one bean is created and that it is fully configured before use.
        synchronized(this) {
            if (transferBean == null) {
                createTransferBean()
            }
        }
        transferBean?.replyId = replyId

        var dbMessage: ZangiMessage? = null
        if (this.isConversationTransfer) {
            if (prepareDBMessage) {
                Log.i("TransferModel", "confe -> prepareDBMessage db message $msgId")
                dbMessage = TransferModelMessageHelper.addMediaMessageToConversation(transferBean!!)
                // The insert is retried once after regenerating the message; dbMessage can still
                // be null afterwards, which sends the flow to sendFile's fallback branches.
                if (dbMessage == null) {
                    Log.i("TransferModel", "confe -> addMediaMessageToConversation faild $msgId")
                    TransferModelMessageHelper.generateMessageForTransfer(transferBean!!)
                    dbMessage = TransferModelMessageHelper.addMediaMessageToConversation(transferBean!!)
                }
            } else {
                // When prepareDBMessage is false, the row is expected to exist already and is
                // fetched by the bean's id.
                dbMessage = MessageDao.getMessageById(transferBean?.msgId)
                if (dbMessage == null) {
                    Log.i("TransferModel", "confe -> cant get db message $msgId")
                    TransferModelMessageHelper.generateMessageForTransfer(transferBean!!)
                    dbMessage = TransferModelMessageHelper.addMediaMessageToConversation(transferBean!!)
                }
            }
        }

        Log.i("TransferModel", "confe -> sendFile $msgId")
        this.sendFile(dbMessage)
    }

    /**
     * Holding the lock keeps removal from interleaving with prepare or sendFile. The flag then
     * stops any later send on this model.
     */
    fun _remove() {
        synchronized(this) {
            removed = true
            StorageService.deleteMessage(msgId)
            FileTransferManager.removeTransfer(msgId)
        }
    }

    open fun getFileSize(): Int {
        val file = File(transferBean?.fileUrl ?: "")
        // A missing or empty path yields a length of 0. Files of 2 GiB or more are capped at
        // Int.MAX_VALUE rather than overflowing.
        return file.length().coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
    }

    /**
     * The comparison uses >=, so a file exactly at the limit already counts as too large.
     */
    fun isFileSizeLargeThanMaxSize(): Boolean {
        return getFileSize() >= Constants.MAX_FILE_SIZE_FOR_SENDING
    }

    /**
     * Only the first call, made while the bean is null, does anything. Chats with the user's own
     * number and removed transfers keep the new bean but never queue prepareFile.
     */
    fun prepare() {
        synchronized(this) {
            if (transferBean == null) {
                createTransferBean()
                if (conversationId == AppUserManager.userNumber) {
                    return
                }
                if (removed) {
                    return
                }
                asyncTransferThread {
                    FileTransferManager.prepareFile(transferBean!!)
                }
            }
        }
    }

    /**
     * Returns null when no message is given; subclasses can supply their own path.
     */
    open fun getFileUrl(dbMessage: ZangiMessage?): String? {
        return dbMessage?.filePath
    }

    /**
     * Personal transfers are marked done straight away; all others start in the sending state.
     */
    private fun setTransferStatus() {
        if (transferBean!!.isPersonal) {
            transferBean!!.changeTransferStatus(MessageTransferStatus.transferDone)
        } else {
            transferBean!!.changeTransferStatus(MessageTransferStatus.transferSending)
        }
    }

    /**
     * Re-uploads when the message row was reused rather than newly prepared.
     */
    open fun uploadFile(dbMessage: ZangiMessage?) {
        if (!prepareDBMessage) {
            FileTransferManager.reUploadFile(transferBean!!)
        } else {
            Log.i("TransferModel", "confe -> uploadFile id = ${dbMessage?.msgId}")
            FileTransferManager.uploadFile(transferBean!!)
        }
    }

    /**
     * Three cases apply under the lock. A non-personal transfer with a message is configured from
     * that message and uploaded. Failing that, a non-conversation transfer takes the callbacks and
     * uploads. Otherwise, a present message is marked done with full progress and nothing is
     * uploaded.
     */
    open fun sendFile(dbMessage: ZangiMessage?) {
        Log.i("TransferModel", "confe -> sendFile start id = $msgId")
        asyncTransferThread {
            Log.i("TransferModel", "confe -> sendFile start 1 id = $msgId")
            synchronized(this) {
                Log.i("TransferModel", "confe -> sendFile start 2 id = $msgId")
                if (removed) return@synchronized
                Log.i("TransferModel", "confe -> sendFile start 2 transferBean!!.isPersonal ${transferBean!!.isPersonal} id = $msgId")
                Log.i("TransferModel", "confe -> sendFile start 2 dbMessage != null ${dbMessage != null} id = $msgId")
                Log.i("TransferModel", "confe -> sendFile start 2 this.isConversationTransfer $isConversationTransfer id = $msgId")

                if (!transferBean!!.isPersonal && dbMessage != null) {
                    Log.i("TransferModel", "confe -> !transferBean!!.isPersonal && dbMessage != null id = $msgId")
                    transferBean!!.isPrepare = false
                    transferBean!!.configure(dbMessage)
                    transferBean!!.fileUrl = getFileUrl(dbMessage)
                    transferBean!!.isCompress = isCompress()
                    if (isSend) {
                        Log.i("TransferModel", "confe -> asyncTransferThread id = $msgId")
                        this.uploadFile(dbMessage)
                    }
                } else if (!isConversationTransfer) {
                    Log.i("TransferModel", "confe -> !this.isConversationTransfer id = $msgId")
                    transferBean!!.completition = completition
                    transferBean!!.progressCompletition = progressCompletition
                    transferBean!!.isPrepare = false
                    transferBean!!.isCompress = isCompress()
                    transferBean!!.fileUrl = getFileUrl(dbMessage)
                    if (isSend) this.uploadFile(dbMessage)
                } else {
                    if (dbMessage != null) {
                        Log.i("TransferModel", "confe -> dbMessage != null id = $msgId")
                        FileTransferMessageHelper.changeUploadMessageToDone(dbMessage)
                        //send messages success to UI
                        FileTransferProgress.setProgress(dbMessage.msgId!!, 1.0)
                    }
                }
            }
        }
    }

    /**
     * Premium users with original-size sending on always get false. Otherwise the field decides,
     * and null counts as true. For example, a non-premium user with isCompress = false gets false.
     */
    private fun isCompress(): Boolean {
        val isSendOriginalImageEnabled: Boolean = PremiumManager.isPremium && SendingFileSizeManager.getSendFileByOriginalSize()
        if (isSendOriginalImageEnabled) return false
        return isCompress ?: true
    }

    /**
     * Clears the bean and per-send state so the model can be prepared again. It sets isCompress to
     * true rather than null, and leaves msgId and conversationId unchanged.
     */
    open fun resset() {
        this.transferBean = null
        this.fileRemotePath = ""
        this.removed = false
        this.replyId = null
        this.isCompress = true
    }

    companion object {
        /**
         * Image, video, voice and file messages map to their subclass, seeded from the message's
         * path or info. Voice takes its duration from msg and its amplitudes from msgInfo. Any
         * other type returns null.
         */
        fun getTransferModel(message: ZangiMessage): TransferModel? {
            var messageTransferModel: TransferModel? = null
            when (message.messageType) {
                MessageType.image -> {
                    messageTransferModel = ImageTransferModel()
                    (messageTransferModel as ImageTransferModel).imageUrl = message.filePath
                }

                MessageType.video -> {
                    messageTransferModel = VideoTransferModel()
                    (messageTransferModel as VideoTransferModel).videoUrl = message.filePath
                }

                MessageType.voice -> {
                    val parametrs = VoiceTransferModelParametrs()
                    parametrs.msgId = message.msgId ?: ""
                    parametrs.path = message.filePath ?: ""
                    parametrs.duration = message.msg ?: ""
                    parametrs.amplitudes = message.msgInfo ?: ""
                    messageTransferModel = VoiceTransferModel()
                    (messageTransferModel as VoiceTransferModel).voiceParametrs = parametrs
                }

                MessageType.file -> {
                    val parametrs = FileTransferModelParametrs.getFileTransferModelParametrs(message.msgInfo ?: "")
                    messageTransferModel = FileTransferModel()
                    (messageTransferModel as FileTransferModel).fileParametrs = parametrs
                }

                else -> {}
            }
            return messageTransferModel
        }
    }
}

/*
 * Coordinates every file upload and download by building a FileWorker for each transfer, attaching
 * callback blocks to its FileWorkerEvent and handing it to one of two ZFileWorkerManager
 * instances, one for uploads and one for downloads. The attached blocks report progress, supply
 * the file path, send signaling messages and update the stored message when a worker starts,
 * finishes or fails. Incoming part messages enter through addPart, pass the checks in
 * checkEventConvertToPart, and become download workers. Failed, non-cancelled workers are kept in
 * faildWorkers so that cancelTransfer and reUploadPart can still reach them after the managers
 * have dropped them. The event object must be created before the helper methods that fill it are
 * called.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.Signaling.SignalingPartMessage
import com.zalrebex.project.core.endtoend.services.CryptManager
import com.zalrebex.project.core.enums.TypingType
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.managers.TypingManager
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.asyncThreadNormal
import com.zalrebex.project.core.utils.asyncTransferThread
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Path.PathType

import java.util.HashMap

object FileTransferManager {

    private val TAG: String = FileTransferManager::class.java.simpleName
    /**
     * Failed workers keyed by user id or message id; an entry is removed when that id starts again
     * or is reset.
     */
    var faildWorkers: HashMap<String, FileWorker> = HashMap<String, FileWorker>()
    var uploadFileWorkerManager: ZFileWorkerManager = ZFileWorkerManager()
    var downloadFileWorkerManager: ZFileWorkerManager = ZFileWorkerManager()

    /**
     * Creates the event object before the helpers run, because each helper writes through
     * worker.event?. and would do nothing if it were still null.
     */
    private fun addDonwloadEvent(worker: FileWorker, bean: FileTransferBean) {
        worker.event = FileWorkerEvent()
        addDownloadEventBlock(worker, bean)
        addDownloadPathBlock(worker, bean)
        addProgressBlock(worker, bean)
    }

    private fun addDownloadEventBlock(worker: FileWorker, bean: FileTransferBean) {
        // When the bean has a completion callback, every event other than start goes to that
        // callback, so the failure, part-failure and finish handlers below are skipped for such
        // transfers.
        worker.event?.eventBlock = eventBlock@{fileWorkerId, event ->
            if (event == FileWorkerEventType.start) {
                downloadTransferStart(worker)
            } else if (bean.completition != null) {
                // Reports success only for finish; faild and faildPart both arrive here as false,
                // and the callback is left on the bean.
                bean.completition?.invoke(event == FileWorkerEventType.finish, worker)
                downloadFileWorkerManager.fileWorkerCompleted(worker.user.id)
                // Detaching the event after the download manager is told the worker completed
                // stops any later events from reaching these blocks.
                worker.event?.resset()
                worker.event = null
            } else if (event == FileWorkerEventType.faild) {
                transferFaild(worker)
                worker.event?.resset()
                worker.event = null
            } else if (event == FileWorkerEventType.faildPart) {
                partFaild(worker)
            } else if (event == FileWorkerEventType.finish) {
                downloadTransferComplete(worker)
            }
        }
    }

    private fun addDownloadPathBlock(worker: FileWorker, bean: FileTransferBean) {
        // For conversation transfers, the path is looked up by message id first and by remote path
        // and message type only if that lookup returns an empty string; other transfers use the
        // bean's own file URL.
        worker.event?.filePathBlock = filePathBlock@{id, completion ->
            if (bean.isConverstionTransfer) {
                val isAutoSave = ZangiConfigurationService.getBoolean("AUSTOSAVE_SETTINGS", false)
                var path = PathManager.getMessagePath(worker.user.id)
                if (path == "") {
                    path = PathManager.getMessagePath(bean.fileRemotePath, PathType.getPathTypeByMessageType(bean.messageType))
                }
                // Without auto-save the file goes to the private document directory instead of the public one
                val filePath = if (!isAutoSave && path.startsWith(PathManager.documentDirectoryPath)) {
                    // Only the directory prefix is swapped, so with auto-save off
                    // "<documentDirectoryPath>/a.jpg" becomes
                    // "<privateDocumentDirectoryPath>/a.jpg" and the file name is kept.
                    path.replace(PathManager.documentDirectoryPath, PathManager.privateDocumentDirectoryPath)
                } else {
                    path
                }
                completion.invoke(filePath)
            } else {
                completion.invoke(bean.fileUrl)
            }
        }
    }

    private fun addFileUploadEvent(worker: FileWorker, bean: FileTransferBean) {
        worker.event?.filePathBlock = filePathBlock@{id, completion ->
            completion.invoke(FileTransferGalleryHelper.getFileUrlForSend(bean, worker))
        }
    }

    /**
     * The event, progress and part-completion blocks are shared by all uploads; the path block
     * depends on the message type, and a type other than video, image, file or voice gets no path
     * block.
     */
    private fun addFileWorkerUploadEvents(worker: FileWorker, bean: FileTransferBean) {
        worker.event = FileWorkerEvent()
        addUploadEventBlock(worker, bean)
        addUploadPartCompleteBlock(worker, bean)
        addProgressBlock(worker, bean)
        if (bean.messageType == MessageType.video) {
            addVideoUploadEvent(worker, bean)
        } else if (bean.messageType == MessageType.image) {
            addImageUploadEvent(worker, bean)
        } else if (bean.messageType == MessageType.file) {
            addFileUploadEvent(worker, bean)
        } else if (bean.messageType == MessageType.voice) {
            addVoiceUploadEvent(worker, bean)
        }
    }

    private fun addImageUploadEvent(worker: FileWorker, bean: FileTransferBean) {
        // Only images also get a data block, which returns whatever the gallery helper produces
        // for the bean.
        worker.event?.dataBlock = dataBlock@{ id ->
            val size = FileTransferGalleryHelper.getImageDataForSend(bean)
            return@dataBlock size
        }
        worker.event?.filePathBlock = filePathBlock@{id, completion ->
            completion?.invoke(FileTransferGalleryHelper.getImageDataForSendAndCreatMessageThumbnail(bean, worker))
        }
    }

    private fun addProgressBlock(worker: FileWorker, bean: FileTransferBean) {
        // Updates are sent only for a known length and a fraction below 1; for example 250 of 1000
        // bytes gives 0.25, while 1000 of 1000 is skipped because the completion handlers set 1.0
        // themselves.
        worker.event?.addProgress {id, length, treatmentBytes ->
            if (length > 0) {
                // Any progress with a non-zero length also refreshes the messaging service's last
                // packet time.
                MessagingService.setLastPacketTime(System.currentTimeMillis())
                val progress: Double = treatmentBytes.toDouble() / length
                if (progress < 1) {
                    // Voice uploads never raise the media typing indicator, and downloads never
                    // raise it here.
                    if (worker.isUpload() && bean.messageType != MessageType.voice) {
                        TypingManager.observe(TypingType.MEDIA, worker.user.number)
                    }
                    FileTransferProgress.setProgress(id, progress)
                }
            }
        }
    }

    private fun addUploadEventBlock(worker: FileWorker, bean: FileTransferBean) {
        // Start runs under the manager's lock, and firstPart sends the start signal for
        // conversation transfers even when a completion callback is set.
        worker.event?.eventBlock = eventBlock@ {id, event ->
            if (event == FileWorkerEventType.start) {
                Log.i(TAG, "confe -> event == FileWorkerEventType.start id = " + id)
                synchronized(this) {
                    uploadTransferStart(worker, bean)
                }
            } else if (event == FileWorkerEventType.firstPart) {
                if (bean.isConverstionTransfer) {
                    FileTransferSignaling.sendStartMessage(worker)
                }
            } else if (bean.completition != null) {
                // The callback is taken and cleared before it is invoked, so a second event for
                // the same bean goes on to the branches below instead of running it again.
                val completition = bean.completition
                bean.completition = null
                completition?.invoke(event == FileWorkerEventType.finish, worker)
                uploadFileWorkerManager.fileWorkerCompleted(worker.user.id)
                worker.event?.resset()
                worker.event = null
            } else if (event == FileWorkerEventType.faild) {
                synchronized(this@FileTransferManager) {
                    transferFaild(worker)
                    worker.event?.resset()
                    worker.event = null
                }
            } else if (event == FileWorkerEventType.finish) {
                uploadTransferComplete(worker)
                worker.event?.resset()
                worker.event = null
            }
        }
    }

    private fun addUploadPartCompleteBlock(worker: FileWorker, bean: FileTransferBean) {
        worker.event?.partCompletitionBlock = partCompletitionBlock@{id, part ->
            if (worker.option.isPartsEnable && worker.option.isSendPartMessages) {
                FileTransferSignaling.sendPartMessage(bean, worker, part)
            }
        }
    }

    private fun addVideoUploadEvent(worker: FileWorker, bean: FileTransferBean) {
        worker.event?.filePathBlock = filePathBlock@{id, completion ->
            FileTransferGalleryHelper.getVideoUrlForSendAndCreatMessageThumbnail(bean, worker, completion)
        }
    }

    private fun addVoiceUploadEvent(worker: FileWorker, bean: FileTransferBean) {
        worker.event?.filePathBlock = filePathBlock@{id, completion ->
            completion.invoke(FileTransferGalleryHelper.getFileUrlForSend(bean, worker))
        }
    }

    /**
     * The checks run in order and the first one that fails throws its PartError, which stops
     * addPart before a bean or worker is built. Part number -1 and count 0 are treated as missing
     * values.
     */
    private fun checkEventConvertToPart(message: SignalingPartMessage?, zangiMessage: ZangiMessage?) {
        if (message == null) throw PartError.invalidEvent
        if (message.convId == "") throw PartError.invalidConvId
        if (message.from == "") throw PartError.invalidFrom
        if (message.msgId == "") throw PartError.invalidMsgId
        if (message.type == "") throw PartError.invalidType
        if (message.partNumber == -1) throw PartError.invalidPartNumber
        if (message.partCount == 0) throw PartError.invalidCount
        if (message.fileSize == "") throw PartError.invalidFileSize
        if (!letPartToContinue(message)) throw PartError.badDecryptKey
        // These two checks use the message passed in, which may be null; a null message passes
        // both.
        if (zangiMessage?.transferStatus == MessageTransferStatus.transferFaildByEncryption) throw PartError.invalidDecryptKey
        if (zangiMessage?.transferStatus == MessageTransferStatus.transferDone) throw PartError.messageDoneDownload
    }

    private fun downloadTransferStart(worker: FileWorker) {
        FileTransferMessageHelper.changeMessageTransferStatusToDownloading(worker.user.id)
        faildWorkers.remove(worker.user.id)
        // Resumes at just below the fraction already done, for example 500 of 1000 bytes gives
        // 0.499 and a full file gives 0.999, so the value 1.0 stays reserved for completion.
        val progress = worker.treatmentBytes.toDouble() / worker.length.toDouble() - 0.001
        FileTransferProgress.setProgress(worker.user.id, progress)
    }

    /**
     * Maps cancel and encryption failure to their own states; every other status, including
     * success values, becomes faild.
     */
    private fun getFileWorkerState(status: MessageTransferStatus): FileWorkerState {
        when (status) {
            MessageTransferStatus.transferCancel -> {
                return FileWorkerState.cancel
            }
            MessageTransferStatus.transferFaildByEncryption -> {
                return FileWorkerState.encrypted
            }
            else -> {
                return FileWorkerState.faild
            }
        }
    }

    private fun getWorker(uuid: String): FileWorker? {
        // Upload workers are looked up first, so an id held by both managers resolves to the
        // upload worker.
        var worker = uploadFileWorkerManager.getWorker(uuid)
        if (worker == null) {
            worker = downloadFileWorkerManager.getWorker(uuid)
        }
        return worker
    }

    /**
     * Returns true when there is no stored message, when it failed normally or by low data usage,
     * or when a failed worker is held for the message id; the result goes to the bean's onlySave
     * flag.
     */
    private fun isOnlySavePartMessage(message: SignalingPartMessage, zangiMessage: ZangiMessage?): Boolean {
        if (zangiMessage == null) return true
        if (zangiMessage?.transferStatus == MessageTransferStatus.transferFailed) return true
        if (zangiMessage?.transferStatus == MessageTransferStatus.transferFaildByLowDataUsage) return true
        if (faildWorkers.get(message.msgId) != null) return true
        return false
    }

    /**
     * Only a part whose conversation id equals its sender, that is not the last part (partNumber
     * differs from partCount), with encryption on and a non-zero isExistKey is checked against the
     * stored encryption key; every other part passes. For example convId "a", from "a", part 2 of
     * 5, isExistKey 1 depends on CryptManager.
     */
    private fun letPartToContinue(message: SignalingPartMessage): Boolean {
        if (message.convId != message.from) return true
        if (message.partCount == message.partNumber) return true
        if (Constants.IS_ENCRYPTION == false) return true
        if (message.isExistKey == 0) return true
        return CryptManager.isEncryptionKeyExist(message.convId)
    }

    private fun partFaild(worker: FileWorker) {
        // The message is looked up by worker.id, and nothing is sent when it is not stored.
        val message = StorageService.getMessageById(worker.id)
        message?.let {
            FileTransferSignaling.sendPartFaildMessage(it, worker)
        }
    }

    private fun putWorkerInFaildWorkers(uuid: String) {
        val worker = getWorker(uuid)
        worker?.let {
            faildWorkers.put(uuid, it)
        }
    }

    /**
     * Cancelled workers are not kept, so a cancelled transfer cannot later be resumed through
     * faildWorkers.
     */
    private fun putWorkerInFaildWorkersIfNeeded(worker_state: FileWorkerState, uuid: String) {
        if (worker_state != FileWorkerState.cancel) {
            putWorkerInFaildWorkers(uuid)
        }
    }

    private fun ressetFileWorker(uuid: String) {
        // The download manager is consulted only when no upload worker holds the id; in both cases
        // the worker is failed with no error, its parts are cleared and it is removed, and the
        // failed-worker entry goes too.
        var worker = uploadFileWorkerManager.getWorker(uuid)
        if (worker != null) {
            worker.faild(FileWorkerError.none)
            worker.removeAllParts()
            uploadFileWorkerManager.removeFileWorker(uuid)
        } else {
            worker = downloadFileWorkerManager.getWorker(uuid)
            worker?.faild(FileWorkerError.none)
            worker?.removeAllParts()
            downloadFileWorkerManager.removeFileWorker(uuid)
        }
        faildWorkers.remove(uuid)
    }

    private fun transferFaild(worker: FileWorker) {
        // The typing indicator is cleared first on every failure path, including one where the
        // message is missing or already done.
        TypingManager.invalidate()
        val zangiMessage = StorageService.getMessageById(worker?.id)
        if (zangiMessage != null && zangiMessage.transferStatus != MessageTransferStatus.transferDone) {
            // A decryption failure on a conversation transfer marks the message as failed by
            // encryption, clears its decrypted flag and sends a bad-message signal; without parts
            // the message is also deleted and the worker kept as failed.
            if (worker.error == FileWorkerError.decrypt && worker.option.isConversationTransfer){
                Log.e(TAG, "transferStatus -> faild in decrypt send bad message")
                if (!worker.option.isPartsEnable) {
                    FileTransferMessageHelper.deleteMessage(worker.id)
                    putWorkerInFaildWorkersIfNeeded(worker.state, worker.user.id)
                    uploadFileWorkerManager.removeFileWorker(worker.id)
                    downloadFileWorkerManager.removeFileWorker(worker.id)
                }
                zangiMessage.changeTransferStatus(MessageTransferStatus.transferFaildByEncryption)
                zangiMessage.isDecrypted = false
                MessagingService.updateMessageAndNotifyView(zangiMessage)
                uploadFileWorkerManager.removeFileWorker(worker.id)
                downloadFileWorkerManager.removeFileWorker(worker.id)
                FileTransferSignaling.sendBadMessage(worker)
            } else {
                val message = FileTransferMessageHelper.setMessageFaildAndSaveToDb(worker, worker.user.id)
                // The failure signal is sent only for a part-enabled transfer with a non-empty
                // chat whose failure is not the premium one.
                if (message != null && message.transferStatus != MessageTransferStatus.transferFaildByPremium && worker.option.isPartsEnable && message.chat != "") {
                    FileTransferSignaling.sendFaildMessage(message, worker)
                }
                putWorkerInFaildWorkersIfNeeded(worker.state, worker.user.id)
                uploadFileWorkerManager.removeFileWorker(worker.id)
                downloadFileWorkerManager.removeFileWorker(worker.id)
            }
        } else {
            // A missing or already finished message only needs its worker dropped from both
            // managers.
            uploadFileWorkerManager.removeFileWorker(worker.id)
            downloadFileWorkerManager.removeFileWorker(worker.id)
        }
    }

    private fun uploadTransferComplete(worker: FileWorker) {
        Log.i(TAG, "uploadTransferComplete start " + worker.id)
        if (worker.option.isConversationTransfer) {
            val message = FileTransferMessageHelper.changeUploadMessageToDone(worker.id)
            // When the stored message cannot be marked done, the worker is completed on the
            // transfer thread and the method returns without setting progress to 1.0 or clearing
            // the typing indicator.
            if (message == null) {
                asyncTransferThread {
                    uploadFileWorkerManager.fileWorkerCompleted(worker.user.id)
                }
                Log.e(TAG, "uploadTransferComplete message is null " + worker.id)
                return
            }
            // The state is set to finish before the completion signal is sent for the message.
            worker.state = FileWorkerState.finish
            FileTransferSignaling.sendTransferCompleteMessage(worker, message)
        }
        TypingManager.invalidate()
        FileTransferProgress.setProgress(worker.user.id, 1.0)
        uploadFileWorkerManager.fileWorkerCompleted(worker.user.id)
        Log.i(TAG, "uploadTransferComplete end " + worker.id)
    }

    private fun uploadTransferStart(worker: FileWorker, bean: FileTransferBean) {
        Log.i(TAG, "confe -> uploadTransferStart id = " + worker.id)
        // The message is encrypted before the worker leaves faildWorkers and before progress is
        // shown.
        FileTransferSignaling.encryptMessage(worker)
        faildWorkers.remove(worker.user.id)
        val progress = worker.treatmentBytes.toDouble() / worker.length.toDouble() - 0.001
        if (bean.messageType != MessageType.voice) TypingManager.observe(TypingType.MEDIA, worker.user.number)
        FileTransferProgress.setProgress(worker.user.id, progress)
    }

    /**
     * The stored record is loaded even when a message is passed in; the passed message is used for
     * validation and the status change, while the stored one decides whether a finished transfer
     * is skipped.
     */
    fun addPart(message: SignalingPartMessage?, zangiMessage: ZangiMessage? = null) {
        if (message == null) return
        try {
            Log.i(TAG, "part -> add part " + message.msgId + " - number -> " + message.partNumber)
            val messageObj = StorageService.getMessageById(message.msgId)
            val currentMessage = if(zangiMessage == null) messageObj else zangiMessage
            checkEventConvertToPart(message, currentMessage)
            val model = FileTransferBean()
            model.configure(message)
            model.onlySave = isOnlySavePartMessage(message, currentMessage)
            // Part downloads always request the foreground service.
            model.startForeGroundService = true
            // A cancelled message is switched back to downloading and the view refreshed before
            // the download starts, and this happens even when the stored record then stops it as
            // done.
            if (currentMessage?.transferStatus == MessageTransferStatus.transferCancel) {
                currentMessage?.changeTransferStatus(MessageTransferStatus.transferDownloading)
                MessagingService.updateMessageAndNotifyView(currentMessage)
            }
            if (messageObj?.transferStatus == MessageTransferStatus.transferDone) return
            downloadFile(model)
        } catch (e: Exception) {
            Log.e(TAG, e.message + " id = " + message.msgId)
        }
    }

    fun cancelTransfer(id: String, state: MessageTransferStatus) {
        // Video compression for the id is cancelled before any worker lookup, whichever branch
        // runs.
        FileTransferCompress.cancelVideoCompress(id)
        var worker = getWorker(id)
        // With no active worker, the failed worker is used, and its parts are cleared; if none
        // exists but the stored message has a conversation, an upload worker is built only to
        // carry the state derived from the requested status.
        if (worker == null) {
            worker = faildWorkers.get(id)
            worker?.removeAllParts()
            val message = StorageService.getMessageById(id)
            if (message?.conversation != null && worker == null) {
                val model = FileTransferBean()
                model.configure(message)
                worker = FileWorkerCreationHelper.createUploadFileWorker(model)
                worker.state = getFileWorkerState(state)
            }
            // The stored message gets the requested status, with encryption failures also clearing
            // the decrypted flag and any other status becoming transferFailed; the view is
            // notified even when no message was found.
            if (state == MessageTransferStatus.transferCancel) {
                message?.changeTransferStatus(MessageTransferStatus.transferCancel)
            } else if (state == MessageTransferStatus.transferFaildByEncryption) {
                message?.changeTransferStatus(MessageTransferStatus.transferFaildByEncryption)
                message?.isDecrypted = false
            } else {
                message?.changeTransferStatus(MessageTransferStatus.transferFailed)
            }
            MessagingService.updateMessageAndNotifyView(message)
            Log.i(TAG, "transfer closed")
            worker?.faild(FileWorkerError.close)
        } else {
            // Both managers are asked to cancel, since only one of them holds the id.
            uploadFileWorkerManager.cancelTransfer(id, state)
            downloadFileWorkerManager.cancelTransfer(id, state)
        }
        FileTransferProgress.removeProgress(id)
    }

    /**
     * Both managers receive connectivity changes.
     */
    fun connectionChanged() {
        uploadFileWorkerManager.connectionChanged()
        downloadFileWorkerManager.connectionChanged()
    }

    fun downloadFile(message: ZangiMessage) {
        val model = FileTransferBean()
        model.configure(message)
        downloadFile(model)
    }

    /**
     * Runs the whole bean creation and start on the transfer thread, so the caller does not wait
     * for it.
     */
    fun downloadFileAsync(message: ZangiMessage) {
        asyncTransferThread {
            downloadFile(message)
        }
    }

    /**
     * Marks the stored message done, shows full progress, completes the worker and then detaches
     * its event.
     */
    fun downloadTransferComplete(fileWorker: FileWorker) {
        Log.i(TAG, "downloadTransferComplete -> " + fileWorker.id)
        FileTransferMessageHelper.changeDownloadMessageToDone(fileWorker)
        FileTransferProgress.setProgress(fileWorker.user.id, 1.0)
        downloadFileWorkerManager.fileWorkerCompleted(fileWorker.user.id)
        fileWorker?.event?.resset()
        fileWorker.event = null
    }

    fun getCompletedTransferSize(id: String): Int {
        return FileWorker.getCompletedPartsSize(id)
    }

    fun lockAllTransfers() {
        // Locking is immediate, while openAllTransfers unlocks later on a background thread, so a
        // lock issued right after an open can be overridden by that pending unlock.
        uploadFileWorkerManager.lockAllTransfers = true
        downloadFileWorkerManager.lockAllTransfers = true
    }

    fun openAllTransfers() {
        asyncThreadNormal {
            uploadFileWorkerManager.lockAllTransfers = false
            downloadFileWorkerManager.lockAllTransfers = false
        }
    }

    fun prepareFile(model: FileTransferBean) {
        // Unlike uploadFile, no reset of an earlier worker for a resent message takes place and
        // nothing is logged.
        val worker = FileWorkerCreationHelper.createUploadFileWorker(model)
        addFileWorkerUploadEvents(worker, model)
        uploadFileWorkerManager.startFileWorker(worker)
    }

    fun reUploadFile(message: FileTransferBean) {
        // Marks the bean as a resend, which makes uploadFile reset any earlier worker for the same
        // id, and turns off part messages on the bean.
        message.isResendMessage = true
        message.isSendPartMessages = false
        uploadFile(message)
    }

    fun reUploadPart(event: SignalingPartMessage) {
        // Looks for the part in the active upload worker, then in a failed worker, and only then
        // rebuilds an upload from the stored message.
        val worker = uploadFileWorkerManager.getWorker(event.msgId)
        if (worker != null) {
            worker.reloadPart(event.partNumber)
        } else {
            val faildWorker = faildWorkers.get(event.msgId)
            if (faildWorker != null) {
                faildWorker.reloadPart(event.partNumber)
                return
            }
            val message = StorageService.getMessageById(event.msgId)
            if (message?.conversation != null) {
                message.changeTransferStatus(MessageTransferStatus.transferSending)
                MessagingService.updateMessageAndNotifyView(message)
                val model = FileTransferBean()
                model.configure(message)
                // The rebuilt upload is compressed unless the user is premium, and its worker is
                // queued to send only the requested part number.
                model.isCompress = !PremiumManager.isPremium
                val fileWorker = FileWorkerCreationHelper.createUploadFileWorker(model)
                fileWorker.option.partsNumbersForReTransfer.add(event.partNumber)
                addFileWorkerUploadEvents(fileWorker, model)
                uploadFileWorkerManager.startFileWorker(fileWorker)
            }
        }
    }

    fun removeTransfer(id: String) {
        // An id held by the upload manager is completed there; any other id is passed to the
        // download manager even when it holds nothing.
        if (uploadFileWorkerManager?.getWorker(id) != null) {
            uploadFileWorkerManager.fileWorkerCompleted(id)
        } else {
            downloadFileWorkerManager.fileWorkerCompleted(id)
        }
        FileTransferCompress.cancelVideoCompress(id)
        FileTransferProgress.removeProgress(id)
    }

    fun stopFileTransfer() {
        // Both managers are stopped and every progress entry is cleared.
        uploadFileWorkerManager.stopFileManager()
        downloadFileWorkerManager.stopFileManager()
        FileTransferProgress.removeAllProgresses()
    }

    fun uploadFile(model: FileTransferBean) {
        val fileWorker = FileWorkerCreationHelper.createUploadFileWorker(model)
        // Events are attached before the reset and start, so the worker already has its blocks
        // when the manager first runs it.
        addFileWorkerUploadEvents(fileWorker, model)
        // The reset runs before startFileWorker hands this worker to the manager.
        if (model.isResendMessage) ressetFileWorker(fileWorker.user.id)
        Log.i(TAG, "confe -> startFileWorker id = " + fileWorker.id)
        uploadFileWorkerManager.startFileWorker(fileWorker)
    }

    fun downloadFile(model: FileTransferBean) {
        // The part count, length and part number from the bean are copied onto the worker before
        // events are attached and before the synchronous start, since the start handler divides
        // treatmentBytes by this length.
        val fileWorker = FileWorkerCreationHelper.createDownloadFileWorker(model)
        fileWorker.count = model.partCount
        fileWorker.length = model.lenght
        fileWorker.partNumberForDownload = model.partNumber
        addDonwloadEvent(fileWorker, model)
        downloadFileWorkerManager.startFileWorkerSync(fileWorker)
    }
}

/*
 * Downloads a file that is split into numbered parts, then decrypts each finished part in sequence
 * and writes it into one target file, reporting success or failure at the end. Parts are created
 * and persisted through FileWorkerDao and move through the states readyForDownload, inProgress,
 * finish and saved. startTransferParts sends streaming requests, and each completed request leads
 * to decryptAndSaveDataToFile, which handles a part only once the part before it is saved. A
 * decryption error is stored in transferError and acted on only when every part is saved, in
 * downloadFinished. The parts list is guarded by the per-id lock from FileWorkerStatic.getSyncObj,
 * and start waits for the target path from event.getFileUrl before any transfer begins.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.Categories.getCount
import com.zalrebex.project.core.Categories.getString
import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.endtoend.services.CryptBean
import com.zalrebex.project.core.endtoend.services.CryptManager
import com.zalrebex.project.core.endtoend.services.CryptResponse
import com.zalrebex.project.core.fileWorker.DataBase.Dao.FileWorkerDao
import com.zalrebex.project.core.fileWorker.DataBase.FileWorkerPart
import com.zalrebex.project.core.services.impl.RegistrationService
import com.zalrebex.project.core.utils.Log

private const val TAG = "FileDownloadWorker"
/**
 * Top-level flag shared by every instance in the process; while true, decryptData takes the
 * failure branch even when decryption returned data, and that branch sets it back to false.
 */
private var doBad = false

class FileDownloadWorker : FileWorker() {

    private var syncObj: Any = Any()

    /**
     * Once set, every later part rethrows this error in decryptAndSaveDataToFile and is marked
     * saved without writing data, so the loop still reaches the end and downloadFinished can act
     * on it.
     */
    private var transferError: FileTransferDecryptError? = null

    private var spoildDecryption: Boolean = true

    /**
     * Keeps the output in order: part i may be written only when it has finished downloading and
     * part i-1 is already saved. For example, with part 0 saved and parts 1 and 2 finished, index
     * 1 passes, and index 2 then passes in the same loop because part 1 was just marked saved.
     */
    private fun canDecryptData(i: Int): Boolean {
        if (state == FileWorkerState.faild || state == FileWorkerState.cancel) return false
        if (this.parts[i].state !== FileWorkerState.finish) return false

        if (i != 0) {
            val prevPart = this.parts[i - 1]
            if (prevPart.state !== FileWorkerState.saved) {
                return false
            }
        }

        return true
    }

    private fun createFolderIfNeed() {
        this.filePath?.let { ZFileManager.createFile(it) }
    }

    /**
     * Builds the part list only when it is empty, and does so under the per-id lock. A count of 0
     * is only logged, but a negative count fails the worker.
     */
    private fun createParts() {
        val id: String = this.user.id ?: ""
        if (this.count == 0) {
            Log.e(TAG, "parts count = 0 id = $id")
            return
        }
        if (this.count < 0) {
            Log.e(TAG, "parts count < 0 id = $id")
            this.faild(FileWorkerError.cunt)
            return
        }

        synchronized(FileWorkerStatic.getSyncObj(super.id)) {
            if (this.parts.getCount() <= 0) {
                for (i in 0 until this.count) {
                    var part = FileWorkerPart()
                    // Each number is the list size before adding, so parts are numbered 0 to
                    // count-1 in list order.
                    part.number = this.parts.getCount()
                    part.key = getPartKey(this.user.remotePath, part.name)
                    // When insert returns a record, that record replaces the fresh part, so the
                    // state checks below use the stored values.
                    val newPart = FileWorkerDao.insert(part)
                    if (newPart != null) {
                        part = newPart
                    }

                    // A part left inProgress by an interrupted run is sent again instead of being
                    // skipped as if it were active.
                    if (part.state == FileWorkerState.inProgress) {
                        part.state = FileWorkerState.readyForDownload
                    }
                    // Restores progress for parts that are already finished or saved, so the
                    // totals shown include them.
                    setTreatmentBytes(part)
                    this.parts.add(part)
                }
                Log.i(TAG, "parts count " + this.parts.getCount() + " id = " + id)
            }
        }
    }

    /**
     * Walks the parts in order under the lock, skips those already saved and stops at the first
     * part that cannot be written yet. This means one call can write several parts that finished
     * out of order.
     */
    private fun decryptAndSaveDataToFile() {
        val id: String = this.user.id ?: ""

        if (state == FileWorkerState.faild || state == FileWorkerState.cancel) {
            this.faild(FileWorkerError.none)
            return
        }

        synchronized(FileWorkerStatic.getSyncObj(this.id)) {
            for (i in 0 until this.parts.getCount()) {
                val part: FileWorkerPart = this.parts[i]

                if (part.state === FileWorkerState.saved) {
                    continue
                }

                if (this.canDecryptData(i).not()) {
                    break
                }

                // With parts and security both off, the single downloaded file is moved to the
                // target, and its length on disk becomes the chunk length.
                if (this.option.isPartsEnable.not() && this.option.securityOn.not()) {
                    ZFileManager.copyFile(part.filePath, this.filePath)
                    ZFileManager.removeFile(part.filePath)
                    val size: Long? = FileWorkerStatic.getFileLenght(this.filePath)
                    part.chunkLength = size?.toInt() ?: part.chunkLength
                    if (part.fileSizeForTransfer <= 0) {
                        part.fileSizeForTransfer = part.chunkLength
                    }
                } else {
                    try {
                        val _error = this.transferError
                        if (_error != null) {
                            throw _error
                        }

                        Log.i(TAG, "Start decrypt and save part ${part.number} id = $id")

                        // Part 0 clears any target file left from earlier before its data is
                        // written, and later parts add to it.
                        val data: ByteArray = this.decryptData(part)
                        this.removeAlreadyDownloadedFileIfNeeded(i)
                        ZFileManager.saveDataToFile(data, this.filePath!!)
                        part.chunkLength = data.getCount()
                        if (part.fileSizeForTransfer <= 0) {
                            part.fileSizeForTransfer = part.chunkLength
                        }

                        Log.i(TAG, "finish decrypt and save part ${part.number} id = $id")
                    } catch (e: Exception) {
                        // Any exception other than FileTransferDecryptError is kept as decryptFaild. A
                        // file missing on the server is reported once through fileNotFoundFaild
                        // and is not kept as the stored transferError.
                        var error: FileTransferDecryptError? = e as? FileTransferDecryptError ?: FileTransferDecryptError.decryptFaild
                        if (error == FileTransferDecryptError.fileNotFoundInServer) {
                            this.fileNotFoundFaild(part)
                            this.removePartFile(part)
                            error = null
                        }
                        this.transferError = error
                        Log.i(TAG, "finish with error decrypt and save part ${part.number} id = $id")
                    }
                }

                // The part is marked saved even after an error, so isDownloadFinished can become
                // true and the stored error gets handled.
                part.state = FileWorkerState.saved
                FileWorkerDao.update(part)
            }
        }
    }

    /**
     * Reads the part file, turning any read failure into fileNotFound. When security is on and the
     * response is marked as encrypted, it returns the decrypted bytes; otherwise it returns the
     * bytes as read.
     */
    private fun decryptData(part: FileWorkerPart): ByteArray {
        var data: ByteArray
        data = try {
            ZFileManager.getDataFromFile(part.filePath)
        } catch (e: Exception) {
            val id = this.user.id ?: ""
            Log.e(TAG, "$e id = $id")
            throw FileTransferDecryptError.fileNotFound
        }

        if (this.option.securityOn) {
            Log.i(TAG, "ex -> decrypt part ${part.number} id = ${this.id}")

            val bean = CryptBean()
            bean.setDataForDecrypt(data)
            bean.setNumber(this.user.number)
            val res: CryptResponse = CryptManager.decryptData(bean, true)

            if (res.isEncryption) {
                val _data = res.data
                if (_data != null && doBad.not()) {
                    data = _data as ByteArray
                } else {
                    doBad = false
                    val stringData = getString(data)
                    // A body read as text that contains an XML declaration is treated as a server
                    // reply meaning the file is missing, not as file content.
                    if (stringData.contains("xml version")) {
                        throw FileTransferDecryptError.fileNotFoundInServer
                    }
                    val message = MessageDao.getMessageById(this.id)
                    // A message whose isExistKey is 0 gets the raw bytes back instead of an error.
                    if (message != null && message.isExistKey == 0) return data
                    // The security key is deleted only when the failure is not a session expiry.
                    if (!res.isSessionExpired) {
                        CryptManager.deleteSecurityKey(this.user.number, message?.time)
                    }
                    throw FileTransferDecryptError.decryptFaild
                }
            }
        }

        return data
    }

    /**
     * Adds up chunkLength over saved parts, and the first unsaved part restarts transfers and
     * returns instead. For example, with length 3000 and three saved parts of 1000 each, size is
     * 3000 and the download completes; a total of 2500 fails with lngth.
     */
    override fun finish() {
        var size = 0
        synchronized(FileWorkerStatic.getSyncObj(this.id)) {
            for (part in this.parts) {
                if (part.state === FileWorkerState.saved) {
                    size += part.chunkLength
                    continue
                }

                this.startTransferParts()
                return
            }
        }

        if (size >= this.length) {
            // Completion goes to FileTransferManager when no event is attached, and to the event
            // otherwise; server-side deletion follows in both cases.
            if (this.event == null) {
                Log.i(TAG, "downloadTransferComplete from file Worker -> ${this.id}")
                FileTransferManager.downloadTransferComplete(this)
            } else {
                val ev: FileWorkerEvent? = this.event
                ev?.finish()
            }
            this.removeFileFromServer()
        } else {
            val id: String? = this.user.id
            this.faild(FileWorkerError.lngth)
            Log.e(TAG, "file size not the same id = $id this.length = ${this.length} size = $size")
        }
    }

    override fun getHttpRequest(paths: ArrayList<String>): RequestService {
        return FileDownloadRequset(paths, this.user.bucket)
    }

    override fun getRequest(paths: ArrayList<String>): RequestService {
        return GetFileTransferPaths(paths, this.user.bucket, FileTransferPathsMethod.get)
    }

    /**
     * Acts only when the server returned as many paths as were sent; it then sends one async
     * delete per returned path and ignores the results.
     */
    private fun deletePathsRecived(paths: List<String?>?, recivedPaths: List<String?>) {
        if (paths == null) return
        if (paths.getCount() != recivedPaths.getCount()) return

        var i = 0
        while (i < paths.getCount()) {
            val path = paths[i]
            val request = FileDeleteRequest(path!!)
            request.sendRequestAsync { _, _, _ -> }
            i++
        }
    }

    /**
     * Records which part is missing on the server and tells the event, so decryptAndSaveDataToFile
     * can go on without storing an error.
     */
    private fun fileNotFoundFaild(part: FileWorkerPart) {
        val id: String = this.user.id ?: ""
        Log.i(TAG, "finish fileNotFoundInServer save part ${part.number} id = $id")
        this.notFoundPart = part.number
        this.event?.faildPart()
    }

    private fun hasDecryptPart(): Boolean {
        for (part in this.parts) {
            if (part.state === FileWorkerState.saved) return true
        }
        return false
    }

    /**
     * True when every part is saved, and also for an empty list.
     */
    fun isDownloadFinished(): Boolean {
        synchronized(FileWorkerStatic.getSyncObj(this.id)) {
            for (part in this.parts) {
                if (part.state === FileWorkerState.saved) continue
                return false
            }
            return true
        }
    }

    /**
     * An unprepared worker targets the last part index and builds its parts before the base class
     * readies them.
     */
    override fun makePartsToReadyForDownload() {
        if (!this.isPrepared) {
            this.partNumberForDownload = this.count - 1
            this.createParts()
        }
        super.makePartsToReadyForDownload()
    }

    /**
     * The order matters: the part is marked finished and persisted before the decrypt pass, so
     * canDecryptData sees it. Only after that does the worker either finish or start more
     * requests.
     */
    private fun onDownloadComplete(part: FileWorkerPart) {
        val id: String = this.user.id ?: ""
        Log.i(TAG, "downloadRequest, COMPLETED ${part.name} id = $id")
        part.state = FileWorkerState.finish
        part.progess = part.chunkLength
        part.downloadRequest = null
        FileWorkerDao.update(part)
        this.decryptAndSaveDataToFile()
        this.event?.partTransferComplete(part)
        if (this.isDownloadFinished()) {
            this.downloadFinished()
        } else {
            this.startTransferParts()
            Log.i(TAG, "sendRequest download completed start next part id = $id")
        }
        transaction.removeTransaction(this.id)
    }

    /**
     * Once the worker has failed or been cancelled, a progress callback cancels the request
     * instead of counting bytes.
     */
    private fun onDownloadProgress(part: FileWorkerPart, totalSize: Int, buffSize: Int) {
        if (state == FileWorkerState.faild || state == FileWorkerState.cancel) {
            part.downloadRequest?.let {
                it.cancelRequest()
            }
            transaction.removeTransaction(this.id)
            return
        }

        // A total of -1 leaves the part state as it is, while a positive total replaces both the
        // chunk size and the transfer size.
        if (totalSize != -1) {
            part.state = FileWorkerState.inProgress
        }

        if (totalSize > 0) {
            part.chunkLength = totalSize
            part.fileSizeForTransfer = totalSize
        }

        part.progess += buffSize

        Log.i(TAG, "download transfer progress length = $length, treatmentBytes = $treatmentBytes id = ${this.user.id} partNumber = ${part.number}")
        this.event?.progress(length, treatmentBytes)
    }

    /**
     * A single failed part fails the whole worker with a request error and removes the part's
     * file.
     */
    private fun onDownloadRequestError(part: FileWorkerPart) {
        part.state = FileWorkerState.faild
        removePartFile(part)
        this.faild(FileWorkerError.request)
    }

    /**
     * isPreparedInProgress is true only while prepare runs. The state is reset to none, and parts
     * are created when the worker is unprepared or has none.
     */
    override fun prepare() {
        isPreparedInProgress = true
        super.prepare()
        this.state = FileWorkerState.none
        if (!this.isPrepared || this.parts.getCount() == 0) {
            this.createParts()
        }
        this.makePartToReadyForDownload(this.partNumberForDownload)
        isPreparedInProgress = false
        isPrepared = true
        // When the target index is the last part, every part is readied, and a start requested
        // before preparation finished runs now.
        if (this.partNumberForDownload == count - 1) {
            makePartsToReadyForDownload()
        }
        if (this.isStartAfterPrepare) {
            this.isStartAfterPrepare = false
            this.start()
        }
    }

    private fun refreashTreatmentBytes() {
        for (part in this.parts) {this.setTreatmentBytes(part)}
    }

    /**
     * Only part 0 clears the target file, because later parts add to what earlier parts wrote.
     */
    private fun removeAlreadyDownloadedFileIfNeeded(i: Int) {
        if (i == 0) ZFileManager.removeFile(this.filePath)
    }

    /**
     * Runs once every part is saved. With decryptFaild, the worker reports failure, then sets its
     * state back to none and resets the parts so a later run can download them again. Any other
     * stored error is reported as notFound. With no error, the worker finishes and deletes the
     * stored part records.
     */
    private fun downloadFinished() {
        val error = this.transferError
        if (error != null) {
            this.transferError = null
            Log.e(TAG, error.localizedDescription + " id = " + this.id)
            if (error == FileTransferDecryptError.decryptFaild) {
                if (this.state != FileWorkerState.faild && this.state !== FileWorkerState.cancel) {
                    this.faild(FileWorkerError.decrypt)
                    this.state = FileWorkerState.none
                    this.resetParts()
                    this.refreashTreatmentBytes()
                }
            } else {
                this.faild(FileWorkerError.notFound)
            }
        } else {
            val id = this.user.id
            this.finish()
            Log.i(TAG, "downloadRequest download completed id = $id")
            for (part in this.parts) {
                FileWorkerDao.delete(part.key)
            }
        }
    }

    /**
     * Does nothing unless the option asks for it. It deletes either every part key or the single
     * remote path.
     */
    private fun removeFileFromServer() {
        if (this.option.isDeleteFileFromServer.not()) return
        val recivePaths = ArrayList<String>()

        if (this.option.isPartsEnable) {
            for (part in this.parts) {recivePaths.add(part.key)}
        } else {
            recivePaths.add(this.user.remotePath)
        }

        if (recivePaths.getCount() == 0) {
            Log.e(TAG, "dont have part")
            return
        }

        // When connected, the delete goes through the transfer-paths request, which answers with a
        // list. Otherwise it goes over HTTP, which answers with a map that needs status SUCCESS
        // and the paths under body.
        if (RegistrationService.isConnected) {
            val request = this.getDeleteRequest(recivePaths)
            request.sendRequestAsync { result, _, _ ->
                val paths = result as? ArrayList<String?>
                this.deletePathsRecived(paths, recivePaths)
            }
        } else {
            val request = this.getDeleteHttpRequest(recivePaths)
            request.sendRequestAsync { result, _, _ ->
                val paths = (result as? Map<String, Any?>)
                if (paths == null) return@sendRequestAsync
                val status = paths["status"] as? String
                if (status == "SUCCESS") {
                    val bodyPaths = (paths["body"] as? List<String?>)
                    deletePathsRecived(bodyPaths, recivePaths)
                }
            }
        }
    }

    private fun getDeleteRequest(recivePaths: ArrayList<String>): RequestService {
        return GetFileTransferPaths(recivePaths, this.user.bucket, FileTransferPathsMethod.delete)
    }

    private fun getDeleteHttpRequest(recivePaths: ArrayList<String>): RequestService {
        return FileDeleteRequest(recivePaths, this.user.bucket)
    }

    private fun resetParts() {
        for (part in this.parts) {
            part.state = FileWorkerState.none
            FileWorkerDao.update(part)
        }
    }

    /**
     * A failed worker is not restarted. Failed parts are set back to readyForDownload, and the
     * first part with no server path triggers getSignUrls and ends the loop.
     */
    override fun restart() {
        if (state == FileWorkerState.faild) {
            return
        }

        for (part in this.parts) {
            if (part.state === FileWorkerState.faild) {
                part.state = FileWorkerState.readyForDownload
            }
            if (part.serverPath == null) {
                this.getSignUrls()
                break
            }
        }
        this.startTransferParts()
    }

    /**
     * Sends one streaming request per part. The timeout comes from the average part size, so a
     * length of 10000000 over 4 parts gives 2500000.
     */
    override fun sendRequest(part: FileWorkerPart) {

        val downloadRequest = FileDownloadRequset(part.filePath, part.serverPath!!)
        part.downloadRequest = downloadRequest
        downloadRequest.timeOutTime = this.getRequestTimeOutTime(this.length.toLong() / this.parts.getCount())

        val id = user.id ?: ""
        Log.i(TAG, "sendRequest START for part ${part.name} id = ${id}")
        downloadRequest.sendRequestWithStreameAsync({ writeBytes, _, sizeBits ->
            if (state != FileWorkerState.faild && state != FileWorkerState.cancel && !downloadRequest.isBreakRequest) {
                onDownloadProgress(part, sizeBits.toInt(), writeBytes.toInt())
            } else {
                if (!downloadRequest.isBreakRequest) {
                    downloadRequest.cancelRequest()
                }
                transaction.removeTransaction(this.id)
            }
        }, { data, error, httpRes ->
            if (state != FileWorkerState.faild && state != FileWorkerState.cancel && !downloadRequest.isBreakRequest) {
                // A part that was already saved ignores a late completion callback.
                if (part.state === FileWorkerState.saved) {
                    return@sendRequestWithStreameAsync
                }

                if (error != null) {
                    Log.e(TAG, "downloadRequest, error: ${part.name} $error!! id = $id")
                    // A failed request is sent again when resendServerRequestIfNeeded allows it;
                    // otherwise the whole worker fails.
                    if (resendServerRequestIfNeeded(part)) {
                        return@sendRequestWithStreameAsync
                    } else {
                        this.onDownloadRequestError(part)
                    }
                } else {
                    // Reports the bytes not yet counted as final progress, for example chunkLength
                    // 1000 and progess 800 adds 200.
                    if (part.chunkLength > 0) {
                        this.onDownloadProgress(part, part.chunkLength, part.chunkLength - part.progess)
                    }
                    // Locks on the worker so completions from parts downloading at the same time
                    // do not run the decrypt pass together.
                    synchronized(this) {
                        this.onDownloadComplete(part)
                    }
                }
            } else {
                Log.e(TAG, "downloadRequest, error: " + "this.state == FileWorkerState.faild " + "|| " + "downloadRequest.isCancel " + this.id)

                if (!downloadRequest.isBreakRequest) {
                    downloadRequest.cancelRequest()
                }
                transaction.removeTransaction(this.id)
            }
        })
    }

    /**
     * Finished and saved parts count as fully transferred; parts in any other state keep their
     * progress.
     */
    private fun setTreatmentBytes(part: FileWorkerPart) {
        if (part.state === FileWorkerState.saved) {
            part.progess = part.fileSizeForTransfer
            return
        }

        if (part.state === FileWorkerState.finish) {
            part.progess = part.fileSizeForTransfer
            return
        }
    }

    /**
     * Cancels every open request under the lock before marking the worker cancelled and notifying
     * the event.
     */
    override fun cancel() {
        synchronized(FileWorkerStatic.getSyncObj(this.id)) {
            for (part in this.parts) {part.downloadRequest?.cancelRequest()}
        }
        state = FileWorkerState.cancel
        error = FileWorkerError.none
        event?.faild()
    }

    /**
     * Does nothing in onlySave mode or once failed or cancelled, and prepares first if needed.
     * Transfers begin only inside the getFileUrl callback, after filePath is set.
     */
    override fun start() {
        if (this.option.onlySave || state == FileWorkerState.faild || state == FileWorkerState.cancel) return
        if (!this.isPrepared) prepare()

        this.setConnectionsMaxCount()
        this.getSignUrls()

        this.event?.getFileUrl { path ->
            this.filePath = path
            this.createFolderIfNeed()
            super.start()
            // When no parts are left unfinished, transfers are started here directly.
            if (this.notFinishParts.getCount() == 0) {
                Log.i(TAG, "start paths count = 0 startTransferParts id = $id")
                startTransferParts()
            }
        }
    }

    /**
     * Goes through the parts in order and stops at a failed or cancelled worker, an empty file
     * path or a failed part. It skips parts that are active or done, that have no server path or
     * that are in state none.
     */
    override fun startTransferParts() {
        val id: String = this.user.id ?: ""
        Log.i(TAG, "startTransferParts START id = $id")
        synchronized(FileWorkerStatic.getSyncObj(this.id)) {
            Log.i(TAG, "startTransferParts START in syncronize id = $id")
            for (i in 0 until this.parts.getCount()) {
                val part: FileWorkerPart = this.parts[i]
                if (this.state === FileWorkerState.faild ||
                    this.state === FileWorkerState.cancel ||
                    part.filePath == "" ||
                    part.state === FileWorkerState.faild
                ) {
                    Log.i(TAG, "startTransferParts START break part = ${part.number} id = $id")
                    break
                }

                if (part.state === FileWorkerState.finish ||
                    part.state === FileWorkerState.inProgress ||
                    part.state === FileWorkerState.saved ||
                    part.serverPath == null ||
                    part.state === FileWorkerState.none
                ) {
                    Log.i(
                        TAG,
                        "startTransferParts START continue part = ${part.number} id = $id part state = ${part.state}")
                    continue
                }

                // The worker joins the transaction only when it is neither onlySave nor
                // onlyForPrepare.
                if (this.option.onlySave.not() &&
                    this.option.onlyForPrepare.not()
                ) {
                    transaction.addWorker(this)
                }

                if (this.canSendRequest() == false) {
                    Log.i(TAG, "startTransferParts cant send request = ${part.number} id = $id")
                    // Returning here when no request slot is free also skips the finished check
                    // below.
                    return
                }

                // The part is marked inProgress before sending, so a repeated call skips it.
                part.state = FileWorkerState.inProgress
                this.sendRequest(part)

                if (this.canSendRequest().not()) {
                    break
                }
            }

            // Covers the case where every part was already saved, for example after a resumed run,
            // so completion still runs.
            if (this.isDownloadFinished()) {
                this.downloadFinished()
            }
        }
    }
}

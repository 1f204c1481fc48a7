/*
 * Uploads one source (in-memory data or a file path) as numbered chunks, each sent as its own
 * streamed request to a signed server path. prepare resolves the source and length, prepares the
 * cutter, builds parts (restoring saved rows through FileWorkerDao) and requests signed URLs;
 * start then asks the cutter to cut, and startTransferParts sends every ready part while
 * connections allow. Progress and completion callbacks update and persist part state, release the
 * transaction slot and call the cutter again so further parts flow. Once every part is finish, the
 * saved rows are deleted and finish closes the cutter.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.Categories.count
import com.zalrebex.project.core.fileWorker.DataBase.Dao.FileWorkerDao
import com.zalrebex.project.core.fileWorker.DataBase.FileWorkerPart
import com.zalrebex.project.core.utils.Log

import java.lang.ref.WeakReference
import java.net.URL
import java.util.ArrayList

private val TAG: String = FileUploadWorker::class.java.simpleName

class FileUploadWorker : FileWorker() {

    private var cutter: FileWorkerCuter = FileWorkerCuter()
    private var cutCount = 0

    init {
        // The cutter keeps this worker only through a WeakReference, so its back-reference does
        // not keep the worker reachable.
        cutter.worker = WeakReference<FileUploadWorker>(this)
    }

    internal var _count: Int = 0
    /**
     * Reads always report the current size of parts; assigned values are discarded.
     */
    override var count: Int
        get() = parts.count
        set(value) {}

    override fun getRequest(paths: ArrayList<String>): RequestService {
        return GetFileTransferPaths(paths, user.bucket, FileTransferPathsMethod.put)
    }

    override fun getHttpRequest(paths: ArrayList<String>): RequestService {
        return FileUploadRequset(paths, user.bucket)
    }

    override fun isUpload(): Boolean {
        return true
    }

    /**
     * Part numbers run from 0 to count - 1, so with 5 parts the last one is number 4.
     */
    private fun isLastPart(part: FileWorkerPart): Boolean {
        return part.number  == parts.count - 1
    }

    /**
     * The part must already have a serverPath, or the !! throws; the send loop skips parts without
     * one. The timeout and length both come from fileSizeForTransfer, the size actually being
     * sent.
     */
    override fun sendRequest(part: FileWorkerPart) {
        val filePath = part.filePath
        val serverPath = part.serverPath!!
        part.uploadRequest = FileUploadRequset(filePath, serverPath)
        part.uploadRequest?.timeOutTime = getRequestTimeOutTime(part.fileSizeForTransfer.toLong())
        part.uploadRequest?.length = part.fileSizeForTransfer.toLong()
        var uploadRequest = part.uploadRequest

        Log.i(TAG, "sendRequest START for part " + part.name + " id = " + id)

        // The progress callback forwards data only while the worker is neither faild nor cancel
        // and the request is not broken; otherwise it cancels the request once and frees the
        // transaction slot.
        uploadRequest?.sendRequestWithStreameAsync({ progress: Long, total: Long, totalBytes: Long ->
            if (state != FileWorkerState.faild && state != FileWorkerState.cancel && !uploadRequest!!.isBreakRequest) {
                // The value is added to the part's running progess, so it is treated as newly sent
                // bytes and truncated to Int.
                onUploadProgress(part, progress.toInt())
            } else {
                if (!uploadRequest!!.isBreakRequest) {
                    uploadRequest!!.cancelRequest()
                }

                transaction.removeTransaction(id)
            }
        }, { response: Any?, error: Error?, result: Any? ->
            if (state != FileWorkerState.faild && state != FileWorkerState.cancel && !uploadRequest!!.isBreakRequest) {
                // resendServerRequestIfNeeded gets the first chance; the part is reset through
                // onUploadError only if no resend was made.
                if (error != null) {
                    Log.e(TAG, "uploadRequest, error: " + part.name + " " + error + " id = " + id)
                    if (!resendServerRequestIfNeeded(part)) {
                        onUploadError(part)
                        // The part path points to a directory, so all parts are dropped
                        if (error!!.message?.contains("Is a directory") == true) {
                            removeAllParts()
                            parts.clear()
                        }

                    }
                } else {
                    // Tops progress up to the full size: with fileSizeForTransfer 1000 and progess
                    // 940, 60 is added.
                    onUploadProgress(part, (part.fileSizeForTransfer - part.progess))

                    // A part that is already finish is not completed a second time.
                    synchronized(this) {
                        if (part.state != FileWorkerState.finish) {
                            onUploadComplete(part)
                        }
                    }
                }
            } else {
                Log.e(TAG, "downloadRequest, error: this.state == FileWorkerState.faild || downloadRequest.isCancel "  + id)
                if (!uploadRequest!!.isBreakRequest) {
                    uploadRequest!!.cancelRequest()
                }

                transaction.removeTransaction(id)
            }
        })
    }

    /**
     * The part is marked finish and stored before the worker state is checked, so a finished chunk
     * stays recorded even when the worker has failed or been cancelled.
     */
    private fun onUploadComplete(part: FileWorkerPart) {
        Log.i(TAG, "uploadRequest, COMPLETED " + part.name + " id = " + id)
        part.state = FileWorkerState.finish
        part.progess = part.fileSizeForTransfer
        FileWorkerDao.update(part)
        part.uploadRequest = null
        if (this.state == FileWorkerState.faild || this.state == FileWorkerState.cancel) {
            Log.i(TAG, "uploadRequest, COMPLETED faild  id = " + id)
            transaction.removeTransaction(id)
            return
        }

        // Any part may finish last, so the all-done check runs before the last-part check. The
        // first-part event is fired here as well, since a small upload can end before the progress
        // threshold is crossed.
        if (isUploadFinished()) {
            Log.i(TAG, "uploadRequest, COMPLETED isUploadFinished = true  id = " + id)
            transaction.removeTransaction(id)
            fireStartEvent()
            removePartFile(part)
            uploadFinished()
            return
        }

        // Both branches free the slot, remove the part file and call the cutter again; only parts
        // other than the highest-numbered one send partTransferComplete.
        if (isLastPart(part)) {
            transaction.removeTransaction(id)
            removePartFile(part)
            cutter.cut()
            Log.i(TAG, "sendRequest last part upload completed start next part id = " + id)
        } else {
            if (event != null) {
                event!!.partTransferComplete(part)
            }
            transaction.removeTransaction(id)
            removePartFile(part)
            cutter.cut()
            Log.i(TAG, "sendRequest upload completed start next part id = " + id)
        }
    }

    /**
     * When the transfer should stop, the whole worker fails with a request error. Otherwise the
     * part is set back to encrypted, a state the send loop does not skip, so it is sent again from
     * zero progress.
     */
    private fun onUploadError(part: FileWorkerPart) {
        if (this.isStopTransfer()) {
            faild(FileWorkerError.request)
        } else {
            part.state = FileWorkerState.encrypted
            part.uploadRequest = null
            FileWorkerDao.update(part)
            decrementMaxCountOrRetryCount()
            part.progess = 0
        }
        transaction.removeTransaction(id)
    }

    /**
     * onFirstPartUploaded fires at most once until onCancel clears firstTransferPart, and only
     * while no error is set.
     */
    private fun fireStartEvent() {
        synchronized(this) {
            if (!firstTransferPart) {
                if (error == FileWorkerError.none) {
                    Log.i(TAG, "first part finished fire part id = " + id)
                    event?.onFirstPartUploaded()
                    firstTransferPart = true
                }
            }
        }
    }


    /**
     * Every progress tick also calls cutNextPart. Progress events are not raised for parts listed
     * in the retransfer array.
     */
    private fun onUploadProgress(part: FileWorkerPart, progress: Int) {
        part.state = FileWorkerState.inProgress
        part.progess += progress

        cutter.cutNextPart()
        if (canShowProgress(part)) {
            Log.i(TAG, "upload transfer progress length = " + length + ", treatmentBytes = " + treatmentBytes + " id = " + user.id + " partNumber = " + part.number)

            event?.progress(this.length, treatmentBytes)
        }

        // Integer division comes first: a length of 2,500,000 with firstMessagePercents of 10
        // gives 25,000 * 10 = 250,000 bytes; any length below 100 gives 0.
        val firstMessageThreshold: Int = (this.length / 100) * FileWorkerOption.firstMessagePercents

        // Once part 0 is finish this path is skipped.
        if (firstMessageThreshold < treatmentBytes && !isFirstPartUloaded()) {
            fireStartEvent()
        }
    }

    private fun canShowProgress(part: FileWorkerPart): Boolean {
        return !isPartNumberExistInReTransferArray(part.number)
    }

    /**
     * Under the lock, isPrepared and isPreparedInProgress make concurrent calls run preparation
     * once. Source order is event data, then a URL requested from the event when no filePath is
     * set, then the existing path; in the URL case preparationFinish runs later from the callback.
     */
    override fun prepare() {
        synchronized(this) {
            if (isPrepared) {
                return
            }

            if (isPreparedInProgress) {
                return
            }

            isPreparedInProgress = true

            super.prepare()

            data = event?.getData()
            if (data != null) {
                preparationFinish()
            } else if (filePath == null){
                event?.getFileUrl({ url ->
                    filePath = url
                    preparationFinish()
                })
            } else {
                preparationFinish()
            }
        }
    }

    /**
     * A zero length or a cutter that refuses to prepare fails with filePath and clears the
     * in-progress flag. isPrepared is set only if the worker ended neither faild nor cancel, and a
     * start flagged during preparation is replayed at the end.
     */
    private fun preparationFinish() {
        if (length == 0) {
            faild(FileWorkerError.filePath)
            isPreparedInProgress = false
            return
        }

        val canPrepair = cutter.prepare()
        if (!canPrepair) {
            faild(FileWorkerError.filePath)
            isPreparedInProgress = false
            return
        }


        createParts()
        getSignUrls()

        if (this.state != FileWorkerState.faild) {
            if (this.state != FileWorkerState.cancel) {
                isPrepared = true
            }
        }

        isPreparedInProgress = false

        if (isStartAfterPrepare) {
            isStartAfterPrepare = false
            start()
        }
    }

    override fun startTransferParts() {
        Log.i(TAG, "startTransferParts START id = " + id)
        // Serialised on a per-id object from FileWorkerStatic rather than on this worker.
        val obj = FileWorkerStatic.getSyncObj(this.id)
        synchronized(obj) {
            _startTransferParts()
        }
    }

    private fun _startTransferParts() {
        var canSend: Boolean
        // The loop stops at the first part with an empty filePath and skips parts that are finish,
        // inProgress, none or without a server path.
        for (i in 0 until parts.count) {
            val uploadPart = parts.get(i)
            if (uploadPart.filePath == "") {
                break
            }

            if ((uploadPart.state == FileWorkerState.faild) || this.state == FileWorkerState.cancel || this.state == FileWorkerState.faild) {
                break
            }

            if (uploadPart.state == FileWorkerState.finish || uploadPart.state == FileWorkerState.inProgress || uploadPart.state == FileWorkerState.none || uploadPart.serverPath == null) {
                Log.i(TAG, "startTransferParts part state = " + uploadPart.state + " part number = " + uploadPart.number + " continue id = " + this.id)
                continue
            }

            // The worker joins the transaction only for real transfers, not for onlySave or
            // onlyForPrepare.
            if (!this.option.onlySave && !this.option.onlyForPrepare) {
                transaction.addWorker(this)
            }

            canSend = this.canSendRequest()
            if (!canSend) {
                // Returning here skips the finished check below; the break after a send still
                // reaches it.
                return
            }

            uploadPart.state = FileWorkerState.inProgress
            sendRequest(part = uploadPart)

            canSend = this.canSendRequest()
            if (!canSend) {
                break
            }
        }

        // Covers the case where every part was already finish, for example restored or below
        // startPart, and so nothing was sent.
        if (isUploadFinished()) {
            uploadFinished()
        }
    }

    /**
     * An empty parts list also counts as finished.
     */
    fun isUploadFinished(): Boolean {
        for (part in parts) {
            if (part.state != FileWorkerState.finish) {
                return false
            }
        }
        return true
    }

    private fun isFirstPartUloaded(): Boolean {
        return if (parts.count == 0) {
            false
        } else parts.get(0).state == FileWorkerState.finish

    }

    /**
     * Saved part rows are deleted by key before finish.
     */
    private fun uploadFinished() {
        Log.i(TAG, "sendRequest upload completed id = " + id)
        for (part in parts) {
            FileWorkerDao.delete(part.key)
        }
        finish()
    }

    /**
     * Parts are cut at option.chunk with the last taking the rest: length 2500, chunk 1000 and 3
     * parts give starts 0, 1000, 2000 and lengths 1000, 1000, 500.
     */
    private fun createParts() {
        val partsCount = option.getChunkPartsCount

        var index = 0
        for (i in 0 until partsCount) {

            var part = FileWorkerPart()

            part.startIndex = index
            val chunkLength = if(i == partsCount - 1) length - part.startIndex else option.chunk
            part.chunkLength = chunkLength
            part.fileSizeForTransfer = part.chunkLength
            part.number = i
            part.key = getPartKey(user.remotePath, part.name)

            // Clamps a chunk that would run past the end when the part count is larger than the
            // length needs.
            if (part.startIndex + part.chunkLength > this.length) {
                part.chunkLength = this.length - part.startIndex
            }

            // The range is taken from the freshly computed part, before any stored row replaces
            // it.
            val range = part.getRange()
            // A row returned by the DAO replaces the new part, so saved state and progress carry
            // over.
            val dbPart = FileWorkerDao.insert(part = part)
            if (dbPart != null) {
                part = dbPart
            }

            // Parts numbered below startPart are treated as already uploaded.
            if (option.startPart > part.number) {
                part.state = FileWorkerState.finish
            }

            if (part.state != FileWorkerState.none && (option.isPartsEnable || option.securityOn)) {
                cutter.read(range)
            }

            // A restored encrypted part with no size asks for the length of its file; a failure or
            // zero sets it to none, which the send loop skips.
            if (part.fileSizeForTransfer == 0 && part.state == FileWorkerState.encrypted) {
                var size: Int
                try {
                    val fileLength = FileWorkerStatic.getFileLenght(URL(part.filePath))
                    size = fileLength?.toInt() ?: 0
                } catch (ignored: Exception) {
                    size = 0
                }
                part.fileSizeForTransfer = size
                if (part.fileSizeForTransfer == 0) {
                    part.state = FileWorkerState.none
                }
            }

            if (isPartAlreadyFinished(part)) {
                part.progess = part.fileSizeForTransfer
            }

            // Parts are deduplicated by key, so calling this again adds no duplicates.
            if (!isPartsContainsPart(part.key)) {
                parts.add(part)
            }

            // index advances by the unclamped chunk length.
            index += chunkLength
        }

        Log.i(TAG, "Created file parts count " + parts.count + " id = " + id)
    }

    private fun isPartsContainsPart(key: String?): Boolean {
        for (p in parts) {
            if (p.key == key) {
                return true
            }
        }
        return false
    }


    /**
     * Reading computes and caches the length in option.length; writing sets that cache directly.
     */
    override var length: Int
    get() {
        return getFileLength()
    }
    set(value) {
        option.length = value
    }

    /**
     * A non-zero cached value is returned as is. Otherwise the file path is measured (null gives
     * 0), or without a path the data size is used; a result of 0 is computed again on the next
     * read.
     */
    private fun getFileLength(): Int {
        if (option.length == 0) {
            val filePath = this.filePath
            if (filePath != null) {
                val fileLength = FileWorkerStatic.getFileLenght(filePath)
                if (fileLength == null) {
                    option.length = 0
                } else {
                    option.length = fileLength.toInt()
                }
            } else {
                if (data != null) {
                    option.length = data!!.count
                }
            }
        }

        return option.length
    }

    private fun isPartAlreadyFinished(part: FileWorkerPart): Boolean {
        if (part.state == FileWorkerState.finish) {
            return true
        }

        return if (isPartNumberExistInReTransferArray(part.number)) {
            true
        } else false

    }

    /**
     * start returns early while preparation is running, or when an error is set. Signed URLs are
     * requested again if any part lacks a serverPath.
     */
    override fun start() {
        super.start()

        if (isPreparedInProgress) {
            return
        }

        if (this.error != FileWorkerError.none) {
            return
        }

        for (part in parts) {
            if (part.serverPath == null) {
                getSignUrls()
                break
            }
        }
        setConnectionsMaxCount()
        cutter.cut()
    }

    override fun reloadPart(partNumber: Int) {
        super.reloadPart(partNumber)

        if (this.state != FileWorkerState.faild && this.state != FileWorkerState.cancel) {
            cutter.cut()
        }
    }

    /**
     * In-progress parts go back to encrypted and are stored, so a later start sends them again.
     */
    override fun onCancel() {
        firstTransferPart = false
        cutter.close()
        for (part in parts) {
            if (part.state == FileWorkerState.inProgress) {
                part.state = FileWorkerState.encrypted
                FileWorkerDao.update(part)
            }
        }
        super.onCancel()
    }

    override fun restart() {
        Log.i(TAG, "restart -> id = " + id + " start")
        // faild is set before onCancel so callbacks arriving meanwhile take their abort branch; it
        // is reset to none afterwards.
        this.state = FileWorkerState.faild
        this.error = FileWorkerError.none
        onCancel()
        this.state = FileWorkerState.none
        cutter.prepare()
        for (part in parts) {
            if (part.serverPath == null) {
                getSignUrls()
                break
            }
        }
        start()
    }

    /**
     * Each part counts progess minus chunkAndEncryptSizeDelta, floored at 0; unfinished parts are
     * capped at chunkLength * animationProgressRatio, so with chunkLength 1000, a ratio of 0.9 and
     * progress 980 the part counts 900 until it finishes.
     */
    override fun calculateTotalTransferBytes(): Int {
        var totalBytes = 0

        for (wp in parts) {
            var progress = wp.progess - wp.chunkAndEncryptSizeDelta

            if (progress < 0) {
                progress = 0
            }

            if (progress.toDouble() > wp.chunkLength * FileWorkerOption.animationProgressRatio && wp.state != FileWorkerState.finish) {
                progress = (wp.chunkLength * FileWorkerOption.animationProgressRatio).toInt()
            }

            totalBytes += progress
        }

        return totalBytes

    }

    override fun finish() {
        cutter.close()
        super.finish()
    }
}

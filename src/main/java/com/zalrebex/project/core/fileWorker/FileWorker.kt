/*
 * Manages the transfer of one file that is split into FileWorkerPart records stored through
 * FileWorkerDao, and leaves the actual requests to subclasses through the open hooks near the end.
 * start checks the worker's inputs (running prepare first if needed) and fires the event.
 * getSignUrls then sends the keys of unfinished parts to the server, gives each returned path to
 * the part at the same position and calls startTransferParts. When a transfer fails, the
 * connection limit or retry budget in option shrinks, and faild records the error, cancels
 * in-flight requests through onCancel and tells the event. The parts list and the option counters
 * are shared by all these paths, and notFinishParts reads parts under a per-id lock.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.Categories.getCount
import com.zalrebex.project.core.Categories.getLocalizedDescription
import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.fileWorker.DataBase.Dao.FileWorkerDao
import com.zalrebex.project.core.fileWorker.DataBase.FileWorkerPart
import com.zalrebex.project.core.services.impl.RegistrationService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.globalDelay
import java.util.concurrent.atomic.AtomicInteger

private const val TAG = "FT -> FileWorker"

open class FileWorker : IFileWorkerTransaction {

    /**
     * Each part's index in this list is expected to equal its number; makePartToReadyForDownload
     * and reloadPart index it directly.
     */
    internal var parts = ArrayList<FileWorkerPart>()
    var state = FileWorkerState.none
    var isPrepared: Boolean = false
    var isPreparedInProgress = false
    /**
     * Must be set before cancel, faild or onCancel run, since onCancel removes the worker from
     * this controller.
     */
    lateinit var transaction: FileWorkerTransactionController
    var isStartAfterPrepare = false
    lateinit var user: FileWorkerUser
    lateinit var option: FileWorkerOption
    var filePath: String? = null
    var pathsRequest: RequestService? = null
    /**
     * Number of parts; start fails with cunt when it is zero, and getSignUrls fails when it is
     * zero or negative.
     */
    open var count = 0
    open var length = 0
    var error = FileWorkerError.none
    var firstTransferPart = false
    var data: ByteArray? = null
    var event: FileWorkerEvent? = null
    var notFoundPart: Int = -1
    var partNumberForDownload: Int = -1

    /**
     * Keeps parts that are neither finished nor saved, and also finished parts that still have no
     * serverPath. A new list is built under the id's lock, in the same order as parts.
     * getRequestResponse depends on that order to pair server paths with parts.
     */
    val notFinishParts: ArrayList<FileWorkerPart>
        get() {
            val array = ArrayList<FileWorkerPart>()
            synchronized(FileWorkerStatic.getSyncObj(id)) {
                for (f in parts) {
                    if (f.state != FileWorkerState.finish && f.state != FileWorkerState.saved) {
                        array.add(f)
                    } else if (f.state == FileWorkerState.finish && f.serverPath == null) {
                        array.add(f)
                    }
                }
            }
            return array
        }

    val treatmentBytes: Int
        get() = calculateTotalTransferBytes()

    /**
     * Falls back to an empty string when user.id is null, so the lock object and the transaction
     * lookups still get a key.
     */
    override fun getId(): String = user.id ?: ""

    override fun getTransactionsCount(): Int = getCount(notFinishParts)

    override fun getMaxTransactionsCount(): Int = option.fileTransferConnectionsCount.get()

    /**
     * The first part's chunk length stands for all parts; the result is 0 when there are no parts.
     */
    override fun getModelChunkSize(): Int = if (getCount(parts) == 0) 0 else parts[0].chunkLength

    override fun startTransaction() {
        startTransferParts()
    }

    open fun isUpload(): Boolean {
        return false
    }

    /**
     * With parts enabled, remote path "a/b" and name "x" give the key "a/b/x". Otherwise every
     * part shares the bare remote path as its key.
     */
    internal fun getPartKey(remotePath: String, name: String): String {
        return if (option.isPartsEnable) "$remotePath/$name" else remotePath
    }

    // 4 seconds plus one second per 200000 bytes, capped at 30
    internal open fun getRequestTimeOutTime(capacity: Long): Int {
        // Integer division gives 4 + 5 = 9 for a capacity of 1,000,000 and 4 + 1 = 5 for 399,999.
        // A capacity of 6,000,000 gives 34, which is capped to 30.
        var time: Long = 4 + (capacity / 200000)
        if (time > 30) time = 30

        val result = time.toInt()
        Log.i(TAG, "Request Time out time = $result, id = $id")
        return result
    }

    /**
     * With an error and no paths, getSignUrls is retried after a delay of 2, unless the worker has
     * meanwhile failed or been cancelled. When both paths and error are null, nothing happens.
     */
    private fun getRequestResponse(paths: ArrayList<String>?, error: Error?, notFinishParts: ArrayList<FileWorkerPart>) {
        pathsRequest = null
        val userId = user.id ?: ""
        if (error != null) {
            Log.e(TAG, "uploadRequest, error: " + getLocalizedDescription(error) + " " + "id = " + userId)
            globalDelay({
                if (state != FileWorkerState.faild && state != FileWorkerState.cancel) {
                    getSignUrls()
                }
            }, 2)
        } else if (paths != null) {
            // Paths are matched to parts by position, so lists of different lengths cannot be
            // paired and the whole worker fails.
            if (getCount(paths) != getCount(notFinishParts)) {
                Log.e(TAG, "faild server array count != parts count id = $userId")
                faild(FileWorkerError.cunt)
                return
            }

            val count = getCount(notFinishParts)
            for (i in 0 until count) {
                val f = notFinishParts[i]
                f.serverPath = paths[i]
                Log.i(TAG, "pt -> id = ${paths[i]}" )
            }
            // The worker is marked in progress only after transfers start, and only if starting
            // them did not fail or cancel it.
            startTransferParts()
            if (state != FileWorkerState.faild && state != FileWorkerState.cancel) {
                state = FileWorkerState.inProgress
            }
        }
    }

    /**
     * Only logs; none and any error not listed here log nothing.
     */
    private fun printFaild() {
        val id = user.id
        when (error) {
            FileWorkerError.lngth -> Log.e(TAG, "file lenght is unnormal err -> length id = " + id)
            FileWorkerError.filePath -> Log.e(TAG, "Can't find file err -> filePath id = " + id)
            FileWorkerError.unnormalUser -> Log.e(TAG, "user information is incorrenct err -> unnormalUser id = " + id)
            FileWorkerError.cunt -> Log.e(TAG, "parts count is incorrect err -> count id = " + id)
            FileWorkerError.request -> Log.e(TAG, "transfer part request faild err -> request id = " + id)
            FileWorkerError.notFound -> Log.e(TAG, "not found file err -> notFound id = " + id)
            FileWorkerError.encrypt -> Log.e(TAG, "encrypt failed err -> encrypt id = " + id)
            FileWorkerError.decrypt -> Log.e(TAG, "decrypt failed err -> decrypt id = " + id)
            else -> {
            }
        }
    }

    /**
     * Parts holding an upload or download request are the transfers now in flight.
     */
    override fun allreadyInTransactionsCount(): Int {
        var count = 0
        val size = getCount(parts)
        for (i in 0 until size) {
            val part = parts[i]
            if (part.uploadRequest != null || part.downloadRequest != null) {
                count++
            }
        }
        return count
    }

    internal fun canSendRequest(): Boolean {
        val freeTransactionsCount = transaction.getFreeTransactionsCountForWorker(id)
        Log.i(TAG, "freeTransactionsCount = $freeTransactionsCount id = $id")
        // Two in flight with three free slots gives true, three with three gives false, and zero
        // free slots always gives false.
        return !(allreadyInTransactionsCount() >= freeTransactionsCount || freeTransactionsCount == 0)
    }

    /**
     * The event gets its faild callback on cancel too; no separate cancel notification exists
     * here.
     */
    open fun cancel() {
        this.state = FileWorkerState.cancel
        onCancel()
        this.isPreparedInProgress = false
        this.isStartAfterPrepare = false
        if (event != null) {
            event!!.faild()
        }
    }

    /**
     * Only lowers the limit, down to the number of in-flight transfers, and never raises it. The
     * AtomicInteger is replaced rather than updated in place.
     */
    private fun correctConnectionsCountWithCompletedParts() {
        val fileCount = allreadyInTransactionsCount()
        if (option.fileTransferConnectionsCount.get() > fileCount) {
            option.fileTransferConnectionsCount = AtomicInteger(fileCount)
        }
    }

    /**
     * A limit of 4 with a minimum of 1 and 2 transfers in flight becomes 3, then is clamped to 2.
     * At the minimum, one retry is used up and transfers restart. Once the limit sits at the
     * minimum and retryCount reaches 0, isStopTransfer reports true.
     */
    internal fun decrementMaxCountOrRetryCount() {
        val userId = user.id
        if (option.fileTransferConnectionsCount.get() > FileWorkerOption.minConnections) {
            option.fileTransferConnectionsCount = AtomicInteger(option.fileTransferConnectionsCount.get() - 1)
            correctConnectionsCountWithCompletedParts()
            Log.i(TAG, "option file transfer connections count is ${option.fileTransferConnectionsCount} id = $userId")
        } else {
            option.retryCount = AtomicInteger(option.retryCount.get() - 1)
            Log.i(TAG, "option recount is " + option.retryCount + " id = " + userId)
            startTransferParts()
        }
    }

    internal fun deleteParts() {
        for (part in parts) {
            FileWorkerDao.delete(part.key!!)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other is FileWorker) {
            // Workers are equal when their user ids match, and two workers with null ids also
            // compare equal.
            return other.user.id.equals(this.user.id)
        }
        return false
    }

    /**
     * Calls are ignored once the worker is cancelled or failed. The first error is kept, except
     * that a decrypt error can be replaced by a later one.
     */
    fun faild(_error: FileWorkerError) {
        if (state == FileWorkerState.cancel) return
        if (state == FileWorkerState.faild) return
        if (this.error == FileWorkerError.none || this.error == FileWorkerError.decrypt) {
            this.error = _error
        }

        printFaild()
        onCancel()
        isPrepared = false
        isPreparedInProgress = false
        isStartAfterPrepare = false
        state = FileWorkerState.faild
        // Only encrypt and decrypt errors also delete the stored parts from the database.
        when (this.error) {
            FileWorkerError.none -> {
            }
            FileWorkerError.encrypt, FileWorkerError.decrypt -> {
                removeAllParts()
            }
            else -> {
            }
        }
        // If no error was ever recorded (a call with none), the state still becomes faild, but the
        // event is not told.
        if (this.error != FileWorkerError.none) {
            if (event != null) {
                event!!.faild()
            }
        }
    }

    internal open fun finish() {
        // The in-memory file bytes are released before the event is notified.
        data = null
        if (event != null) {
            event!!.finish()
        }
    }

    /**
     * HTTP fallback for the path request. A reply that is neither a list nor an error fails the
     * worker with request, and list elements are taken as strings without checking.
     */
    private fun getSignUrlHttp(paths: ArrayList<String>, notFinishParts: ArrayList<FileWorkerPart>) {
        pathsRequest = this.getHttpRequest(paths)
        if (pathsRequest == null) return
        pathsRequest!!.sendRequestAsync { any: Any?, error: Error?, id: Any? ->
            var responsePaths: ArrayList<String>? = null
            if (any is ArrayList<*>) {
                responsePaths = any as ArrayList<String>?
            }
            pathsRequest = null
            val userId = user.id ?: ""
            if (error != null || responsePaths != null) {
                getRequestResponse(responsePaths, error, notFinishParts)
            } else {
                Log.e(TAG, "RESPONSE OBJECT IS INCORRECT FORMAT id = $userId")
                faild(FileWorkerError.request)
            }
        }
    }

    /**
     * Fails when count is not positive, and returns quietly when no part needs a path. When
     * connected it uses getRequest, and a reply that is neither an error nor a list falls back to
     * HTTP after a delay of 2. When not connected it goes to HTTP directly.
     */
    internal fun getSignUrls() {
        if (count <= 0) {
            faild(FileWorkerError.cunt)
            return
        }
        val paths = ArrayList<String>()
        // This one snapshot is handed to the callbacks, so the returned paths are paired with the
        // same parts whose keys were sent.
        val notFinishParts = notFinishParts
        val userId = user.id
        for (f in notFinishParts) {
            paths.add(f.key!!)
            Log.i(TAG, "paths path = ${f.key} id = $userId")
        }

        if (getCount(paths) == 0) {
            Log.e(TAG, "paths count = 0 id = $userId")
            return
        }

        if (RegistrationService.isConnected) {
            pathsRequest = this.getRequest(paths)
            // A subclass that returns no request leaves the worker waiting, with nothing sent and
            // no failure recorded.
            if (pathsRequest == null) return
            pathsRequest!!.sendRequestAsync { any: Any?, error: Error?, id: Any? ->
                var paths1: ArrayList<String>? = null
                if (any is ArrayList<*>) {
                    paths1 = any as ArrayList<String>?
                }
                pathsRequest = null
                if (error != null) {
                    getRequestResponse(paths1, error, notFinishParts)
                } else if (paths1 != null) {
                    getRequestResponse(paths1, error, notFinishParts)
                } else {
                    globalDelay({ getSignUrlHttp(paths, notFinishParts) }, 2)
                }
            }
        } else {
            Log.i(TAG, "BT -> getSignUrls http")
            getSignUrlHttp(paths, notFinishParts)
        }
    }

    /**
     * Compares states by their numeric value, so any state ranked at or above readyForDownload
     * counts as ready; an empty parts list gives true.
     */
    fun isAllPartReadyForDownload(): Boolean {
        for (part in parts) {
            if (part.state.value < FileWorkerState.readyForDownload.value) {
                return false
            }
        }
        return true
    }

    fun isPartNumberExistInReTransferArray(partnumber: Int): Boolean {
        for (integer in option.partsNumbersForReTransfer) {
            if (integer == partnumber) {
                return true
            }
        }
        return false
    }

    internal fun isStopTransfer(): Boolean {
        return option.fileTransferConnectionsCount.get() <= FileWorkerOption.minConnections && option.retryCount.get() == 0
    }

    fun makePartToReadyForDownload(partnumber: Int) {
        // Out-of-range numbers are ignored.
        if (partnumber < 0 || getCount(parts) <= partnumber) return
        val part = parts[partnumber]
        // Only a part whose number matches its index and whose state is still none is promoted and
        // saved; other states are left unchanged.
        if (part.number == partnumber && part.state === FileWorkerState.none) {
            Log.i(TAG, "make parts to ready id = $id -> number = ${part.number}")
            part.state = FileWorkerState.readyForDownload
            FileWorkerDao.update(part)
        }
    }

    open fun makePartsToReadyForDownload() {
        val count = getCount(parts)
        for (i in 0 until count) {
            makePartToReadyForDownload(i)
        }
    }

    /**
     * Request progress is reset to zero. The connection and retry counters go back to their class
     * defaults, so a later start begins with the full budget.
     */
    open fun onCancel() {
        for (f in parts) {
            if (f.uploadRequest != null) {
                f.uploadRequest!!.cancelRequest()
                f.uploadRequest = null
            }

            if (f.downloadRequest != null) {
                f.downloadRequest!!.cancelRequest()
                f.downloadRequest = null
            }

            f.progess = 0
        }

        if (pathsRequest != null) {
            pathsRequest!!.cancelRequest()
        }
        option.fileTransferConnectionsCount = AtomicInteger(FileWorkerOption.fileTransferConnectionsCount)
        option.retryCount = AtomicInteger(FileWorkerOption.retryCount.toInt())
        transaction.removeWorker(this)
    }

    open fun prepare() {
        if (event != null) {
            event!!.id = user.id
        }
        // The base preparation only stamps the event id and rejects an abnormal user; subclasses
        // extend it.
        if (!user.isNormalUser) {
            faild(FileWorkerError.unnormalUser)
            isPreparedInProgress = false
        }
    }

    /**
     * Deletes the part's local file and saves it back in state none. A number already waiting in
     * the retransfer list means a second reload of the same part, and the worker fails with
     * notFound.
     */
    open fun reloadPart(number: Int) {
        val userId = user.id
        Log.i(TAG, "reloadPart number = ${number} id = $userId")
        val part = parts[number]
        removePartFile(part)
        part.state = FileWorkerState.none
        FileWorkerDao.update(part)
        if (isPartNumberExistInReTransferArray(number)) {
            Log.e(TAG, "reloadPart faild already exist ${number} id = $userId")
            faild(FileWorkerError.notFound)
        } else {
            option.partsNumbersForReTransfer.add(number)
        }

    }

    // Deletes stored parts by their numbered keys until no stored part is found
    fun removeAllParts() {
        // Builds each key from a fresh part numbered i through getPartKey, so user.remotePath must
        // not be null; numbers after the first gap are never reached.
        var i = 0
        while (true) {
            val part = FileWorkerPart()
            part.number = i
            part.key = getPartKey(user.remotePath!!, part.name)
            val parts1: MutableList<FileWorkerPart> = FileWorkerDao.getByKey(part.key!!)
            if (getCount(parts1) <= 0) {
                break
            }
            FileWorkerDao.delete(part.key!!)
            i++
        }
    }

    fun removeAllPartsFromDB() {
        for (part in parts) {
            FileWorkerDao.delete(part.key!!)
        }
    }

    /**
     * Removes only the first matching entry.
     */
    fun removeFromReTransferArray(partnumber: Int) {
        val count = getCount(option.partsNumbersForReTransfer)
        if (count < 0) return
        for (i in 0 until count) {
            if (option.partsNumbersForReTransfer[i] == partnumber) {
                option.partsNumbersForReTransfer.removeAt(i)
                break
            }
        }
    }

    internal fun removePartFile(part: FileWorkerPart) {
        ZFileManager.removeFile(part.filePath)
    }

    /**
     * Returns true when a resend has been scheduled after a delay of 2. When disconnected it
     * always reschedules without using the part's own retries; when connected it needs one of them
     * left, uses it up and resets progress. The delayed send is dropped if an error was recorded
     * in the meantime.
     */
    internal fun resendServerRequestIfNeeded(part: FileWorkerPart): Boolean {
        if (error != FileWorkerError.none) return false
        var resend = false

        if (!RegistrationService.isConnected) {
            globalDelay({
                if (error == FileWorkerError.none) {
                    sendRequest(part)
                }
            }, 2)
            resend = true
        } else {
            if (part.retryCountOfTransfer > 0) {
                part.retryCountOfTransfer = part.retryCountOfTransfer - 1
                part.progess = 0
                globalDelay({
                    if (error == FileWorkerError.none) {
                        sendRequest(part)
                    }
                }, 2)
                resend = true
            }
        }
        return resend
    }

    fun reset() {
        state = FileWorkerState.none
        // Database rows are removed before the list is cleared, because removeAllPartsFromDB walks
        // parts.
        removeAllPartsFromDB()
        isPrepared = false
        parts.clear()
    }

    internal fun setConnectionsMaxCount() {
        // With 2 parts and a class default of 4 connections, the limit becomes 2; a larger part
        // count keeps the current value.
        if (getCount(parts) < FileWorkerOption.fileTransferConnectionsCount) {
            option.fileTransferConnectionsCount = AtomicInteger(getCount(parts))
        }
    }

    /**
     * Clears the error, then either defers to a prepare already running (isStartAfterPrepare) or
     * runs prepare itself. The file path or data, the part count and, for conversation transfers,
     * the length are then checked. The error check afterwards catches failures from prepare, so
     * the event only starts when nothing failed.
     */
    open fun start() {
        error = FileWorkerError.none
        if (!isPrepared) {
            if (isPreparedInProgress) {
                isStartAfterPrepare = true
                Log.i(TAG, "prepare in progress return")
                return
            } else if (state == FileWorkerState.faild) {
                faild(FileWorkerError.request)
                return
            }
            this.prepare()
        }

        if (filePath == null && data == null) {
            faild(FileWorkerError.filePath)
            return
        }

        if (count == 0) {
            faild(FileWorkerError.cunt)
            return
        }


        if (length == 0 && option.isConversationTransfer) {
            faild(FileWorkerError.lngth)
            return
        }
        val userId = user.id
        if (error != FileWorkerError.none) return
        Log.i(TAG, "event start id = $userId")
        if (event != null) {
            event!!.start()
        }
    }

    open fun restart() {
    }

    /**
     * Hook for the primary path request; the default null makes getSignUrls send nothing.
     */
    internal open fun getRequest(paths: ArrayList<String>): RequestService? {
        return null
    }

    internal open fun getHttpRequest(paths: ArrayList<String>): RequestService? {
        return null
    }

    /**
     * Hook that subclasses use to launch part transfers; the base version does nothing.
     */
    internal open fun startTransferParts() {
    }

    internal open fun sendRequest(part: FileWorkerPart) {
    }

    /**
     * Each part counts its progress minus chunkAndEncryptSizeDelta, floored at zero: progress 100
     * with a delta of 16 adds 84, and progress 10 with a delta of 16 adds 0.
     */
    internal open fun calculateTotalTransferBytes(): Int {
        var total = 0
        for (part in parts) {
            var progress = part.progess - part.chunkAndEncryptSizeDelta
            if (progress < 0) progress = 0
            total += progress
        }

        Log.i(TAG, "test -> $total, $length")
        return total
    }

    companion object {

        /**
         * Adds fileSizeForTransfer over the stored parts that FileWorkerDao.getByLikeId matches
         * for the id, counting only finished or saved ones.
         */
        fun getCompletedPartsSize(id: String): Int {
            var completedPartsSize = 0
            val parts = FileWorkerDao.getByLikeId(id)
            for (p in parts) {
                if (p.state === FileWorkerState.finish || p.state === FileWorkerState.saved) {
                    completedPartsSize += p.fileSizeForTransfer
                }
            }
            return completedPartsSize
        }
    }
}

/*
 * Splits a transfer source into part files, taking either the worker's in-memory bytes or the file
 * at its path. Each part may be encrypted, then is written to its own path and saved through the
 * DAO in the encrypted state, after which the worker is asked to start transferring. cut() is the
 * entry point, and setCutProcess() and finishCut() let only one cut run at a time, under a lock
 * shared per user id. A cut requested while another runs is remembered and replayed when that one
 * finishes. cutNextPart() frees one in-flight slot and cuts again while any part is not finished
 * or in progress.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.Categories.getCount
import com.zalrebex.project.core.Categories.getLocalizedDescription
import com.zalrebex.project.core.Categories.subdata
import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.ZFramework.ZRange
import com.zalrebex.project.core.endtoend.services.CryptManager
import com.zalrebex.project.core.fileWorker.DataBase.Dao.FileWorkerDao
import com.zalrebex.project.core.fileWorker.DataBase.FileWorkerPart
import com.zalrebex.project.core.utils.Log

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.lang.ref.WeakReference

private const val TAG = "FileWorkerCuter"

class FileWorkerCuter {

    /**
     * Held weakly, so once the worker is collected most calls here do nothing through safe calls,
     * but the single-part branch of cut() dereferences it with !! and would throw.
     */
    var worker: WeakReference<FileUploadWorker>? = null
    /**
     * Parts cut but not yet released through cutNextPart(); cut() stops once this reaches the
     * worker's fileTransferConnectionsCount.
     */
    private var workerCutingPartCount = 0
    /**
     * Set when cut() is asked for while a cut is running; finishCut() clears it and runs cut()
     * again.
     */
    private var continueToCut = false
    /**
     * Read and written only under the per-user lock from getSyncObj().
     */
    private var isCutInProgress = false
    /**
     * Opened by prepare() and closed by close(); chunk reads do not use it and open their own
     * stream instead.
     */
    private var inputStream: InputStream? = null

    /**
     * The worker's in-memory data is used before the file path; when the worker has neither, the
     * result is null.
     */
    private fun getChunkData(range: ZRange): ByteArray? {
        var partData: ByteArray? = null
        if (worker?.get()?.data != null) {
            partData = worker?.get()?.data!!.subdata(range)
        } else if (worker?.get()?.filePath != null) {
            partData = getNextChunkDataFromInputStream(range)
        }

        return partData
    }

    /**
     * Same lookup as getChunkData(), used for parts listed in the worker's retransfer array.
     */
    private fun reGetChunkData(range: ZRange): ByteArray? {
        var partData: ByteArray? = null
        if (worker?.get()?.data != null) {
            partData = worker?.get()?.data!!.subdata(range)
        } else if (worker?.get()?.filePath != null) {
            partData = getNextChunkDataFromInputStream(range)
        }
        return partData
    }

    /**
     * Any exception while reading is logged and turned into null, which cut() treats as a notFound
     * failure.
     */
    private fun getDataForCut(part: FileWorkerPart): ByteArray? {
        try {
            if (worker?.get() != null && worker?.get()?.isPartNumberExistInReTransferArray(part.number) == true) {
                // Retransferred parts reread the same range from the source; a null result or a
                // read error is returned to the caller as null.
                return reGetChunkData(part.range)
            } else {
                return getChunkData(part.range)
            }
        } catch (e: Exception) {
            Log.e(TAG, "get data for cut faild ${e.getLocalizedDescription()} id = ${worker?.get()?.id}")
            return null
        }
    }

    /**
     * With security on, the encrypted bytes are written and fileSizeForTransfer is set to their
     * length; without it the raw bytes are written and fileSizeForTransfer is left as is. In both
     * cases the part is then marked encrypted and saved.
     */
    private fun encryptData(bs: ByteArray, part: FileWorkerPart) {
        if (worker?.get()?.option?.securityOn == true) {
            Log.i(TAG, "start encrypt part = " + part.number + " id = " + worker?.get()?.id)
            val data = CryptManager.encryptData(bs, bs.getCount(), worker?.get()?.user?.number, worker?.get()?.id ?: "")
            if (data.isEncryption == true && data.data != null) {
                Log.i(TAG, "encrypt data count = " + (data.data as ByteArray).getCount() + " id = " + worker?.get()?.id)
                writeDataToPath(part.filePath, data.data as ByteArray)
                part.fileSizeForTransfer = (data.data as ByteArray).getCount()
            } else {
                Log.i(TAG, "crypt data is null id = " + worker?.get()?.id)
                // When encryption yields no data, the part is not written and the cut fails.
                throw IllegalStateException("encrypt data is null")
            }
            Log.i(TAG, "finish encrypt part = " + part.number + " id = " + worker?.get()?.id)
        } else {
            writeDataToPath(part.filePath, bs)
        }

        part.state = FileWorkerState.encrypted
        FileWorkerDao.update(part)
    }

    /**
     * Any existing file at the path is removed first, so the part's content is replaced and not
     * appended to. A write error is logged inside the lock and rethrown after the lock is
     * released.
     */
    private fun writeDataToPath(s: String, bs: ByteArray) {
        var exept: Exception? = null
        val id = worker?.get()?.user?.id ?: ""
        synchronized(getSyncObj(id)) {
            try {
                Log.i(TAG, "start write file in path $s, length ${bs.size}")
                ZFileManager.removeFile(s)
                ZFileManager.createFile(s, bs)
                Log.i(TAG, "finish write file in path $s, length ${bs.size}")
            } catch (e: Exception) {
                exept = e
                Log.e(TAG, "cut, write faild ${e.getLocalizedDescription()} id = ${worker?.get()?.id}")
            }
        }
        exept?.let {
            Log.e(TAG, "failed to write file in path $s, error ${it.getLocalizedDescription()}")
            throw it
        }
    }

    /**
     * Returns the first part in list order whose state is none; parts in any other state are
     * passed over.
     */
    private fun getNextPartForCut(): FileWorkerPart? {
        var nextPart: FileWorkerPart? = null
        for (part in worker?.get()?.parts ?: ArrayList<FileWorkerPart>()) {
            if (part.state == FileWorkerState.encrypted) continue
            if (part.state == FileWorkerState.none) {
                Log.i(TAG, "part for cut ${part.number} id = ${worker?.get()?.id}")
                nextPart = part
                break
            }
        }
        return nextPart
    }

    /**
     * True if any part is neither finish nor inProgress, for example parts [finish, encrypted]
     * give true.
     */
    private fun isCut(): Boolean {
        for (part in worker?.get()?.parts ?: ArrayList<FileWorkerPart>()) {
            if (part.state != FileWorkerState.finish && part.state != FileWorkerState.inProgress) {
                return true
            }
        }
        return false
    }

    /**
     * Returns false when there is no path, the file does not exist, or opening it throws.
     */
    private fun openStream(): Boolean {
        worker?.get()?.filePath?.let {
            val file = File(it)
            if (file.exists()) {
                try {
                    inputStream = FileInputStream(file)
                    return true
                } catch (e: Exception) {
                    Log.e(TAG, "Don't have file permission")
                    return false
                }
            } else {
                return false
            }
        }
        return false
    }

    fun close() {
        inputStream?.close()
    }

    /**
     * A new stream is opened on every call, so the skip in read() counts from the start of the
     * file.
     */
    private fun getNextChunkDataFromInputStream(range: ZRange): ByteArray {
        val file = File(worker?.get()?.filePath!!)
        val inputStream = FileInputStream(file)
        val dataForRead = read(inputStream, range)
        inputStream.close()
        return dataForRead
    }

    fun prepare(): Boolean {
        return openStream()
    }

    /**
     * Frees one slot in the in-flight count, never going below zero, before checking for remaining
     * work.
     */
    fun cutNextPart() {
        if (workerCutingPartCount > 0) {
            workerCutingPartCount--
        }

        if (isCut()) {
            cut()
        }
    }

    /**
     * Fails the worker with notFound, deletes its parts and releases the running flag, which may
     * start a queued cut.
     */
    private fun cutFaild() {
        worker?.get()?.faild(FileWorkerError.notFound)
        worker?.get()?.deleteParts()
        finishCut()
    }

    /**
     * Returns true when this caller takes the run; otherwise it records that another cut is wanted
     * and returns false.
     */
    private fun setCutProcess(): Boolean {
        val id = worker?.get()?.user?.id ?: ""
        synchronized(getSyncObj(id)) {
            if (isCutInProgress) {
                continueToCut = true
                return false
            } else {
                isCutInProgress = true
                return true
            }
        }
    }

    /**
     * The rerun happens after the lock is left, so cut() can take the flag again through
     * setCutProcess().
     */
    private fun finishCut() {
        var cutAgain = false
        val id = worker?.get()?.user?.id ?: ""
        synchronized(getSyncObj(id)) {
            isCutInProgress = false
            if (continueToCut) {
                continueToCut = false
                cutAgain = true
            }
        }
        if (cutAgain) {
            cut()
        }
    }

    fun cut() {
        Log.i(TAG, "confe -> cut id = ${worker?.get()?.id}")
        // A failed or cancelled worker gets faild(none) and the method returns without taking the
        // running flag.
        if (worker?.get()?.state == FileWorkerState.faild || worker?.get()?.state == FileWorkerState.cancel) {
            worker?.get()?.faild(FileWorkerError.none)
            return
        }

        if (!setCutProcess()) {
            return
        }

        if (worker?.get()?.option?.isPartsEnable == true || worker?.get()?.option?.securityOn == true) {
            // Cutting is serialised on the worker object itself, or on an empty string when the
            // worker is gone.
            synchronized(worker?.get()?.let { it } ?: "") {
                // For example, with 3 connections and 1 part in flight, up to 2 more parts are cut
                // in this pass.
                while(workerCutingPartCount < (worker?.get()?.option?.fileTransferConnectionsCount?.get() ?: 0)) {
                    val partForCut = getNextPartForCut()
                    if (partForCut == null) break
                    workerCutingPartCount++
                    Log.i(TAG, "cut, Start ${partForCut.name} id = ${worker?.get()?.id} range location = ${partForCut.range.startIndex}")

                    val partData = getDataForCut(partForCut)
                    if (partData != null) {
                        // An empty chunk releases the flag, fails the worker with filePath and
                        // resets it; startTransferParts() is not reached.
                        if (partData.getCount() == 0) {
                            Log.i(TAG, "confe -> partData.count == 0 id = ${worker?.get()?.id}")
                            finishCut()
                            worker?.get()?.faild(FileWorkerError.filePath)
                            worker?.get()?.reset()
                            return
                        }

                        try {
                            Log.i(TAG, "confe -> encrypt start id = ${worker?.get()?.id}")
                            encryptData(partData, partForCut)
                            Log.i(TAG, "confe -> encrypt end id = ${worker?.get()?.id}")
                        } catch (e: Exception) {
                            Log.e(TAG, "cut, error -> ${e.getLocalizedDescription()} Faild ${partForCut.name} id = ${worker?.get()?.id}")
                            cutFaild()
                            return
                        }
                        Log.i(TAG, "cut, End ${partForCut.name} id = ${worker?.get()?.id}")
                    } else {
                        Log.e(TAG, "data from getChunkData is null id = ${worker?.get()?.id}")
                        // On null data the transfer is not started.
                        worker?.get()?.faild(FileWorkerError.notFound)
                        finishCut()
                        return
                    }
                }
            }
        } else {
            // Without parts or security, the whole source goes into the file of part 0 alone.
            val partsFileList = worker?.get()?.parts?.getCount() ?: 0
            if (partsFileList > 0) {
                Log.i(TAG, "confe -> worker?.get()?.parts?.count ?: 0 > 0 id = ${worker?.get()?.id}")
                val cutPart = worker!!.get()!!.parts[0]
                // A conversation transfer always copies from filePath, even when in-memory data is
                // set.
                if (worker!!.get()!!.option.isConversationTransfer) {
                    ZFileManager.removeFile(cutPart.filePath)
                    ZFileManager.copyFile(worker!!.get()!!.filePath, cutPart.filePath)
                } else {
                    if (worker!!.get()!!.data != null) {
                        writeDataToPath(cutPart.filePath, worker!!.get()!!.data!!)
                    } else {
                        ZFileManager.removeFile(cutPart.filePath)
                        ZFileManager.copyFile(worker!!.get()!!.filePath, cutPart.filePath)
                    }
                }
                cutPart.state = FileWorkerState.encrypted
                FileWorkerDao.update(cutPart)
            } else {
                Log.i(TAG, "confe -> cut else id = ${worker?.get()?.id}")
            }
        }
        // Reached only when no part failed; the flag is released after the transfer starts, and
        // that may run a queued cut.
        worker?.get()?.startTransferParts()
        finishCut()
    }

    private fun read(stream: InputStream, range: ZRange): ByteArray {
        val os = ByteArrayOutputStream()
        // The end index is exclusive, so range 0..100 asks for 100 bytes.
        val bufferLength = range.endIndex - range.startIndex
        // A reversed range fails the worker, releases the flag and returns an empty array, which
        // cut() then handles as an empty chunk.
        if (bufferLength < 0) {
            worker?.get()?.faild(FileWorkerError.none)
            finishCut()
            return ByteArray(0)
        }
        // Only the bytes actually read are returned, so a short read yields a shorter chunk;
        // e.g. range 100..150 on a 120-byte file yields 20 bytes.
        val buffer = ByteArray(bufferLength)
        try {
            // Both skip and a single read may cover fewer bytes than asked for, and errors are
            // dropped, so the result holds only what was read, possibly nothing.
            stream.skip(range.startIndex.toLong())
            val count = stream.read(buffer, 0, bufferLength)
            if (count != -1) {
                os.write(buffer, 0, count)
            }
        } catch (e: Exception) {
        }
        os.flush()
        return os.toByteArray()
    }

    /**
     * Reads the range and discards the bytes.
     */
    fun read(range: ZRange) {
        getChunkData(range)
    }

    companion object {
        /**
         * Lock objects are created on demand and kept for the life of the process; access to the
         * map is synchronised.
         */
        private var syncronizationObjects = HashMap<String, Any?>()

        // Lock object shared by all cutters working for the same user id.
        @Synchronized
        fun getSyncObj(id: String): Any {
            // The first request for an id creates and stores its lock, and later requests get the
            // same object; workers with no user id all share the lock for the empty id.
            var obj = syncronizationObjects[id]
            if (obj == null) {
                obj = Object()
                syncronizationObjects[id] = obj
            }
            return obj
        }
    }
}

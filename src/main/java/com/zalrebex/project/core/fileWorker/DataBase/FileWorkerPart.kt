/*
 * Holds one chunk of a file transfer: the byte window from startIndex over chunkLength bytes, its
 * stored state, and the local file under the documents directory named by key. The cursor
 * constructor fills the persisted fields, while serverPath, progess, parent, the requests and
 * retryCountOfTransfer are not read from the row and keep their defaults.
 */
package com.zalrebex.project.core.fileWorker.DataBase

import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.ZFramework.ZRange
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.fileWorker.FileDownloadRequset
import com.zalrebex.project.core.fileWorker.FileUploadRequset
import com.zalrebex.project.core.fileWorker.FileWorkerState
import com.zalrebex.project.core.fileWorker.FileWorkerStatic

val filePrefix = "zpof"

class FileWorkerPart {
    var id: Long = -1
    var key: String = ""
    var state: FileWorkerState = FileWorkerState.none
    var retryCountOfTransfer = 3
    var number = 0
    var chunkLength: Int = 0
    var startIndex: Int = 0
    var fileSizeForTransfer: Int = 0
    var serverPath: String? = null
    var progess = 0

    val chunkAndEncryptSizeDelta: Int
        get() {
            // E.g. fileSizeForTransfer 1040 and chunkLength 1024 give 16; a transfer size smaller
            // than the chunk gives 0.
            val res = fileSizeForTransfer - chunkLength
            return if (res < 0) 0 else res
        }

    var parent: Any? = null
    var uploadRequest: FileUploadRequset? = null
    var downloadRequest: FileDownloadRequset? = null

    constructor() : super()

    private var _filePath: String? = null
    val filePath: String get() {
        // Only the first access, while _filePath is null, walks the key and creates missing
        // directories: for key a/b/c.bin it creates docs/a and docs/a/b but not the last segment.
        if (_filePath == null) {
            synchronized(this) {
                if (_filePath == null) {

                    _filePath = FileWorkerStatic.documentsDirectory

                    // create every intermediate directory of the key path
                    val arr = key.split("/")
                    for (i in arr.indices) {
                        val s = arr[i]
                        _filePath += "/" + s
                        if (i != arr.size - 1) {
                            if (_filePath!!.startsWith(filePrefix)) {
                            } else {
                                if (!ZFileManager.fileExists(_filePath!!)) {
                                    ZFileManager.createDirectory(_filePath!!)
                                }
                            }
                        }

                    }
                }
            }
        }
        // Every call returns documentsDirectory plus a slash plus key, whatever the loop built.
        _filePath = FileWorkerStatic.documentsDirectory + "/" + key
        return _filePath!!
    }

    /**
     * E.g. number 3 gives zpof-3.
     */
    val name: String
        get() = filePrefix + "-" + number

    val range: ZRange
        @JvmName("rangeValue") get() = getRange()

    fun getRange(): ZRange {
        // E.g. startIndex 2048 and chunkLength 1024 give ZRange(2048, 3072).
        return ZRange(this.startIndex, this.startIndex + chunkLength)
    }

    constructor(cursor: ZCursor) {
        this.id = cursor.getLong(cursor.getColumnIndex("file_worker_part_id"))
        // A null key becomes empty text.
        this.key = cursor.getString(cursor.getColumnIndex("file_worker_part_key")) ?: ""
        this.number = cursor.getInt(cursor.getColumnIndex("file_worker_part_number"))
        this.chunkLength = cursor.getInt(cursor.getColumnIndex("file_worker_part_lenght"))
        this.startIndex = cursor.getInt(cursor.getColumnIndex("file_worker_part_start_index"))
        // A stored state value with no matching FileWorkerState falls back to none.
        this.state = FileWorkerState.valueOf(cursor.getInt(cursor.getColumnIndex("file_worker_part_state"))) ?: FileWorkerState.none
        this.fileSizeForTransfer = cursor.getInt(cursor.getColumnIndex("file_worker_file_size"))
    }
}

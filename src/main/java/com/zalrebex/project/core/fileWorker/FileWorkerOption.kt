/*
 * Holds the settings for one file transfer and splits its length into parts. The part size is
 * chosen from size thresholds, and chunk and getChunkPartsCount are derived from it. The companion
 * holds shared defaults, and the per-transfer counters start from those defaults.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.utils.Log
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

class FileWorkerOption {
    private val kbSize = 1024

    var isDeleteFileFromServer: Boolean = false
    var maxSizeForTransfer = -1L
    var isConversationTransfer = true
    /**
     * Total byte length of the data; partSize, chunk and getChunkPartsCount are all computed from
     * it, so set it before reading them.
     */
    var length = 0

    var isPartsEnable: Boolean = true
    var isCompress: Boolean = true
    var isSendPartMessages: Boolean = true
    var startPart: Int = -1
    var partsNumbersForReTransfer: ArrayList<Int> = arrayListOf()
    /**
     * Each transfer starts from the companion defaults, and as AtomicIntegers they can be changed
     * per transfer from several threads.
     */
    var fileTransferConnectionsCount: AtomicInteger = AtomicInteger(Companion.fileTransferConnectionsCount)
    var retryCount: AtomicInteger = AtomicInteger(Companion.retryCount)
    var onlyForPrepare: Boolean = false
    var startForeGroundService = false
    var onlySave: Boolean = false
    var securityOn: Boolean = false

    private val partSize: Int
        get() {
            Log.i("FileWorkerOption", "length = $length")
            // The thresholds are in megabytes and are converted to bytes; with parts disabled the
            // whole length becomes one part.
            return when {
                !isPartsEnable -> {
                    Log.i("FileWorkerOption", "parts not turn on")
                    length
                }
                length < FileUploadSize.tenMb.value * kbSize * kbSize -> {
                    Log.i("FileWorkerOption", "parts small size")
                    FileSize.small.value
                }
                length < FileUploadSize.fiftyMB.value * kbSize * kbSize -> {
                    Log.i("FileWorkerOption", "parts middle size")
                    FileSize.middle.value
                }
                length < FileUploadSize.fiveHundredMB.value * kbSize * kbSize -> {
                    Log.i("FileWorkerOption", "parts large size")
                    FileSize.large.value
                }
                else -> {
                    Log.i("FileWorkerOption", "parts very large size")
                    FileSize.veryLarge.value
                }
            }
        }

    private fun calculateChunkPartCount(dataLenth: Int, partLength: Int): Int {
        // Integer division plus one, so an exact multiple still gets one more part: length 100
        // with part length 50 gives 3.
        return dataLenth / partLength + 1
    }

    private fun calculateChunk(dataLenth: Int, partLength: Int): Int {
        // Spreads the data evenly over the part count, rounding down: length 100 with part length
        // 30 gives 4 parts of 25 bytes.
        return dataLenth / calculateChunkPartCount(dataLenth, partLength)
    }

    val chunk: Int
        get() {
            val partLength = partSize
            val dataLength = length
            // Equal lengths mean parts are disabled, or that the length matches a part size
            // exactly; either way the data is sent whole.
            if (partLength == dataLength) {
                return dataLength
            } else {
                return calculateChunk(dataLength, partLength)
            }
        }

    val getChunkPartsCount: Int
        get() {
            val partLength = partSize
            val dataLength = length
            // This is the same single-part test as in chunk, so the two values stay consistent.
            if (partLength == dataLength) return 1
            return calculateChunkPartCount(dataLength, partLength)
        }

    companion object {
        /**
         * These are shared defaults for all transfers; maxWorkersCount is the only one that can be
         * reassigned.
         */
        val maxLenght = 100000000
        var maxWorkersCount = 10
        val timerTimeOut = 60 * 1000.toDouble()
        val timerTimeOutInBackground = 10 * 1000.toDouble()
        val fileTransferConnectionsCount = 3
        val minConnectionCountForStartNextWorker = 2
        val retryCount: Int = 2
        val minConnections = 2
        val animationProgressRatio = 0.85
        val transferSpeedForStartTransferWithParts = 80
        val firstMessagePercents = 10
    }
}

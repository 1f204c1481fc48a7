/*
 * Produces the local file to upload for images and videos. Images go straight to the shared
 * compression helper. Videos first reuse an already compressed file; otherwise the video converter
 * writes into a temp file while the calling thread blocks on a monitor until a listener callback
 * or the deadline releases it. The result is the compressed path on success and the original path
 * on failure. It is null on cancel, on timeout, or when the worker has meanwhile failed or been
 * cancelled. cancelVideoCompress asks the converter to stop the conversion with the given id.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.videoconvert.VideoConvertInfo
import com.zalrebex.project.core.utils.videoconvert.VideoConverter

import java.io.File
import java.io.IOException

private const val TAG = "FileTransferCompress"

object FileTransferCompress {

    @Throws(IOException::class)
    fun compressImage(message: ZangiMessage, model: FileTransferBean): String {
        Log.i(TAG, "compressImage ${message.msgId}")
        return ZangiFileUtils.compressFile(MainApplication.mainContext, message, message.fileName, model.fileUrl)
    }

    fun compressVideoAndChangeMessageStatusToCompress(worker: FileWorker, originalPath: String?, message: ZangiMessage, isDisableAudio: Boolean): String? {
        Log.i(TAG, "compressVideoAndChangeMessageStatusToCompress ${message.msgId}")
        var path: String? = null
        val compressFilePath = message.tmpCompressFilePath
        // Reuses a file that already carries this message's compress name. For msgId "msgId42" the
        // path must contain "compress42" and exist; the message size is refreshed from disk.
        message.filePath?.let {
            val msgId = message.msgId?.replace("msgId", "") ?: ""
            if (it.contains("compress$msgId") && ZFileManager.fileExists(message.filePath)) {
                message.fileSize = File(message.filePath!!).length()
                return message.filePath
            }
        }
        // A finished compressed file from an earlier run is returned as is, after updating the
        // message size.
        if (ZFileManager.fileExists(compressFilePath)) {
            Log.i(TAG, "compressVideoAndChangeMessageStatusToCompress file exist ${message.msgId}")
            message.fileSize = File(compressFilePath).length()
            return compressFilePath
        } else {
            Log.i(
                TAG,
                "compressVideoAndChangeMessageStatusToCompress file not exist ${message.msgId}"
            )
            val info = VideoConvertInfo()
            val msgId = message.msgId?.replace("msgId", "") ?: ""
            val tempFilePath = PathManager.TEMP_DIR + "compress" + msgId + ".temp"
            // Deletes a leftover temp file so the converter starts writing into an empty target.
            if (ZFileManager.fileExists(tempFilePath)) {
                Log.i(
                    TAG,
                    "compressVideoAndChangeMessageStatusToCompress cache file exist delete ${message.msgId}"
                )
                ZFileManager.removeFile(tempFilePath)
            }
            info.cachePath = tempFilePath
            info.originalPath = originalPath
            info.msg = message
            info.isDisableAudio = isDisableAudio
            // The listener callbacks set done under this monitor and notify it, which releases the
            // wait below.
            val monitor = Object()
            var done = false
            Log.i(
                TAG,
                "compressVideoAndChangeMessageStatusToCompress start compress ${message.msgId}"
            )
            info.listener = object : VideoConvertInfo.VideoConvertListener {
                override fun onCancel() {
                    Log.d(TAG, "onCancel ${info.msg.msgId}")
                    synchronized(monitor) {
                        done = true
                        monitor.notify()
                    }
                }

                override fun onFail() {
                    Log.d(TAG, "onFail ${info.msg.msgId}")
                    // On failure the original, uncompressed video is returned instead.
                    path = originalPath
                    synchronized(monitor) {
                        done = true
                        monitor.notify()
                    }
                }

                override fun onFinish() {
                    Log.d(TAG, "onFinish ${info.msg.msgId}")
                    // The final path gets the temp file only here, after conversion finishes, and
                    // the message size is taken from the renamed file.
                    path = compressFilePath
                    ZFileManager.renameFileName(tempFilePath, compressFilePath!!)
                    message.fileSize = File(path).length()
                    synchronized(monitor) {
                        done = true
                        monitor.notify()
                    }
                }
            }
            // The video is opened before the conversion is scheduled with the same info.
            VideoConverter.getInstance().processOpenVideo(info, originalPath)
            VideoConverter.getInstance().scheduleVideoConvert(info)
            // Blocks until the converter listener reports the result or the timeout passes
            synchronized(monitor) {
                // The done flag records a callback that ran before this wait started, so no
                // result is missed.
                val deadline = System.currentTimeMillis() + 45000000L
                while (!done) {
                    val remaining = deadline - System.currentTimeMillis()
                    if (remaining <= 0) break
                    monitor.wait(remaining)
                }
            }
            // A worker that failed or was cancelled during the wait discards any result, including
            // the original-path fallback.
            if (worker.state == FileWorkerState.faild || worker.state == FileWorkerState.cancel) {
                Log.e(TAG, "faild from compress put path to null ${worker.id}")
                path = null
            }
            Log.d(TAG, "END  ${info.msg.msgId} Path =$path")
            return path
        }
    }

    /**
     * Stops the conversion registered under this id; if the converter then calls onCancel, the
     * waiting call returns null.
     */
    fun cancelVideoCompress(id: String) {
        VideoConverter.getInstance().cancelVideoConvertWithId(id)
    }
}

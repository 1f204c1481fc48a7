/*
 * Builds a rounded, optionally blurred message thumbnail on a shared thread pool and delivers it
 * to a delegate on the main thread. loadGalleryImage cancels the loader's previous task, then
 * either answers from the memory cache or queues a GroupMessagesTask. That task decodes or
 * regenerates the thumbnail file, caches the result under the message id and posts it through
 * bitmapCallback. Each task's AtomicBoolean is checked before the work, after it and again in the
 * posted runnable. The pool and the cached screen sizes are shared by all loaders.
 */
package com.zalrebex.project.screens.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.fileWorker.MessageTransferStatus
import com.zalrebex.project.core.gifs.CGSize
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.items.conversationAdapterItems.MessageResult
import com.zalrebex.project.utils.ProjectUtils
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class GroupMessagesLoader {

    /**
     * Held weakly so the loader does not keep its delegate alive; a delegate that has been
     * collected simply gets no result.
     */
    var delegate: WeakReference<GroupMessagesLoaderDelegate>? = null
    private var task: Companion.GroupMessagesTask? = null

    /**
     * Runs on the main thread, since tasks post to mainHandler before calling it.
     */
    private val bitmapCallback = object : BitmapCallBack {
        override fun onBitmapReady(messageResult: MessageResult) {
            delegate?.let {
                val delegate = it.get()
                delegate?.bitmapResult(messageResult)

            }
        }
    }

    interface BitmapCallBack {
        fun onBitmapReady(messageResult: MessageResult)
    }

    companion object {
        private var _bitmapMinWidthHeight:Int? = null
        private var _intActivitySizes:IntArray? = null
        val intActivitySizes: IntArray
            get() {
                if (_intActivitySizes == null) {
                    _intActivitySizes = ProjectUtils.getScreenWithAndHeigth()
                }
                return _intActivitySizes ?: ProjectUtils.getScreenWithAndHeigth()
            }
        var roundPx = getDp(7)
        /**
         * With an unbounded queue, ThreadPoolExecutor adds threads past the core size only when
         * the queue refuses work, so 10 threads run and further tasks wait. The 500 ms keep-alive
         * covers only threads above the core.
         */
        private var executorService = ThreadPoolExecutor(10, 10.coerceAtLeast(Runtime.getRuntime()
                .availableProcessors() * 2 - 1), 500L,
                TimeUnit.MILLISECONDS, LinkedBlockingQueue(),
                object : ThreadFactory {
                    override fun newThread(runnable: Runnable?): Thread {
                        val thread = Thread(runnable)
                        thread.priority = 5
                        return thread
                    }

                })

        private class GroupMessagesTask(val bitmapCallBack: BitmapCallBack, val message: ZangiMessage, val size: CGSize, val isBlur: Boolean) : Runnable {
            private var isCancelled: AtomicBoolean = AtomicBoolean(false)
            private var fileExist: Boolean = true
            private var runningThread: Thread? = null

            // Interrupts the worker only when called off the main thread; a cancel from the main
            // thread relies on the flag checks.
            fun cancel() {
                try {
                    isCancelled.set(true)
                    if (runningThread != null && Looper.myLooper() != Looper.getMainLooper()) {
                        runningThread!!.interrupt()
                    }
                } catch (e: Exception) {
                    Log.e("GroupMessagesLoader", "${message.msgId} error -> ${e.localizedMessage}")
                }
            }

            override fun run() {
                if (isCancelled.get()) return
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    runningThread = Thread.currentThread()
                    // Clears any interrupt status left on the pooled thread so that an earlier
                    // cancel does not disturb this task.
                    Thread.interrupted()
                }
                var roundedBitmap: Bitmap? = null
                val bitmapFile = File(message.thumbPath)
                fileExist = bitmapFile.exists()
                // A missing thumbnail is rebuilt only for finished transfers whose original file
                // exists, and its existence is then checked again.
                if (!fileExist && message.transferStatus == MessageTransferStatus.transferDone) {
                    message.filePath?.let { filePath ->
                        if (filePath != "" && File(filePath).exists()) {
                            message.createThumbnails()
                            fileExist = bitmapFile.exists()
                        }
                    }
                }
                var bMinWidthHeight: Int
                var bMaxWidthHeight: Int

                // For a horizontal message, the first edge passed on is the larger of width and
                // height: a size of 200x300 gives 300 then 200, and otherwise 200 then 300.
                if (message.isHorizontal()) {
                    bMinWidthHeight = size.width.coerceAtLeast(size.height).toInt()
                    bMaxWidthHeight = size.width.coerceAtMost(size.height).toInt()
                } else {
                    bMinWidthHeight = size.width.coerceAtMost(size.height).toInt()
                    bMaxWidthHeight = size.width.coerceAtLeast(size.height).toInt()
                }
                if (fileExist) {
                    if (isBlur) {
                        roundedBitmap = ZangiFileUtils.getRoundedBitmapWithBlur(BitmapFactory.decodeFile(bitmapFile.absolutePath), bMinWidthHeight, bMaxWidthHeight, roundPx, 25)
                    } else {
                        roundedBitmap = ZangiFileUtils.getRoundedBitmap(BitmapFactory.decodeFile(bitmapFile.absolutePath), bMinWidthHeight, bMaxWidthHeight, roundPx)
                    }
                } else {
                    // Without a thumbnail, the trash drawable is scaled and rounded only when both
                    // edges are positive; otherwise the result stays null.
                    if (bMinWidthHeight > 0 && bMaxWidthHeight > 0) {
                        val trashBitmap = Bitmap.createScaledBitmap(DrawableManager.trashDrawable!!, bMinWidthHeight, bMaxWidthHeight, false)
                        roundedBitmap = trashBitmap
                        roundedBitmap = ZangiFileUtils.getRoundedBitmap(roundedBitmap, bMinWidthHeight, bMaxWidthHeight, roundPx)
                    }
                }
                if (roundedBitmap != null) {
                    // Stored with its size and blur flag so that loadGalleryImage reuses it only
                    // for an identical request. A null msgId uses the empty key.
                    CacheManager.addBitmapToMemoryCache(message.msgId ?: "", ConversationBitmap(roundedBitmap, size, isBlur))
                    // A value of -1 marks an unknown aspect ratio. A computed value other than -1
                    // is saved on the message and persisted through MessageDao.
                    if (message.aspectRatio == -1) {
                        val cc = ZangiFileUtils.getAspectRatioFromBitmap(roundedBitmap)
                        if (cc != -1) {
                            message.aspectRatio = cc
                            MessageDao.updateAspectRatio(message)
                        }
                    }
                }

                if (isCancelled.get()) return

                // Posted even when roundedBitmap is null, so the delegate then gets a result
                // without a bitmap.
                MainApplication.mainHandler.post {
                    if (isCancelled.get()) return@post
                    bitmapCallBack.onBitmapReady(MessageResult(roundedBitmap, message))
                }
            }
        }
    }

    fun cancel() {
        task?.cancel()
    }

    /**
     * Any running task is cancelled first; a cached bitmap with the same size and blur flag is
     * delivered at once, and a null message delivers an empty result.
     */
    fun loadGalleryImage(message: ZangiMessage?, size: CGSize, isBlur: Boolean) {
        cancel()
        var bitmap: Bitmap? = null
        message?.let {
            val conversationBitmap = CacheManager.getBitmapFromMemCache(message.msgId ?: "")
            // A cached entry counts only when both its size (compared with ==) and its blur flag
            // match; otherwise a new task is queued.
            if (conversationBitmap != null && conversationBitmap.size == size && conversationBitmap.isBlur == isBlur) {
                bitmap = conversationBitmap.bitmap
            }
            bitmap?.let {
                delegate?.let {
                    val reference = it.get()
                    reference?.bitmapResult(MessageResult(bitmap, message))
                }
            } ?: run {
                reset()
                task = Companion.GroupMessagesTask(bitmapCallback, message, size, isBlur)
                executorService.execute(task)
            }
        } ?: run {
            reset()
            delegate?.let {
                val reference = it.get()
                reference?.bitmapResult(MessageResult(null, null))
            }
        }
    }

    fun reset() {
        // These fields live in the companion, so this clears the cached screen sizes for every
        // loader.
        _intActivitySizes = null
        _bitmapMinWidthHeight = null
    }

    interface GroupMessagesLoaderDelegate {
        fun bitmapResult(messageResult: MessageResult)
    }
}

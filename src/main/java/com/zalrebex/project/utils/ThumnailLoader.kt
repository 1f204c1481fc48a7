/*
 * Loads message thumbnails off the main thread, with a memory cache as the fast path. load hands
 * back a cached bitmap at once when one is stored under "thumb_" plus the message id; otherwise it
 * posts a ThumbnailWorkerTask to a single named DispatchQueue. The task decodes a temp JPEG, or
 * falls back to the message's own thumbnail, caches any non-null result and delivers it through
 * the main handler unless cancelled. The init block also reads the corner radius and derives image
 * box sizes from the screen's shorter side.
 */
package com.zalrebex.project.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.DispatchQueue
import com.zalrebex.project.screens.utils.ConversationBitmap
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

object ThumnailLoader {
    private val deleteBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(MainApplication.mainContext.resources, DrawableIds.deletet_file)
    }

    private val roundPx: Int
    private val queue = DispatchQueue("AvatarImageView")
    val key = "thumb_"
    /**
     * This holds only the most recently posted task, so cancelling through it cannot reach earlier
     * ones.
     */
    var task: ThumbnailWorkerTask? = null

    private var horizontaImageWidth: Int
    private var horizontaImageHeight: Int
    private var verticalImageWidth: Int
    private var verticalImageHeight: Int

    init {
        roundPx = MainApplication.mainContext.resources.getDimensionPixelOffset(DimensionIds.corner_radius)
        val size = ProjectUtils.getRealSize(MainApplication.mainContext)

        // With a shorter side of 1080, the width is 810 and the height is (810/16)*11 = 50*11 =
        // 550; the integer division runs first, so the height is a multiple of 11.
        horizontaImageWidth = Math.min(size[0], size[1]) * 75 / 100
        horizontaImageHeight = (horizontaImageWidth / 16) * 11

        // With a shorter side of 1080, the width is 604 and the height is (604/12)*16 = 50*16 =
        // 800.
        verticalImageWidth = Math.min(size[0], size[1]) * 56 / 100
        verticalImageHeight = (verticalImageWidth / 12) * 16
    }

    /**
     * The completion runs synchronously on the caller's thread for a null message or a cache hit,
     * but later on the main thread after a background decode.
     */
    fun load(message: ZangiMessage?, completition: (Bitmap?) -> Unit) {
        if (message == null) {
            completition.invoke(null)
            return
        }
        // This uses the same key format the worker stores under, so once a task finishes, later
        // loads hit the cache.
        val key = key + message.msgId
        val bitmapEntry = CacheManager.getBitmapFromMemCache(key)
        var bitmap: Bitmap? = null
        // An entry whose bitmap is null counts as a miss and triggers a reload.
        if (bitmapEntry != null) {
            bitmap = bitmapEntry.bitmap
        }
        if (bitmap != null) {
            completition(bitmap)
            return
        }
        task = ThumbnailWorkerTask(message, completition)
        queue.postRunnable(task!!)
    }

    class ThumbnailWorkerTask(private val message: ZangiMessage, private val completition: (Bitmap?) -> Unit) : Runnable {
        private var runningThread: Thread? = null
        private val isCancelled = AtomicBoolean(false)

        /**
         * The flag is set first so that a pending or running task skips its callback; the thread
         * is interrupted only off the main looper, and only after run has recorded it.
         */
        fun cancel() {
            try {
                isCancelled.set(true)
                runningThread?.let {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        runningThread?.interrupt()
                    }
                }
            } catch (e: Exception) {
            }
        }

        override fun run() {
            // On a worker thread, this records the thread for cancel and clears any interrupt
            // status left over from earlier work on that thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runningThread = Thread.currentThread()
                Thread.interrupted()
            }

            // This check only covers cancellation before decoding starts; a later cancel is caught
            // inside the posted callback.
            if (isCancelled.get()) {
                return
            }

            val fileThumbnail = File(PathManager.TEMP_DIR + message.msgId + ".jpg")
            // Decodes the temp file when present, otherwise uses the message's own thumbnail.
            val bitmapFile = if (fileThumbnail.exists()) {
                BitmapFactory.decodeFile(fileThumbnail.absolutePath)
            } else {
                message.thumbnail
            }

            // Null results are not cached, so a missing thumbnail is tried again on the next load.
            bitmapFile?.let {
                CacheManager.addBitmapToMemoryCache(key + message.msgId, ConversationBitmap(it))
            }

            // The callback runs even with a null bitmap; a cancel between posting and running
            // suppresses it.
            MainApplication.mainHandler.post {
                if (!isCancelled.get()) {
                    completition(bitmapFile)
                }
            }
        }
    }
}

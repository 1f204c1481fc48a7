/*
 * Loads a bitmap from a file path on a shared background thread pool, caches it in memory and
 * hands it to a weakly held delegate on the main thread. `loadLinck` first checks the memory cache
 * under the key `path + text` and, on a hit, calls the delegate at once on the caller's thread. On
 * a miss it queues a `LinkWorkerTask`, which decodes the file, rounds small images, stores the
 * result under the same key and posts it through `bitmapCallback` to the delegate.
 */
package com.zalrebex.project.bottomPanel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.gifs.CGSize
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.DispatchQueue
import com.zalrebex.project.screens.utils.ConversationBitmap
import com.zalrebex.project.utils.ProjectUtils
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

class LinkTumbnailLoader {

    companion object {
        private var queue: DispatchQueue? = null

        private var executorService: ThreadPoolExecutor

        /**
         * The pool is static, so every loader instance shares these threads and the same unbounded
         * FIFO work queue.
         */
        init {
            val corePoolSize = 10
            val maxPoolSize = max(10, (2 * Runtime.getRuntime().availableProcessors() - 1))
            val keepAliveTime = 500
            val workQueue = LinkedBlockingQueue<Runnable>()
            executorService = ThreadPoolExecutor(
                corePoolSize, maxPoolSize, keepAliveTime.toLong(), TimeUnit.MILLISECONDS, workQueue
            ) { runnable ->
                val thread = Thread(runnable)
                thread.priority = Thread.NORM_PRIORITY
                thread
            }
        }

        /**
         * A `cancel` call stops the task at whichever of its three checks comes next, including
         * inside the block already posted to the main thread.
         */
        private class LinkWorkerTask(
            var context: Context,
            var path: String,
            val text: String,
            val bitmapCallBack: BitmapCallBack
        ) : Runnable {

            private var runningThread: Thread? = null
            private var isCancelled = AtomicBoolean(false)

            @Throws(IOException::class)
            fun cancel() {
                try {
                    isCancelled.set(true)
                } catch (e: Exception) {
                }
            }

            override fun run() {
                if (isCancelled.get()) return
                val options = BitmapFactory.Options()
                options.inSampleSize = 1
                options.inPreferredConfig = Bitmap.Config.RGB_565
                options.inDither = false
                var bitmap: Bitmap? = BitmapFactory.decodeFile(path)
                if (bitmap != null) {
                    // Only images whose larger side is at most 400 get rounded corners. For
                    // example, 300×200 is rounded and 800×300 is not.
                    if (max(bitmap!!.width, bitmap!!.height) <= 400) {

                        bitmap = ProjectUtils.getRoundedCornerBitmap(bitmap, 10)
                    }
                    // The key joins path and text, so one file cached with two different texts is
                    // stored twice.
                    CacheManager.addBitmapToMemoryCache(
                        path + text,
                        ConversationBitmap(
                            ThumbnailUtils.extractThumbnail(
                                bitmap,
                                bitmap!!.width,
                                bitmap!!.height
                            ), CGSize(bitmap!!.width, bitmap!!.height)
                        )
                    )
                }
                if (isCancelled.get()) return
                MainApplication.mainHandler.post {
                    if (isCancelled.get()) return@post
                    // A failed decode delivers null here and caches nothing, so the next
                    // `loadLinck` for that key decodes again.
                    bitmapCallBack.onBitmapReady(bitmap)
                }
            }
        }
    }

    var delegate: WeakReference<LinkTumbnailLoaderDelegate>? = null

    interface LinkTumbnailLoaderDelegate {
        fun bitmapResult(bitmap: Bitmap?)
    }

    /**
     * Holds only the most recently queued task. Earlier tasks keep running and still deliver their
     * results.
     */
    private lateinit var task: LinkWorkerTask

    interface BitmapCallBack {
        fun onBitmapReady(bitmap: Bitmap?)
    }

    /**
     * Because this anonymous object holds the loader, a queued task keeps the loader reachable
     * until the task finishes. Only the delegate is weakly held.
     */
    private val bitmapCallback = object : BitmapCallBack {
        override fun onBitmapReady(bitmap: Bitmap?) {
            delegate?.get()?.bitmapResult(bitmap)
        }
    }

    fun loadLinck(path: String, text: String, context: Context) {
        val bitmapResult = CacheManager.getBitmapFromMemCache(path + text)?.bitmap
        if (bitmapResult != null) {
            delegate?.get()?.bitmapResult(bitmapResult)
            return
        }
        task = LinkWorkerTask(context, path, text, bitmapCallback)
        executorService.execute(task)
    }
}

/*
 * Decodes and resizes bitmaps off the main thread, then hands the result to a SimpleImageView. A
 * caller fills a BitmapWorkerTaskItem and runs a BitmapWorkerTask on some thread. run() picks one
 * source from the item: a file path, a sticker name or a file type. It then scales, crops or masks
 * the bitmap, optionally puts it in the memory cache, and posts the bitmap to the main handler for
 * setBitmapToView. cancel() can be called from any thread and is checked before decoding, before
 * posting and again on the main thread.
 */
package com.zalrebex.project.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.screens.utils.ConversationBitmap
import com.zalrebex.project.screens.utils.ExtensionBitmap
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Image view that can receive bitmaps produced by a BitmapWorkerTask through setBitmapToView.
 */
open class SimpleImageView constructor(context: Context) : AvatarImageView(context) {

    /**
     * Task that loads a bitmap for this view; calling cancel() on it stops the result from
     * reaching the view.
     */
    var simpleTask: BitmapWorkerTask? = null

    companion object {
        enum class ScaleType  {
            NONE, CENTER_CROP, SCALE_TO_FIT
        }

        /**
         * Holds the item only through its fields; the view and context stay weakly referenced, so
         * the task does not keep them alive.
         */
        class BitmapWorkerTask(private val workerItem: BitmapWorkerTaskItem) : Runnable {
            private var runningThread: Thread? = null
            /**
             * Atomic so that a cancel() from the UI thread is seen by the worker thread and by the
             * posted main-thread block.
             */
            private val isCancelled = AtomicBoolean(false)

            /**
             * Sets the flag before interrupting. If run() has not started yet, runningThread is
             * null and only the flag stops the work at run()'s first check.
             */
            fun cancel() {
                try {
                    isCancelled.set(true)
                    runningThread?.interrupt()
                } catch (e: Exception) {

                }
            }

            // Scales the smaller side to the target size and cuts a centered square.
            fun centerCrop(bitmap: Bitmap?): Bitmap? {
                var b1 = bitmap
                if (b1 == null) {
                    return null
                }
                val scale: Float
                // Portrait images are matched on width and landscape ones on height. For example,
                // 200x100 with a target of 80x80 gives scale 80/100 = 0.8.
                scale = if (b1.width < b1.height) {
                    (workerItem.width.toFloat()) / b1.width
                } else {
                    (workerItem.height.toFloat()) / b1.height
                }
                // Continuing the example, the result is 160x80, so the shorter side now equals the
                // target.
                b1 = Bitmap.createScaledBitmap(b1, (b1.width * scale).toInt(), (b1.height * scale).toInt(), false)
                return b1.let {
                    if(it.width >= it.height) {
                        // Takes a square from the horizontal middle: x = 160/2 - 80/2 = 40, giving
                        // an 80x80 result.
                        Bitmap.createBitmap(it, it.width / 2 - it.height / 2, 0, it.height, it.height)
                    } else {
                        Bitmap.createBitmap(it, 0, it.height / 2 - it.width / 2, it.width, it.width)
                    }
                }
            }

            // Masks the bitmap with a circle.
            fun getCroppedBitmap(bitmap: Bitmap): Bitmap {
                val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(output)
                val color = -0xbdbdbe
                val paint = Paint()
                val rect = Rect(0, 0, bitmap.width, bitmap.height)

                paint.isAntiAlias = true
                // Clears the canvas to fully transparent, so pixels outside the circle end up
                // transparent.
                canvas.drawARGB(0, 0, 0, 0)
                paint.color = color
                // The radius comes from the width alone. For a non-square bitmap the circle fits
                // the width, not the height.
                canvas.drawCircle((bitmap.width / 2).toFloat(), (bitmap.height / 2).toFloat(), (bitmap.width / 2).toFloat(), paint)
                // SRC_IN keeps the source bitmap only where the circle was already drawn, which
                // acts as a mask.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                canvas.drawBitmap(bitmap, rect, rect, paint)
                return output
            }

            /**
             * Remembers the worker thread so cancel() can interrupt it.
             */
            override fun run() {
                runningThread = Thread.currentThread()
                // Clears any interrupt flag left on a reused pool thread, so a stale interrupt
                // does not affect this task.
                Thread.interrupted()
                if (isCancelled.get()) return
                var bitmap: Bitmap? = null

                if (isCancelled.get()) {
                    return
                }

                val options = BitmapFactory.Options()
                options.outWidth = workerItem.width
                options.outHeight = workerItem.height
                options.inSampleSize = 1

                var key: String? = null

                // Sources are tried in priority order: path, then stickerInfo, then type. The
                // first non-null one also becomes the cache key. If all three are null, bitmap
                // stays null and nothing is cached or posted.
                if (workerItem.path != null) {
                    bitmap = BitmapFactory.decodeFile(workerItem.path, null)
                    // Rounded corners are applied only on the file-path branch.
                    if (workerItem.isForReply) {
                        bitmap?.let {
                            bitmap = ZangiFileUtils.getRoundedCornerBitmap(it)
                        }
                    }
                    key = workerItem.path
                } else if (workerItem.stickerInfo != null) {
                    key = workerItem.stickerInfo
                    // Builds the asset path from the density folder name and the sticker name with
                    // a .png suffix. The asset itself is opened through the application context.
                    val path = ZangiFileUtils.getAssetsDensityName(workerItem.context?.get()) + "/" + workerItem.stickerInfo + ".png"
                    var ims: InputStream? = null
                    try {
                        ims = MainApplication.mainContext.assets.open(path)
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                    }

                    bitmap = BitmapFactory.decodeStream(ims, Rect(0, 0, workerItem.width, workerItem.height), options)
                    try {
                        ims?.close()
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                    }
                    if (bitmap == null) {
                        // Not in the bundled assets, look for a downloaded sticker
                        val file = ZangiStickerServiceImpl.getInstance().searchSingleSticker(workerItem.stickerInfo, workerItem.context?.get())
                        if (null != file) {
                            bitmap = BitmapFactory.decodeFile(file.absolutePath)
                        }
                    }
                    bitmap?.let {
                        val scale: Float
                        // Fits the longer side to the target. For example, 200x100 with width 80
                        // gives scale 0.4 and a 80x40 result, so the aspect ratio is kept.
                        scale = if (it.width >= it.height) {
                            (workerItem.width.toFloat()) / it.width
                        } else {
                            (workerItem.height.toFloat()) / it.height
                        }
                        bitmap = Bitmap.createScaledBitmap(it, (it.width * scale).toInt(), (it.height * scale).toInt(), false)
                    }
                } else if (workerItem.type != null) {
                    key = workerItem.type
                    // The file type is mapped to an extension category, and ExtensionBitmap draws
                    // a tile for it.
                    val ext = ZangiFileUtils.getFileExtensionType(workerItem.type)
                    val mini = ExtensionBitmap(workerItem.context?.get())
                    bitmap = mini.getTile(ext, workerItem.context?.get())
                    var scale = if (bitmap.width >= bitmap.height) {
                        (workerItem.width.toFloat()) / bitmap.width
                    } else {
                        (workerItem.height.toFloat()) / bitmap.height
                    }
                    bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), false)
                    // After fitting, the tile is masked with a circle, the same way as avatars.
                    bitmap = getCroppedBitmap(bitmap)
                }

                // Only CENTER_CROP changes the bitmap here. NONE and SCALE_TO_FIT keep whatever
                // the source branch produced.
                when (workerItem.scaleType) {
                    ScaleType.CENTER_CROP -> {
                        bitmap?.let {
                            bitmap = centerCrop(it)
                        }
                    }
                    else -> {}
                }

               // Caching happens before the cancellation check, so a bitmap decoded for a task
               // that was later cancelled is still stored under its key.
               if (workerItem.isCache && key != null && bitmap != null) {
                    CacheManager.addBitmapToMemoryCache(key, ConversationBitmap(bitmap))
                }
                if (isCancelled.get()) return

                // The view must be updated on the main thread. The flag is checked again there
                // because cancel() may run between post() and the moment the block executes.
                MainApplication.mainHandler.post {
                    if (isCancelled.get()) {
                        return@post
                    }
                    bitmap?.let {
                        // If the view has been garbage-collected, get() returns null and the
                        // bitmap is simply dropped.
                        if (workerItem.imageView == null) return@post
                        workerItem.imageView?.get()?.setBitmapToView(it)
                    }
                }
            }
        }

        /**
         * Request parameters for one decode. Fill it completely before running the task, because
         * run() reads the fields directly.
         */
        class BitmapWorkerTaskItem {
            /**
             * The default target is a 40dp square, converted to pixels by getDp.
             */
            var width: Int = getDp(40)
            var height: Int = getDp(40)
            var path: String? = null
            var stickerInfo: String? = null
            var context: WeakReference<Context>? = null
            var type: String? = null
            var imageView: WeakReference<SimpleImageView>? = null
            var isCache: Boolean = false
            var scaleType: ScaleType = ScaleType.NONE
            var isForReply: Boolean = false
        }
    }

}

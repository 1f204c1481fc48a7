/*
 * Loads a 105dp square thumbnail for a gallery photo or video and hands it to a weakly held
 * delegate. loadGalleryImage first checks the in-memory cache, which is keyed by the item's id. A
 * hit is delivered at once on the caller's thread, while a miss queues a GalleryWorkerTask on a
 * thread pool shared by every loader. The worker fetches or decodes the thumbnail, stores it in
 * the cache, then posts it through the loader's single callback on the main handler. Cancellation
 * is a flag the worker checks before starting, after decoding and again inside the posted
 * runnable.
 */
package com.zalrebex.project.bottomPanel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.ThumbnailUtils
import android.provider.BaseColumns
import android.provider.MediaStore
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.gifs.CGSize
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.DispatchQueue
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ObjectType
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry
import com.zalrebex.project.screens.utils.BitmapDecoderForGalleryItems
import com.zalrebex.project.screens.utils.ConversationBitmap
import com.zalrebex.project.utils.ProjectUtils
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class GalleryImageLoader(context: Context) {

    /**
     * Held weakly so the loader does not keep its listener alive; if the referent has been
     * collected, results are dropped silently.
     */
    var delegate: WeakReference<GalleryImageLoaderDelegate>? = null
    private val bitmapCallback: BitmapCallBack
    private var task: GalleryWorkerTask? = null

    init {
        // Every task started by this loader reports through this one callback, which forwards to
        // whichever delegate is set when the result arrives.
        bitmapCallback = object : BitmapCallBack {
            override fun onBitmapReady(bitmap: Bitmap?) {
                delegate?.get()?.bitmapResult(bitmap)
            }
        }
    }

    /**
     * Cache keys are the id as a string: videoId for a VideoEntry and imageId otherwise, so an
     * item with imageId 42 is looked up under "42". Callers must pass a VideoEntry or a
     * PhotoEntry, because any other item is cast to PhotoEntry.
     */
    fun loadGalleryImage(galleryItem: ObjectType, context: Context) {
        val cachedImage: Bitmap?
        if (galleryItem is VideoEntry) {
            cachedImage = CacheManager.getBitmapFromMemCache(galleryItem.videoId.toString())?.bitmap
        } else {
            cachedImage = (galleryItem as PhotoEntry?)?.let { CacheManager.getBitmapFromMemCache(it.imageId.toString())?.bitmap }
        }
        // The previous task is cancelled even on a cache hit, so a slower earlier load cannot
        // replace the bitmap just delivered.
        task?.cancel()
        if (cachedImage != null) {
            delegate?.get()?.bitmapResult(cachedImage)
        } else {
            val t = GalleryWorkerTask(context, galleryItem, bitmapCallback)
            // Only the most recent task is kept; an earlier in-flight task is cancelled before each
            // new load, so it no longer delivers its bitmap through the shared callback.
            task = t
            executorService.execute(t)
        }
    }

    interface GalleryImageLoaderDelegate {
        fun bitmapResult(bitmap: Bitmap?)
    }

    interface BitmapCallBack {
        fun onBitmapReady(bitmap: Bitmap?)
    }

    companion object {

        /**
         * Ten core threads and a maximum of max(10, 2 × cores − 1), so 8 cores gives 15. With an
         * unbounded LinkedBlockingQueue the executor never grows past its core size: at most 10
         * tasks run at once and the rest wait in the queue.
         */
        private val executorService = ThreadPoolExecutor(
            10,
            Math.max(10, Runtime.getRuntime().availableProcessors() * 2 - 1),
            500,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue(),
            ThreadFactory { runnable -> createThread(runnable) }
        )
        private var queue: DispatchQueue? = null

        private fun createThread(runnable: Runnable): Thread {
            val t = Thread(runnable)
            // 5 equals Thread.NORM_PRIORITY.
            t.priority = 5
            return t
        }


        private class GalleryWorkerTask(var context: Context, var galleryItem: ObjectType, val bitmapCallBack: BitmapCallBack): Runnable {

            private var runningThread: Thread? = null
            /**
             * Atomic so that a flag set on the main thread is seen by the pool thread and by the
             * runnable posted back to the main handler.
             */
            private var isCancelled = AtomicBoolean(false)

            fun cancel() {
                try {
                    isCancelled.set(true)
                } catch (err: Exception) {
                }
            }

            /**
             * Looks up the image's file path in MediaStore by id and reads its EXIF orientation.
             * It returns a copy of thumb rotated by 90, 180 or 270 degrees. Any other value, or no
             * matching row, gives an unrotated copy through the identity matrix. ExifInterface
             * throws IOException when the file cannot be read, and run catches it.
             */
            fun getOrientation(context: Context, thumb: Bitmap, bitId: Int): Bitmap {
                val columns = arrayOf<String>(MediaStore.Images.Media.DATA)
                val cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, BaseColumns._ID + "=?", arrayOf<String>("" + bitId), null)
                var orientation = 0
                if (cur != null && cur!!.count > 0) {
                    cur!!.moveToFirst()
                    val path = cur!!.getString(0)
                    cur!!.close()
                    val exif = ExifInterface(path)
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                }

                val matrix = Matrix()
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                    ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
                }

                return Bitmap.createBitmap(thumb, 0, 0, thumb.width, thumb.height, matrix, true)
            }

            override fun run() {
                if (isCancelled.get()) {
                    return
                }
                // Target edge in pixels; at density 2.0, 105dp becomes 210px.
                val size = ProjectUtils.dpToPx(105)
                var bitmap: Bitmap? = null
                if (galleryItem is VideoEntry) {
                    try {
                        // Any exception leaves bitmap null. The cache receives a size×size centre
                        // crop made by extractThumbnail, but the callback receives the uncropped
                        // MINI_KIND bitmap.
                        bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.contentResolver, (galleryItem as VideoEntry).videoId.toLong(), MediaStore.Video.Thumbnails.MINI_KIND, null)
                    } catch (e: Exception) {}
                    bitmap?.let {
                        CacheManager.addBitmapToMemoryCache((galleryItem as VideoEntry).videoId.toString(), ConversationBitmap(ThumbnailUtils.extractThumbnail(it, size, size), CGSize(size, size), false))
                    }
                } else {
                    bitmap = BitmapDecoderForGalleryItems.decodeBitmap(context, galleryItem as PhotoEntry, size)
                    // Rotation is attempted only when the entry reports a non-zero orientation;
                    // the angle itself comes from the file's EXIF data. On IOException the
                    // unrotated bitmap is kept.
                    if (bitmap != null && (galleryItem as PhotoEntry).orientation != 0) {
                        try {
                            bitmap = getOrientation(context, bitmap, (galleryItem as PhotoEntry).imageId)
                        } catch (e: IOException) {
                            Log.e("AlbumsThumbnailsLoader", "Ex = $e")
                        }
                    }
                    bitmap?.let {
                        // Photos are cached at whatever dimensions the decoder returned, but are
                        // labelled size×size.
                        CacheManager.addBitmapToMemoryCache((galleryItem as PhotoEntry).imageId.toString(), ConversationBitmap(it, CGSize(size, size)))
                    }
                }
                // The cache has already been filled at this point, so a cancelled task still helps
                // a later load of the same item hit the cache; only delivery is skipped.
                if (isCancelled.get()) {
                    return
                }
                // Delivery moves to the main thread. The flag is checked again because cancel can
                // run between the post and its execution.
                MainApplication.mainHandler.post(Runnable {
                    if (isCancelled.get()) {
                        return@Runnable
                    }
                    bitmapCallBack.onBitmapReady(bitmap)
                })
            }
        }
    }
}

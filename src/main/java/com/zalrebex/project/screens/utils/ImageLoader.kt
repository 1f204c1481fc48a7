/*
 * Loads bitmaps into image views off the main thread, using a memory cache and dropping results
 * meant for a view that has since moved on. Callers use loadImage, which either shows a cached
 * bitmap at once or installs an AsyncDrawable placeholder tied to a new BitmapWorkerTask. That
 * task runs the subclass's processBitmap on the global executor and stores the result in
 * CacheManager. Back on the main thread, it sets the bitmap, with an optional fade, only if the
 * view still points at that task. All tasks of one loader share the pause flag and its lock, so a
 * pause holds back every such task that has not yet started decoding.
 */
package com.zalrebex.project.screens.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.AsyncTask
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.interfaces.ImageLoaderCallback
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry
import com.zalrebex.project.screens.widget.ReplyImageView
import com.zalrebex.project.utils.ZProgressBar
import java.io.FileDescriptor
import java.lang.ref.WeakReference

abstract class ImageLoader {
    /**
     * Set by the Int constructor for subclasses to use; stays 0 when the Boolean constructor is
     * used.
     */
    var imageSize = 0
        protected set
    /**
     * Shown for null data and drawn by AsyncDrawable while a task runs; filled by setLoadingImage.
     */
    var mLoadingBitmap: Bitmap? = null
    /**
     * Read and written only while holding mPauseWorkLock; while true, workers block before
     * decoding.
     */
    private var mPauseWork = false
    /**
     * When true, finished bitmaps cross-fade over FADE_IN_TIME milliseconds from whatever the view
     * currently shows.
     */
    private var mFadeInBitmap = true
    private val mPauseWorkLock = Object()
    /**
     * When false, decoded bitmaps are still returned but never added to CacheManager; only the
     * Boolean constructor can set it false.
     */
    private var mCache = true

    protected constructor(imageSize: Int) {
        mCache = true
        this.imageSize = imageSize
    }

    protected constructor(memCache: Boolean) {
        mCache = memCache
    }

    /**
     * Runs on a worker thread inside doInBackground with the raw data object; returning null makes
     * onPostExecute treat the load as failed.
     */
    protected abstract fun processBitmap(data: Any): Bitmap?

    open fun loadImage(data: Any?, imageView: View?, loadingImage: Int) {
        // Passing null selects the callback overload, because the Boolean parameter of the other
        // overload is not nullable, so this path also accepts ReplyImageView.
        this.loadImage(data, imageView, loadingImage, null)
    }

    /**
     * Same flow as the callback overload but without a callback, and the cache is always keyed by
     * data.toString(), even for PhotoEntry or VideoEntry.
     */
    fun loadImage(data: Any?, imageView: ImageView, loadingImage: Int, clear: Boolean) {
        if (data == null) {
            if (mLoadingBitmap != null) {
                imageView.setImageBitmap(mLoadingBitmap)
            } else {
                imageView.setImageResource(loadingImage)
            }
            return
        }

        var value: Bitmap? = null
        value = CacheManager.getBitmapFromMemCache(data.toString())?.bitmap

        // With clear set, the cached entry is dropped and the image is decoded again, forcing a
        // refresh.
        if (clear) {
            CacheManager.removeFromCache(data.toString())
            value = null
        }

        if (value != null) {
            imageView.setImageBitmap(value)
        } else if (cancelPotentialWork(data, imageView, loadingImage)) {
            val task: ImageLoader.BitmapWorkerTask? = BitmapWorkerTask(imageView, loadingImage)
            // The AsyncDrawable links the view to its task, which is how later calls and the task
            // itself detect a reused view; the main context must be non-null here.
            val asyncDrawable = ImageLoader.AsyncDrawable(MainApplication.Companion.getMainContext()!!.resources, mLoadingBitmap, task!!)
            imageView.setImageDrawable(asyncDrawable)
            // The data reaches the task as params[0]; in this overload the task's data field is
            // filled only once doInBackground starts.
            task.executeOnExecutor(MainApplication.Companion.globalExecutor, data)
        }
    }

    /**
     * Matches the Boolean overload without the clear step, with the cache keyed by
     * data.toString().
     */
    open fun loadImage(imageloader: ZProgressBar?, data: Any?, imageView: ImageView, loadingImage: Int) {
        if (data == null) {
            if (mLoadingBitmap != null) {
                imageView.setImageBitmap(mLoadingBitmap)
            } else {
                imageView.setImageResource(loadingImage)
            }
        } else {
            var value: Bitmap? = null
            value = CacheManager.getBitmapFromMemCache(data.toString())?.bitmap
            if (value != null) {
                imageView.setImageBitmap(value)
            } else if (cancelPotentialWork(data, imageView, loadingImage)) {
                val task: ImageLoader.BitmapWorkerTask = BitmapWorkerTask(imageView, loadingImage)
                val asyncDrawable = ImageLoader.AsyncDrawable(MainApplication.Companion.getMainContext()!!.resources, mLoadingBitmap, task)
                imageView.setImageDrawable(asyncDrawable)
                task.executeOnExecutor(MainApplication.Companion.globalExecutor, data)
            }
        }
    }

    /**
     * Renders the vector resource to a bitmap through DrawableManager; later loads use it as their
     * placeholder.
     */
    fun setLoadingImage(imageRes: Int) {
        val mOptions = BitmapFactory.Options()
        mOptions.inTargetDensity = DisplayMetrics.DENSITY_MEDIUM
        mLoadingBitmap = DrawableManager.getBitmapFromVectorDrawable(MainApplication.Companion.getMainContext(), imageRes)
    }

    /**
     * Subclasses may override how the fallback resource is applied after a failed load.
     */
    protected open fun setImageResource(imageView: ImageView, imageResId: Int) {
        imageView.setImageResource(imageResId)
    }

    /**
     * Holds the view, fallback resource and callback only through weak references, so a pending
     * task does not keep a detached view reachable.
     */
    inner class BitmapWorkerTask : AsyncTask<Any, Void?, Bitmap?> {
        /**
         * Compared by cancelPotentialWork to spot duplicate requests; only the callback overload
         * sets it before execution.
         */
        var data: Any? = null
        private val imageViewReference: WeakReference<ImageView?>
        private val imageResId: WeakReference<Int?>
        private var callbackWeakRef: WeakReference<ImageLoaderCallback?>? = null

        constructor(imageView: ImageView, imageResId: Int) {
            imageViewReference = WeakReference<ImageView?>(imageView)
            this.imageResId = WeakReference<Int?>(imageResId)
        }

        constructor(imageView: ImageView, imageResId: Int, callback: ImageLoaderCallback?) {
            imageViewReference = WeakReference<ImageView?>(imageView)
            this.imageResId = WeakReference<Int?>(imageResId)
            callbackWeakRef = WeakReference<ImageLoaderCallback?>(callback)
        }

        override fun doInBackground(vararg params: Any): Bitmap? {
            data = params[0]
            val dataString = data.toString()
            // Blocks while the loader is paused. cancel(true) interrupts this thread, the
            // exception is swallowed, and the loop then exits because isCancelled is now true.
            synchronized(mPauseWorkLock) {
                while (mPauseWork && !isCancelled) {
                    try {
                        mPauseWorkLock.wait()
                    } catch (e: InterruptedException) {
                    }
                }
            }
            var bitmap: Bitmap? = null
            // Skips decoding when the view has since been given another task or has been
            // collected.
            if (!isCancelled && this.getAttachedImageView() != null) {
                bitmap = this@ImageLoader.processBitmap(params[0])
            }
            Log.i("====p ", "bitmap finish")

            if (bitmap != null && mCache) {
                Log.i("====p ", "Bitmap added to cache with key = $dataString")
                // These keys match the lookups in the callback overload of loadImage: id strings
                // for PhotoEntry and VideoEntry, and toString for everything else.
                if (data is PhotoEntry) {
                    CacheManager.addBitmapToMemoryCache((data as PhotoEntry).imageId.toString(), ConversationBitmap(bitmap))
                } else if (data is VideoEntry) {
                    CacheManager.addBitmapToMemoryCache((data as VideoEntry).videoId.toString(), ConversationBitmap(bitmap))
                } else {
                    CacheManager.addBitmapToMemoryCache(dataString, ConversationBitmap(bitmap))
                }
            }

            return bitmap
        }

        /**
         * Wakes any paused workers so that they re-check their own cancelled state.
         */
        override fun onCancelled(bitmap: Bitmap?) {
            super.onCancelled(bitmap)
            synchronized(mPauseWorkLock) {
                mPauseWorkLock.notifyAll()
            }
        }

        override fun onPostExecute(value: Bitmap?) {
            var value = value
            // A cancelled task never touches the view, even if decoding finished.
            if (isCancelled) {
                Log.i("====p ", "Canceled")
                value = null
            }
            val attachedImageView = this.getAttachedImageView()
            if (value != null && attachedImageView != null) {
                Log.i("====p ", "set bitmap")
                this@ImageLoader.setImageBitmap(attachedImageView, value)
                // Success is reported through the raw weak reference, without the attachment check
                // that failures use.
                if (callbackWeakRef != null) {
                    val callback = callbackWeakRef!!.get()
                    callback?.onLoadSuccess(data)
                }
            } else {
                // On failure, a still-attached callback takes precedence; the fallback resource is
                // shown only when there is no such callback.
                val attachedCallback = this.getAttachedCallback()
                if (attachedCallback != null) {
                    attachedCallback.onImageNotFound(data)
                } else {
                    val attachedImageResId = this.getAttachedImageResId()
                    if (attachedImageView != null && attachedImageResId != 0 && imageResId.get() != null) {
                        this@ImageLoader.setImageResource(attachedImageView, attachedImageResId)
                    }
                }
            }
        }

        /**
         * Returns the view only while its drawable is still the AsyncDrawable for this task, so a
         * reused view never receives a stale bitmap.
         */
        private fun getAttachedImageView(): ImageView? {
            val imageView: ImageView? = imageViewReference.get()
            val bitmapWorkerTask = getBitmapWorkerTask(imageView)
            return if (this === bitmapWorkerTask) imageView else null
        }

        private fun getAttachedCallback(): ImageLoaderCallback? {
            return if (callbackWeakRef?.get() != null) {
                val callback: ImageLoaderCallback = callbackWeakRef!!.get()!!
                val imageView: ImageView? = imageViewReference.get()
                val bitmapWorkerTask = getBitmapWorkerTask(imageView)
                if (this === bitmapWorkerTask) callback else null
            } else {
                null
            }
        }

        /**
         * Returns 0 when the resource reference is gone or the view has moved on, which
         * onPostExecute treats as no fallback.
         */
        private fun getAttachedImageResId(): Int {
            val resId: Int? = imageResId.get()
            if (resId != null) {
                val imageView: ImageView? = imageViewReference.get()
                val bitmapWorkerTask = getBitmapWorkerTask(imageView)
                    return if (this === bitmapWorkerTask) resId else 0
            }
            return 0
        }
    }

    /**
     * Cross-fades from the current drawable, normally the AsyncDrawable placeholder, to the new
     * bitmap.
     */
    private fun setImageBitmap(imageView: ImageView, bitmap: Bitmap) {
        if (mFadeInBitmap) {
            val drawable: Drawable? = imageView.getDrawable()
            val td = TransitionDrawable(arrayOf<Drawable?>(drawable, BitmapDrawable(MainApplication.Companion.getMainContext()!!.resources, bitmap)))
            td.isCrossFadeEnabled = true
            imageView.setImageDrawable(td)
            td.startTransition(FADE_IN_TIME)
        } else {
            imageView.setImageBitmap(bitmap)
        }
    }

    /**
     * Workers that have not started decoding wait while paused; setting false wakes all of them.
     */
    fun setPauseWork(pauseWork: Boolean) {
        synchronized(mPauseWorkLock) {
            mPauseWork = pauseWork
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll()
            }
        }
    }

    /**
     * A placeholder drawable that also keeps a weak link back to the task loading into its view;
     * getBitmapWorkerTask finds the task through it.
     */
    class AsyncDrawable(res: Resources?, bitmap: Bitmap?, bitmapWorkerTask: ImageLoader.BitmapWorkerTask) : BitmapDrawable(res, bitmap) {
        private val bitmapWorkerTaskReference: WeakReference<ImageLoader.BitmapWorkerTask?>

        val bitmapWorkerTask: ImageLoader.BitmapWorkerTask?
            get() = bitmapWorkerTaskReference.get()

        init {
            bitmapWorkerTaskReference = WeakReference<ImageLoader.BitmapWorkerTask?>(bitmapWorkerTask)
        }
    }

    fun setImageFadeIn(fadeIn: Boolean) {
        mFadeInBitmap = fadeIn
    }

    /**
     * imageView must be an ImageView or a ReplyImageView; for a ReplyImageView a cache miss only
     * clears the view, since tasks bind only to ImageView.
     */
    open fun loadImage(data: Any?, imageView: View?, loadingImage: Int, callback: ImageLoaderCallback?) {
        if (data == null) {
            if (mLoadingBitmap != null) {
                if (imageView is ImageView) {
                    imageView.setImageBitmap(mLoadingBitmap)
                } else {
                    (imageView as ReplyImageView).setBitmapToView(mLoadingBitmap)
                }
            } else {
                if (imageView is ImageView) {
                    imageView.setImageResource(loadingImage)
                } else {
                    (imageView as ReplyImageView).setBitmapToView(null)
                }
            }
            return
        }

        // The lookup keys mirror those that doInBackground uses when storing results, so a
        // PhotoEntry hits by its imageId.
        var value: Bitmap? = null
        if (data is PhotoEntry) {
            value = CacheManager.getBitmapFromMemCache((data as PhotoEntry).imageId.toString())?.bitmap
        } else if (data is VideoEntry) {
            value = CacheManager.getBitmapFromMemCache((data as VideoEntry).videoId.toString())?.bitmap
        } else {
            value = CacheManager.getBitmapFromMemCache(data.toString())?.bitmap
        }

        if (value != null) {
            if (imageView is ImageView) {
                imageView.setImageBitmap(value)
            } else {
                (imageView as ReplyImageView).setBitmapToView(value)
            }
            // Cache hits report success synchronously, before this method returns.
            if (callback != null) {
                callback.onLoadSuccess(data)
            }
        } else if (cancelPotentialWork(data, imageView, loadingImage)) {
            if (imageView is ImageView) {
                val task: ImageLoader.BitmapWorkerTask? = BitmapWorkerTask(imageView, loadingImage, callback)
                // Setting data now lets a repeated request for equal data be recognised even
                // before the task starts.
                task!!.data = data
                val asyncDrawable = ImageLoader.AsyncDrawable(MainApplication.Companion.getMainContext()!!.resources, mLoadingBitmap, task!!)
                imageView.setImageDrawable(asyncDrawable)
                task.executeOnExecutor(MainApplication.Companion.globalExecutor, data)
            } else {
                (imageView as ReplyImageView).setBitmapToView(null)
            }
        }
    }

    companion object {
        private val TAG: String = ImageLoader::class.java.getSimpleName()
        private val FADE_IN_TIME: Int = 100

        /**
         * Returns null for null views, for views that are not an ImageView, and for drawables that
         * are not an AsyncDrawable.
         */
        private fun getBitmapWorkerTask(imageView: View?): ImageLoader.BitmapWorkerTask? {
            if (imageView != null) {
                if (imageView is ImageView) {
                    val drawable: Drawable? = (imageView as ImageView).getDrawable()
                    if (drawable is ImageLoader.AsyncDrawable) {
                        val asyncDrawable: ImageLoader.AsyncDrawable = drawable
                        return asyncDrawable.bitmapWorkerTask
                    }
                }
            }
            return null
        }

        /**
         * Returns false when the view's task is already loading equal data, so the caller starts
         * nothing; otherwise it cancels any other task and returns true. A task whose data is
         * still null counts as different.
         */
        fun cancelPotentialWork(data: Any, imageView: View?, loadingImage: Int): Boolean {
            val bitmapWorkerTask: ImageLoader.BitmapWorkerTask? = getBitmapWorkerTask(imageView)
            if (bitmapWorkerTask != null) {
                val bitmapData = bitmapWorkerTask.data
                if (bitmapData != null && bitmapData == data) {
                    return false
                } else {
                    bitmapWorkerTask.cancel(true)
                }
            }
            return true
        }

        /**
         * Cancels whatever task is bound to the view and does nothing when there is none.
         */
        fun cancelWork(imageView: ImageView?, loadingImage: Int) {
            val bitmapWorkerTask: ImageLoader.BitmapWorkerTask? = getBitmapWorkerTask(imageView)
            bitmapWorkerTask?.cancel(true)
        }

        /**
         * Takes the smaller of the two rounded side ratios, then grows it until the pixel budget
         * fits. For example, 4000x3000 with 1000x1000 requested gives ratios 4 and 3, so 3;
         * 12,000,000 / 9 is about 1,333,333, which is under the cap of 2,000,000, so 3 is
         * returned. Images no larger than the request return 1.
         */
        fun calculateInSampleSize(
            options: BitmapFactory.Options,
            reqWidth: Int,
            reqHeight: Int
        ): Int {
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1

            if (height > reqHeight || width > reqWidth) {
                val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
                val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())
                inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
                val totalPixels = (width * height).toFloat()
                val totalReqPixelsCap = (reqWidth * reqHeight * 2).toFloat()

                // Grow the sample size until the decoded pixel count fits within twice the requested area
                while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                    inSampleSize++
                }
            }
            return inSampleSize
        }

        /**
         * Decodes twice from the same descriptor: first only the bounds, to fill outWidth and
         * outHeight, then the real bitmap at the computed sample size.
         */
        fun decodeSampledBitmapFromDescriptor(
            fileDescriptor: FileDescriptor?,
            reqWidth: Int,
            reqHeight: Int
        ): Bitmap? {
            var options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
            options.inJustDecodeBounds = false

            return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)
        }
    }
}

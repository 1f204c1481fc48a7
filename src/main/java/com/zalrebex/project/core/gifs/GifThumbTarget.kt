/*
 * Receives a thumbnail bitmap from Glide, writes it to a temp file named after the gif id, and
 * reports the file with its decoded pixel size. If the file already exists, it is not rewritten,
 * only measured and reported. Failures call onFail and suppress onResult through the failed flag,
 * while load failures from Glide go straight to onFail. The remaining Target callbacks do nothing.
 */
package com.zalrebex.project.core.gifs

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.utils.ZangiFileUtils
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

internal class GifThumbTarget constructor(private val gifId: String, private val listener: GiphyUtils.GifDownloadListener, private val thumbUrl: String?) : Target<Bitmap> {

    override fun onDestroy() {
    }

    override fun removeCallback(cb: SizeReadyCallback) {
    }

    override fun onLoadStarted(placeholder: Drawable?) {
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        listener.onFail("Can not copy file")
    }

    override fun getSize(cb: SizeReadyCallback) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        var fos: FileOutputStream? = null
        var failed = false
        // The name always ends in .jpg, even when the bitmap is written as PNG below.
        var file = PathManager.TEMP_DIR + gifId + ".jpg"
        try {
            val newFile = File(file)
            if (!newFile.exists()) {
                // The temp folder may not exist yet, so the app's folders are made before the thumb
                // is written.
                ZangiFileUtils.checkFoldersExisting()
                fos = FileOutputStream(file)
                when {
                    // A null thumbUrl throws here, which the catch turns into onFail.
                    thumbUrl!!.lowercase(Locale.getDefault()).endsWith(".png") -> {
                        // A recycled bitmap is skipped, which leaves an empty file that later
                        // decodes to null and is reported as 0 by 0.
                        if (resource.isRecycled == false) {
                            resource.compress(Bitmap.CompressFormat.PNG, 100, fos)
                        }
                    }
                    else -> {
                        if (resource.isRecycled == false) {
                            resource.compress(Bitmap.CompressFormat.JPEG, ZangiFileUtils.JPEG_QUAL.toInt(), fos)
                        }
                    }
                }
                fos?.flush()
                fos?.close()
            }
        } catch (ex: Exception) {
            failed = true
            listener.onFail("Can not copy file")
        } finally {
            // the result is reported only when no failure was reported
            val bitmap: Bitmap? = BitmapFactory.decodeFile(file)
            val realWidth: Int
            val realHeight: Int
            if (bitmap != null) {
                realWidth = bitmap.width
                realHeight = bitmap.height
            } else {
                realWidth = 0
                realHeight = 0
            }
            val newFile = File(file)
            if (!failed) listener.onResult(newFile, realWidth, realHeight)
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onStop() {
    }

    override fun setRequest(request: Request?) {
    }

    override fun getRequest(): Request? {
        return null
    }

    override fun onStart() {
    }
}

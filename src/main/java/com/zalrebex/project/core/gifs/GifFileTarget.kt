/*
 * Receives a decoded GIF from Glide, stores its raw bytes in the file for its gif id, and then
 * tells the listener. Only onResourceReady and onLoadFailed do work; the other Target callbacks
 * are empty, and getRequest always returns null. An existing file is reported as it is, without
 * writing, and the listener always gets 0 as width and height.
 */
package com.zalrebex.project.core.gifs

import android.graphics.drawable.Drawable
import com.zalrebex.project.core.model.sms.Giphy
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

internal class GifFileTarget constructor(private val listener: GiphyUtils.GifDownloadListener, private val gifId: String) : Target<GifDrawable> {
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

    override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
        val gifFile = File(Giphy.gifPath(gifId))
        if (gifFile.exists()) {
            listener.onResult(gifFile, 0, 0)
            return
        }
        var fos: FileOutputStream? = null
        var copied = false
        try {
            val newResource = resource.buffer
            // A missing buffer fails, and the finally block below reports no result for it.
            if (newResource == null) {
                listener.onFail("Can not copy file")
                return
            }
            fos = FileOutputStream(Giphy.gifPath(gifId))
            // Reads the buffer's full capacity. duplicate() shares the bytes but has its own
            // position and limit, and clear() resets those to 0 and capacity, so the drawable's
            // buffer position is left unchanged.
            val bytes = ByteArray(newResource.capacity())
            (newResource.duplicate().clear() as ByteBuffer).get(bytes)
            fos.write(bytes, 0, bytes.size)
            copied = true
        } catch (ex: Exception) {
            // Any failure while opening or writing lands here; copied is still false, so only
            // onFail is sent.
            listener.onFail("Can not copy file")
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
            }
            // the result is reported only after the file was written completely
            if (copied) {
                listener.onResult(File(Giphy.gifPath(gifId)), 0, 0)
            }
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

/*
 * Entry points that fetch a gif or its thumbnail through Glide and answer through a
 * GifDownloadListener. A null id fails at once on the calling thread. Otherwise the Glide load is
 * posted to the main handler, and the matching target reports later.
 */
package com.zalrebex.project.core.gifs

import android.graphics.BitmapFactory
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.model.sms.Giphy
import java.io.File
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class GiphyUtils {
    /**
     * Either onResult gets the file and its pixel size, 0 by 0 when unknown, or onFail gets a
     * message.
     */
    interface GifDownloadListener {
        fun onResult(file: File, realWidth: Int, realHeight: Int)
        fun onFail(error: String)
    }

    companion object {
        fun getGifFile(gifId: String?, url: String?, listener: GifDownloadListener) {
            if (gifId == null) {
                listener.onFail("Can not copy file")
                return
            }
            val target = GifFileTarget(listener, gifId)
            MainApplication.mainHandler.post {
                // The 300 by 300 override sizes the decoded drawable, while GifFileTarget saves
                // its buffer bytes rather than rendered frames.
                Glide.with(MainApplication.mainContext).asGif()
                        .apply(RequestOptions().override(300, 300)).load(url).into(target)
            }
        }

        fun getGifThumb(gifId: String?, url: String?, listener: GifDownloadListener) {
            if (gifId == null) {
                listener.onFail("Can not copy file")
                return
            }
            // A cached thumb is reported synchronously with its decoded size, without starting
            // Glide.
            if (Giphy.isGifThumbExist(gifId)) {
                val file = File(Giphy.gifThumbPath(gifId))
                val realWidth: Int
                val realHeight: Int
                val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                if (bitmap != null) {
                    realWidth = bitmap.width
                    realHeight = bitmap.height
                } else {
                    realWidth = 0
                    realHeight = 0
                }
                listener.onResult(file, realWidth, realHeight)
                return
            }
            val target = GifThumbTarget(gifId, listener, url)
            MainApplication.mainHandler.post {
                Glide.with(MainApplication.mainContext).asBitmap()
                        .apply(RequestOptions().override(300, 300)).load(url).into(target)
            }
        }
    }
}

/*
 * Makes concurrent requests for the same gallery image share one decode. The first call for an
 * imageId registers a GalleryItemDecoder in a synchronized map and decodes on the calling thread,
 * and later calls for that id wait through waitToBitmap. When decoding ends, the decoder's
 * callback wakes the waiters and removes the entry.
 */
package com.zalrebex.project.screens.utils

import android.content.Context
import android.graphics.Bitmap
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry
import java.util.Collections
import java.util.HashMap

object BitmapDecoderForGalleryItems {
    private val tag: String = "BitmapDecoderForGalleryItems"
    private var decodingItemsMap: MutableMap<Int, GalleryItemDecoder> = Collections.synchronizedMap(HashMap<Int, GalleryItemDecoder>())

    private fun notifyWaitingItem(decoder: GalleryItemDecoder) {
        synchronized(decoder) {
            (decoder as java.lang.Object).notifyAll()
            decodingItemsMap.remove(decoder.photoEntry.imageId)
        }
    }

    private fun waitToBitmap(decoder: GalleryItemDecoder?): Bitmap? {
        if (decoder == null) return null
        val decoderWaitingObj = GalleryItemDecoderWaitingObj(decoder)
        return decoderWaitingObj.waitAndGetBitmap()
    }

    fun decodeBitmap(context: Context?, photoEntry: PhotoEntry, integer:Int? = null): Bitmap? {
        return if (decodingItemsMap.containsKey(photoEntry.imageId)) {
            waitToBitmap(decodingItemsMap.get(photoEntry.imageId))
        } else {
            synchronized(this) {
                decodingItemsMap.put(photoEntry.imageId, GalleryItemDecoder(photoEntry))
            }
            decodingItemsMap.get(photoEntry.imageId)!!.decodeBitmap(context, integer) {
                notifyWaitingItem(it)
            }
        }
    }
}

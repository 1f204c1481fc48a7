/*
 * Decodes one gallery photo into a square thumbnail sized for the screen's grid, then reports
 * completion to a closer supplied by the caller. The edge is the activity's screen width split
 * into columns of about 105dp, or 105dp itself when no Activity is given, and an explicit size
 * overrides both. Because the closer runs in finally, waiters are released whether decoding
 * succeeds or fails.
 */
package com.zalrebex.project.screens.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.util.DisplayMetrics
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry
import com.zalrebex.project.utils.ProjectUtils

class GalleryItemDecoder(val photoEntry: PhotoEntry)  {

    private val tag: String = "GalleryItemDecoder"
    var bitmap: Bitmap? = null
    /** Set once decoding has ended, with or without a bitmap, before the waiters are notified. */
    @Volatile
    var isDone = false

    private fun getItemCount(context: Context): Int {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Column count: for example, a 1080px-wide screen with dpToPx(105) = 315 gives 3 columns.
        return displayMetrics.widthPixels / ProjectUtils.dpToPx(105)
    }

    private fun getItemSize(context: Context?): Int? {
        if (context != null) {
            if (context is Activity) {
                val displayMetrics = DisplayMetrics()
                context.windowManager.defaultDisplay.getMetrics(displayMetrics)
                // Continuing the example, 1080 / 3 gives a 360px cell.
                return displayMetrics.widthPixels / getItemCount(context)
            }
        }
        return null
    }

    fun decodeBitmap(context: Context?, integer: Int? = null, closer: (GalleryItemDecoder) -> Unit): Bitmap? {
        return try {
            val options = BitmapFactory.Options()
            val itemSize = getItemSize(context)
            val outWidth = itemSize ?: getDp(105)
            options.outWidth = outWidth
            options.outHeight = outWidth
            options.inSampleSize = 1
            options.inPreferredConfig = Bitmap.Config.RGB_565
            options.inDither = false
            val src = BitmapFactory.decodeFile(photoEntry.path)
            // extractThumbnail crops the centre and scales to the given edges. A non-null integer
            // replaces both edges, so the result is square either way.
            bitmap = ThumbnailUtils.extractThumbnail(src, integer ?: options.outWidth, integer ?: options.outHeight)
            bitmap
        } catch (e: Exception) {
            Log.e(tag, "Crashh.....................")
            null
        } catch (e: OutOfMemoryError) {
            Log.e(tag, "Crashh....................." + e.message)
            null
        } finally {
            isDone = true
            closer.invoke(this)
        }
    }
}

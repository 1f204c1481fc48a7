/*
 * Loads and draws a thumbnail of a PDF's first page inside frame. loadBitmap first checks
 * CacheManager under "PDF_" plus the message id. On a miss it renders page 0 on the IO dispatcher,
 * crops and scales the result to the frame size with rounded corners, and caches it. It then
 * notifies the weakly held delegate on the main thread so the owner can redraw. onDraw paints
 * whatever bitmap is set at the frame's top-left corner.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.graphics.Bitmap
import android.graphics.Canvas
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.BitmapUtil
import com.zalrebex.project.screens.utils.GroupMessagesLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class FileItemPreviewImage(var frame: CGRect) {
    lateinit var message: ZangiMessage
    var delegate: WeakReference<FileItemPreviewImageLoader>? = null
    var bitmap: Bitmap? = null

    fun loadBitmap(filePath: String, msgId: String) {
        // Each call starts a new coroutine scope on the default dispatcher. The bitmap field is
        // written from that background thread.
        CoroutineScope(Dispatchers.Default).launch {
            bitmap = getBitmapFromCache(msgId)
            if (bitmap == null) {
                try {
                    val loadedBitmap = withContext(Dispatchers.IO) {
                        BitmapUtil.getPdfPageAsBitmap(filePath, 0)
                    }
                    if (loadedBitmap != null) {
                        val cropBitmap = ZangiFileUtils.cropAndScaleBitmap(
                            loadedBitmap, frame.width.toInt(), frame.height.toInt(),
                            GroupMessagesLoader.roundPx
                        )
                        bitmap = cropBitmap
                        CacheManager.addBitmap("PDF_$msgId", cropBitmap)
                    }
                } catch (e: Exception) {
                    bitmap = null
                    Log.e("UIUtils", "" + e.message)
                }
            }
            // The callback runs on the main thread on every path: cache hit, fresh render, or
            // failure.
            withContext(Dispatchers.Main) {
                delegate?.get()?.onImageLoaded()
            }
        }
    }

    fun onDraw(canvas: Canvas) {
        bitmap?.let {
            canvas.drawBitmap(it, frame.minX.toFloat(), frame.minY.toFloat(), null)
        }
    }

    companion object {
        /**
         * Uses the same "PDF_" + msgId key that loadBitmap writes, so other code can check for a
         * cached thumbnail without loading one.
         */
        fun getBitmapFromCache(msgId: String): Bitmap? {
            return CacheManager.getBitmap("PDF_$msgId")
        }
    }

}

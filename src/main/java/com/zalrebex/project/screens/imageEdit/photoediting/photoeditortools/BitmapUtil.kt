package com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.pdf.PdfRenderer
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import java.io.File
import java.util.concurrent.Executors

/**
 * Bitmap helpers of the photo editor: colour adjustment filters, baking a filter into a bitmap,
 * and preview bitmaps of PDF pages and videos.
 */
object BitmapUtil {

    private val worker = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Builds the colour filter of the contrast tools off the main thread and hands it to callback
     * on the main thread. Neutral values: brightness 0 (or 1), expose, saturation and shadow 1,
     * tint and temperature 20 (of 0..40), highlight 0.
     */
    fun adjustColorMatrixColorFilterAsync(
        bitmap: Bitmap,
        brightness: Float,
        expose: Float,
        saturation: Float,
        shadow: Float,
        tint: Int,
        temperature: Int,
        highlight: Float,
        callback: (ColorMatrixColorFilter) -> Unit,
    ) {
        worker.execute {
            val filter = ColorMatrixColorFilter(
                adjustColorMatrix(brightness, expose, saturation, shadow, tint, temperature, highlight)
            )
            mainHandler.post { callback(filter) }
        }
    }

    fun adjustColorMatrix(
        brightness: Float,
        expose: Float,
        saturation: Float,
        shadow: Float,
        tint: Int,
        temperature: Int,
        highlight: Float,
    ): ColorMatrix {
        val matrix = ColorMatrix()
        matrix.setSaturation(saturation)
        // Exposure scales every channel; highlight scales too, by half as much.
        val scale = expose * (1f + highlight / 2f)
        matrix.postConcat(ColorMatrix(floatArrayOf(
            scale, 0f, 0f, 0f, 0f,
            0f, scale, 0f, 0f, 0f,
            0f, 0f, scale, 0f, 0f,
            0f, 0f, 0f, 1f, 0f,
        )))
        // Shadows move dark tones the most and leave white in place: out = in + s * (255 - in).
        val s = (shadow - 1f) / 4f
        val t = (tint - NEUTRAL) / NEUTRAL.toFloat()
        val w = (temperature - NEUTRAL) / NEUTRAL.toFloat()
        val light = if (brightness == 1f) 0f else brightness
        matrix.postConcat(ColorMatrix(floatArrayOf(
            1f - s, 0f, 0f, 0f, 255f * s + light + t * 15f + w * 30f,
            0f, 1f - s, 0f, 0f, 255f * s + light - t * 30f,
            0f, 0f, 1f - s, 0f, 255f * s + light + t * 15f - w * 30f,
            0f, 0f, 0f, 1f, 0f,
        )))
        return matrix
    }

    /** A copy of bitmap drawn through filter; with a null filter, an unchanged copy. */
    fun drawBitmapByColorFilter(bitmap: Bitmap, filter: ColorMatrixColorFilter?): Bitmap {
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        paint.colorFilter = filter
        Canvas(result).drawBitmap(bitmap, 0f, 0f, paint)
        return result
    }

    /** The page as a white-backed bitmap at its own size, or null when the file cannot be read. */
    fun getPdfPageAsBitmap(filePath: String?, pageIndex: Int): Bitmap? {
        if (filePath == null) {
            return null
        }
        return try {
            ParcelFileDescriptor.open(File(filePath), ParcelFileDescriptor.MODE_READ_ONLY).use { fd ->
                PdfRenderer(fd).use { renderer ->
                    if (pageIndex < 0 || pageIndex >= renderer.pageCount) {
                        return null
                    }
                    renderer.openPage(pageIndex).use { page ->
                        val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                        bitmap.eraseColor(Color.WHITE)
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        bitmap
                    }
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    /** The first frame of a video (a file path or a content Uri), or null when none can be read. */
    fun getThumbnail(context: Context?, uri: Uri): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            if (uri.scheme == null || uri.scheme == "file") {
                retriever.setDataSource(uri.path)
            } else {
                retriever.setDataSource(context, uri)
            }
            retriever.frameAtTime
        } catch (e: Exception) {
            null
        } finally {
            try {
                retriever.release()
            } catch (ignored: Exception) {
            }
        }
    }

    /** Decodes a file, halving the size until both sides fit maxSize; null when it cannot. */
    fun decodeSampled(path: String, maxSize: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (bounds.outWidth / sample > maxSize || bounds.outHeight / sample > maxSize) {
            sample *= 2
        }
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    private const val NEUTRAL = 20
}

package com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.util.Random

/**
 * Shows the source bitmap with a PhotoFilter applied, fitted and centred on its own surface.
 * filteredBitmap holds the result at the source's size, for saving.
 */
class ImageFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SurfaceView(context, attrs), SurfaceHolder.Callback {

    private var sourceBitmap: Bitmap? = null
    private var filter: PhotoFilter = PhotoFilter.NONE
    var filteredBitmap: Bitmap? = null
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    init {
        holder.addCallback(this)
    }

    fun setSourceBitmap(bitmap: Bitmap?) {
        sourceBitmap = bitmap
        refresh()
    }

    fun setFilterEffect(effect: PhotoFilter) {
        filter = effect
        refresh()
    }

    private fun refresh() {
        filteredBitmap = sourceBitmap?.let { applyFilter(it, filter) }
        drawOnSurface()
    }

    private fun drawOnSurface() {
        if (!holder.surface.isValid) {
            return
        }
        val canvas = holder.lockCanvas() ?: return
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            filteredBitmap?.let { bitmap ->
                val matrix = Matrix()
                matrix.setRectToRect(
                    RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()),
                    RectF(0f, 0f, width.toFloat(), height.toFloat()),
                    Matrix.ScaleToFit.CENTER,
                )
                canvas.drawBitmap(bitmap, matrix, paint)
            }
        } finally {
            holder.unlockCanvasAndPost(canvas)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        drawOnSurface()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        drawOnSurface()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }

    companion object {

        /**
         * The filters FilterViewAdapter offers (auto fix, grey scale, contrast, grain, saturate)
         * and the plain colour and flip ones; the others leave the picture unchanged.
         */
        fun applyFilter(source: Bitmap, filter: PhotoFilter): Bitmap {
            return when (filter) {
                PhotoFilter.NONE -> source
                PhotoFilter.AUTO_FIX -> withMatrix(source, contrast(1.15f).apply { postConcat(saturation(1.2f)) })
                PhotoFilter.GRAY_SCALE -> withMatrix(source, saturation(0f))
                PhotoFilter.BLACK_WHITE -> withMatrix(source, saturation(0f).apply { postConcat(contrast(2f)) })
                PhotoFilter.CONTRAST -> withMatrix(source, contrast(1.5f))
                PhotoFilter.SATURATE -> withMatrix(source, saturation(1.8f))
                PhotoFilter.BRIGHTNESS -> withMatrix(source, offset(40f, 40f, 40f))
                PhotoFilter.NEGATIVE -> withMatrix(source, ColorMatrix(floatArrayOf(
                    -1f, 0f, 0f, 0f, 255f,
                    0f, -1f, 0f, 0f, 255f,
                    0f, 0f, -1f, 0f, 255f,
                    0f, 0f, 0f, 1f, 0f,
                )))
                PhotoFilter.SEPIA -> withMatrix(source, ColorMatrix(floatArrayOf(
                    0.393f, 0.769f, 0.189f, 0f, 0f,
                    0.349f, 0.686f, 0.168f, 0f, 0f,
                    0.272f, 0.534f, 0.131f, 0f, 0f,
                    0f, 0f, 0f, 1f, 0f,
                )))
                PhotoFilter.TEMPERATURE -> withMatrix(source, offset(30f, 0f, -30f))
                PhotoFilter.TINT -> withMatrix(source, offset(15f, -30f, 15f))
                PhotoFilter.GRAIN -> grain(source)
                PhotoFilter.FLIP_HORIZONTAL -> transformed(source, Matrix().apply { setScale(-1f, 1f) })
                PhotoFilter.FLIP_VERTICAL -> transformed(source, Matrix().apply { setScale(1f, -1f) })
                PhotoFilter.ROTATE -> transformed(source, Matrix().apply { setRotate(180f) })
                else -> source
            }
        }

        private fun saturation(value: Float) = ColorMatrix().apply { setSaturation(value) }

        private fun contrast(value: Float): ColorMatrix {
            val shift = 128f * (1f - value)
            return ColorMatrix(floatArrayOf(
                value, 0f, 0f, 0f, shift,
                0f, value, 0f, 0f, shift,
                0f, 0f, value, 0f, shift,
                0f, 0f, 0f, 1f, 0f,
            ))
        }

        private fun offset(r: Float, g: Float, b: Float) = ColorMatrix(floatArrayOf(
            1f, 0f, 0f, 0f, r,
            0f, 1f, 0f, 0f, g,
            0f, 0f, 1f, 0f, b,
            0f, 0f, 0f, 1f, 0f,
        ))

        private fun withMatrix(source: Bitmap, matrix: ColorMatrix): Bitmap {
            val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            paint.colorFilter = ColorMatrixColorFilter(matrix)
            Canvas(result).drawBitmap(source, 0f, 0f, paint)
            return result
        }

        private fun transformed(source: Bitmap, matrix: Matrix): Bitmap =
            Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)

        /** Film grain: the same random brightness step added to the three channels of a pixel. */
        private fun grain(source: Bitmap): Bitmap {
            val width = source.width
            val height = source.height
            val pixels = IntArray(width * height)
            source.getPixels(pixels, 0, width, 0, 0, width, height)
            val random = Random(GRAIN_SEED)
            for (i in pixels.indices) {
                val p = pixels[i]
                val n = random.nextInt(GRAIN_STRENGTH * 2 + 1) - GRAIN_STRENGTH
                pixels[i] = Color.argb(
                    Color.alpha(p),
                    (Color.red(p) + n).coerceIn(0, 255),
                    (Color.green(p) + n).coerceIn(0, 255),
                    (Color.blue(p) + n).coerceIn(0, 255),
                )
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        }

        private const val GRAIN_STRENGTH = 24
        private const val GRAIN_SEED = 7L
    }
}

package com.zalrebex.project.screens.imageEdit.cropper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

/**
 * The crop window drawn over the picture in YourOptimizedFrameLayout: the area outside the window
 * is dimmed, the window has a white border and rule-of-thirds guidelines. The window is centred
 * and takes WINDOW_FRACTION of each side.
 */
class CropOverlayView(context: Context) : View(context) {

    private val dimPaint = Paint().apply { color = DIM_COLOR }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = BORDER_WIDTH
    }
    private val guidelinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = GUIDELINE_COLOR
        strokeWidth = 1f
    }
    private val window = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width.toFloat()
        val h = height.toFloat()
        val insetX = w * (1f - WINDOW_FRACTION) / 2f
        val insetY = h * (1f - WINDOW_FRACTION) / 2f
        window.set(insetX, insetY, w - insetX, h - insetY)
        canvas.drawRect(0f, 0f, w, window.top, dimPaint)
        canvas.drawRect(0f, window.bottom, w, h, dimPaint)
        canvas.drawRect(0f, window.top, window.left, window.bottom, dimPaint)
        canvas.drawRect(window.right, window.top, w, window.bottom, dimPaint)
        for (i in 1..2) {
            val x = window.left + window.width() * i / 3f
            val y = window.top + window.height() * i / 3f
            canvas.drawLine(x, window.top, x, window.bottom, guidelinePaint)
            canvas.drawLine(window.left, y, window.right, y, guidelinePaint)
        }
        canvas.drawRect(window, borderPaint)
    }

    companion object {
        private const val WINDOW_FRACTION = 0.8f
        private const val BORDER_WIDTH = 3f
        private const val DIM_COLOR = 0x99000000.toInt()
        private const val GUIDELINE_COLOR = 0x88FFFFFF.toInt()
    }
}

package com.zalrebex.project.screens.imageEdit.photoediting.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View
import com.zalrebex.project.core.getDp

/**
 * A vertical weight slider: a wedge, narrow at the bottom (min) and wide at the top (max), with a
 * round thumb at the current value. Dragging up or down sets the value through the ValueOverride,
 * which owns it; with the preview on, a circle of the chosen weight shows in the middle of the
 * view while dragging.
 */
class PaintWeightChooserView @JvmOverloads constructor(
    context: Context,
    private val length: Int = getDp(250),
) : View(context) {

    interface ValueOverride {
        fun get(): Float

        fun set(value: Float)
    }

    private var valueOverride: ValueOverride? = null
    private var min = 5f
    private var max = 60f
    private var showPreview = true
    private var isDragging = false

    private val wedgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x66FFFFFF }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val previewPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = getDp(2).toFloat()
    }
    private val wedge = Path()

    fun setValueOverride(valueOverride: ValueOverride) {
        this.valueOverride = valueOverride
        invalidate()
    }

    fun setMinMax(min: Float, max: Float) {
        this.min = min
        this.max = max
        invalidate()
    }

    fun setShowPreview(showPreview: Boolean) {
        this.showPreview = showPreview
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = resolveSize(getDp(WIDTH_DP), widthMeasureSpec)
        val height = resolveSize(length, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    private val trackTop: Float get() = (height - trackLength) / 2f
    private val trackLength: Float get() = minOf(length, height).toFloat()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val override = valueOverride ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isDragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isDragging = false
        }
        if (event.actionMasked != MotionEvent.ACTION_CANCEL) {
            // The top of the track is max and the bottom min.
            val fraction = (1f - (event.y - trackTop) / trackLength).coerceIn(0f, 1f)
            override.set(min + (max - min) * fraction)
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val halfWide = getDp(WIDTH_DP) / 4f
        val halfNarrow = getDp(1).toFloat()
        wedge.reset()
        wedge.moveTo(cx - halfWide, trackTop)
        wedge.lineTo(cx + halfWide, trackTop)
        wedge.lineTo(cx + halfNarrow, trackTop + trackLength)
        wedge.lineTo(cx - halfNarrow, trackTop + trackLength)
        wedge.close()
        canvas.drawPath(wedge, wedgePaint)

        val value = (valueOverride?.get() ?: min).coerceIn(min, max)
        val fraction = if (max > min) (value - min) / (max - min) else 0f
        canvas.drawCircle(cx, trackTop + trackLength * (1f - fraction), getDp(THUMB_DP).toFloat(), thumbPaint)

        if (showPreview && isDragging) {
            canvas.drawCircle(cx, height / 2f, value / 2f, previewPaint)
        }
    }

    companion object {
        private const val WIDTH_DP = 40
        private const val THUMB_DP = 8
    }
}

package com.zalrebex.project.screens.sms

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view for full-screen pictures: two fingers zoom it (up to MAX_SCALE), one finger moves a
 * zoomed image, and a double tap switches between the fitted picture and a 2x zoom. At the fitted
 * scale the corners may be rounded. While the view itself is being dragged away vertically, its
 * own zoom and move gestures are off.
 */
open class TouchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val zoomMatrix = Matrix()
    private var scale = MIN_SCALE
    private var lastX = 0f
    private var lastY = 0f
    private var isViewMoveVertical = false
    private var radius = 0f
    private var cornerRadius = 0f
    private val clipPath = Path()
    private val clipRect = RectF()

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomBy(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (isImageZoomed()) {
                setNormalizedScale()
            } else {
                zoomBy(DOUBLE_TAP_SCALE, e.x, e.y)
            }
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            return performClick()
        }
    })

    fun isImageZoomed(): Boolean = scale > MIN_SCALE

    /**
     * Brings a zoomed picture back to its fitted scale. Returns true when it already was there, so
     * a caller may go on (for example close the screen); false when it had to be reset first.
     */
    fun setNormalizedScale(): Boolean {
        if (!isImageZoomed()) {
            return true
        }
        scale = MIN_SCALE
        zoomMatrix.reset()
        cornerRadius = radius
        applyMatrix()
        return false
    }

    /**
     * Rounding drawn now.
     */
    fun setCornerRadius(cornerRadius: Float) {
        this.cornerRadius = cornerRadius
        invalidate()
    }

    /**
     * Rounding used whenever the picture is at its fitted scale.
     */
    fun setRadius(radius: Float) {
        this.radius = radius
    }

    fun setViewMoveVertical(isViewMoveVertical: Boolean) {
        this.isViewMoveVertical = isViewMoveVertical
    }

    private fun zoomBy(factor: Float, focusX: Float, focusY: Float) {
        val newScale = (scale * factor).coerceIn(MIN_SCALE, MAX_SCALE)
        val applied = newScale / scale
        scale = newScale
        if (scale == MIN_SCALE) {
            zoomMatrix.reset()
            cornerRadius = radius
        } else {
            zoomMatrix.postScale(applied, applied, focusX, focusY)
            cornerRadius = 0f
        }
        keepInside()
        applyMatrix()
    }

    private fun moveBy(dx: Float, dy: Float) {
        zoomMatrix.postTranslate(dx, dy)
        keepInside()
        applyMatrix()
    }

    /**
     * A zoomed picture never leaves a gap at an edge it covers.
     */
    private fun keepInside() {
        val values = FloatArray(9)
        zoomMatrix.getValues(values)
        val maxX = 0f
        val minX = width - width * scale
        val maxY = 0f
        val minY = height - height * scale
        values[Matrix.MTRANS_X] = values[Matrix.MTRANS_X].coerceIn(minX, maxX)
        values[Matrix.MTRANS_Y] = values[Matrix.MTRANS_Y].coerceIn(minY, maxY)
        zoomMatrix.setValues(values)
    }

    private fun applyMatrix() {
        // The zoom is applied on top of the view's own fitting of the picture.
        scaleX = scale
        scaleY = scale
        val values = FloatArray(9)
        zoomMatrix.getValues(values)
        translationX = if (scale == MIN_SCALE) 0f else values[Matrix.MTRANS_X] + width * (scale - 1) / 2
        translationY = if (scale == MIN_SCALE) 0f else values[Matrix.MTRANS_Y] + height * (scale - 1) / 2
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isViewMoveVertical) {
            return super.onTouchEvent(event)
        }
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                if (isImageZoomed() && !scaleDetector.isInProgress && event.pointerCount == 1) {
                    moveBy(event.rawX - lastX, event.rawY - lastY)
                }
                lastX = event.rawX
                lastY = event.rawY
            }
        }
        // A zoomed picture keeps the gesture; a fitted one lets the parent (a pager) have it.
        if (isImageZoomed()) {
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        if (cornerRadius > 0f) {
            clipRect.set(0f, 0f, width.toFloat(), height.toFloat())
            clipPath.reset()
            clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW)
            canvas.clipPath(clipPath)
        }
        super.onDraw(canvas)
    }

    /** Shows the bitmap turned clockwise by the given degrees (its EXIF rotation). */
    fun setRotatedBitmap(bitmap: Bitmap?, rotation: Int) {
        setImageBitmap(com.zalrebex.project.core.utils.ZangiFileUtils.rotateBitmap(bitmap, rotation))
    }

    companion object {
        private const val MIN_SCALE = 1f
        private const val MAX_SCALE = 4f
        private const val DOUBLE_TAP_SCALE = 2f
    }
}

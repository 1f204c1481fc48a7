package com.zalrebex.project.mediabrowser.doubletapforward.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * The double-tap seek backdrop: the tapped half of the player is shaded under an arc-edged shape
 * (left half for rewind, right half for forward), and a circle grows from the tap point. The
 * action given to setPerformAtEnd runs when the circle's animation ends on its own.
 */
class CircleClipTapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val shapePath = Path()
    private var isLeft = true
    private var cX = 0f
    private var cY = 0f
    private var currentRadius = 0f
    private var forceReset = false
    private var performAtEnd: () -> Unit = {}

    private val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = DEFAULT_DURATION
        addUpdateListener {
            val maxRadius = maxOf(width, height) / 2f
            currentRadius = maxRadius * MIN_RADIUS_FRACTION + maxRadius * (1f - MIN_RADIUS_FRACTION) * (it.animatedValue as Float)
            invalidate()
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                visibility = VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!forceReset) {
                    performAtEnd()
                }
            }
        })
    }

    var arcSize: Float = 80f
        set(value) {
            field = value
            updatePathShape()
        }

    var circleColor: Int
        get() = circlePaint.color
        set(value) {
            circlePaint.color = value
        }

    var circleBackgroundColor: Int
        get() = backgroundPaint.color
        set(value) {
            backgroundPaint.color = value
        }

    fun setPerformAtEnd(action: () -> Unit) {
        performAtEnd = action
    }

    fun setAnimationDuration(duration: Long) {
        animator.duration = duration
    }

    fun getAnimationDuration(): Long = animator.duration

    /** Moves the circle's centre to the tap; a tap on the other half moves the shaded shape too. */
    fun updatePosition(x: Float, y: Float) {
        val newIsLeft = x <= width / 2f
        if (newIsLeft != isLeft) {
            isLeft = newIsLeft
            updatePathShape()
        }
        cX = x
        cY = y
    }

    /** Stops the running animation without its end action, runs body, and starts again. */
    fun resetAnimation(body: () -> Unit) {
        forceReset = true
        animator.end()
        body()
        forceReset = false
        animator.start()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updatePathShape()
    }

    private fun updatePathShape() {
        val halfWidth = width * 0.5f
        val w = width.toFloat()
        val h = height.toFloat()
        shapePath.reset()
        if (isLeft) {
            shapePath.moveTo(0f, 0f)
            shapePath.lineTo(halfWidth - arcSize, 0f)
            shapePath.quadTo(halfWidth + arcSize, h / 2f, halfWidth - arcSize, h)
            shapePath.lineTo(0f, h)
        } else {
            shapePath.moveTo(w, 0f)
            shapePath.lineTo(halfWidth + arcSize, 0f)
            shapePath.quadTo(halfWidth - arcSize, h / 2f, halfWidth + arcSize, h)
            shapePath.lineTo(w, h)
        }
        shapePath.close()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val save = canvas.save()
        canvas.clipPath(shapePath)
        canvas.drawPath(shapePath, backgroundPaint)
        canvas.drawCircle(cX, cY, currentRadius, circlePaint)
        canvas.restoreToCount(save)
    }

    companion object {
        private const val DEFAULT_DURATION = 650L
        private const val MIN_RADIUS_FRACTION = 0.1f
    }
}

/*
 * Draws a round badge: a circle filled with bgColor behind a centered icon bitmap, painted over
 * the children in dispatchDraw. params or setSize must run before the first draw, because they
 * create the bitmap, 2dp smaller than the given width and height. There are two kinds of fade,
 * each lasting DURATION. The bitmap methods animate only the icon paint's alpha, while
 * showWidthAnimate and hideWidthAnimation fade the whole view through its property animator. Each
 * fade ends in the matching visibility: VISIBLE when shown and GONE when hidden.
 */
package com.zalrebex.project.items

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.zalrebex.project.core.dp
import com.zalrebex.project.core.toBitmap

class ZStealthModeBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Length in milliseconds shared by all four fades.
     */
    private val DURATION: Long = 500

    private var bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var bitmap: Bitmap? = null
    /**
     * Icon size in pixels, set by params or setSize and used to center the bitmap when drawing.
     */
    var bitmapWidth: Int = 0
    var bitmapHeight: Int = 0

    private fun bitmapAlphaAnimation(alpha: Float) {
        // Maps a 0..1 fraction to the paint's 0..255 alpha; for example, 0.5 gives 127.5, which
        // truncates to 127.
        bitmapPaint.alpha = (255f * alpha).toInt()
    }

    private fun startBitmapAnimation(from: Float, to: Float) {
        // Each call creates and starts its own animator, which is not kept in any field.
        ValueAnimator.ofFloat(from, to).apply {
            duration = DURATION
            addUpdateListener {
                val value = it.animatedValue as Float

                with(this@ZStealthModeBadgeView) {
                    bitmapAlphaAnimation(value)
                    // The view is VISIBLE throughout a fade-in and becomes GONE at the end of a
                    // fade-out.
                    if (to > from) visibility = View.VISIBLE
                    else if (value == 0.0f) visibility = View.GONE
                    // Redraws every frame so that the new paint alpha shows.
                    invalidate()
                }
            }
        }.start()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        // The circle's radius is half the width, so the circle is centered on both axes and sized
        // by the width alone.
        val centerX = width / 2f
        val centerY = height / 2f

        canvas.drawCircle(centerX, centerY, width / 2f, circlePaint)

        // Example: a 24dp view holds a 22dp bitmap whose left edge sits 11dp from center, which
        // leaves a 1dp ring of circle on each side.
        val left = centerX - bitmapWidth / 2f
        val top = centerY - bitmapHeight / 2f

        canvas.drawBitmap(bitmap!!, left, top, bitmapPaint)
    }

    /**
     * The fill color is read at the next draw, because setting it does not invalidate the view.
     */
    var bgColor: Int
        get() = circlePaint.color
        set(value) {
            circlePaint.color = value
        }

    fun hideBitmapWidthAnimation() {
        bitmapPaint.alpha = 1
        requestLayout()
        startBitmapAnimation(1f, 0f)
    }

    fun hideWidthAnimation() {
        // Animates the view's own alpha, not the paint's, and the end listener sets the view to
        // GONE once it is fully faded.
        this@ZStealthModeBadgeView.animate().apply {
            duration = DURATION
            alpha(0.0f)
            setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    this@ZStealthModeBadgeView.visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                }
            })
        }.start()
    }

    /**
     * Applies RelativeLayout params of the given size to this view and returns them, after
     * building the icon bitmap at 2dp less in each direction.
     */
    fun params(width: Int, height: Int, @DrawableRes icon: Int): RelativeLayout.LayoutParams {
        val params = RelativeLayout.LayoutParams(width, height)

        bitmapWidth = width - 2.dp
        bitmapHeight = height - 2.dp

        val drawable = ContextCompat.getDrawable(context, icon)
        bitmap = drawable?.toBitmap(bitmapWidth, bitmapHeight)

        this.layoutParams = params
        requestLayout()

        return params
    }

    fun setSize(width: Int, height: Int, @DrawableRes icon: Int) {
        // Unlike params, this leaves layoutParams untouched and only measures and rebuilds the
        // bitmap.
        measure(width, height)

        bitmapWidth = width - 2.dp
        bitmapHeight = height - 2.dp

        val drawable = ContextCompat.getDrawable(context, icon)

        bitmap = drawable?.toBitmap(bitmapWidth, bitmapHeight)
    }

    fun showBitmapWidthAnimate() {
        // Starts the icon fully transparent so the fade-in rises from 0.
        bitmapPaint.alpha = 0
        requestLayout()
        startBitmapAnimation(0.0f, 1.0f)
    }

    fun showWidthAnimate() {
        // The view starts at zero alpha and animates to 1, and the start listener makes it VISIBLE
        // first.
        this@ZStealthModeBadgeView.alpha = 0.0f
        this@ZStealthModeBadgeView.animate().apply {
            duration = DURATION
            alpha(1.0f)
            setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    this@ZStealthModeBadgeView.visibility = View.VISIBLE
                }
            })
        }.start()
    }

}

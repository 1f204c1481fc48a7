/*
 * Draws a mute indicator centred over this frame's children while isMuted is true: a translucent
 * dark circle with an icon on top of it. onLayout works out the icon's centred rectangle and a
 * second rectangle whose top-left corner is the icon's centre. The draw passes read both
 * rectangles, and setting isMuted triggers a redraw.
 */
package com.zalrebex.project.screens.groupcall

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import com.zalrebex.project.core.managers.DrawableManager

class MuteIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val muteBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var muteDrawable: Drawable? = null
    private var muteRect: Rect? = null
    private var muteBackgroundRect: Rect? = null

    /**
     * The setter invalidates, so toggling the flag shows or hides the indicator on the next frame
     * without a layout pass.
     */
    var isMuted: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    init {
        muteBackgroundPaint.color = ContextCompat.getColor(context, ColorResources.color_black_trans_3)
        createMuteBitmap()
    }

    private fun createMuteBitmap() {
        val opts = BitmapFactory.Options()
        opts.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT
        muteDrawable = DrawableManager.muteConferenceBottomMember
    }

    private fun drawMuteBackgroundDrawable(canvas: Canvas) {
        // The circle is centred on the background rect's top-left corner, which
        // getMuteBackgroundRect places at the icon's centre. The radius is half the larger icon
        // side, e.g. 12 for a 24x24 icon.
        val radius = Math.max(muteBackgroundRect!!.width() / 2f, muteBackgroundRect!!.height() / 2f)
        canvas.drawCircle(
            muteBackgroundRect?.left?.toFloat() ?: 0f,
            muteBackgroundRect?.top?.toFloat() ?: 0f,
            radius,
            muteBackgroundPaint
        )
    }

    private fun drawMuteDrawable(canvas: Canvas?) {
        // The background rect has no null check here; it is non-null whenever muteDrawable is,
        // because onLayout sets it in that case.
        if (isMuted && muteDrawable != null && canvas != null && muteRect != null) {
            drawMuteBackgroundDrawable(canvas)
            muteDrawable?.let {
                it.bounds = muteRect!!
            }
            muteDrawable?.draw(canvas)
        }
    }

    private fun getMuteBackgroundRect(rect: Rect): Rect {
        val result = Rect()
        val recW = muteDrawable!!.intrinsicWidth
        val recH = muteDrawable!!.intrinsicHeight

        // With a muteRect of (38,18)-(62,42) for a 24x24 icon, left becomes 50 and top becomes 30,
        // the icon's centre.
        result.left = rect.left + recW / 2
        result.top = rect.top + recH / 2
        result.right = result.left + recW
        result.bottom = result.top + recH
        return result
    }

    private fun getMuteRect(): Rect {
        val rect = Rect()

        muteDrawable?.let {
            val recW = it.intrinsicWidth
            val recH = it.intrinsicHeight

            // Centres the icon in the view, e.g. width 100 and height 60 with a 24x24 icon gives
            // left 38 and top 18. If there is no drawable, an empty Rect is returned.
            rect.left = (width - recW) / 2
            rect.top = (height - recH) / 2
            rect.right = rect.left + recW
            rect.bottom = rect.top + recH
        }
        return rect
    }

    /**
     * Drawing after super.dispatchDraw puts the indicator above the children.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        drawMuteDrawable(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawMuteDrawable(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The icon is positioned from the current width and height, so it is recomputed on each
        // layout to follow size changes.
        muteRect = getMuteRect()
        if (muteDrawable != null) {
            muteBackgroundRect = getMuteBackgroundRect(muteRect!!)
        }
    }
}

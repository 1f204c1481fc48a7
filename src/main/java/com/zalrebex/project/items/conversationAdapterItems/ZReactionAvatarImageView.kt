/*
 * Draws its image and then strokes two full circles over it, using two paints that share one
 * stroke width and one oval rectangle. The rectangle is set in onMeasure from the constant
 * AvatarManager.CONTACT_AVATAR_SIZE_REACTION_SMALL, not from the measured size, so the ring does
 * not follow the view's own bounds. Callers pick the ring colors through circleColor1 and
 * circleColor2.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import androidx.appcompat.widget.AppCompatImageView

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.AvatarManager

class ZReactionAvatarImageView(context: Context) : AppCompatImageView(context) {

    private var circlePaint1: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var circlePaint2: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var bgRectF: RectF = RectF()

    /**
     * Public, and used both as the stroke width of each paint and to inset the oval by half a
     * stroke.
     */
    val strokeWidth = getDp(1.8f)

    init {
        circlePaint1.style = Paint.Style.STROKE
        circlePaint2.style = Paint.Style.STROKE
        circlePaint1.strokeWidth = strokeWidth
        circlePaint2.strokeWidth = strokeWidth
        clipToOutline = false
        setClipToOutline(false)
    }

    private fun drawBigCircle(canvas: Canvas?) {
        canvas?.drawArc(bgRectF, 0.0f, 360.0f, false, circlePaint1)
        // circlePaint2 is stroked last on the same oval, so it hides circlePaint1 wherever
        // circleColor2 is opaque.
        canvas?.drawArc(bgRectF, 0.0f, 360.0f, false, circlePaint2)
    }
    var circleColor1: Int
        get() = circlePaint1.color
        set(value) { circlePaint1.color = value }

    var circleColor2: Int
        get() = circlePaint2.color
        set(value) { circlePaint2.color = value }
    override fun onDraw(canvas: Canvas) {
        // The image is drawn first so that the rings sit on top of it.
        super.onDraw(canvas)
        drawBigCircle(canvas)
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val offset = getDp(1f)
        val sizeBG = AvatarManager.CONTACT_AVATAR_SIZE_REACTION_SMALL

        // Half a stroke is taken in and offset is pushed out on each side: with strokeWidth 3,
        // offset 2 and size 40, the oval runs from -0.5 to 40.5.
        bgRectF.left = strokeWidth / 2 - offset
        bgRectF.right = sizeBG.toFloat() - strokeWidth / 2 + offset
        bgRectF.top = strokeWidth / 2 - offset
        bgRectF.bottom = sizeBG.toFloat() - strokeWidth / 2 + offset

    }
}

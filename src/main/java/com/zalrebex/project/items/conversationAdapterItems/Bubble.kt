/*
 * Draws a filled rounded rectangle at frame, with an optional stroked outline on top. The color
 * setters push each value straight into its Paint, and init copies the default colors in, so the
 * paints always match the properties. Set frame and styling, then call onDraw from the owner's
 * draw pass.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.graphics.Canvas
import android.graphics.Paint
import com.zalrebex.project.core.dp
import com.zalrebex.project.core.ZFramework.UIColor
import com.zalrebex.project.core.gifs.CGRect

internal class Bubble {
    var frame: CGRect = CGRect()
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var borderPaint = Paint().apply {
        style = Paint.Style.STROKE
    }
    var cornerRadius = 7f.dp
    var color: UIColor = UIColor.white
        set(value) {
            paint.color = value.value
            field = value
        }
    var borderColor: UIColor = UIColor.white
        set(value) {
            borderPaint.color = value.value
            field = value
        }

    init {
        paint.color = color.value
        borderPaint.color = borderColor.value
    }


    /**
     * The getter reads borderPaint.strokeWidth, so that Paint is the real store and onDraw strokes
     * an outline only when the width is above zero.
     */
    var borderWidth: Float = 0f
        get() = borderPaint.strokeWidth
        set(value) {
            borderPaint.strokeWidth = value
            field = value
        }

    fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(frame.toRectF(), cornerRadius, cornerRadius, paint)

        if (borderWidth > 0) {
            canvas.drawRoundRect(frame.toRectF(), 7f.dp, 7f.dp, borderPaint)
        }
    }
}

/*
 * Holds one text with its paint, lays it out as a StaticLayout at a measured width and draws it at
 * a stored position. The text and width are captured only when measure builds the layout, so
 * measure must run before width, height or draw reflect them; layout stores the frame that draw
 * then translates to.
 */
package com.zalrebex.project.screens.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View

import java.text.Bidi

internal class LanguageItem {

    /**
     * Read only when measure builds a layout, so a new value shows after the next measure call.
     */
    var text = ""
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var staticLayout: StaticLayout? = null
    var frame = Rect()

    init {
        // The width getter runs while staticLayout is still null, so this first layout has width
        // 0.
        staticLayout = StaticLayout(
            text,
            textPaint,
            width,
            Layout.Alignment.ALIGN_NORMAL,
            1f,
            0f,
            false
        )
    }

    val width: Int
        get() = staticLayout?.width ?: 0

    val height: Int
        get() = staticLayout?.height  ?: 0

    fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With this default, baseLevel is 0 for a left-to-right paragraph and 1 when the first
        // strong character is right-to-left; heightMeasureSpec is unused.
        val bidi = Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT)
        // Right-to-left text is aligned to the opposite side
        staticLayout = if (bidi.baseLevel == 0) {
            StaticLayout(
                text,
                textPaint,
                View.MeasureSpec.getSize(widthMeasureSpec),
                Layout.Alignment.ALIGN_NORMAL,
                1f, 0f, false
            )
        } else {
            StaticLayout(
                text,
                textPaint,
                View.MeasureSpec.getSize(widthMeasureSpec),
                Layout.Alignment.ALIGN_OPPOSITE,
                1f, 0f, false
            )
        }
    }

    /** Set item's frame*/
    fun layout(left: Int, top: Int, right: Int, bottom: Int) {
        frame.left = left
        frame.top = top
        frame.right = right
        frame.bottom = bottom
    }

    fun draw(canvas: Canvas?) {
        if (canvas != null) {
            // The built layout draws from its top edge, so frame.top is the top of the text.
            canvas.save()
            canvas.translate(frame.left.toFloat(), frame.top.toFloat())
            staticLayout?.draw(canvas)
            canvas.restore()
        }
    }

    var textSize: Float
        get() = textPaint.textSize
        set(value) {
            textPaint.textSize = value
        }

    var color: Int
        get() = textPaint.color
        set(value) {
            textPaint.color = value
        }

    var bgColor: Int
        get() = textPaint.bgColor
        set(value) {
            textPaint.bgColor = value
        }

}

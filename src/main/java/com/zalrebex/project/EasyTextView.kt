package com.zalrebex.project

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.view.View
import androidx.core.content.ContextCompat
import com.zalrebex.project.core.dp
import com.zalrebex.project.utils.UiTextView

/**
 * Single-line text view that sizes itself to the measured glyph bounds of its text plus fixed
 * padding.
 */
class EasyTextView(context: Context) : View(context) {
    var text: String? = null
        set(value) {
            // Skipping equal values avoids a redraw when the same text is set again.
            if (field == value) return

            field = value
            requestLayout()
            invalidate()
        }
    var textColorRes = R.color.color_black
    var textSize = 17.dp
        set(value) {
            // Stored in pixels, so reading it back never returns the dp value that was assigned.
            field = value.dp
        }

    /**
     * Color, size and typeface are read once on first access, so later changes to textColorRes or
     * textSize do not reach the paint.
     */
    val paint: TextPaint by lazy {
        val p = TextPaint(Paint.ANTI_ALIAS_FLAG)
        p.density = resources.displayMetrics.density
        p.color = ContextCompat.getColor(context, textColorRes)
        p.textSize = textSize.toFloat()
        p.drawableState = drawableState
        p.isFakeBoldText = false
        p.textSkewX = 0f
        p.typeface = UiTextView.typeFace
        p
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val rect = Rect()
        paint.getTextBounds(text ?: "", 0, text?.length ?: 0, rect)
        // Adds 25 px of height and 10 px of width around the text bounds; a 20 px tall glyph box
        // gives a 45 px view.
        val h = rect.height() + 25
        val w = rect.width() + 10
        super.onMeasure(w, h)
        setMeasuredDimension(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (text == null) {
            return
        }

        // Baseline sits 15 dp from the top regardless of textSize.
        canvas.drawText(text!!, 0f, 15f.dp, paint)
    }
}

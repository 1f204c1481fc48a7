/*
 * Keeps foreground colour and font size as spans on a SpannableString and draws itself run by run
 * with its own Paint, whose base text size is 14 dp. addAttributes and removeAttribute edit spans
 * over a ZRange. draw walks span transitions: it applies each run's colour and size to the paint,
 * draws the run, restores the paint and advances x by the run's measured width. size() and
 * getRectSize() measure the plain text at the base paint size, without the spans.
 */
package com.zalrebex.project.core.ZFramework

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import com.zalrebex.project.core.Categories.getDp
import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.core.gifs.CGSize

class ZAttributedString: SpannableString {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val size = CGSize.CGSizeZero

    /**
     * A map given here is applied to the whole string, from 0 to length.
     */
    constructor(string: String = "", map: Map<ZAttributedStringKey, Any>? = null): super(string) {

        paint.textSize = getDp(14f)
        if (map != null) {
            addAttributes(map, ZRange(0, length))
        }
    }

    private fun removeForegroundColorAttribute(range: ZRange) {
        val spans = getSpans(range.startIndex, range.endIndex, ForegroundColorSpan::class.java)
        for (span in spans) {
            removeSpan(span)
        }
    }

    /**
     * Swaps the paint's text size for one draw and restores it, so later runs use the base size
     * again.
     */
    private fun setNewSizeToPaintAndDraw(canvas: Canvas?, newSize: Float, start: Int, end: Int, y: Float, x: Float) {
        val oldSize = paint.textSize
        paint.textSize = newSize
        canvas?.drawText(this, start, end, x, y, paint)
        paint.textSize = oldSize
    }

    /**
     * Only the foregroundColor and font keys are handled; a colour value must be an Int, and a
     * font value that is not a Font is skipped. The font's dp size is stored as a RelativeSizeSpan
     * whose sizeChange draw uses as an absolute text size. Exclusive-exclusive spans do not grow
     * over text inserted at their edges.
     */
    fun addAttributes(attributes: Map<ZAttributedStringKey, Any>, range: ZRange) {
        for (atrib in attributes) {
            if (atrib.key == ZAttributedStringKey.foregroundColor) {
                val color = atrib.value as Int
                setSpan(ForegroundColorSpan(color), range.startIndex, range.endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else if (atrib.key == ZAttributedStringKey.font) {
                val font = (atrib.value as? Font)?: continue
                val size = getDp(font.size)
                setSpan(RelativeSizeSpan(size), range.startIndex, range.endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    fun attributedSubstring(range: ZRange): ZAttributedString {
        return ZAttributedString(subSequence(range.startIndex, range.endIndex))
    }

    fun draw(canvas: Canvas) {
        draw(CGPoint.CGPoinZero, canvas)
    }

    /**
     * For "ab" with red on 0..1, nextSpanTransition returns 1, so "a" is drawn red at point.x and
     * "b" at the base colour starting at x plus the width of "a".
     */
    fun draw(point: CGPoint, canvas: Canvas) {
        var start = 0
        var startX = point.x

        // Each pass draws one run between CharacterStyle transitions; only the first colour span
        // and the first size span found in the run are used.
        while (start < length) {
            val spanEnd = nextSpanTransition(start, length, CharacterStyle::class.java)
            val foregroundSpan = getSpans(start, spanEnd, ForegroundColorSpan::class.java)
            val sizeSpan = getSpans(start, spanEnd, RelativeSizeSpan::class.java)
            // The width is measured at the run's own text size, so x advances by the drawn width.
            val widthSpan = if (sizeSpan.isNotEmpty()) {
                Paint(paint).apply { textSize = sizeSpan[0].sizeChange }.measureText(this, start, spanEnd)
            } else {
                paint.measureText(this, start, spanEnd)
            }
            if (foregroundSpan.isNotEmpty()) {
                val oldColor = paint.color
                val oldSize = paint.textSize

                if (sizeSpan.isNotEmpty()) {
                    paint.textSize = sizeSpan[0].sizeChange
                }
                paint.color = foregroundSpan[0].foregroundColor
                canvas?.drawText(this, start, spanEnd, startX, point.y, paint)
                paint.color = oldColor
                paint.textSize = oldSize
            } else if (sizeSpan.isNotEmpty()) {
                setNewSizeToPaintAndDraw(canvas, sizeSpan[0].sizeChange, start, spanEnd, point.y, startX)
            } else {
                canvas?.drawText(this, start, spanEnd, startX, point.y, paint)
            }
            start = spanEnd
            startX += widthSpan
        }
    }

    fun getRectSize(): Rect {
        val bounds = Rect()
        paint.getTextBounds(string, 0, string.length, bounds)
        return bounds
    }

    /**
     * Lays the text out 10000 px wide with single spacing, sums the line widths and takes the
     * layout height; the early return applies only when the stored size is not zero.
     */
    fun size(): CGSize {
        if (size != CGSize.CGSizeZero) {
            return size
        }
        val staticLayout = StaticLayout(string, TextPaint(paint), 10000, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        val numberOfLines = staticLayout.lineCount
        var textWidth = 0f
        for (i in 0 until numberOfLines) {
            textWidth += staticLayout.getLineWidth(i)
        }
        return CGSize(textWidth, staticLayout.height.toFloat())
    }

    val string: String
        get() {
            return toString()
        }

    /**
     * Only foreground colour can be removed, and any colour span that overlaps the range is
     * removed whole, including its part outside the range.
     */
    fun removeAttribute(atrib: ZAttributedStringKey, range: ZRange) {
        if (atrib == ZAttributedStringKey.foregroundColor) {
            removeForegroundColorAttribute(range)
        }
    }

    constructor(sequence: CharSequence): super(sequence) {
        paint.textSize = getDp(14f)
    }
}

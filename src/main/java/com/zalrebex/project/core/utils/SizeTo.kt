/*
 * Measures how large text becomes when wrapped to maxWidth with a StaticLayout built from the
 * current paint. The width is that of the widest line and the height is that of the whole layout.
 * The result lands in size only when calculateSize runs, so it must be rerun after changing text,
 * maxWidth or font.
 */
package com.zalrebex.project.core.utils

import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.zalrebex.project.core.ZFramework.Font
import com.zalrebex.project.core.gifs.CGSize
import java.text.Bidi

class SizeTo(
        var maxWidth: Float,
        var text: String, font: Font? = null
) {
    var size: CGSize = CGSize()
    /**
     * This default skips the setter, so paint takes the font size only after an assignment, such
     * as from init when a font argument is given.
     */
    var font: Font = Font(0, 12f)
        set(value) {
            field = value
            createPaint()
        }
    var paint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    private fun createLayout(width: Float): StaticLayout {
        // base level 0 means the text is left-to-right
        return if (Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).baseLevel == 0) {
            StaticLayout(
                text,
                0,
                text.length,
                paint,
                width.toInt(),
                Layout.Alignment.ALIGN_NORMAL,
                1f,
                0f,
                false
            )
        } else {
            StaticLayout(
                text,
                0,
                text.length,
                paint,
                width.toInt(),
                Layout.Alignment.ALIGN_OPPOSITE,
                1f,
                0f,
                false
            )
        }
    }

    private fun createPaint() {
        paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = font.size
    }

    fun calculateSize() {
        size = CGSize()
        if (text == "") {
            return
        }
        val layout = createLayout(maxWidth)
        for (index in 1..layout.lineCount) {
            // Lines are read last to first, which does not change the maximum; each width is
            // truncated, so lines of 120.7 and 80.2 give 120.
            val width = layout.getLineWidth(layout.lineCount - index)
            size.width = Math.max(size.width.toInt(), width.toInt()).toFloat()
        }
        size.height = layout.height.toFloat()
    }

    init {
        if (font != null) this.font = font
    }
}

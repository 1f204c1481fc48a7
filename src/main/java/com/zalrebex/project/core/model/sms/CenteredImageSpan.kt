/*
 * Sizes an image span from its drawable's bounds. It reports the drawable's right bound as the
 * span's width and rewrites the font metrics so the line is tall enough for the drawable. The last
 * descent and surplus height it measured are kept in fields and reused on later calls.
 */
package com.zalrebex.project.core.model.sms

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

import java.lang.ref.WeakReference

open class CenteredImageSpan(d: Drawable, source: String) : ImageSpan(d, source, ImageSpan.ALIGN_BOTTOM) {
    private var extraSpace = 0
    private var drawableRef: WeakReference<Drawable>? = null
    private var initialDescent = 0

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int,
                         fm: Paint.FontMetricsInt?): Int {
        val d = cachedDrawable
        val rect = d.bounds

        if (fm != null) {

            val fontAscent = fm.ascent
            val fontDescent = fm.descent
            val fontHeight = fontDescent - fontAscent

            val drHeight = rect.bottom
            val centerY = drHeight

            // The descent and surplus are refreshed only when the drawable is at least as tall as
            // the font; otherwise the values from an earlier call stay, and they start at zero.
            if ((centerY - fontHeight) >= 0) {
                initialDescent = fontDescent
                extraSpace = centerY - fontHeight
            }
            // Example: ascent -20 and descent 5 give a font height of 25, so a 40-pixel drawable
            // leaves a surplus of 15; the descent becomes 5 + 15/2 = 12 and the ascent becomes -40
            // + 12 = -28.
            val cY = initialDescent + extraSpace / 2

            fm.descent = cY
            fm.bottom = cY
            fm.ascent = -drHeight + cY

            fm.top = fm.ascent
        }

        return rect.right
    }

    /**
     * Uses the weakly referenced drawable while it is still alive, and otherwise the span's own
     * drawable.
     */
    val cachedDrawable: Drawable
        get() {
            val wr = drawableRef
            var d: Drawable? = null

            if (wr != null)
                d = wr.get()

            if (d == null) {
                d = drawable
            }

            return d!!
        }
}

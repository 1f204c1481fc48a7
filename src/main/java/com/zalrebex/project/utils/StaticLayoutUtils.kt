/*
 * Builds StaticLayouts for text. The two createLayout overloads pick the alignment from the text's
 * Bidi base direction. generateStaticLayout first lays the text out at one width and forces a
 * break where each examined line ends, by turning a space into "\n" or inserting one. It then
 * passes the result to createStaticLayout, which caps the line count at maxSymbolCount and ends
 * the cut text with "…".
 */
package com.zalrebex.project.utils

import android.os.Build
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils

import java.text.Bidi

object StaticLayoutUtils {
    fun createLayout(width: Int, text: String, paint: TextPaint): StaticLayout {
        // With DIRECTION_DEFAULT_LEFT_TO_RIGHT the base level follows the first strong character,
        // or is left-to-right when there is none. Level 0 gives ALIGN_NORMAL; any other level
        // gives ALIGN_OPPOSITE.
        val bidi = Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT)
        if (bidi.baseLevel == Bidi.DIRECTION_LEFT_TO_RIGHT) {
            return StaticLayout(text, 0, text.length, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        } else {
            return StaticLayout(text, 0, text.length, paint, width, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false)
        }
    }

    fun createLayoutAlignCenter(width: Int, text: String, paint: TextPaint): StaticLayout {
        return StaticLayout(text, 0, text.length, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false)
    }

    /**
     * The trial layout uses sizeTextView3. The final width stays sizeTextView2 unless any examined
     * line is not flush left or has an RTL character at its start or end; then sizeTextView3 is
     * used.
     */
    fun generateStaticLayout(text: CharSequence, paint: TextPaint, sizeTextView2: Int, sizeTextView3: Int, spanCount: Int, maxSymbolCount: Int): StaticLayout {
        var sizeTextView = sizeTextView2
        val spanned = SpannableStringBuilder(text)
        var tempStr = StaticLayout(text, paint, sizeTextView3, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        val strBreak = "\n"
        var count = 0
        // count tracks the inserted characters so the offsets of the trial layout still point into
        // spanned. Example: after one insertion, a line ending at 30 checks index 30 + 1 - 1 = 30.
        for (i in 0 until spanCount) {
            tempStr.getLineDirections(i)
            if (tempStr.getLineLeft(i) != 0.0f || tempStr.isRtlCharAt(tempStr.getLineStart(i)) || tempStr.isRtlCharAt(tempStr.getLineEnd(i))) {
                sizeTextView = sizeTextView3
            }
            val lineEnd = tempStr.getLineEnd(i)
            if (lineEnd == text.length) break
            val offset = lineEnd + count - 1
            // A trailing space becomes the break with no change in length. Any other character
            // except "\n" gets a newline inserted before it.
            if (spanned.get(offset) == ' ') {
                spanned.replace(offset, offset + 1, strBreak)
            } else if (spanned.get(offset) != '\n') {
                spanned.insert(offset, strBreak)
                count += 1
            }

            // Stops after the trial layout's last line or after maxSymbolCount lines.
            if (i == tempStr.lineCount - 1 || i == maxSymbolCount - 1) break

        }
        // If createStaticLayout caught an exception and returned null, the !! throws here.
        val newStr = createStaticLayout(spanned, paint, sizeTextView, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false, TextUtils.TruncateAt.END, sizeTextView, maxSymbolCount)
        return newStr!!
    }

    private fun createStaticLayout(text: CharSequence, paint: TextPaint, width: Int, align: Layout.Alignment, spacingMult: Float, spacingAdd: Float, includepad: Boolean, ellipsize: TextUtils.TruncateAt?, ellipsizedWidth: Int, maxSymbolCount: Int): StaticLayout? {
        return createStaticLayout(text = text, end = text.length, paint = paint, width = width, align = align, spacingMult = spacingMult, spacingAdd = spacingAdd, includepad = includepad, ellipsize = ellipsize, ellipsizedWidth = ellipsizedWidth, maxSymbolCount = maxSymbolCount)
    }

    private fun createStaticLayout(text: CharSequence, end: Int, paint: TextPaint, width: Int, align: Layout.Alignment, spacingMult: Float, spacingAdd: Float, includepad: Boolean, ellipsize: TextUtils.TruncateAt?, ellipsizedWidth: Int, maxSymbolCount: Int): StaticLayout? {
        try {
            // With a cap of one line, the text is ellipsized to ellipsizedWidth before layout and
            // the line-count check below is skipped.
            if (maxSymbolCount == 1) {
                val textEllipse: CharSequence = TextUtils.ellipsize(text, paint, ellipsizedWidth.toFloat(), TextUtils.TruncateAt.END)
                return StaticLayout(textEllipse, 0, textEllipse.length, paint, width, align, spacingMult, spacingAdd, includepad)
            }

            val staticLayout: StaticLayout
            // On API 23 and later the Builder adds high-quality breaking and normal hyphenation.
            // Ellipsizing is turned off because truncation is done by hand below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val builder: StaticLayout.Builder = StaticLayout.Builder.obtain(text, 0, text.length, paint, width).setAlignment(align).setLineSpacing(spacingAdd, spacingMult).setIncludePad(includepad).setEllipsize(null).setEllipsizedWidth(ellipsizedWidth).setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY).setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL)

                staticLayout = builder.build()

            } else {
                staticLayout = StaticLayout(text, paint, width, align, spacingMult, spacingAdd, includepad)
            }
            if (staticLayout.lineCount > maxSymbolCount) {
                val lastLine = maxSymbolCount - 1

                // A flush-left last line is cut at its right end, and an indented one at its left
                // edge. getOffsetForHorizontal turns that x into a character offset.
                val start = if (staticLayout.getLineLeft(lastLine) == 0.0f) {
                    staticLayout.getOffsetForHorizontal(lastLine, staticLayout.getLineWidth(lastLine))
                } else {
                    staticLayout.getOffsetForHorizontal(lastLine, staticLayout.getLineLeft(lastLine))
                }
                // Drops the character before the offset and adds "…"; for example, offset 57 keeps
                // 56 characters. maxOf keeps the end from going below 0.
                val holeText = SpannableStringBuilder(text.subSequence(0, maxOf(0, start - 1)))
                holeText.append("…")
                return StaticLayout(holeText, paint, width, align, spacingMult, spacingAdd, includepad)
            }
            return staticLayout
        } catch (e: Exception) {
            return null
        }
    }


    fun createLayout(width: Int, text: Spannable, paint: TextPaint): StaticLayout {
        var width = width
        var end = text.length
        // A negative width is raised to 0 before it reaches StaticLayout.
        if (width < 0) width = 0
        if (end < 0) end = 0
        val bidi = Bidi(text.toString(), Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT)
        if (bidi.baseLevel == Bidi.DIRECTION_LEFT_TO_RIGHT) {
            return StaticLayout(text, 0, end, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        } else {
            return StaticLayout(text, 0, end, paint, width, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false)
        }
    }
}

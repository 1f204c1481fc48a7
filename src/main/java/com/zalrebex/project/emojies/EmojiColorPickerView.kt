/*
 * Draws a strip that shows one emoji in six variants: the plain form and five forms with a
 * modifier suffix. Callers set the emoji and the arrow position with setEmoji, and they pick a
 * cell through selection. Both of these trigger a redraw, which paints the background, the arrow,
 * the highlight and each variant's drawable.
 */
package com.zalrebex.project.emojies

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat

import com.zalrebex.project.R
import com.zalrebex.project.utils.ProjectUtils.dpToPx

class EmojiColorPickerView(context: Context, val emojiSize: Int) : View(context) {
    var emoji: String? = null
        private set
    private val backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.stickers_back_all)
    private val arrowDrawable = ContextCompat.getDrawable(context, R.drawable.stickers_back_arrow)
    private val rectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    /**
     * Index from 0 to 5 of the highlighted cell; assigning the current value again skips the
     * redraw.
     */
    var selection = 0
        set(value) {
            if (field == value) {
                return
            }
            field = value
            invalidate()
        }
    private var arrowX = 0

    override fun onDraw(canvas: Canvas) {
        backgroundDrawable?.setBounds(0, 0, measuredWidth, dpToPx(52))
        backgroundDrawable?.draw(canvas)

        arrowDrawable?.setBounds(arrowX - dpToPx(9), dpToPx(48), arrowX + dpToPx(9), dpToPx(55))
        arrowDrawable?.draw(canvas)

        if (emoji != null) {
            for (a in 0..5) {
                // Cells are emojiSize wide, with 4 dp between them after a 5 dp margin. With
                // emojiSize 60 px at density 1, cell 2 starts at 13 + 120 = 133.
                val x = dpToPx(5 + a * 4) + emojiSize * a
                val y = dpToPx(9)
                if (selection == a) {
                    val paddingCell = dpToPx(3)
                    // The highlight spans the cell's width and runs from 3.5 dp above the emoji to
                    // 3 dp below it.
                    rect[x.toFloat(), (y - dpToPx(3.5f).toInt()).toFloat(), (x + emojiSize).toFloat()] = (y + emojiSize + paddingCell).toFloat()
                    canvas.drawRoundRect(rect, dpToPx(4).toFloat(), dpToPx(4).toFloat(), rectPaint)
                }
                var color = ""
                var emojiPick = emoji
                if (a != 0) {
                    when (a) {
                        1 -> color = "\uD83C\uDFFB"
                        2 -> color = "\uD83C\uDFFC"
                        3 -> color = "\uD83C\uDFFD"
                        4 -> color = "\uD83C\uDFFE"
                        5 -> color = "\uD83C\uDFFF"
                    }

                    emojiPick = addColorToCode(emoji!!, color)
                }

                // A variant without a drawable is skipped, so its cell stays empty apart from any
                // highlight.
                val drawable = Emoji.getEmojiBigDrawable(emojiPick!!) ?: continue
                drawable.setBounds(x, y, x + emojiSize, y + emojiSize)
                drawable.draw(canvas)
            }
        }
    }

    @Suppress("SAME_PARAMETER_VALUE")
    private fun addColorToCode(code: String, color: String): String {
        var positionCode: String? = null
         val currentCode = when {
             (code.length > 2 && code[code.length - 2].code == 8205) -> {
                 positionCode = code.substring(code.length - 2)
                 code.substring(0, code.length - 2)
             }
             (code.length > 3 && code[code.length - 3].code == 8205) -> {
                 positionCode = code.substring(code.length - 3)
                 code.substring(0, code.length - 3)
             }
             else -> code
        }

        return if (positionCode == null) {
            currentCode + color
        } else {
            currentCode + color + positionCode
        }
    }

    /**
     * Sets the emoji and the arrow's horizontal centre in pixels, then redraws; the selection is
     * kept.
     */
    fun setEmoji(emoji: String, x: Int) {
        this.emoji = emoji
        arrowX = x
        invalidate()
    }
}

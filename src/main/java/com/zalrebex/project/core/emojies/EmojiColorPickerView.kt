/*
 * Draws a popup strip for picking an emoji's color variant: a background, a pointer arrow at the x
 * given to setEmoji, then a row of six cells. Cell 0 shows the emoji as set, and cells 1 to 5 show
 * it with one of five fixed suffixes added by addColorToCode. The cell at index selection gets a
 * rounded highlight. Changing selection or calling setEmoji triggers a redraw, and until setEmoji
 * is first called only the background and arrow are drawn.
 */
package com.zalrebex.project.core.emojies

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import app.resources2.DrawableIds
import com.zalrebex.project.core.getDp

class EmojiColorPickerView(context: Context, val emojiSize: Int) : View(context) {
    /**
     * Horizontal center of the arrow in pixels, set by setEmoji.
     */
    private var arrowX = 0
    private val backgroundDrawable: Drawable? = ContextCompat.getDrawable(context, DrawableIds.stickers_back_all)
    private val arrowDrawable: Drawable? = ContextCompat.getDrawable(context, DrawableIds.stickers_back_arrow)
    private val rectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var emoji: String? = null

    // Inserts the skin tone modifier before a trailing zero-width-joiner sequence, if any.
    private fun addColorToCode(origPatn: String, color: String): String {
        var emoji = origPatn
        val len = emoji.length
        var ending: String? = null

        // The len-2 check runs first, so for a 5-char input with the joiner at index 3, ending is
        // the last 2 chars and the suffix goes just before them; otherwise a joiner at len-3 moves
        // the last 3 chars behind the suffix.
        if (len > 2 && emoji[emoji.length - 2].toInt() == 0x200d) {
            ending = emoji.substring(emoji.length - 2)
            emoji = emoji.substring(0, emoji.length - 2)
        } else if (len > 3 && emoji[emoji.length - 3].toInt() == 0x200d) {
            ending = emoji.substring(emoji.length - 3)
            emoji = emoji.substring(0, emoji.length - 3)
        }

        emoji = emoji + color
        if (ending != null) {
            emoji += ending
        }

        return emoji
    }

    /**
     * Renamed JVM getter so the property does not clash with the explicit getSelection() below.
     */
    @get:JvmName("selectionValue")
    var selection: Int = 0
        set(value) {
            // Skips the redraw when the index is unchanged.
            if (field == value) {
                return
            }

            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        backgroundDrawable?.setBounds(0, 0, measuredWidth, getDp(52))
        backgroundDrawable?.draw(canvas)

        arrowDrawable?.setBounds(arrowX - getDp(9), getDp(48), arrowX + getDp(9), getDp(55))
        arrowDrawable?.draw(canvas)
        if (emoji == null) {
            return
        }

        for (a in 0..5) {
            // Cell 0 starts 5dp in, and each next cell is emojiSize plus 4dp further right; the
            // highlight reaches 3.5dp above and 3dp below the cell.
            val startX = emojiSize * a + getDp(a * 4 + 5)
            val startY = getDp(9)
            if (selection == a) {
                rect.set(
                    startX.toFloat(), (startY - getDp(3.5f).toInt()).toFloat(),
                    (startX + emojiSize).toFloat(), (startY + emojiSize + getDp(3)).toFloat()
                )
                canvas.drawRoundRect(rect, getDp(4.0f), getDp(4.0f), rectPaint)
            }
            val cellEmoji: String
            val baseEmoji = emoji
            cellEmoji = when (a) {
                1 -> addColorToCode(baseEmoji!!, "\uD83C\uDFFB")
                2 -> addColorToCode(baseEmoji!!, "\uD83C\uDFFC")
                3 -> addColorToCode(baseEmoji!!, "\uD83C\uDFFD")
                4 -> addColorToCode(baseEmoji!!, "\uD83C\uDFFE")
                5 -> addColorToCode(baseEmoji!!, "\uD83C\uDFFF")
                else -> baseEmoji!!
            }
            val drawable = Emoji.getEmojiBigDrawable(cellEmoji)
            if (drawable != null) {
                drawable.setBounds(startX, startY, startX + emojiSize, startY + emojiSize)
                drawable.draw(canvas)
            }
        }
    }

    fun setEmoji(emoji: String, arrowX: Int) {
        this.emoji = emoji
        this.arrowX = arrowX
        invalidate()
    }

    fun getSelection(): Int {
        return selection
    }

    fun getEmoji(): String? {
        return emoji
    }
}

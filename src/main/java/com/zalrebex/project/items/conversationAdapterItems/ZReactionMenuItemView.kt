/*
 * Shows one reaction emoji as drawn text inside a fixed 40dp square with 2dp margins on each side.
 * configure runs the model's emoji through Emoji.replaceEmoji, stores the result and requests
 * layout. onMeasure then builds a StaticLayout at reactionWidth, and dispatchDraw paints that
 * layout over the background after the children. drawText reads textLayout, which only onMeasure
 * assigns, so a measure pass must come before the first draw. The background switches between a
 * ripple drawable and a pressed drawable.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import app.resources2.DrawableIds
import com.zalrebex.project.core.emojies.Emoji
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.model.sms.ZReactionModel
import java.text.Bidi

class ZReactionMenuItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : FrameLayout(context, attributeSet) {

    val reactionHeight = getDp(40)
    val reactionWidth = getDp(40)

    val reactionPadding = getDp(2)

    private var paint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var emojiText: CharSequence = ""

    /**
     * Gives the view its own 40x40dp layout params with 2dp start and end margins, so a parent
     * that adds it without params uses this size and spacing.
     */
    init {
        val layoutParams: ViewGroup.MarginLayoutParams = FrameLayout.LayoutParams(reactionWidth, reactionHeight)
        layoutParams.marginStart = reactionPadding
        layoutParams.marginEnd = reactionPadding

        this.layoutParams = layoutParams
    }

    init {
        isClickable = true
        // A 26dp text size inside the 40dp box leaves room for the centring offsets worked out in
        // drawText.
        paint.textSize = getDp(26f).toFloat()

        setBackgroundResource(DrawableIds.reaction_menu_item_click_riple_hover)
    }

    private lateinit var textLayout: StaticLayout

    /**
     * A Bidi base level of 0 means left-to-right text, which gets ALIGN_NORMAL; any other level
     * gets ALIGN_OPPOSITE so right-to-left text lines up on the same edge.
     */
    private fun createLayout(calculatedWidth: Int) {
        val bidi = Bidi(emojiText.toString(), Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT)
        val baseLevel = bidi.baseLevel

        textLayout = if (baseLevel == 0) {
            StaticLayout(
                emojiText, 0, emojiText.length, paint,
                calculatedWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                0.0f, false
            )
        } else {
            StaticLayout(
                emojiText, 0, emojiText.length, paint,
                calculatedWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0f,
                0.0f, false
            )
        }
    }

    /**
     * replaceEmoji gets the paint's font metrics and reactionWidth as the size; if it returns an
     * empty result, the raw value is kept so the view is never left blank by the conversion.
     */
    private fun setEmojiText(value: CharSequence) {
        val fontPaint = paint.fontMetricsInt
        val emoji = value

        val emojiTextCounts = IntArray(1)
        var emoji2 = Emoji.replaceEmoji(emoji, fontPaint, false, reactionWidth, emojiTextCounts, false)

        if (TextUtils.isEmpty(emoji2)) {
            emoji2 = emoji
        }

        emojiText = emoji2
        requestLayout()
    }

    fun configure(model: ZReactionModel, isClickEffectNeeded: Boolean = false) {
        setEmojiText(model.emoji)

        if (isClickEffectNeeded) {
            setBackgroundResource(DrawableIds.reaction_menu_item_click_pressed_bg)
        } else {
            setBackgroundResource(DrawableIds.reaction_menu_item_click_riple_hover)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        drawText(canvas)
    }

    /**
     * textLayout.width equals reactionWidth, so the horizontal half-difference is 0 and x becomes
     * 4dp plus getDp(0.7f). y centres vertically: with reactionHeight 120px and a layout height of
     * 30px, y is 45px.
     */
    fun drawText(canvas: Canvas?) {
        val layoutHeightHalf = (reactionHeight - textLayout.height) * 0.5f
        val parentHeightHalf = (reactionWidth - textLayout.width) * 0.5f + reactionPadding * 2 + getDp(0.7f)

        canvas?.save()
        canvas?.translate(parentHeightHalf, layoutHeightHalf)
        textLayout.draw(canvas)
        canvas?.restore()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    /**
     * Rebuilding the layout on every measure keeps textLayout current with the latest emoji and
     * makes sure it is set before drawText runs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        createLayout(reactionWidth)

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

}

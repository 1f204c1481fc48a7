/*
 * Draws a fixed-size preview tile for a chat bubble color choice: a rounded background with an
 * outgoing bubble at the top right and an incoming bubble below it on the left. When the tile is
 * selected, a ring is drawn around it. configure copies a model's selection flag and colors into
 * the paints and requests a new layout. onLayout then computes every rectangle from fixed dp
 * sizes, and dispatchDraw paints them beneath any child views. When a corner color is set, the
 * incoming bubble is drawn inside a matching rectangle in that color, so it appears outlined.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import app.resources2.ColorResources

import com.zalrebex.project.core.getDp

class ZBubbleColorItemView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet) {
    /**
     * Read only by dispatchDraw; changing it directly does not trigger a redraw by itself.
     */
    var isItemSelected: Boolean = false

    /**
     * Holds the color resource id for the incoming outline, or -1 for none; both onLayout and
     * dispatchDraw branch on it.
     */
    private var incomingCornerColor: Int = -1

    private var bgCornerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var bgCornerRect = RectF()

    private var incomingCornerRectF = RectF()
    private var incomingCornerPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var bgRect = RectF()

    private var incomingBubblePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var incomingBubbleRect = RectF()

    private var outgoingBubblePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var outgoingBubbleRect = RectF()

    /**
     * These sizes are converted from dp. onLayout places everything from them rather than from the
     * measured width and height.
     */
    val itemWidth = getDp(85f)
    val itemHeight = getDp(98f)

    val bubbleWidth = getDp(40f)
    val bubbleHeight = getDp(22f)

    val radius = getDp(12f)

    init {
        bgPaint.color = ContextCompat.getColor(context, ColorResources.choose_bubble_item_bg_color)
        bgCornerPaint.color = ContextCompat.getColor(context, ColorResources.app_main_blue_color)
        incomingBubblePaint.color =  ContextCompat.getColor(context, ColorResources.incoming_bubble_color_2)
        outgoingBubblePaint.color = ContextCompat.getColor(context, ColorResources.outgoing_bubble_blue_color)

        val params = LayoutParams(itemWidth.toInt(), itemHeight.toInt())

        val margin = getDp(8)
        params.setMargins(margin, margin, margin, margin)
        layoutParams = params
        clipChildren = false
    }

    /**
     * The value is a color resource id. A value of -1 leaves the paint unchanged and only turns
     * the outline off.
     */
    private fun setIncomingCornerColor(value: Int) {
        incomingCornerColor = value
        if (value != -1) {
            incomingCornerPaint.color = ContextCompat.getColor(context, value)
        }
    }

    fun configure(model: ZBubbleColorItemModel) {
        isItemSelected = model.isItemSelected
        incomingBubblePaint.color = ContextCompat.getColor(context, model.incomingColor)
        outgoingBubblePaint.color = ContextCompat.getColor(context, model.outgoingColor)

        if (model.incomingCornerColor != -1) {
            setIncomingCornerColor(model.outgoingColor)
        } else {
            setIncomingCornerColor(-1)
        }
        // A new layout is needed because the incoming rectangles depend on whether a corner color
        // is set, and onLayout is where they are computed.
        requestLayout()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (isItemSelected) {
            // The ring is drawn first so that the background drawn next covers its middle. Only a
            // 2.5dp rim stays visible.
            canvas.drawRoundRect(bgCornerRect, radius + getDp(2.5f), radius + getDp(2), bgCornerPaint)
        }
        canvas.drawRoundRect(bgRect, radius, radius, bgPaint)

        if (incomingCornerColor != -1) {
            canvas.drawRoundRect(incomingCornerRectF, radius, radius, incomingCornerPaint)
        }
        canvas.drawRoundRect(incomingBubbleRect, radius, radius, incomingBubblePaint)
        canvas.drawRoundRect(outgoingBubbleRect, radius, radius, outgoingBubblePaint)
        // Children are drawn last, on top of the background and bubbles.
        super.dispatchDraw(canvas)
    }



    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        bgRect.set(0f, 0f, itemWidth.toFloat(), itemHeight.toFloat())

        val offset = getDp(2.5f)
        // With an offset of 2.5dp, this rectangle spans -2.5 to 87.5dp across, so it reaches
        // outside the view's own bounds.
        bgCornerRect.set(-offset, -offset, itemWidth + offset, itemHeight + offset)

        val padding: Float = getDp(8f)
        // For example, the outgoing bubble spans 85-8-40=37dp to 77dp across and 16dp to 38dp
        // down.
        outgoingBubbleRect.set(itemWidth - padding - bubbleWidth, 2 * padding, itemWidth - padding, 2 * padding + bubbleHeight)

        if (incomingCornerColor != -1) {
            // The bubble is inset by one pixel so the corner color shows around it as a border.
            incomingBubbleRect.set(padding + 1f, 2 * padding + bubbleHeight + padding + 1f, bubbleWidth + padding - 1f, bubbleHeight * 2 + 2 * padding + padding - 1f)
            // The outline uses the full incoming bounds, 8 to 48dp across and 46 to 68dp down,
            // while the bubble above sits one pixel inside them.
            incomingCornerRectF.set(padding, 2 * padding + bubbleHeight + padding, bubbleWidth + padding, 2 * padding + 2 * bubbleHeight + padding)
        } else {
            incomingBubbleRect.set(padding, 2 * padding + bubbleHeight + padding, bubbleWidth + padding, 2 * padding + 2 * bubbleHeight + padding)
        }
    }
}

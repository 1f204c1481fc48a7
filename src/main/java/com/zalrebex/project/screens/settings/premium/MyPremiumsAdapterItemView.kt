/*
 * Draws one premium-subscription card by hand on a View with a fixed height of 140dp: the title at
 * the top, the wrapped description below it, and the price with its period on the opposite side.
 * onMeasure does the layout work, building a StaticLayout for the description and the text bounds
 * of all four strings from whatever item is set at that moment; onDraw only reads those results.
 * Which side each part goes to depends on the right-to-left flag read once at construction.
 */
package com.zalrebex.project.screens.settings.premium

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.managers.PaintManager

class MyPremiumsAdapterItemView: View {

    /**
     * The height stays the same whatever the text; onMeasure ignores the height spec.
     */
    private val itemHeight = getDp(140)

    private var item: MyPremiumAdapterDataSource? = null

    private val descriptionPaint = PaintManager.getPaintMyPremiumsItemDescription()
    private var titlePaint: TextPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)

    /**
     * Read once here, so the layout direction is fixed for the life of the view.
     */
    private var isRTL = OrientationManager.isRtl
    /**
     * All four rects are assigned together in createRects, so checking titleRect alone tells
     * whether every one exists.
     */
    private lateinit var titleRect: Rect
    private lateinit var descriptionRect: Rect
    private lateinit var priceTextRect: Rect
    private lateinit var priceTextTimeRect: Rect
    private var staticLayout: StaticLayout? = null

    constructor(context: Context): super(context) {
        titlePaint.textSize = getDp(16f)
        titlePaint.color = ContextCompat.getColor(context, ColorResources.conversation_messages_text_color)
    }

    /**
     * Fresh Rects are made on each measure; with no item they stay empty.
     */
    private fun createRects(w: Int) {
        titleRect = Rect()
        descriptionRect = Rect()
        priceTextRect = Rect()
        priceTextTimeRect = Rect()
        item?.let {ci ->
            titlePaint.getTextBounds(ci.title, 0, ci.title.length, titleRect)
            descriptionPaint.getTextBounds(ci.description, 0, ci.description.length, descriptionRect)
            titlePaint.getTextBounds(ci.priceText, 0, ci.priceText.length, priceTextRect)
            descriptionPaint.getTextBounds(ci.priceTime, 0, ci.priceTime.length, priceTextTimeRect)
        }
    }

    /**
     * Wraps the description to three quarters of the measured width using integer math, so w =
     * 1000 gives 1000 / 4 * 3 = 750 pixels. With no item, the previous layout is kept.
     */
    private fun createStaticLayout(w: Int) {
        item?.let { ci ->
            staticLayout = StaticLayout(ci.description, 0, ci.description.length, descriptionPaint, w / 4 * 3, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        }
    }

    // Mirrored layout used for right-to-left locales
    private fun leftDraw(item: MyPremiumAdapterDataSource, canvas: Canvas) {
        // Draws nothing until onMeasure has built the rects.
        if (this::titleRect.isInitialized) {
            canvas.drawText(item.title, width.toFloat() - titleRect.width(), titleRect.height().toFloat(), titlePaint)
            // The title's baseline is placed at its bounds height; the description and price start
            // 12dp below that.
            val descriptionHeight = titleRect.height() + getDp(12)
            // The price is centered above the period text at the left edge: a period 120 wide and
            // a price 80 wide give x = 20.
            canvas.drawText(item.priceText, ((priceTextTimeRect.width() - priceTextRect.width()) / 2).toFloat(), (descriptionHeight + priceTextRect.height()).toFloat(), titlePaint)
            canvas.drawText(item.priceTime, 0f, (descriptionHeight + 2 * priceTextRect.height() + getDp(12f)).toFloat(), descriptionPaint)
            // Moves the origin so the wrapped description starts below the title, flush right.
            // This comes last because the translation also moves every later draw on this canvas.
            canvas.translate(width.toFloat() - staticLayout!!.width, descriptionHeight.toFloat())
            staticLayout?.draw(canvas)
        }
    }

    private fun rightDraw(item: MyPremiumAdapterDataSource, canvas: Canvas) {
        if (this::titleRect.isInitialized) {
            canvas.drawText(item.title, 0f, titleRect.height().toFloat(), titlePaint)
            val descriptionHeight = titleRect.height() + getDp(12)
            // The same centering at the right edge: width 1000, period 120 and price 80 give x =
            // 1000 - 120 + 20 = 900.
            canvas.drawText(item.priceText, width.toFloat() - priceTextTimeRect.width() + (priceTextTimeRect.width() - priceTextRect.width()) / 2, (descriptionHeight + priceTextRect.height()).toFloat(), titlePaint)
            // The period's baseline sits one price-text height plus 12dp below the price's
            // baseline.
            canvas.drawText(item.priceTime, width.toFloat() - priceTextTimeRect.width(), (descriptionHeight + 2 * priceTextRect.height() + getDp(12f)).toFloat(), descriptionPaint)
            canvas.translate(0f, descriptionHeight.toFloat())
            staticLayout?.draw(canvas)
        }
    }

    /**
     * Only redraws; the bounds and StaticLayout that onDraw reads are rebuilt in onMeasure.
     */
    private fun setItem(item: MyPremiumAdapterDataSource?) {
        this.item = item
        invalidate()
    }

    fun configureItem(item: MyPremiumAdapterDataSource?) {
        setItem(item)
    }

    override fun onDraw(canvas: Canvas) {
        // With no item, nothing custom is drawn and the base View draws instead.
        item?.let {
            if (isRTL) {
                leftDraw(it, canvas)
            } else {
                rightDraw(it, canvas)
            }
        } ?: super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes the spec's size whatever its mode, and passes it as the width for the description
        // layout.
        val w = MeasureSpec.getSize(widthMeasureSpec)
        createStaticLayout(w)
        createRects(w)
        setMeasuredDimension(w, itemHeight)
    }
}

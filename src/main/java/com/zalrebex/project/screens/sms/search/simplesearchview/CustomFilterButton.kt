/*
 * Draws a filter chip by hand. onDraw paints the background drawable, a square icon sized to half
 * the view height and a single-line label centred vertically, while onMeasure sizes the view
 * around the label. Content first comes from XML attributes in init, then from configureButton or
 * the setters, each of which invalidates. Clicks go through the View listener installed in init,
 * which forwards to the FilterButtonClickListener only once a FilterButtonsModel has been
 * attached.
 */
package com.zalrebex.project.screens.sms.search.simplesearchview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StyleableIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.getSp
import com.zalrebex.project.screens.sms.search.enums.FilterType
import com.zalrebex.project.screens.sms.search.simplesearchview.models.FilterButtonsModel
import com.zalrebex.project.screens.sms.search.simplesearchview.utils.FilterButtonClickListener

class CustomFilterButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var icon: Drawable? = null
    private var buttonText: String = "Audio"
    private var backgroundDrawable: Drawable? = null
    private var clickListener: FilterButtonClickListener? = null
    private var filterButtonsModel: FilterButtonsModel? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, ColorResources.black)
        textSize = getSp(16f)
        textAlign = Paint.Align.LEFT
    }
    private val backgroundRect = RectF()

    var filterType: FilterType? = null

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs, StyleableIds.FilterButton, defStyleAttr, 0
        )

        icon = typedArray.getDrawable(StyleableIds.FilterButton_icon)
        // Falls back to the literal "Audio" when the attribute is missing, and the typed array is
        // recycled only after all three reads.
        buttonText = typedArray.getString(StyleableIds.FilterButton_text) ?: "Audio"
        backgroundDrawable =
            typedArray.getDrawable(StyleableIds.FilterButton_backgroundDrawable)
        typedArray.recycle()

        this.isClickable = true
        this.background = backgroundDrawable
        // Buttons set up with the text-and-icon configureButton overload have no model, so their
        // clicks are dropped without any call.
        setOnClickListener {
            filterButtonsModel?.let {
                clickListener?.onClick(this@CustomFilterButton, it)
            }
        }
    }

    /**
     * Leaves the text colour, filterType and stored model unchanged.
     */
    fun configureButton(
        text: String, iconResId: Int, backgroundResId: Int = DrawableIds.filter_item_background_ripple
    ) {
        this.buttonText = text
        this.icon = ContextCompat.getDrawable(context, iconResId)

        this.backgroundDrawable = ContextCompat.getDrawable(context, backgroundResId)
        this.background = backgroundDrawable
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = this.width.toFloat()
        val height = this.height.toFloat()

        backgroundDrawable?.apply {
            setBounds(0, 0, width.toInt(), height.toInt())
            draw(canvas)
        }

        // The offsets of 16 here and in textX are raw pixels, not scaled by density. For example,
        // a height of 74 gives a 37px icon at y 18 and text starting at x 69 + paddingLeft.
        icon?.let { drawable ->
            val circleSize = height * 0.5f
            val iconX = 16 + paddingLeft
            val iconY = (height - circleSize) / 2

            drawable.setBounds(
                iconX, iconY.toInt(), (iconX + circleSize).toInt(), (iconY + circleSize).toInt()
            )
            drawable.draw(canvas)
        }
        val textX = if (icon != null) {
            16 + paddingLeft + height * 0.5f + 16
        } else {
            paddingLeft + 16f
        }


        // Centres the baseline: ascent is negative, so with ascent -30, descent 8 and height 74
        // the baseline lands at 37 + 11 = 48.
        val textY = height / 2 - (textPaint.descent() + textPaint.ascent()) / 2

        canvas.drawText(buttonText, textX, textY, textPaint)
    }

    /**
     * Reserves minHeight (34dp) for the icon area plus 32px of gaps beside the label. At density
     * 2, a 100px label with no padding asks for 100 + 68 + 32 = 200px. Height is at least 34dp,
     * plus 6px. resolveSize lets an EXACTLY spec override these values and an AT_MOST spec cap
     * them.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val minHeight = getDp(34)
        val textWidth = textPaint.measureText(buttonText)
        val textHeight = textPaint.descent() - textPaint.ascent()

        val desiredWidth = (textWidth + minHeight + paddingLeft + paddingRight+16+16).toInt()
        val desiredHeight = maxOf(minHeight.toFloat(), textHeight).toInt() + 6

        setMeasuredDimension(
            resolveSize(desiredWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec)
        )
    }

    fun setBackgroundDrawable(resId: Int) {
        backgroundDrawable = ContextCompat.getDrawable(context, resId)
        background = backgroundDrawable
        invalidate()
    }

    fun setIcon(resId: Int) {
        icon = ContextCompat.getDrawable(context, resId)
        invalidate()
    }

    fun setOnClickListener(clickListener: FilterButtonClickListener?) {
        this.clickListener = clickListener
    }

    /**
     * Only redraws, so the width from onMeasure still reflects the text of the last measure pass.
     */
    fun setText(text: String) {
        buttonText = text
        invalidate()
    }

    fun configureButton(filterButtonsModel: FilterButtonsModel) {
        this.buttonText = filterButtonsModel.text
        // An iconResId of -1 keeps whatever icon is already set, which may be the XML one or none.
        if (filterButtonsModel.iconResId != -1) {
            this.icon = ContextCompat.getDrawable(context, filterButtonsModel.iconResId)
        }
        this.backgroundDrawable =
            ContextCompat.getDrawable(context, filterButtonsModel.backgroundDrawableResId)
        background = backgroundDrawable
        textPaint.color = ContextCompat.getColor(context, filterButtonsModel.textColor)
        filterType = filterButtonsModel.filterType
        this.filterButtonsModel=filterButtonsModel
        invalidate()
    }
}

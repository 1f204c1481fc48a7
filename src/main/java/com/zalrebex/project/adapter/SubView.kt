/*
 * Draws a fixed-height bar holding a single bold, blue text label. By default the label shows a
 * string resource, at size 14 scaled by the stored FONT_SCALE_SIZE. onMeasure sizes the label
 * exactly to its painted text and fixes the bar's height at VIEW_HEIGHT. onLayout centers the
 * label vertically and insets it by MARGIN from the left edge, or from the right edge when isRTL
 * is true. isRTL must be non-null before the first layout.
 */
package com.zalrebex.project.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.utils.SimpleTextView
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

class SubView(_context: Context, isRTL: Boolean?) : FrameLayout(_context) {
    var _context: Context = _context
    var subText: SimpleTextView? = null
    /**
     * MARGIN is the horizontal inset from the leading edge, and VIEW_HEIGHT is the bar's height
     * whatever the parent asks for.
     */
    val MARGIN = getDp(16)
    val VIEW_HEIGHT = getDp(50)
    /**
     * Nullable but unwrapped with !! in onLayout, so it must be set to true or false before
     * layout.
     */
    var isRTL: Boolean? = null

    init {
        this.isRTL = isRTL
        createSubText();
    }

    private fun createSubText() {
        subText = SimpleTextView(_context).apply {
            // The id lets other code find the label inside this view.
            setId(ResourceIds.cache_sub_text)
        }
        subText?.text = _context.resources.getString(StringResourceIds.indicator_messages)
        subText?.isElipSizeEnd = false
        subText?.typeface = Typeface.DEFAULT_BOLD
        subText?.textColor = (
            ContextCompat.getColor(
                _context,
                ColorsManger.app_main_blue_color
            )
        )
        // The scale is multiplied before truncation. For example, a scale of 1.2 gives 16.8, which
        // becomes 16, and the default scale of 1 gives 14.
        subText?.textSize = ((14 * ZangiConfigurationService.getFloat("FONT_SCALE_SIZE", 1f)).toInt())

        addView(subText)
    }

    override fun onLayout(
        b: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b1: Int
    ) {
        var width: Int = r - l
        // Centers the text height within VIEW_HEIGHT using integer division. For example, a height
        // of 150 px with 40 px of text gives top 55.
        var top: Int = ((VIEW_HEIGHT) - subText!!.getTextHeightPaint()) / 2
        // In RTL the right edge is width minus MARGIN and the left edge subtracts the text width.
        // For example, width 1080, margin 48 and text 300 give left 732 and right 1032. Both
        // branches add 2 dp below the text height.
        if (isRTL!!) {
            subText?.layout(
                width - MARGIN - subText?.getTextWidthPaint()!!,
                top,
                width - MARGIN,
                top + subText!!.getTextHeightPaint() + getDp(2)
            )
        } else {
            subText?.layout(
                MARGIN,
                top,
                MARGIN + subText?.getTextWidthPaint()!!,
                top + subText!!.getTextHeightPaint() + getDp(2)
            )
        }
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        // The size from the spec is taken as the width regardless of the spec's mode.
        var width: Int = View.MeasureSpec.getSize(widthMeasureSpec)
        // The label is measured exactly at its painted text size, or 0 when the label is missing.
        subText?.measure(
            View.MeasureSpec.makeMeasureSpec(
                subText?.getTextWidthPaint() ?: 0,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(subText?.getTextHeightPaint() ?: 0, View.MeasureSpec.EXACTLY)
        )
        setMeasuredDimension(width, VIEW_HEIGHT)
    }
}

/*
 * Builds a fixed-height settings row for clearing a cache: a label, a size label, a square
 * progress indicator and a bottom divider. Each child is created once in init and kept in a public
 * field that FooterViewHolder reads. onMeasure sizes the children from their text paint metrics
 * and makes the row as wide as offered and VIEW_HEIGHT tall. onLayout then places them by hand,
 * picking isLeft or isRight from isRTL. The size label starts hidden and shares its edge slot with
 * the progress indicator, so the holder shows one or the other.
 */
package com.zalrebex.project.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.getPx
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.utils.SimpleTextView
import com.zalrebex.project.utils.ZProgressBar

/**
 * isRTL may be passed as null, but onLayout force-unwraps it, so it must be non-null by the first
 * layout pass.
 */
class FooterView(context: Context, isRTL: Boolean?) : FrameLayout(context) {
    var _context = context
    var isRTL: Boolean? = isRTL
    /**
     * MARGIN is the horizontal inset at both edges; VIEW_HEIGHT is both the row height and the
     * side of the square progress indicator.
     */
    val MARGIN = getDp(16)
    val VIEW_HEIGHT = getDp(50)
    val LINE_HEIGHT = getPx(1);
    var footerText: SimpleTextView? = null
    var footerSizeText: SimpleTextView? = null
    var progressBar: ZProgressBar? = null
    var line: View? = null

    /**
     * Children are added in this order, so the divider is drawn last, over any child it overlaps.
     */
    init {
        background =
            ContextCompat.getDrawable(_context, DrawableIds.list_item_or_button_click_riple_hover)
        createFooterText()
        createSizeText()
        createProgressBar()
        createLine()
    }

    fun createFooterText() {
        footerText = SimpleTextView(_context)
        footerText!!.id = ResourceIds.cache_footer_text
        footerText?.text = _context.resources.getString(StringResourceIds.clear_cache)
        // Ellipsizing is off; onMeasure gives the label its full paint width instead.
        footerText?.isElipSizeEnd = false
        footerText?.textColor = (
            ContextCompat.getColor(
                _context,
                ColorsManger.primary_text_color_in_settings_page
            )
        )
        // The size follows the FONT_SCALE_SIZE setting, defaulting to 1.0, and is truncated to an
        // int, so a scale of 1.1 gives 17 rather than 17.6.
        footerText?.textSize = ((16 * ZangiConfigurationService.getFloat("FONT_SCALE_SIZE", 1.0f)).toInt())
        footerText?.typeface = Typeface.SANS_SERIF
        addView(footerText)
    }

    fun createLine() {
        line = View(_context)
        line!!.setBackgroundColor(ContextCompat.getColor(_context, ColorsManger.divider_color))
        addView(line)
    }

    fun createProgressBar() {
        progressBar = ZProgressBar(_context)
        progressBar!!.id = ResourceIds.cache_footer_progress
        addView(progressBar)
    }

    fun createSizeText() {
        footerSizeText = SimpleTextView(_context)
        footerSizeText!!.id = ResourceIds.cache_footer_size
        footerSizeText?.textColor = (
            ContextCompat.getColor(
                _context,
                ColorsManger.app_main_blue_color
            )
        )
        footerSizeText?.textSize = ((16 * ZangiConfigurationService.getFloat("FONT_SCALE_SIZE", 1.0f)).toInt())
        footerSizeText?.typeface = Typeface.SANS_SERIF
        // Hidden at first; FooterViewHolder.bind shows it once a non-empty size is supplied.
        footerSizeText?.visibility = View.GONE
        footerSizeText?.isElipSizeEnd = false
        addView(footerSizeText)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // padding holds the width offered by the parent, whatever the spec mode, and becomes both
        // the row width and the divider width.
        val padding = MeasureSpec.getSize(widthMeasureSpec)
       footerText?.let {
           // AT_MOST with the paint width lets the label take up to its full text width, while its
           // height is pinned to the paint height.
           it.measure(
               MeasureSpec.makeMeasureSpec(
                   it.getTextWidthPaint().toInt(),
                   MeasureSpec.AT_MOST
               ), MeasureSpec.makeMeasureSpec(
                   it.getTextHeightPaint().toInt(),
                   MeasureSpec.EXACTLY
               )
           )
       }

        footerSizeText?.let {
            it.measure(
                MeasureSpec.makeMeasureSpec(
                    it.getTextWidthPaint().toInt(),
                    MeasureSpec.AT_MOST
                ), MeasureSpec.makeMeasureSpec(
                    it.getTextHeightPaint().toInt(),
                    MeasureSpec.EXACTLY
                )
            )
        }

        progressBar?.measure(
            MeasureSpec.makeMeasureSpec(
                VIEW_HEIGHT,
                MeasureSpec.EXACTLY
            ), MeasureSpec.makeMeasureSpec(
                VIEW_HEIGHT,
                MeasureSpec.EXACTLY
            )
        )

        line?.measure(
            MeasureSpec.makeMeasureSpec(
                padding,
                MeasureSpec.EXACTLY
            ), MeasureSpec.makeMeasureSpec(
                LINE_HEIGHT,
                MeasureSpec.EXACTLY
            )
        )
        // The row height is always VIEW_HEIGHT, whatever heightMeasureSpec asks for.
        setMeasuredDimension(padding, VIEW_HEIGHT);
    }

    // In RTL mode the footer text sits on the right and the size/progress on the left
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (isRTL!!) {
            isLeft(changed, left, top,  right, bottom)
        } else {
            isRight(changed, left, top,  right, bottom)
        }
    }

    fun isRight(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        // space is the top offset that centres the text vertically, so a 50-unit row with 20-unit
        // text gives 15. It is taken from footerText and reused for footerSizeText, and both
        // labels are built with the same text size.
        val space = (VIEW_HEIGHT - footerText!!.getTextHeightPaint()) / 2;

        footerText?.let {
            // The label starts MARGIN from the left edge and is as wide as its paint width; its
            // bottom gets getDp(2) beyond the paint height.
            it.layout(
                MARGIN.toInt(),
                space.toInt(),
                ((MARGIN + it.getTextWidthPaint())).toInt(),
                (space + it.getTextHeightPaint() + getDp(2) ).toInt()
            )
        }
        footerSizeText?.let {
            // Right-aligned, ending MARGIN from the right edge; getDp(16) here is the same value
            // as MARGIN.
            it.layout(
                (width - getDp(16) - it.getTextWidthPaint()).toInt(),
                space.toInt(),
                (width - MARGIN).toInt(),
                (space + it.getTextHeightPaint() + getDp(2) ).toInt()
            )
        }
        // A VIEW_HEIGHT square ending at the same right inset, so it fills the slot the size label
        // uses when that label is hidden.
        progressBar?.layout(
            (width - MARGIN - VIEW_HEIGHT).toInt(),
            0,
            (width - MARGIN).toInt(),
            VIEW_HEIGHT.toInt()
        )
        // The divider spans the full width, from getPx(2) above the row bottom to LINE_HEIGHT
        // below it.
        line?.layout(
            0,
            (VIEW_HEIGHT - getPx(2)).toInt(),
            width,
            (VIEW_HEIGHT + LINE_HEIGHT).toInt()
        )
    }

    /**
     * Mirror of isRight: the label hugs the right inset, and the size label and progress indicator
     * sit at the left inset.
     */
    fun isLeft(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        val space = (VIEW_HEIGHT - footerText!!.getTextHeightPaint()) / 2;

        footerText?.let {
            it.layout(
                (width - MARGIN - it.getTextWidthPaint()).toInt(),
                space.toInt(),
                (width - MARGIN).toInt(),
                (space + it.getTextHeightPaint() + getDp(2) ).toInt()
            )
        }
        footerSizeText?.let {
            it.layout(
                MARGIN.toInt(),
                space.toInt(),
                (MARGIN + it.getTextWidthPaint()).toInt(),
                (space + it.getTextHeightPaint() + getDp(2) ).toInt()
            )
        }
        progressBar?.layout(MARGIN.toInt(), 0, (MARGIN + VIEW_HEIGHT).toInt(), VIEW_HEIGHT.toInt())
        line?.layout(
            0,
            (VIEW_HEIGHT - getPx(2)).toInt(),
            width,
            (VIEW_HEIGHT + LINE_HEIGHT).toInt()
        )
    }
}

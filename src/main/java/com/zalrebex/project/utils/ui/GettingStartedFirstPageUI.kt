/*
 * Builds a full-page FrameLayout with a bold page title, a subtitle, a three-part info text with
 * an image bullet on each part, and a blue "learn more" text. The constructor creates all four
 * views. Each create method makes one TextView, styles it from resources and adds it as a child.
 * onLayout then places the children itself, in fixed-height bands stacked down from a top offset
 * worked out from the view's width and height.
 */
package com.zalrebex.project.utils.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.model.sms.CenteredImageSpan
import com.zalrebex.project.core.utils.ColorsManger

import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds

class GettingStartedFirstPageUI(context: Context) : FrameLayout(context) {

    var pageTitleTextView: TextView? = null
    var titleTextView: TextView? = null
    var infoTextView: TextView? = null
    var learnMoreButton: TextView? = null

    /**
     * Recomputed on every onLayout pass, so a value set from outside only lasts until the next
     * layout.
     */
    var PARENT_TOP_MARGIN = getDp(0)

    init {
        setBackgroundColor(ContextCompat.getColor(context, ColorsManger.background_color))
        createPageTitleTextView()
        createTitleTextView()
        createInfoTextView()
        createLearnMoreBtn()
    }

    /**
     * Each sub-text needs at least one character, because its first character is covered by the
     * bullet span over range 0 to 1. If the drawable cannot be loaded, the three strings are still
     * joined, but without bullets.
     */
    private fun createAndGetInfoText(): SpannableStringBuilder {
        val imageDrawable: Drawable? = ContextCompat.getDrawable(context, DrawableIds.text_image_dot)
        val s1 = context?.getString(StringResourceIds.gettingStarted_first_sub_text)
        val s2 = context?.getString(StringResourceIds.gettingStarted_second_sub_text)
        val s3 = context?.getString(StringResourceIds.gettingStarted_third_sub_text)
        val span1 = SpannableString(s1)
        val span2 = SpannableString(s2)
        val span3 = SpannableString(s3)
        imageDrawable?.let { drawable ->
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            span1.setSpan(CenterSpam(drawable, s1), 0, 1, 0)
            span2.setSpan(CenterSpam(drawable, s2), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            span3.setSpan(CenterSpam(drawable, s3), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // A newline between the parts starts each sub-text on its own line, so every paragraph
        // begins with its bullet.
        val sBuilder = SpannableStringBuilder()
        sBuilder.append(span1)
        sBuilder.append("\n")
        sBuilder.append(span2)
        sBuilder.append("\n")
        sBuilder.append(span3)
        return sBuilder
    }

    /**
     * Draws the image relative to the line's bottom and the paint's text size, not the full line
     * box. A null text is passed to the base span as an empty string.
     */
    inner class CenterSpam(drawable: Drawable, text: String?) : CenteredImageSpan(drawable, text ?: "") {
        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            val b = cachedDrawable
            canvas.save()
            // Puts the image's bottom half a text size above the line's bottom. For example,
            // bottom 100, an image 40 px tall and text size 30 give 100 - 40 - 15 = 45.
            val transY = bottom - b.bounds.bottom - (paint.textSize / 2).toInt()
            canvas.translate(x, transY.toFloat())
            // save and restore keep this translation from moving anything drawn on the canvas
            // after the span.
            b.draw(canvas)
            canvas.restore()
        }
    }


    fun createInfoTextView() {
        infoTextView = TextView(context).apply {
            id = ResourceIds.main_text
        }
        infoTextView?.text = createAndGetInfoText()
        infoTextView?.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black_text_color))
        infoTextView?.maxLines = 4
        addView(infoTextView)
    }

    fun createLearnMoreBtn() {
        learnMoreButton = TextView(context).apply {
            id = ResourceIds.learn_more_button
        }
        learnMoreButton?.gravity = Gravity.CENTER
        learnMoreButton?.text = context.resources.getString(StringResourceIds.learn_more_button)
        learnMoreButton?.setTextColor(ContextCompat.getColor(context, ColorsManger.app_main_blue_color))
        addView(learnMoreButton)
    }

    fun createPageTitleTextView() {
        pageTitleTextView = TextView(context).apply {
            id = ResourceIds.page_title
        }
        pageTitleTextView?.gravity = Gravity.CENTER
        pageTitleTextView?.setTypeface(Typeface.DEFAULT_BOLD)
        TextViewCompat.setTextAppearance(pageTitleTextView!!, StyleIds.GettingStartedTitleSemiBold)
        pageTitleTextView?.text = context.resources.getString(StringResourceIds.getting_started_first_page_title)
        addView(pageTitleTextView)
    }

    fun createTitleTextView() {
        titleTextView = TextView(context).apply {
            id = ResourceIds.title_text
        }
        titleTextView?.gravity = Gravity.CENTER
        titleTextView?.setTypeface(Typeface.DEFAULT_BOLD)
        TextViewCompat.setTextAppearance(titleTextView!!, StyleIds.GettingStartedSubtitleSemiBold)
        titleTextView?.text = context.resources.getString(StringResourceIds.getting_started_first_title)
        addView(titleTextView)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        val parentHeight = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val parentWidth = r - l
        val parentHeight = b - t

        val logoHeight = getDp(256)
        // Wider than tall: move the content up; otherwise place it below the middle
        PARENT_TOP_MARGIN = if (parentWidth > parentHeight) {
            (parentWidth / 2) - getDp(160)
        } else {
            (parentWidth / 2) + getDp(50)
        }
        // Both offsets use half the width: a view 1000 px wide and 1800 px tall starts at 500 +
        // getDp(50), and one 1800 by 1000 px starts at 900 - getDp(160). From there the bands are:
        // title 0 to 50 dp, subtitle 50 to 100 dp, info 100 to 240 dp inset 16 dp on each side,
        // and button 240 to 290 dp.
        pageTitleTextView?.layout(
            0,
            PARENT_TOP_MARGIN,
            parentWidth,
            PARENT_TOP_MARGIN + getDp(50)
        )
        titleTextView?.layout(
            0,
            PARENT_TOP_MARGIN + getDp(50),
            parentWidth,
            PARENT_TOP_MARGIN + (getDp(50) * 2)
        )
        infoTextView?.layout(
            getDp(16),
            PARENT_TOP_MARGIN + (getDp(50) * 2),
            parentWidth - getDp(16),
            PARENT_TOP_MARGIN + (getDp(50) * 2) + getDp(140)
        )
        learnMoreButton?.layout(
            0,
            PARENT_TOP_MARGIN + (getDp(50) * 2) + getDp(140),
            parentWidth,
            PARENT_TOP_MARGIN + (getDp(50) * 3) + getDp(140)
        )
    }
}

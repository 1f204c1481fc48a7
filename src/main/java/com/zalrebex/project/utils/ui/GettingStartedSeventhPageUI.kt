/*
 * Builds a fixed getting-started page: a bold page title, a bold subtitle, a centered body text
 * and a blue learn-more label, all TextViews added by the constructor. onMeasure has to run before
 * onLayout. It wraps the page title at the measured width into a StaticLayout, and onLayout reads
 * that layout's height to size the title band. onLayout then stacks the four views downward from a
 * top offset that depends on whether the view is wider than it is tall.
 */
package com.zalrebex.project.utils.ui

import android.content.Context
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.utils.ColorsManger
import java.text.Bidi

class GettingStartedSeventhPageUI(context: Context) : FrameLayout(context) {
    private var pageTitleTextView: TextView? = null
    private var titleTextView: TextView? = null
    private var infoTextView: TextView? = null
    private var learnMoreButton: TextView? = null

    /**
     * Must stay above the init block, because property initializers and init run in source order
     * and createPageTitleTextView reads this string.
     */
    private var pageTitleText: String = context.resources.getString(StringResourceIds.getting_started_seventh_page_title)
    private var topMargin = getDp(0)
    /**
     * Null until the first onMeasure, and read only for its height.
     */
    private var pageTitleTextLayout: StaticLayout? = null

    /**
     * Children are added in this order, so later ones draw over earlier ones where their bounds
     * overlap, as the learn-more label does over the body text.
     */
    init {
        setBackgroundColor(ContextCompat.getColor(context, ColorsManger.background_color))
        createPageTitleTextView()
        createTitleTextView()
        createInfoTextView()
        createLearnMoreBtn()
    }

    private fun createInfoTextView() {
        infoTextView = TextView(context)
        infoTextView?.id = ResourceIds.main_text
        infoTextView?.gravity = Gravity.CENTER
        infoTextView?.text = context.resources.getString(StringResourceIds.getting_started_seventh_text)
        infoTextView?.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black_text_color))
        infoTextView?.maxLines=4
        addView(infoTextView)
    }

    private fun createLearnMoreBtn() {
        learnMoreButton = TextView(context)
        learnMoreButton?.id = ResourceIds.learn_more_button
        learnMoreButton?.gravity = Gravity.CENTER
        learnMoreButton?.text = context.resources.getString(StringResourceIds.learn_more_button)
        learnMoreButton?.setTextColor(ContextCompat.getColor(context, ColorsManger.app_main_blue_color))
        addView(learnMoreButton)
    }

    private fun createPageTitleTextView() {
        pageTitleTextView = TextView(context)
        pageTitleTextView?.id = ResourceIds.page_title
        pageTitleTextView?.gravity = Gravity.CENTER
        pageTitleTextView?.typeface = Typeface.DEFAULT_BOLD
        TextViewCompat.setTextAppearance(pageTitleTextView!!, StyleIds.GettingStartedTitleSemiBold)
        pageTitleTextView?.text = pageTitleText
        addView(pageTitleTextView)
    }

    private fun createTitleTextLayout(w: Int) {
        // Right-to-left titles are aligned to the opposite side
        val bin = Bidi(pageTitleText, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT)
        // Base level 0 is a left-to-right paragraph; text with no strong directional character
        // also yields 0 because of DIRECTION_DEFAULT_LEFT_TO_RIGHT.
        val bidiDirection: Int = bin.baseLevel
        if (bidiDirection == 0) {
            pageTitleTextLayout = StaticLayout(pageTitleText, 0, pageTitleText.length, pageTitleTextView?.paint, w, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        } else {
            pageTitleTextLayout = StaticLayout(pageTitleText, 0, pageTitleText.length, pageTitleTextView?.paint, w, Layout.Alignment.ALIGN_OPPOSITE, 1f, 0f, false)
        }
    }

    private fun createTitleTextView() {
        titleTextView = TextView(context)
        titleTextView?.id = ResourceIds.title_text
        titleTextView?.gravity = Gravity.CENTER
        titleTextView?.typeface = Typeface.DEFAULT_BOLD
        TextViewCompat.setTextAppearance(titleTextView!!, StyleIds.GettingStartedSubtitleSemiBold)
        titleTextView?.text = context.resources.getString(StringResourceIds.getting_started_seventh_title)
        addView(titleTextView)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val w = right - left
        val h = bottom - top
        // A 1000 by 600 view is landscape, so its top is 500 − getDp(160); a 600 by 1000 view
        // starts at 300 + getDp(50).
        topMargin = if (w > h) {
            w / 2 - getDp(160)
        } else {
            w / 2 + getDp(50)
        }

        // A two-line title layout 120 high gives 120 + getDp(15); before any measure pass, or at
        // zero height, the band is getDp(50).
        val pageTitleHeight = if ((pageTitleTextLayout?.height ?: 0) >= 1)
            (pageTitleTextLayout?.height ?: 0) + getDp(15)
        else
            getDp(50)
        pageTitleTextView?.layout(0, topMargin, w, topMargin + pageTitleHeight)
        titleTextView?.layout(0, topMargin + pageTitleHeight, w, topMargin + getDp(50) + pageTitleHeight)
        infoTextView?.layout(getDp(16), topMargin + getDp(50) + pageTitleHeight, w - getDp(16), topMargin + getDp(50) + pageTitleHeight + getDp(140))
        // The label starts getDp(100) below the body's top, inside the body's getDp(140) band, and
        // is getDp(50) high.
        learnMoreButton?.layout(0, topMargin + getDp(50) + pageTitleHeight + getDp(100), w, topMargin + getDp(50) + pageTitleHeight + getDp(50) + getDp(100))
    }

    /**
     * Rebuilds the title layout at the spec's width on every measure pass, so the next onLayout
     * sees the current wrapping.
     */
    override fun onMeasure(w: Int, h: Int) {
        val width = MeasureSpec.getSize(w)
        createTitleTextLayout(width)
        setMeasuredDimension(w, h)
    }
}

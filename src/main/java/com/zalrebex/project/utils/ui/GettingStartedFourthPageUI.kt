/*
 * Builds a page with a title, subtitle, centered info text and a "learn more" text, where the
 * title band's height follows how the title wraps. onMeasure wraps the title string into a
 * StaticLayout at the given width, using the title view's paint. onLayout reads that layout's
 * height to size the title band and to push every row below it down. The title string is loaded
 * before any view is created, because the title view and the layout both use it.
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

import com.zalrebex.project.core.getDp

import java.text.Bidi

import app.resources2.ColorResources
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds

class GettingStartedFourthPageUI(context: Context) : FrameLayout(context) {
    private var pageTitleTextView: TextView? = null
    private var pageTitleTextLayout: StaticLayout? = null
    private var titleTextView: TextView? = null
    private var infoTextView: TextView? = null
    private var learnMoreButton: TextView? = null
    /**
     * Shared by the title view and the StaticLayout, so both wrap the same text.
     */
    private var pageTitleText: String

    private var topMargin = getDp(0)


    init {
        pageTitleText = context.resources.getString(StringResourceIds.getting_started_fourth_page_title)
        createPageTitleTextView()
        createTitleTextView()
        createInfoTextView()
        createLearnMoreBtn()
    }

    private fun createInfoTextView() {
        infoTextView = TextView(context).apply {
            id = ResourceIds.main_text
        }
        infoTextView?.gravity = Gravity.CENTER
        infoTextView?.text = context.resources.getString(StringResourceIds.getting_started_fourth_text)
        infoTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        infoTextView?.maxLines = 4
        addView(infoTextView)
    }

    private fun createLearnMoreBtn() {
        learnMoreButton = TextView(context).apply {
            id = ResourceIds.learn_more_button
        }
        learnMoreButton?.gravity = Gravity.CENTER
        learnMoreButton?.text = context.resources.getString(StringResourceIds.learn_more_button)
        learnMoreButton?.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_color))
        addView(learnMoreButton)
    }


    private fun createPageTitleTextView() {
        pageTitleTextView = TextView(context).apply {
            id = ResourceIds.page_title
        }
        pageTitleTextView?.gravity = Gravity.CENTER
        pageTitleTextView?.setTypeface(Typeface.DEFAULT_BOLD)
        TextViewCompat.setTextAppearance(pageTitleTextView!!, StyleIds.GettingStartedTitleSemiBold)
        pageTitleTextView?.text = pageTitleText
        addView(pageTitleTextView)
    }

    /**
     * Runs on every onMeasure, so the layout matches the latest width. Until the first measure it
     * stays null, and onLayout falls back to a 50 dp title band.
     */
    private fun createTitleTextLayout(parentWidth: Int) {
        // With DIRECTION_DEFAULT_LEFT_TO_RIGHT, the base level follows the first strong character,
        // and it is 0 when there is none. So a title without letters is treated as left-to-right.
        val locBidi: Bidi = Bidi(pageTitleText, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT)
        val paragraphLevel = locBidi.getBaseLevel()
        // Base level 0 is left-to-right; right-to-left titles use the opposite alignment
        if (paragraphLevel == 0) {
            pageTitleTextLayout = StaticLayout(
                pageTitleText,
                0,
                pageTitleText.length,
                pageTitleTextView?.paint,
                parentWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                false
            )
        } else {
            // ALIGN_OPPOSITE is used for a right-to-left base level. The spacing and padding
            // arguments match the other branch, so the height is worked out the same way.
            pageTitleTextLayout = StaticLayout(
                pageTitleText,
                0,
                pageTitleText.length,
                pageTitleTextView?.paint,
                parentWidth,
                Layout.Alignment.ALIGN_OPPOSITE,
                1.0f,
                0.0f,
                false
            )
        }
    }

    private fun createTitleTextView() {
        titleTextView = TextView(context).apply {
            id = ResourceIds.title_text
        }
        titleTextView?.gravity = Gravity.CENTER
        titleTextView?.setTypeface(Typeface.DEFAULT_BOLD)
        TextViewCompat.setTextAppearance(titleTextView!!, StyleIds.GettingStartedSubtitleSemiBold)
        titleTextView?.text = context.resources.getString(StringResourceIds.getting_started_fourth_title)
        addView(titleTextView)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        createTitleTextLayout(parentWidth)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val parentWidth = r - l
        val parentHeight = b - t

        // Same offset rule as the first page, based on half the width: a view 1000 by 1800 px
        // gives 500 + getDp(50).
        topMargin = if (parentWidth > parentHeight) {
            (parentWidth / 2) - getDp(160)
        } else {
            (parentWidth / 2) + getDp(50)
        }
        // A title wrapped to 120 px gets a band of 120 + getDp(15). A height of 0, as before
        // measuring or with an empty title, gets getDp(50).
        val pageTitleTextHeight = if ((pageTitleTextLayout?.height ?: 0) >= 1) {
            (pageTitleTextLayout?.height ?: 0) + getDp(15)
        } else {
            getDp(50)
        }
        pageTitleTextView?.layout(
            0,
            topMargin,
            parentWidth,
            topMargin + pageTitleTextHeight
        )
        // The subtitle band is 50 dp tall and ends at pageTextHeight below topMargin.
        titleTextView?.layout(
            0,
            topMargin + pageTitleTextHeight,
            parentWidth,
            topMargin + pageTextHeight(pageTitleTextHeight)
        )
        infoTextView?.layout(
            0,
            topMargin + pageTextHeight(pageTitleTextHeight),
            parentWidth,
            topMargin + pageTextHeight(pageTitleTextHeight) + getDp(140)
        )

        // Starts getDp(100) below the subtitle's bottom. Its bottom adds two 50 dp steps and 100
        // dp to the title band, so it is 50 dp tall.
        learnMoreButton?.layout(
            0,
            topMargin + pageTextHeight(pageTitleTextHeight) + getDp(100),
            parentWidth,
            topMargin + pageTitleTextHeight + (getDp(50) * 2) + getDp(100)
        )
    }

    /**
     * Distance from topMargin to the subtitle's bottom: the title band plus one 50 dp row. The
     * subtitle, info and button rows are all placed from it.
     */
    private fun pageTextHeight(pageTitleTextHeight: Int): Int {
        return pageTitleTextHeight + getDp(50)
    }
}

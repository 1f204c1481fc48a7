/*
 * Shows the third getting-started page: four TextViews for page title, subtitle, body text and a
 * blue learn-more label, created and added in that order by the constructor. Unlike the sixth and
 * seventh pages, every band has a fixed height, so nothing depends on how the title wraps.
 * onLayout derives a top offset from the view's width and height, then stacks the views from
 * there.
 */
package com.zalrebex.project.utils.ui

import android.content.Context
import android.graphics.Typeface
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

class GettingStartedThirdPageUI(context: Context) : FrameLayout(context) {
    var pageTitleTextView: TextView? = null
    var titleTextView: TextView? = null
    var infoTextView: TextView? = null
    var learnMoreButton: TextView? = null

    /**
     * Recomputed on every onLayout call before any child is placed.
     */
    var PARENT_TOP_MARGIN = getDp(0)

    /**
     * Add order sets drawing order, so the learn-more label is drawn above the body text where
     * their bands overlap.
     */
    init {
        setBackgroundColor(ContextCompat.getColor(context, ColorsManger.background_color))
        createPageTitleTextView()
        createTitleTextView()
        createInfoTextView()
        createLearnMoreBtn()
    }

    fun createInfoTextView() {
        infoTextView = TextView(context)
        infoTextView?.id = ResourceIds.main_text
        infoTextView?.gravity = Gravity.CENTER
        infoTextView?.text = context.resources.getString(StringResourceIds.getting_started_third_text)
        infoTextView?.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black_text_color))
        // The body band is fixed at getDp(140), so the text is limited to four lines.
        infoTextView?.maxLines=4
        addView(infoTextView)
    }

    fun createLearnMoreBtn() {
        learnMoreButton = TextView(context)
        learnMoreButton?.id = ResourceIds.learn_more_button
        learnMoreButton?.gravity = Gravity.CENTER
        learnMoreButton?.text = context.resources.getString(StringResourceIds.learn_more_button)
        learnMoreButton?.setTextColor(ContextCompat.getColor(context, ColorsManger.app_main_blue_color))
        addView(learnMoreButton)
    }

    fun createPageTitleTextView() {
        pageTitleTextView = TextView(context)
        pageTitleTextView?.id = ResourceIds.page_title
        pageTitleTextView?.gravity = Gravity.CENTER
        pageTitleTextView?.typeface = Typeface.DEFAULT_BOLD
        TextViewCompat.setTextAppearance(pageTitleTextView!!, StyleIds.GettingStartedTitleSemiBold)
        pageTitleTextView?.text = context.resources.getString(StringResourceIds.getting_started_third_page_title)
        addView(pageTitleTextView)
    }

    fun createTitleTextView() {
        titleTextView = TextView(context)
        titleTextView?.id = ResourceIds.title_text
        titleTextView?.gravity = Gravity.CENTER
        titleTextView?.typeface = Typeface.DEFAULT_BOLD
        TextViewCompat.setTextAppearance(titleTextView!!, StyleIds.GettingStartedSubtitleSemiBold)
        titleTextView?.text = context.resources.getString(StringResourceIds.getting_started_third_title)
        addView(titleTextView)
    }

    override fun onLayout(b: Boolean, l: Int, t: Int, r: Int, b1: Int) {
        val w = r - l
        val containerHeight = getDp(256)

        // height is this view's own height, already updated to b1 − t by the time onLayout runs;
        // for w = 600 in a 1000-high view the top is 300 + getDp(50).
        if (w > height) {
            PARENT_TOP_MARGIN = w / 2 - getDp(160)
        } else {
            PARENT_TOP_MARGIN = w / 2 + getDp(50)
        }

        // Page title and subtitle each get a getDp(50) band, one after the other.
        pageTitleTextView?.layout(0, PARENT_TOP_MARGIN, w, PARENT_TOP_MARGIN+ getDp(50))
        titleTextView?.layout(0, PARENT_TOP_MARGIN + getDp(50), w, PARENT_TOP_MARGIN + getDp(50) * 2)
        infoTextView?.layout(getDp(16), PARENT_TOP_MARGIN + getDp(50) * 2, w - getDp(16), PARENT_TOP_MARGIN + getDp(50) * 2 + getDp(140))
        // Starts getDp(100) into the body's band and ends getDp(50) later.
        learnMoreButton?.layout(0, PARENT_TOP_MARGIN + getDp(50) * 2 + getDp(100), w, PARENT_TOP_MARGIN + getDp(50) * 3 + getDp(100))
    }

    /**
     * Passes the incoming specs straight to setMeasuredDimension.
     */
    override fun onMeasure(w: Int, h: Int) {
        MeasureSpec.getSize(w)
        MeasureSpec.getSize(h)
        setMeasuredDimension(w, h)
    }
}

/*
 * Builds the second getting-started page as a FrameLayout with four centered TextViews: page
 * title, title, info text and a learn-more label. init creates them and adds them in that order,
 * so they exist before any layout pass. onLayout places them by hand as a fixed vertical stack
 * whose starting height depends on orientation.
 */
package com.zalrebex.project.utils.ui

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.utils.ColorsManger

import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds

class GettingSartedSecondPageUi(context: Context) : FrameLayout(context) {

    var pageTitleTextView: TextView? = null
    var infoTextView: TextView? = null
    var titleTextView: TextView? = null
    var learnMoreButton: TextView? = null

    /**
     * The starting value is overwritten on every onLayout, so it only matters before the first
     * layout.
     */
    var PARENT_TOP_MARGIN:Int  =  0.getDp()

    init {
        setBackgroundColor(ContextCompat.getColor(context, ColorsManger.background_color))
        createPageTitleTextView()
        createTitleTextView()
        createInfoTextView()
        createLearnMoreBtn()
    }

    fun createInfoTextView() {
        infoTextView = TextView(context).apply { id = ResourceIds.main_text }
        infoTextView?.gravity = Gravity.CENTER
        infoTextView?.text = context.resources.getString(StringResourceIds.getting_started_second_text)
        infoTextView?.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black_text_color))
        // Four lines keep the text inside the 140dp-high box onLayout gives it.
        infoTextView?.maxLines = 4
        addView(infoTextView)
    }

    fun createLearnMoreBtn() {
        learnMoreButton = TextView(context).apply { id = ResourceIds.learn_more_button }
        learnMoreButton?.gravity = Gravity.CENTER
        learnMoreButton?.text = context.resources.getString(StringResourceIds.learn_more_button)
        learnMoreButton?.setTextColor(ContextCompat.getColor(context, ColorsManger.app_main_blue_color))
        addView(learnMoreButton)
    }


    fun createPageTitleTextView() {
        pageTitleTextView = TextView(context).apply { id = ResourceIds.page_title }
        pageTitleTextView?.gravity = Gravity.CENTER
        pageTitleTextView?.typeface = Typeface.DEFAULT_BOLD
        TextViewCompat.setTextAppearance(pageTitleTextView!!, StyleIds.GettingStartedTitleSemiBold)
        pageTitleTextView?.text = context.resources.getString(StringResourceIds.getting_started_second_page_title)
        addView(pageTitleTextView)
    }

    fun createTitleTextView() {
        titleTextView = TextView(context).apply { id = ResourceIds.title_text }
        titleTextView?.gravity = Gravity.CENTER
        titleTextView?.typeface = Typeface.DEFAULT_BOLD
        TextViewCompat.setTextAppearance(titleTextView!!, StyleIds.GettingStartedSubtitleSemiBold)
        titleTextView?.text = context.resources.getString(StringResourceIds.getting_started_second_title)
        addView(titleTextView)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val availW = right - left
        val imgViewSize = 256.getDp()

        // Landscape moves the block up, portrait moves it down.
        if (availW> bottom - top) {
            PARENT_TOP_MARGIN = availW/2 - 160.getDp()
        } else {
            PARENT_TOP_MARGIN =   availW/2   + 50.getDp()
        }


        // Each band is 50.getDp() high and starts where the previous band ends.
        var top = PARENT_TOP_MARGIN
        pageTitleTextView?.layout(0, top, availW, top + 50.getDp())
        top = top + 50.getDp()
        titleTextView?.layout(0, top, availW, top + 50.getDp())
        top = top + 50.getDp()

        // The info box is inset 16dp on each side, but `top` advances only 100dp, so the
        // learn-more band starts inside the info box's last 40dp.
        infoTextView?.layout(16.getDp(), top, availW - 16.getDp(), top + 140.getDp())
        top = top + 100.getDp()
        learnMoreButton?.layout(0, top, availW, top + 50.getDp() )
    }



    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}

/*
 * Builds a settings screen body in code from four children (a progress bar, a not-joined message,
 * a bold joined-services heading and a vertical list) and places them by hand instead of through
 * FrameLayout's own gravity. The constructor creates every child, and all but the progress bar
 * start GONE, so callers switch between states by changing visibility on the public fields.
 * onMeasure sizes every child and builds a StaticLayout of the message text that caps the
 * message's height. onLayout then picks isLeft or isRight from the right-to-left flag and places
 * only the children that are VISIBLE.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.utils.SimpleTextView
import com.zalrebex.project.utils.ZProgressBar

import app.resources2.ColorResources
import app.resources2.StringResourceIds

class ServiceFragmentView(context: Context) : FrameLayout(context){
    var progressBar: ZProgressBar? = null
    var joinedDesc: SimpleTextView? = null
    var joinedServiceRecyclerView: RecyclerView? = null
    /**
     * Rebuilt on each onMeasure from notJoinedService's text; only its height is read, as the
     * message's height cap.
     */
    private var descriptionLayout: StaticLayout? = null
    var notJoinedService: TextView? = null

    /**
     * Gap above the first text child, and also the gap between the heading and the list below it.
     */
    val PADDINGTOP = getDp(24)
    /**
     * Horizontal inset on both sides of the text and list children.
     */
    val PADDING = getDp(16)
    val PROGRESS_BAR_SIZE: Int = getDp(50)
    /**
     * Read once when the view is constructed, so a later change of OrientationManager.isRtl does
     * not reach an existing instance.
     */
    val isRtl = OrientationManager.isRtl

    init {
        this.setBackgroundColor(ContextCompat.getColor(context, ColorsManger.background_color))
        createProgressBar(context)
        createnotJoinedSerevice(context)
        createjoinedDesc(context)
        createjoinedServiceRecyclerView(context)
    }

    /**
     * Lays the message text out at the full given width, not the padded one, with no extra line
     * spacing, and stores the result in descriptionLayout; it returns true on every call, and a
     * null notJoinedService makes the !! throw.
     */
    private fun createLayout(width: Int, notJoinedService: TextView?): Boolean {
        val text: CharSequence? = notJoinedService?.text
        descriptionLayout = StaticLayout(
            text,
            0,
            notJoinedService?.text!!.length,
            notJoinedService!!.paint,
            width,
            Layout.Alignment.ALIGN_NORMAL,
            1.0f,
            0.0f,
            false
        )
        return true
    }
    private fun createProgressBar(context: Context) {
        progressBar = ZProgressBar(context)
        this.addView(progressBar)
    }

    private fun createjoinedDesc(context: Context) {
        joinedDesc = SimpleTextView(context)
        joinedDesc?.text = context.resources?.getString(StringResourceIds.connected_services)
        joinedDesc?.textColor =
            ContextCompat.getColor(
                context,
                ColorResources.defoult_textview_color
            )
        joinedDesc?.visibility = View.GONE
        joinedDesc?.typeface = Typeface.DEFAULT_BOLD
        joinedDesc?.textColor = ContextCompat.getColor(context, ColorResources.app_main_blue_color)
        // The scaled size is truncated to Int, so a FONT_SCALE_SIZE of 1.15 gives 16.1 and then
        // 16; a missing key falls back to 1.0, giving 14.
        joinedDesc?.textSize = (14 *  ZangiConfigurationService.getFloat("FONT_SCALE_SIZE", 1.0f)).toInt()
        this.addView(joinedDesc)
    }

    private fun createjoinedServiceLayout(context: Context) {}

    private fun createjoinedServiceRecyclerView(context: Context) {
        joinedServiceRecyclerView = RecyclerView(context)
        joinedServiceRecyclerView?.visibility = View.GONE
        // A vertical LinearLayoutManager is set at creation; no adapter is attached in this view.
        val layoutManager = LinearLayoutManager(this.context)
        layoutManager.also { joinedServiceRecyclerView?.layoutManager = it }
        this.addView(joinedServiceRecyclerView)
    }

    private fun createnotJoinedSerevice(context: Context) {
        notJoinedService = TextView(context)
        notJoinedService?.text = context.resources?.getString(StringResourceIds.services_text)
        notJoinedService?.visibility = View.GONE
        // TextView.textSize is in sp here, scaled by FONT_SCALE_SIZE, with 1.0 when the key is
        // absent.
        notJoinedService?.textSize = 14 * ZangiConfigurationService.getFloat("FONT_SCALE_SIZE", 1.0f)
        notJoinedService?.setTextColor(
            ContextCompat.getColor(
                context,
                ColorsManger.color_black_text_color
            )
        )
        this.addView(notJoinedService)
    }

    /**
     * Used when isRtl is true: it centers the progress bar, fills the padded width below
     * PADDINGTOP with the message, pins the heading to the right edge at its text width, and lets
     * the list fill the rest.
     */
    fun isLeft(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val height = bottom - top
        val width = right - left
        val isProgressVisible = progressBar?.visibility == View.VISIBLE
        if (isProgressVisible) {
            // Centers the bar: for a view 1080 wide and a PROGRESS_BAR_SIZE of 150, childLeft is
            // 540 - 75 = 465 and childRight is 615, and the vertical position is worked out the
            // same way.
            val childLeft = width / 2 - PROGRESS_BAR_SIZE / 2
            val childTop = height / 2 - PROGRESS_BAR_SIZE / 2
            val childRight = childLeft + PROGRESS_BAR_SIZE
            val childBottom = childTop + PROGRESS_BAR_SIZE
            progressBar?.layout(childLeft, childTop, childRight, childBottom)
        }

        val isnotJoinedServiceVsible = notJoinedService?.visibility == View.VISIBLE
        // The message runs from PADDINGTOP to the bottom edge; both paddings equal PADDING, so the
        // swapped names do not change the box.
        if (isnotJoinedServiceVsible) {
            val ww = width
            val leftPadding = PADDING
            val rightPadding = PADDING

            val layoutLeft = rightPadding
            val layoutTop = PADDINGTOP
            val layoutRight = ww - leftPadding
            val layoutBottom = height

            notJoinedService?.layout(layoutLeft, layoutTop, layoutRight, layoutBottom)
        }

        val isJoinedServiceVisible = joinedDesc?.visibility == View.VISIBLE
        if (isJoinedServiceVisible) {

            // Right-aligns the heading: with width 1080, PADDING 48 and a text width of 300, it
            // spans 732 to 1032.
            var childLeft = width - PADDING - (joinedDesc?.getTextWidthPaint() ?: 1)
            var childTop = PADDINGTOP
            var childRight = width - PADDING
            var childBottom = childTop + (joinedDesc?.getTextHeightPaint() ?: 1)
            joinedDesc?.layout(childLeft, childTop, childRight, childBottom)

            // The list is laid out whenever the heading is visible, without checking the list's
            // own visibility; it starts PADDINGTOP below the heading and reaches the bottom edge.
            childLeft = PADDING
            childTop = childBottom + PADDINGTOP
            childRight = width - PADDING
            childBottom = height
            joinedServiceRecyclerView?.layout(childLeft, childTop, childRight, childBottom)
        }
    }

    /**
     * Used when isRtl is false; it matches isLeft, except that the heading spans the whole padded
     * width from PADDING instead of sitting against the right edge.
     */
    fun isRight(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val height = bottom - top
        val width = right - left

        val isProgressVisible = progressBar?.visibility == View.VISIBLE
        if (isProgressVisible) {
            val childLeft = width / 2 - PROGRESS_BAR_SIZE / 2
            val childTop = height / 2 - PROGRESS_BAR_SIZE / 2
            val childRight = childLeft + PROGRESS_BAR_SIZE
            val childBottom = childTop + PROGRESS_BAR_SIZE
            progressBar?.layout(childLeft, childTop, childRight, childBottom)
        }

        val isnotJoinedServiceVsible = notJoinedService?.visibility == View.VISIBLE
        if (isnotJoinedServiceVsible) {
            val ww = width
            val leftPadding = PADDING
            val rightPadding = PADDING

            val layoutLeft = leftPadding
            val layoutTop = PADDINGTOP
            val layoutRight = ww - rightPadding
            val layoutBottom = height
            notJoinedService?.layout(layoutLeft, layoutTop, layoutRight, layoutBottom)
        }

        val isJoinedServiceVisible = joinedDesc?.visibility == View.VISIBLE
        if (isJoinedServiceVisible) {
            var childLeft = PADDING
            var childTop = PADDINGTOP
            var childRight = width - PADDING
            var childBottom = childTop + (joinedDesc?.getTextHeightPaint() ?: 1)
            joinedDesc?.layout(childLeft, childTop, childRight, childBottom)
            childLeft = PADDING
            childTop = childBottom + PADDINGTOP
            childRight = width - PADDING
            childBottom = height
            joinedServiceRecyclerView?.layout(childLeft, childTop, childRight, childBottom)
        }
    }


    /**
     * The message's gravity is set on every layout pass, so its text follows the reading direction
     * while its box stays the same in both branches.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (isRtl) {
            notJoinedService?.gravity = Gravity.END
            isLeft(changed, left, top, right, bottom)
        } else {
            notJoinedService?.gravity = Gravity.START
            isRight(changed, left, top, right, bottom)
        }

    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // Every child is measured on each pass, whether visible or not, because visibility is only
        // checked in onLayout.
        progressBar?.measure(
            MeasureSpec.makeMeasureSpec(PROGRESS_BAR_SIZE, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(PROGRESS_BAR_SIZE, MeasureSpec.EXACTLY)
        )
        // This must run before notJoinedService is measured, because that measure reads
        // descriptionLayout's height as an AT_MOST cap.
        createLayout(width, notJoinedService)
        notJoinedService?.measure(
            MeasureSpec.makeMeasureSpec(width - 2 * PADDING, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(descriptionLayout?.height ?: 1, MeasureSpec.AT_MOST)
        )
        // The heading's width is capped at its text width and its height is set exactly to the
        // full height; onLayout then sets its real box from the text height.
        joinedDesc?.measure(
            MeasureSpec.makeMeasureSpec(joinedDesc!!.getTextWidthPaint(), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        joinedServiceRecyclerView?.measure(
            MeasureSpec.makeMeasureSpec(width - 2 * PADDING, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        // The view takes the spec sizes as given, whatever their mode, so under an UNSPECIFIED
        // spec its size can be 0.
        this.setMeasuredDimension(width, height)
    }

}

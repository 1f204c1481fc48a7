/*
 * Builds one connected-service row in code, stacked top to bottom: a service description, a thin
 * divider, a leave action with a ripple background, a second thin line and an explanatory note.
 * onMeasure measures the text children one at a time and rebuilds one shared StaticLayout before
 * each, so each child's height is capped by its own wrapped text. onLayout then stacks the
 * children from their measured heights. Reading direction changes only the text gravity, because
 * isLeft and isRight compute identical boxes.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.getPx
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.services.impl.ZangiConfigurationService

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds

class ServiceItemView(context: Context) : FrameLayout(context) {

    var serviceDesctiption: TextView? = null
    var underLine: View? = null
    var divider: View? = null
    var leaveService: TextView? = null
    var subDescription: TextView? = null
    /**
     * Side inset for every child, and also the vertical gap above the divider and around the note.
     */
    val PADDING = getDp(16)
    /**
     * Extra thickness added to both separator heights in layout, and the divider's measured
     * height.
     */
    val LINE_HEIGHT: Int = getPx(1)
    /**
     * Overwritten by each createLayout call in onMeasure; only its height is read, right after
     * each build.
     */
    private var descriptionLayout: StaticLayout? = null

    init {
        this.setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        createServiceDescription()
        createdivider()
        createleaveService()
        createUnderLine()
        createsubDescription()
    }

    /**
     * Stores a StaticLayout of the given view's text at the padded width into descriptionLayout,
     * whose height the next measure call uses. It throws if the view or its text is null.
     */
    private fun createLayout(width: Int, leaveService: TextView?): Boolean {
        val text: CharSequence? = leaveService?.text
        descriptionLayout = StaticLayout(
            text,
            0,
            leaveService?.text!!.length,
            leaveService!!.paint,
            width - 2 * PADDING,
            Layout.Alignment.ALIGN_NORMAL,
            1.0f,
            0.0f,
            false
        )
        return true
    }

    private fun createServiceDescription() {
        serviceDesctiption = TextView(context)
        serviceDesctiption?.textSize = 16 * ZangiConfigurationService.getFloat("FONT_SCALE_SIZE", 1.0f)
        serviceDesctiption?.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.color_black_text_color
            )
        )
        this.addView(serviceDesctiption)
    }

    private fun createUnderLine() {
        underLine = View(context)
        underLine?.setBackgroundColor(
            ContextCompat.getColor(
                context,
                ColorResources.menu_separator_thin_gray
            )
        )
        this.addView(underLine)
    }

    private fun createdivider() {
        divider = View(context)
        divider?.setBackgroundColor(
            ContextCompat.getColor(
                context,
                ColorResources.menu_separator_thin_gray
            )
        )
        this.addView(divider)
    }

    private fun createleaveService() {
        leaveService = TextView(context)
        // Text size is in sp, scaled by FONT_SCALE_SIZE, with 1.0 when the key is absent; the
        // description also uses 16 and the note uses 14.
        leaveService?.textSize = 16 * ZangiConfigurationService.getFloat("FONT_SCALE_SIZE", 1.0f)
        leaveService?.text = context.resources?.getString(StringResourceIds.diconnect_services)
        leaveService?.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.contact_info_call_button_color
            )
        )
        leaveService?.background = ContextCompat.getDrawable(context, DrawableIds.list_item_or_button_click_riple_hover)
        this.addView(leaveService)
    }

    private fun createsubDescription() {
        subDescription = TextView(context)
        subDescription?.textSize = 14 * ZangiConfigurationService.getFloat("FONT_SCALE_SIZE", 1.0f)
        subDescription?.text = context.resources?.getString(StringResourceIds.diconnect_services_text)
        subDescription?.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.color_black_text_color
            )
        )
        this.addView(subDescription)
    }

    /**
     * Stacks the children downward from PADDING, each top taken from the bottom above it. With
     * PADDING 48, getDp(2) 6, getPx(2) 2, LINE_HEIGHT 1 and measured heights of 60, 100 and 80,
     * the description spans 48 to 114, the divider 162 to 165, the leave action 165 to 265, the
     * underline 265 to 268 and the note 316 to 444.
     */
    fun isLeft(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int){
        val width = right - left
        val ww = width - PADDING
        val sl = PADDING
        var sr = sl + (serviceDesctiption?.measuredHeight?: 1) + getDp(2)
        serviceDesctiption?.layout(sl, sl, ww, sr)

        val dl = PADDING
        var dr = sr + dl
        val dvl = PADDING
        var dvb = dr + getPx(2) + LINE_HEIGHT
        divider?.layout(dvl, dr, width - dvl, dvb)

        val ll = PADDING
        val rr = width - ll
        var lr = (leaveService?.measuredHeight?: 1) + dvb

        leaveService?.layout(ll, dvb, rr, lr)
        val uu = PADDING
        val ule = width - uu
        val ub = getPx(2) + lr + LINE_HEIGHT
        underLine?.layout(uu, lr, ule, ub)

        val sdl = PADDING
        val sdt = sdl + ub
        val sdr = width - sdl
        // The note's box adds PADDING below its measured height, so its box ends one inset past
        // the text.
        val sdb = sdt + (subDescription?.measuredHeight?: sdl + 1) + PADDING
        subDescription?.layout(sdl, sdt, sdr, sdb)
    }
    /**
     * Same arithmetic as isLeft, line for line; reading direction affects only the gravity that
     * onLayout sets before calling either one.
     */
    fun isRight(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int){
        val width = right - left
        val ww = width - PADDING
        val sl = PADDING
        var sr = sl + (serviceDesctiption?.measuredHeight?: 1) + getDp(2)
        serviceDesctiption?.layout(sl, sl, ww, sr)

        val dl = PADDING
        var dr = sr + dl
        val dvl = PADDING
        var dvb = dr + getPx(2) + LINE_HEIGHT
        divider?.layout(dvl, dr, width - dvl, dvb)

        val ll = PADDING
        val rr = width - ll
        var lr = (leaveService?.measuredHeight?: 1) + dvb

        leaveService?.layout(ll, dvb, rr, lr)
        val uu = PADDING
        val ule = width - uu
        val ub = getPx(2) + lr + LINE_HEIGHT
        underLine?.layout(uu, lr, ule, ub)

        val sdl = PADDING
        val sdt = sdl + ub
        val sdr = width - sdl
        val sdb = sdt + (subDescription?.measuredHeight?: sdl + 1) + PADDING
        subDescription?.layout(sdl, sdt, sdr, sdb)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Read on every layout pass, so the row follows the current OrientationManager.isRtl value
        // each time it is laid out.
        val isRtl = OrientationManager.isRtl

        if (isRtl) {
            serviceDesctiption?.gravity = Gravity.END
            subDescription?.gravity = Gravity.END
            // In right-to-left mode the leave text is centered on both axes; in left-to-right mode
            // it starts at the leading edge and is centered only vertically.
            leaveService?.gravity = Gravity.RELATIVE_LAYOUT_DIRECTION or Gravity.CENTER
            isLeft(changed, left, top, right, bottom)
        } else {
            serviceDesctiption?.gravity = Gravity.START
            subDescription?.gravity = Gravity.START
            leaveService?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            isRight(changed, left, top, right, bottom)
        }
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // descriptionLayout is shared, so each createLayout must come directly before the measure
        // that reads it; reordering would cap one view with another view's text height.
        createLayout(width, serviceDesctiption)

        // The description's height is capped at its text wrapped to the padded width, the same
        // width its measure spec allows.
        serviceDesctiption?.measure(
            MeasureSpec.makeMeasureSpec(width - 2 * PADDING, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(descriptionLayout?.height ?: 0, MeasureSpec.AT_MOST)
        )

        // This builds the leave button's own layout, so its exact height is its wrapped text
        // height plus PADDING.
        createLayout(width, leaveService)

        leaveService?.measure(
            MeasureSpec.makeMeasureSpec(width - 2 * PADDING, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec((descriptionLayout?.height ?: 0) + PADDING, MeasureSpec.EXACTLY)
        )

        // This uses subDescription's own text, so its height cap matches that text wrapped at the
        // padded width.
        createLayout(width, subDescription)

        subDescription?.measure(
            MeasureSpec.makeMeasureSpec(width - 2 * PADDING, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(descriptionLayout?.height ?: 0, MeasureSpec.AT_MOST)
        )
        // The divider is measured at the full width and exactly LINE_HEIGHT tall, while its box
        // comes from isLeft or isRight.
        divider?.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(LINE_HEIGHT, MeasureSpec.EXACTLY)
        )

        // The reported size is just the spec sizes, so the row's height comes from its parent, not
        // from the stacked children.
        this.setMeasuredDimension(width, height)
    }

}

/*
 * Draws a fixed-height list row with one service name and a thin divider along the bottom, and
 * sizes and positions both children by hand. onMeasure gives the name its painted text size and
 * the divider the full width, then reports the row height. onLayout chooses isLeft when
 * OrientationManager.isRtl is true and isRight otherwise, pinning the vertically centred name to
 * the right or left edge. The text size is scaled by the FONT_SCALE_SIZE configuration value.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.getPx
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.utils.SimpleTextView

import app.resources2.ColorResources
import app.resources2.DrawableIds

class ServiceAdapterItemView(context: Context) : FrameLayout(context) {
    var serviceName: SimpleTextView? = null
    var divider: View? = null
    /**
     * onMeasure reports this height whatever heightMeasureSpec asks for. It is a var, so a new
     * value takes effect on the next measure pass.
     */
    var PARENT_VIEW_HEIGHT = getDp(50)
    val LINE_HEIGHT: Int = getPx(1)

    init {
        background = ContextCompat.getDrawable(context, DrawableIds.list_item_or_button_click_riple_hover)
        createServiceName()
        createDivider()
    }

    private fun createDivider() {
        divider = View(context).apply {
            setBackgroundColor(ContextCompat.getColor(context, ColorResources.menu_separator_thin_gray))
        }
        addView(divider)
    }

    private fun createServiceName() {
        serviceName = SimpleTextView(context).apply {
            // The scaled size is truncated by toInt. For example, a scale of 1.25 gives 20, and a
            // scale of 1.1 gives 17, not 17.6.
            textSize = (16 * ZangiConfigurationService.getFloat("FONT_SCALE_SIZE", 1F)).toInt()
        }
        serviceName?.textColor = ContextCompat.getColor(context, ColorResources.color_black_text_color)
        addView(serviceName)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // In RTL the name is aligned to the right edge, otherwise to the left edge
        if (OrientationManager.isRtl) {
            isLeft(changed, left, top, right, bottom)
        } else {
            isRight(changed, left, top, right, bottom)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is taken from the spec size without checking the mode, so the row always
        // claims the width it is offered.
        val size = MeasureSpec.getSize(widthMeasureSpec)
        // AT_MOST with the painted text size caps the name at the room its text needs.
        serviceName?.measure(
            MeasureSpec.makeMeasureSpec(serviceName!!.getTextWidthPaint(), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(serviceName!!.getTextHeightPaint(), MeasureSpec.AT_MOST)
        )
        divider?.measure(
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(LINE_HEIGHT, MeasureSpec.EXACTLY)
        )
        setMeasuredDimension(size, PARENT_VIEW_HEIGHT)
    }

    /**
     * Right-aligns the name and centres it vertically. For example, with a 400 by 150 row and text
     * measuring 120 by 40: serviceLeft = 400 − 120 = 280 and serviceTop = 75 − 20 = 55, so the
     * name is laid out at 280,55 to 400,95.
     */
    fun isLeft(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val height = bottom - top
        val width = right - left
        val serviceLeft = width - (serviceName?.getTextWidthPaint() ?: 1)
        val halfHeight = height / 2
        val serviceTop = halfHeight - (serviceName?.getTextHeightPaint() ?: 1) / 2
        val serviceBottom = serviceTop + (serviceName?.getTextHeightPaint() ?: 1)
        serviceName?.layout(serviceLeft, serviceTop, width, serviceBottom)
        // The divider's top edge sits 2px above the bottom of the row, and it spans the full
        // width.
        divider?.layout(0, height - getPx(2), width, height + LINE_HEIGHT)
    }

    fun isRight(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val height = bottom - top
        val width = right - left
        val halfHeight = height / 2
        val serviceTop = halfHeight - (serviceName?.getTextHeightPaint() ?: 1) / 2
        // Left-aligned: the name starts at x 0 and is exactly as wide as its painted text. The ?:
        // 1 fallbacks only apply when serviceName is null, and in that case the layout call below
        // is skipped.
        val serviceRight = (serviceName?.getTextWidthPaint() ?: 1)
        val serviceBottom = serviceTop + (serviceName?.getTextHeightPaint() ?: 1)
        serviceName?.layout(0, serviceTop, serviceRight, serviceBottom)
        divider?.layout(0, height - getPx(2), width, height + LINE_HEIGHT)
    }
}

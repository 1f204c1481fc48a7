/*
 * Draws one row of a settings list as a custom ViewGroup: a one-line title, a one-line
 * description, a loading animation created only when first needed, and a 1px divider along the
 * bottom. configureItem copies a RoomSettingsInfoItem into the children, onMeasure sizes them and
 * fixes the row height, and onLayout places them, mirrored when isRtl is set. A tap calls
 * onItemClicked with this row, which passes it to the delegate given at construction, where the
 * owner can read position and source.
 */
package com.zalrebex.project.screens.sms.groupchat

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.hidden
import com.zalrebex.project.core.setDefaultSelectableBackground
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.utils.ChatUtils

import app.resources2.ColorResources
import app.resources2.DimensionIds

class RoomSettingsAdapterItem(context: Context, private val delegate: RoomSettingsAdapterItemDelegate) : ViewGroup(context), RoomSettingsAdapterItemDelegate {
    private val textView: TextView = TextView(context)
    private val descTextView: TextView = TextView(context)
    private val dividerView: View  = View(context)
    private var progressBarView: LottieAnimationView? = null
    /**
     * Used by onMeasure as the row's height, whatever height the parent offers.
     */
    private val itemHeight: Int = 52.getDp()
    /**
     * Read once when the row is built; layout never re-reads OrientationManager.
     */
    private var isRtl: Boolean = OrientationManager.isRtl
    /**
     * Set only by configureItem; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var source: RoomSettingsInfoItem
    /**
     * Side of the square that the animation is measured to, exactly.
     */
    private val progressBarWidth: Int = 30.getDp()
    /**
     * Gap between the animation and the description; the LTR layout adds it on both sides of the
     * animation.
     */
    private val progressBarLeftMargin: Int = 10.getDp()
    /**
     * Adapter position of the bound item, refreshed on every configureItem call.
     */
    var position: Int = 0

    // The loading animation view is created and attached on first use.
    private fun getProgressBar(): LottieAnimationView {
        // Returns the existing view, so this row never holds more than one animation.
        if (progressBarView != null) return progressBarView!!
        progressBarView = LottieAnimationView(context)
        progressBarView?.setAnimation("blue_loading_animation.json")
        // Added after the divider, so it is the last child; measure and layout skip it until it
        // exists.
        addView(progressBarView)
        return progressBarView!!
    }

    init {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimensionIds.contact_info_functional_button_text_size))
        textView.setTextColor(ContextCompat.getColor(context, ColorResources.primary_text_color_in_settings_page))
        textView.setMaxLines(1)
        textView.isSingleLine = true
        textView.ellipsize = TextUtils.TruncateAt.END
        addView(textView)

        descTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimensionIds.contact_info_functional_button_property_text_size))
        descTextView.setTextColor(ContextCompat.getColor(context, ColorResources.additional_text_color_in_settings_page))
        descTextView.setMaxLines(1)
        descTextView.isSingleLine = true
        descTextView.ellipsize = TextUtils.TruncateAt.END
        addView(descTextView)

        dividerView.setBackgroundColor(ContextCompat.getColor(context, ColorResources.contact_info_divider_color))
        addView(dividerView)

        // Routes through this class's own onItemClicked; while isEnabled is false, taps do not
        // reach this listener.
        setOnClickListener { onItemClicked(this) }
        setDefaultSelectableBackground()
    }

    /**
     * Rows are reused, so every call resets text, loading state and enabled state from the new
     * item.
     */
    fun configureItem(position: Int, item: RoomSettingsInfoItem) {
        this.position = position
        source = item
        textView.text = item.text
        descTextView.text = item.description
        if (item.isLoading) {
            getProgressBar().hidden(false)
            getProgressBar().loop(true)
            getProgressBar().playAnimation()
        } else {
            // The null check keeps rows that never loaded from creating the animation only to hide
            // it.
            if (progressBarView != null) {
                getProgressBar().hidden(true)
                getProgressBar().loop(false)
                getProgressBar().cancelAnimation()
            }
        }
        this.isEnabled = item.isEnabled
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Starts centred for the title; the other children recompute y for their own heights.
        var y = (measuredHeight - textView.measuredHeight) / 2
        var x: Int

        // RTL mirrors LTR: description at the left edge, animation just after it, title flush
        // right.
        if (isRtl) {
            y = (measuredHeight - descTextView.measuredHeight) / 2
            descTextView.layout(0, y, descTextView.measuredWidth, y + descTextView.measuredHeight)

            if (progressBarView != null) {
                y = (measuredHeight - getProgressBar().measuredHeight) / 2
                x = descTextView.measuredWidth + progressBarLeftMargin
                getProgressBar().layout(x, y, x + getProgressBar().measuredWidth, y + getProgressBar().measuredHeight)
            }

            x = measuredWidth - textView.measuredWidth
            textView.layout(x, y, x + textView.measuredWidth, y + textView.measuredHeight)
        } else {
            textView.layout(0, y, textView.measuredWidth, y + textView.measuredHeight)

            if (progressBarView != null) {
                y = (measuredHeight - getProgressBar().measuredHeight) / 2
                // Puts the animation left of the right-aligned description with a margin on each
                // side; for example, width 300, description 80, animation 30 and margin 10 give x
                // = 170, ending at 200, which is 20 before the description at 220.
                x = measuredWidth - descTextView.measuredWidth - getProgressBar().measuredWidth - progressBarLeftMargin * 2
                getProgressBar().layout(x, y, x + getProgressBar().measuredWidth, y + getProgressBar().measuredHeight)
            }

            y = (measuredHeight - descTextView.measuredHeight) / 2
            x = measuredWidth - descTextView.measuredWidth
            // If the right-aligned description would start inside the title, it moves to 10dp past
            // the title and may run past the right edge; for example, width 300, title 250 and
            // description 80 give 220 < 250, so x becomes 250 plus 10dp.
            if (x < textView.measuredWidth) {
                x = textView.measuredWidth + 10.getDp()
            }
            descTextView.layout(x, y, x + descTextView.measuredWidth, y + descTextView.measuredHeight)
        }

        // The divider sits on the bottom edge in both directions.
        y = measuredHeight - dividerView.measuredHeight
        dividerView.layout(0, y, dividerView.measuredWidth, y + dividerView.measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec: Int
        var widthSpec = widthMeasureSpec

        // Title height is exact: its text height plus 5dp.
        textView.measure(MeasureSpec.makeMeasureSpec(widthSpec, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(ChatUtils.getTextHeight(textView.text.toString(), textView.paint) + 5.getDp(), MeasureSpec.EXACTLY))
        // Despite its name, this is the title text's width; it reduces the width the description
        // may take.
        val descWidth: Int = ChatUtils.getTextWidth(textView.text.toString(), textView.paint)

        // The description gets at most what is left after the title text and 2dp, so a long title
        // squeezes it and END ellipsizing cuts it.
        descTextView.measure(MeasureSpec.makeMeasureSpec(widthSpec - descWidth - 2.getDp(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(ChatUtils.getTextHeight(descTextView.text.toString(), descTextView.paint) + 5.getDp(), MeasureSpec.EXACTLY))

        if (progressBarView != null){
            getProgressBar().measure(MeasureSpec.makeMeasureSpec(progressBarWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(progressBarWidth, MeasureSpec.EXACTLY))
        }

        heightSpec = 1
        // The divider is exactly 1 px tall, and its width follows the parent's width spec.
        dividerView.measure(widthSpec, MeasureSpec.makeMeasureSpec(heightSpec, MeasureSpec.EXACTLY))

        widthSpec = itemHeight
        // The row's height is always itemHeight (52dp), ignoring heightMeasureSpec.
        setMeasuredDimension(widthMeasureSpec, widthSpec)
    }

    /**
     * Implements the delegate interface only to relay the tapped row to the outer delegate.
     */
    override fun onItemClicked(item: RoomSettingsAdapterItem) {
        delegate.onItemClicked(item)
    }
}

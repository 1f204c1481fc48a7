/*
 * Builds a horizontal bar, sized to the theme's action bar height, that holds a close control, a
 * bold selection count and a right-aligned row of icon buttons made from a map of tag to drawable.
 * The constructor styles the bar and then builds all children through createExtendedBar. Close
 * clicks report 0 and each map button reports its key to a weakly held delegate through
 * buttonsClick. Callers later find buttons by that key to hide, show or re-icon them, and toggle
 * the whole bar with hide and show.
 */
package com.zalrebex.project.screens

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.screens.sms.ConversationView

import java.lang.ref.WeakReference
import java.util.LinkedHashMap

import androidx.core.content.ContextCompat

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds

class ExtendedBar(context: Context?, map: LinkedHashMap<Int, Int>?): LinearLayout(context) {
    var buttonsList: ArrayList<ImageView> = ArrayList()
    var closeButton: ImageView? = null
    var linearLayout: LinearLayout? = null
    var countOfSelectionTextView: TextView? = null

    interface ExtendedBarDelegate {
        fun buttonsClick(index: Int)
    }

    var count: String
        get() {
            return ""
        }
        set(value) {
            // Setting forwards the text to the count label, which init has already created, so the
            // non-null assertion holds after construction.
            countOfSelectionTextView!!.setText(value)
        }

    /**
     * Held weakly so the bar does not keep its delegate alive. Clicks are dropped without error
     * once the delegate is unset or collected.
     */
    var delegate: WeakReference<ExtendedBarDelegate>? = null
    /**
     * Keys become button tags and callback indices, and values are drawable resource ids.
     * LinkedHashMap iteration keeps insertion order, so buttons appear left to right in that
     * order. A null map yields no buttons.
     */
    var map: LinkedHashMap<Int, Int>? = null

    init {
        this.map = map

        val typedValue = TypedValue()
        val theme = context?.theme
        // Stays 0, giving a zero-height bar, when the context is null or the theme lacks
        // actionBarSize.
        var actionBarHeight = 0
        if (context != null && theme != null) {
            if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                // Converts the complex dimension using screen density; for example, 56dp at
                // density 3.0 becomes 168 px.
                actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, context.resources.displayMetrics)
            }
        }

        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight)

        setPadding(0, 0,  getDp(2), 0)
        orientation = HORIZONTAL

        // Falls back to the application context so the background colour can still be resolved
        // when no context was passed.
        val conext = context ?: MainApplication.mainContext
        setBackgroundColor(ContextCompat.getColor(conext, ColorResources.background_color))

        clipChildren = false
        gravity = Gravity.CENTER_VERTICAL
        // Makes the bar consume touches on its empty areas instead of letting them reach views
        // underneath.
        isClickable = true

        createExtendedBar()
    }

    fun createExtendedBar() {
        val rlClose = RelativeLayout(context)
        rlClose.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The close container is not put in buttonsList, so the tag-based lookups below never see
        // it.
        rlClose.tag = 2
        rlClose.setPadding(context.resources.getDimensionPixelOffset(DimensionIds.extend_bar_close_relative_padding), 0, 0, 0)
        // Close always reports index 0. A map key of 0 would send the same index, and the delegate
        // could not tell the two apart.
        rlClose.setOnClickListener {
            val del = delegate
            if (del != null) {
                val delegate = del.get()
                delegate?.buttonsClick(0)
            }
        }

        val closeImage = ImageView(context)
        closeImage.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        closeImage.setPadding(context.resources.getDimensionPixelOffset(DimensionIds.extend_bar_left_right_padding),
            context.resources.getDimensionPixelOffset(DimensionIds.extend_bar_left_right_padding),
            context.resources.getDimensionPixelOffset(DimensionIds.extend_bar_left_right_padding),
            context.resources.getDimensionPixelOffset(DimensionIds.extend_bar_left_right_padding))
        closeImage.setImageResource(DrawableIds.ic_close_panel)
        closeImage.setBackgroundResource(DrawableIds.extend_bar_click_riple)
        rlClose.addView(closeImage)
        addView(rlClose)

        countOfSelectionTextView = TextView(context)
        val countLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        countOfSelectionTextView?.layoutParams = countLayoutParams
        countOfSelectionTextView?.isSingleLine = true
        // Shows "1" until a caller sets count.
        countOfSelectionTextView?.text = "1"
        countOfSelectionTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        countOfSelectionTextView?.textSize = 20.0f
        countOfSelectionTextView?.setPadding(context.resources.getDimensionPixelOffset(DimensionIds.extend_bar_count_button_padding), 0, 0, 0)
        countOfSelectionTextView?.setTypeface(Typeface.DEFAULT_BOLD)
        addView(countOfSelectionTextView)

        linearLayout = LinearLayout(context)
        // MATCH_PARENT width plus END gravity pushes the buttons to the right edge of the space
        // left after close and count.
        val buttonsLayoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        buttonsLayoutParams.gravity = Gravity.CENTER_VERTICAL
        buttonsLayoutParams.leftMargin = context.resources.getDimensionPixelOffset(DimensionIds.extend_bar_left_right_padding)
        linearLayout?.layoutParams = buttonsLayoutParams
        linearLayout?.gravity = Gravity.END
        linearLayout?.orientation = HORIZONTAL

        map?.forEach { (key, value) ->
            val button = createButton(key, value)
            buttonsList.add(button)
            linearLayout?.addView(button)
        }

        addView(linearLayout)
    }

    fun createButton(index: Int, drawable: Int): ImageView {
        val button = ImageView(context)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        button.layoutParams = layoutParams
        // Stores the map key boxed as Any. Later lookups compare it with an Int by equals, so
        // matching is by value.
        button.tag = index

        button.setPadding(context.resources.getDimensionPixelOffset(DimensionIds.extend_bar_left_right_padding),
            context.resources.getDimensionPixelOffset(DimensionIds.extend_bar_left_right_padding),
            context.resources.getDimensionPixelOffset(DimensionIds.extend_bar_left_right_padding),
            context.resources.getDimensionPixelOffset(DimensionIds.extend_bar_left_right_padding))
        button.setImageResource(drawable)
        button.setBackgroundResource(DrawableIds.extend_bar_click_riple)
        // Reports this button's map key, not its position, so callers must compare against the
        // keys they supplied.
        button.setOnClickListener {
            val del = delegate
            if (del != null) {
                val delegate = del.get()
                delegate?.buttonsClick(index)
            }
        }
        return button
    }

    /**
     * Changes only the first button whose tag matches. GONE removes its space so the neighbours
     * shift, and an unknown tag changes nothing.
     */
    fun isShowInfoOrCopyOrReplyButton(isShow: Boolean, tag: Int) {
        for (item in buttonsList) {
            if (item.tag == tag) {
                if (isShow) {
                    item.visibility = View.VISIBLE
                } else {
                    item.visibility = View.GONE
                }
                break
            }
        }
    }

    /**
     * Swaps the image of the first button tagged with the pin/unpin value. Nothing happens if the
     * map had no such key.
     */
    fun changePinToUnpinIcon(icon: Int) {
        for (item in buttonsList) {
            if (item.tag == ConversationView.ConversationViewExtendBarTags.PIN_UNPIN_BUTTON.value) {
                item.setImageResource(icon)
                break
            }
        }
    }

    /**
     * Linear search that returns the first match, or null when no button carries the tag.
     */
    fun getItemByTag(tag: Int): ImageView? {
        for (item in buttonsList) {
            if (item.tag == tag) {
                return item
            }
        }
        return null;
    }

    fun hide() {
        // GONE rather than INVISIBLE, so the parent lays out as if the bar were absent.
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }
}

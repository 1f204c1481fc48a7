/*
 * Builds one row of a group info list as a vertical layout: a 49dp horizontal strip holding a
 * title and a right-aligned property text, followed by a one-pixel divider. The init block creates
 * the strip with its two texts first and the divider second, so the divider sits below the strip.
 * configure then fills the row from a model, setting its margins, title text and colour, and
 * showing or hiding the property text.
 */
package com.zalrebex.project.screens.sms.groupchat

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp

class GroupInfoFragmentItem(context: Context) : LinearLayout(context) {

    /**
     * Dimensions come back in pixels, so both sizes are applied with COMPLEX_UNIT_PX.
     */
    private val TEXT_SIZE_FUNCTIONAL_BUTTON: Float by lazy {
        resources.getDimension(DimensionIds.contact_info_functional_button_text_size_sp)
    }

    private val TEXT_SIZE_FUNCTIONAL_BUTTON_PROPERTY: Float by lazy {
        resources.getDimension(DimensionIds.contact_info_functional_button_property_text_size_sp)
    }

    var backgroundLayout: LinearLayout? = null
    var titleView: TextView? = null
    var propertyView: TextView? = null
    var dividerView: View? = null

    private fun createDivider() {
        dividerView = View(context)
        // The height is one raw pixel, not one dp.
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        dividerView?.layoutParams = params
        dividerView?.setBackgroundColor(ContextCompat.getColor(context, ColorResources.contact_info_divider_color))
        addView(dividerView)
    }

    private fun createPropertyView() {
        propertyView = TextView(context)
        propertyView?.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Stays hidden until configure gets a model with isHaveProperty set.
        propertyView?.visibility = View.GONE
        propertyView?.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        propertyView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_FUNCTIONAL_BUTTON_PROPERTY)
        propertyView?.setTextColor(resources.getColor(ColorResources.contact_info_call_button_color))
        // Needs backgroundLayout assigned first; with it still null the safe call skips the add
        // and the view is never shown.
        backgroundLayout?.addView(propertyView)
    }

    private fun createTitleView() {
        titleView = TextView(context)
        titleView?.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_FUNCTIONAL_BUTTON)
        // Runs from createBackgroundLayout after backgroundLayout is assigned, so the title is
        // added before the property text and stays on its left.
        backgroundLayout?.addView(titleView)
    }

    private fun createBackgroundLayout() {
        backgroundLayout = LinearLayout(context)
        backgroundLayout?.orientation = LinearLayout.HORIZONTAL
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDp(49))
        backgroundLayout?.layoutParams = params
        backgroundLayout?.gravity = Gravity.CENTER_VERTICAL

        createTitleView()
        createPropertyView()
        addView(backgroundLayout)
    }

    init {
        orientation = VERTICAL
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams = params
        // Editing params after assigning them still applies, since the view holds the same object.
        params.setMargins(getDp(25), 0, getDp(25), 0)
        createBackgroundLayout()
        createDivider()
    }

    fun configure(model: GroupInfoFragmentItemsModel) {
        // If the params are not LinearLayout.LayoutParams, the cast gives null and the margins are
        // left unchanged.
        var params = layoutParams as? LayoutParams
        // Each margin is always either 25dp or 0, so a reused row drops the margins of an earlier
        // model.
        params?.topMargin = if (model.hasTopMargin) getDp(25) else 0

        params = layoutParams as? LayoutParams
        params?.bottomMargin = if (model.hasBottomMargin) getDp(25) else 0

        titleView?.text = model.titleText

        // -1 marks a model with no colour resource; the title then keeps its current colour.
        if (model.colorRes != -1) titleView?.setTextColor(resources.getColor(model.colorRes))

        // Clears any drawables and padding left on the title.
        titleView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        titleView?.compoundDrawablePadding = 0

        if (model.isHaveProperty) {
            propertyView?.visibility = View.VISIBLE
            // An empty propertyTextOrDigit shows the "on" string instead.
            if (model.propertyTextOrDigit.isEmpty()) {
                propertyView?.text = resources.getString(StringResourceIds.on)
            } else {
                propertyView?.text = model.propertyTextOrDigit
            }
        } else {
            propertyView?.visibility = View.GONE
        }
    }
}

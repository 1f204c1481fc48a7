/*
 * Builds a roaming-number row entirely in code: a fixed plus sign at the start, the number to its
 * end, the country below the number, and a check image at the end, centered vertically. init
 * applies padding from dimension resources, then creates the children in the order their
 * RelativeLayout rules need, since each rule points at the id of a view made earlier. The number,
 * country and check views are public, so code outside the class can reach them.
 */
package com.zalrebex.project.items

import android.content.Context
import android.util.TypedValue
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds

class RoamingRecyclerItem(context: Context) : RelativeLayout(context) {
    private var textForPlus: TextView? = null
    var roamingNumber: TextView? = null
    var roamingCountry: TextView? = null
    var checkImage: ImageView? = null

    init {
        // The row fills the width and wraps its height.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        background = ContextCompat.getDrawable(context,DrawableIds.list_item_or_button_click_riple_hover)
        // Padding comes from settings-page dimensions, passed as left, row top, right and row
        // bottom; missing Resources gives 0 for that side.
        var i: Int? = context.getResources()?.getDimensionPixelOffset(DimensionIds.settings_pages_left_margin)
        var twoDp = i ?: 0
        i = context.getResources()?.getDimensionPixelOffset(DimensionIds.settings_pages_row_top_margin)
        var eightDp = i ?: 0
        i = context.getResources()?.getDimensionPixelOffset(DimensionIds.settings_pages_right_margin)
        var twentyDp = i ?: 0
        i = context.getResources()?.getDimensionPixelOffset(DimensionIds.settings_pages_row_bottom_margin)
        var eightDp2 = i ?: 0
        setPadding(twoDp, eightDp, twentyDp, eightDp2)
        // Order matters: createRoamingNumber reads textForPlus and createRoamingCountry reads
        // roamingNumber through !!, so running either earlier throws.
        createTextForPlus()
        createRoamingNumber()
        createRoamingCountry()
        createCheckImage()
    }

    private fun createCheckImage() {
        checkImage = ImageView(getContext())
        val itemImageParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Pinned to the parent's end and centered vertically, with no rule tying it to the text
        // views.
        itemImageParams.addRule(ALIGN_PARENT_END)
        itemImageParams.addRule(CENTER_VERTICAL)
        checkImage?.setLayoutParams(itemImageParams)
        checkImage?.setBackground(ContextCompat.getDrawable(getContext(),DrawableIds.roaming_set))
        addView(checkImage)
    }

    private fun createRoamingCountry() {
        roamingCountry = TextView(getContext()).apply {
            id = ResourceIds.roaming_item_country_text
        }

        val roamingCountryParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // BELOW uses the number's id, set in createRoamingNumber, so the country always sits under
        // the number line.
        roamingCountryParams.addRule(BELOW, roamingNumber!!.getId())
        roamingCountry?.setLayoutParams(roamingCountryParams)
        roamingCountry?.setSingleLine(true)
        roamingCountry?.setTextColor(ContextCompat.getColor(getContext(),ColorResources.additional_text_color_in_settings_page))
        // The size is set in raw pixels, taken as an offset from a dimension resource; a null
        // anywhere in the chain gives size 0.
        roamingCountry?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()?.getResources()?.getDimensionPixelOffset(DimensionIds.settings_pages_row_smal_text_size)?.toFloat() ?: 0.0f)
        addView(roamingCountry)
    }

    private fun createRoamingNumber() {
        roamingNumber = TextView(getContext()).apply {
            id = ResourceIds.roaming_item_number_text
        }

        // Full width from the end of the plus sign, so the number takes the rest of the row.
        val roamingNumberParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        roamingNumberParams.addRule(END_OF, textForPlus!!.getId())
        roamingNumber?.setLayoutParams(roamingNumberParams)
        roamingNumber?.setTextColor(ContextCompat.getColor(getContext(),ColorResources.primary_text_color_in_settings_page))
        roamingNumber?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()?.getResources()?.getDimensionPixelOffset(DimensionIds.settings_pages_row_big_text_size)?.toFloat() ?: 0.0f);
        addView(roamingNumber)
    }

    private fun createTextForPlus() {
        textForPlus = TextView(getContext()).apply {
            id = ResourceIds.roaming_item_plus_text
        }

        val textForPlusParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textForPlusParams.addRule(ALIGN_PARENT_START)
        textForPlus?.setLayoutParams(textForPlusParams)
        // The plus sign is its own fixed label; nothing in this class changes it after creation.
        textForPlus?.setText("+")
        textForPlus?.setTextColor(ContextCompat.getColor(getContext(),ColorResources.primary_text_color_in_settings_page))
        textForPlus?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()?.getResources()?.getDimensionPixelOffset(DimensionIds.settings_pages_row_big_text_size)?.toFloat() ?: 0.0f)
        addView(textForPlus)
    }
}

package com.zalrebex.project.screens.sms.search.simplesearchview.models

import app.resources2.ColorResources
import app.resources2.DrawableIds
import com.zalrebex.project.screens.sms.search.enums.FilterType

/**
 * One filter chip of the chat search: its label, icon (-1 for none), the filter it applies, and
 * its background drawable and text color resources.
 */
data class FilterButtonsModel(
    val text: String,
    val iconResId: Int = -1,
    val filterType: FilterType,
    val backgroundDrawableResId: Int = DrawableIds.selected_filter_buuton_background,
    val textColor: Int = ColorResources.black
)

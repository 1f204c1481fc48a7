/*
 * Holds text, icon and layout settings for one line of subscription information; the defaults give
 * a small point icon beside black text of size 15.
 */
package com.zalrebex.project.screens.settings.premium

import android.view.View
import android.widget.LinearLayout.LayoutParams
import app.resources2.ColorResources
import app.resources2.DrawableIds
import com.zalrebex.project.core.getDp

data class InformationForSubscriptionModel(
    var text: String = "",
    var iconRes: Int = DrawableIds.ic_point,
    var textSize: Float = 15f,
    var iconVisibility: Int = View.VISIBLE,
    var textColor: Int = ColorResources.color_black,
    var params: LayoutParams = LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT
    ),
    var iconParams: LayoutParams = LayoutParams(getDp(7), getDp(7)).apply {
        setMargins(getDp(16), getDp(6), getDp(16), getDp(6))
    }
)

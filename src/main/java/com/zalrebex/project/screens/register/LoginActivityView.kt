package com.zalrebex.project.screens.register

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.ResourceIds

/**
 * The content of LoginActivity: the frame each sign-in page is placed in.
 */
class LoginActivityView(context: Context) : FrameLayout(context) {
    init {
        id = ResourceIds.fragment_container
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
    }
}

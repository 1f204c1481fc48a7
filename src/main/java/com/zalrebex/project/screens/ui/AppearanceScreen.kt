/*
 * Builds a full-screen RelativeLayout with a fixed-height toolbar at the top and a FrameLayout
 * container that fills the remaining space below it. The toolbar is created first, and the
 * container's BELOW rule points at the toolbar's id.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import app.resources2.ColorResources
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.screens.utils.getToolbarHeight

class AppearanceScreen(context: Context) : RelativeLayout(context) {

    /**
     * Both fields are assigned in init, so they are set before any outside code can reach the
     * instance.
     */
    lateinit var toolbar: Toolbar
    lateinit var containerLayout: FrameLayout

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        createToolBar()
        createContainerLayout()
    }

    private fun createContainerLayout() {
        containerLayout = FrameLayout(context)
            .apply {
                id = ResourceIds.container_view
                // MATCH_PARENT height together with BELOW makes the container span from the
                // toolbar's bottom edge to the bottom of this layout.
                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                params.addRule(RelativeLayout.BELOW, ResourceIds.toolbar)
                layoutParams = params
            }
        addView(containerLayout)
    }

    private fun createToolBar() {
        toolbar = Toolbar(context).apply {
            id = ResourceIds.toolbar
            // The toolbar height comes from getToolbarHeight instead of WRAP_CONTENT, so the
            // container's top edge depends on that value.
            val heightToolbar = getToolbarHeight(this@AppearanceScreen.context)
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightToolbar)
            layoutParams = params
            setBackgroundResource(ColorResources.app_main_color)
            title = context.applicationContext.resources.getString(StringResourceIds.appearance)
            setTitleTextAppearance(context, StyleIds.ToolbarTitleAppearance)
        }
        addView(toolbar)
    }
}

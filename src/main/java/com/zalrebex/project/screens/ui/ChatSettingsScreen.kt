/*
 * Builds a full-screen settings layout in code: a toolbar across the top and an empty FrameLayout
 * below it for other code to fill. The constructor creates both children, toolbar first, and
 * exposes them through lateinit fields, so they can be read only after construction finishes.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar

import com.zalrebex.project.screens.utils.getToolbarHeight

import app.resources2.ColorResources
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds

class ChatSettingsScreen(context: Context) : RelativeLayout(context) {
    lateinit var toolbar: Toolbar
    lateinit var containerLayout: FrameLayout

    init {
        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        createToolBar()
        createContainerLayout()
    }

    private fun createContainerLayout() {
        containerLayout = FrameLayout(context)
        containerLayout.id = ResourceIds.container_view
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT)
        // Anchors the container under the toolbar by the toolbar's id, so the container takes the
        // remaining height; this depends on the toolbar keeping ResourceIds.toolbar as its id.
        params.addRule(BELOW, ResourceIds.toolbar)
        containerLayout.layoutParams = params
        addView(containerLayout)
    }

    private fun createToolBar() {
        val context =  this.getContext()
        toolbar = Toolbar(context)
        toolbar.id = ResourceIds.toolbar
        // The toolbar gets an exact height from getToolbarHeight rather than wrapping its content.
        val actionBarHeight = getToolbarHeight(context)
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            actionBarHeight)
        toolbar.layoutParams = params
        toolbar.setBackgroundResource(ColorResources.app_main_color)
        toolbar.title = context.applicationContext.resources.getString(StringResourceIds.chat_settings)
        toolbar.setTitleTextAppearance(context, StyleIds.ToolbarTitleAppearance)
        this.addView(toolbar)
    }
}

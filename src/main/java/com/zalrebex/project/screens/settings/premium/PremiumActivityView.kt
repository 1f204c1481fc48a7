/*
 * Builds a full-screen FrameLayout whose only child is an empty FrameLayout carrying the
 * frame_container id, giving code a container it can find by that id.
 */
package com.zalrebex.project.screens.settings.premium

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import app.resources2.ResourceIds

class PremiumActivityView(context: Context) : FrameLayout(context) {
    private lateinit var fragmentContainer: FrameLayout

    init {
        // Plain ViewGroup params are used because the parent's type is not known here.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        createFragmentContainer()
    }

    private fun createFragmentContainer() {
        fragmentContainer =  FrameLayout(context).apply {
            id = ResourceIds.frame_container
        }
        // Inside a FrameLayout subclass, LayoutParams resolves to FrameLayout.LayoutParams, which
        // matches this parent.
        val layoutParams =  LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        fragmentContainer.layoutParams = layoutParams
        addView(fragmentContainer)
    }
}

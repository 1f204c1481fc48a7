/*
 * Shows the how-to-use screen by building a new HowToUseAppScreen each time the fragment's view is
 * created and sizing it to fill its container.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zalrebex.project.screens.BaseScreen

class HowToUseAppFragment : BaseScreen() {

    private var ui: HowToUseAppScreen? = null

    companion object {
        const val TAG = "HowToUseZangiFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // context!! throws if the fragment is not attached when the view is created.
        ui = HowToUseAppScreen(context!!)
        ui?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        return ui!!
    }
}

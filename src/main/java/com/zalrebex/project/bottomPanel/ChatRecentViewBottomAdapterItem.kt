/*
 * A RecyclerView that fills its parent and adds 42dp of bottom padding; clipping to padding is
 * off, so content can scroll into that space. It also tells its delegate about configuration
 * changes.
 */
package com.zalrebex.project.bottomPanel

import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.getDp

class ChatRecentViewBottomAdapterItem(context: Context) : RecyclerView(context) {
    var delegate: ChatRecentViewBottomAdapterItemDelegate? = null

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        isNestedScrollingEnabled = true
        layoutDirection = 0
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + getDp(42))
        setClipToPadding(false)
    }

    /**
     * The delegate is notified before the superclass handles the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        delegate?.recentViewConfigChange()
        super.onConfigurationChanged(newConfig)
    }

    interface ChatRecentViewBottomAdapterItemDelegate {
        fun recentViewConfigChange()
    }
}

/*
 * Root view of the screen: a FrameLayout holding one vertically scrolling RecyclerView. The
 * fragment reaches the list through recyclerView, whose setter is private, to set its adapter.
 */
package com.zalrebex.project.screens.settings.more.settings.howToUsePremium

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import com.zalrebex.project.core.getDp

class HowToUsePremiumFragmentScreen(context: Context): FrameLayout(context) {
    //region ---------------- Private And Protected Fields ----------------
    private val padding by lazy { getDp(18) }
    //endregion

    //region ---------------- Initialization ----------------
    init {
        setBackgroundResource(ColorResources.background_color)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        createRecyclerView()
    }
    //endregion

    //region ---------------- Public Fields ----------------
    lateinit var recyclerView: RecyclerView
        /**
         * Assigned in init by createRecyclerView, so it is set before any outside code can read
         * it.
         */
        private set
    //endregion

    //region ---------------- Private Methods ----------------
    private fun createRecyclerView() {
        recyclerView = RecyclerView(context)
        recyclerView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Only the bottom padding changes, to 18dp; with clipToPadding off, items scroll through
        // that space, leaving a gap after the last item.
        recyclerView.setPadding(recyclerView.paddingLeft, recyclerView.paddingTop, recyclerView.paddingRight, padding)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.clipToPadding = false
        this.addView(recyclerView)
    }
    //endregion
}

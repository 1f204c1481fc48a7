/*
 * Works like GridLayoutManager but turns off scrolling on both axes, so the grid lays out its
 * items but never scrolls.
 */
package com.zalrebex.project.screens.imageEdit.photoediting.views

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class NonScrollableGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun canScrollHorizontally(): Boolean {
        return false
    }

    override fun canScrollVertically(): Boolean {
        return false
    }
}

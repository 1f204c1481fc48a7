/*
 * Looks up the system navigation bar height in pixels, and returns 0 when it cannot be found.
 */
@file:JvmName("View_UtilsKt")

package com.zalrebex.project.core.Categories

import android.content.Context
import android.view.View

import com.zalrebex.project.MainApplication

fun getBottomNavigationBarHeightInPixels(context: Context?): Int {
    // The application context's resources are tried first, and the passed context is used only if
    // they are null.
    val resources = MainApplication.mainContext.resources ?: context?.resources
    if (resources != null) {
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the dimension is not defined.
        if (id > 0) {
            return resources.getDimensionPixelSize(id)
        }
    }
    return 0
}

// Intentionally does nothing.
fun View.setUserInterfaceStyleIfNedded() {
}

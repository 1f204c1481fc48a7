/*
 * Callback contract for toggling menu and toolbar visibility and hiding views.
 */
package com.zalrebex.project.interfaces

interface SetVisibilityListener {
    fun setVisibilityMenu(b: Boolean = true)
    fun setVisibilityToolbar()
    fun hideView(b: Boolean)
}

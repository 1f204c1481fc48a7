/*
 * Callbacks an owner gives a BaseItem: a selection-mode query and playback-speed icon controls.
 */
package com.zalrebex.project.items.conversationAdapterItems

interface BaseItemDelegate {
    fun isItemInSelectedMode(): Boolean
    fun setSpeedImageDrawableAndTag()
    fun changeSpeed(speed: Int)
    fun showSpeedIcon(fadeOutFadeIn: Boolean = false)
    fun hideSpeedIcon(fadeOutFadeIn: Boolean = false)
}

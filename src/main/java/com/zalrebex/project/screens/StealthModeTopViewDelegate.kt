package com.zalrebex.project.screens

/**
 * Receives the clicks of StealthModeTopView; the view holds it weakly.
 */
interface StealthModeTopViewDelegate {
    fun onCloseImageViewClick()
}

package com.zalrebex.project.screens

/**
 * The steps of a light/dark appearance change, as the appearance screen carries them out.
 */
interface AppThemeChangeListener {
    fun clearBackgrounds()
    fun deleteAvatarsStorage()
    fun postNotificationAndReloadActivity(integer: Int?)
    fun setClassicMode()
    fun setDarkMode()
}

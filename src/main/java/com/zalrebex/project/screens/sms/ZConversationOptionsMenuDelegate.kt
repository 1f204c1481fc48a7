package com.zalrebex.project.screens.sms

/**
 * Receives the entry picked in the message options menu.
 */
interface ZConversationOptionsMenuDelegate {
    fun onItemClick(model: ZConversationOptionsMenuModel)
}

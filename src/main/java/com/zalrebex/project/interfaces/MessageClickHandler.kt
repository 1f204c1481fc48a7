package com.zalrebex.project.interfaces

import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.screens.sms.ZConversationOptionsMenuModel

/**
 * Opens the action menu of a message that was long-pressed in the conversation list.
 */
interface MessageClickHandler {
    fun onMessageClick(actionMenuList: List<ZConversationOptionsMenuModel>, tag: Any?, screenLocation: IntArray, contact: Contact?, number: ContactNumber?)
}

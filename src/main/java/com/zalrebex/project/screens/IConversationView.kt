/*
 * Declares the callbacks a conversation screen implements so that messaging code can push events
 * into it. These include sent, received, edited and deleted messages, status and id changes, group
 * and profile changes, and registration events. Only the contract is given here; each
 * implementation decides how an update is shown.
 */
package com.zalrebex.project.screens

import android.content.Context

import com.zalrebex.project.core.events.RegistrationEventArgs
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.ZangiMessage

interface IConversationView {
    fun messageSent(message: ZangiMessage)

    fun messageRecived(message: ZangiMessage)

    fun updateMessageItem(message: ZangiMessage)

    fun sendMessageSeen()

    fun deleteSelectedMessage(message: ZangiMessage, fromLocal: Boolean)

    /**
     * Nullable, so callers must handle an implementation that has no context available.
     */
    val conversationContext: Context?

    fun messageEdited(message: ZangiMessage)

    fun messageDeleted(messageToastText: String)

    fun memoryIsFull()

    fun groupEvent(conversation: Conversation?, eventType: String)

    fun tarnsferIdCreated(transferId: String, message: ZangiMessage)

    fun notZangiUser(message: ZangiMessage)

    fun leavedFromConversation()

    /**
     * The defaulted flag comes before message, so a caller that omits the flag must pass message
     * by name.
     */
    fun singleStickerDownloaded(singleSticker: Boolean = false, message: ZangiMessage)

    fun updateMessageStatus(message: ZangiMessage, status: String)

    fun profileChanged(conversationJid: String)

    fun updateConversationWithMessage(message: ZangiMessage?, group: String?)

    fun replaceMessage(conversationJid: String?, oldId: String, newId: String)

    fun registrationEvent(eventArgs: RegistrationEventArgs)
}

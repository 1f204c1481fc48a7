/*
 * Declares the operations a conversation presenter offers: looking up conversations and messages,
 * sending text, files, stickers and locations, and reacting to sent, received, edited and deleted
 * messages and to registration and profile events. Only signatures are declared, so each
 * implementation decides the behaviour; nullable parameters mean implementations must accept null
 * for those arguments.
 */
package com.zalrebex.project.core.services.impl

import android.content.Context

import com.zalrebex.project.core.events.RegistrationEventArgs
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.model.sms.ZangiMessage


interface IConversationPresenter {
    fun isConversationOpened(buddyNumber: String?): Boolean
    fun getMessageById(messageId: String?): ZangiMessage?
    fun updateConversationWithMessage(message: ZangiMessage?, buddyNumber: String?)

    fun notZangiUser(message: ZangiMessage?)
    fun memoryIsFull()
    fun updateMessageStatus(message: ZangiMessage?)
    fun setUnreadToRead(buddyNumber: String?)
    fun replaceMessage(xmppId: String?, messageString: String, msgId: String)
    fun tarnsferIdCreated(transferId: String, message: ZangiMessage)
    /**
     * Kotlin forbids overriding functions from redeclaring defaults, so defaults declared in this
     * interface apply to every implementation called through it.
     */
    fun singleStickerDownloaded(isMyCurrentConversation: Boolean = false, message: ZangiMessage)
    fun configureFile(message: ZangiMessage, thumbURL: String? = null, response: Context)
    fun sendFile(message: ZangiMessage, transferId: String? = null, context: Context, xmpp: ZangiMessage?)
    fun groupEvent(conversation: Conversation, text: String)
    fun leavedFromConversation(buddyNumber: String, groupMembers: ArrayList<GroupMember>)
    /**
     * Returns a non-null message even though the text, receiver and id may be null; sendIfEmpty
     * defaults to false.
     */
    fun sendMessage(message: String?, convReceiver: String?, msgId: String?, isGroup: Boolean, subTextMap: Map<String, Int>, dbMessage: ZangiMessage?, thumb: String?, sendIfEmpty: Boolean = false): ZangiMessage
    fun sendAutoGenerateMessage(formattedText: String?, buddyJid: String?, msgId: String?, isGroup: Boolean, subTextMap: Map<String, Int>, dbMessage: ZangiMessage?, thumb: String?, sendIfEmpty: Boolean = false): ZangiMessage
    fun sendLocation(buddyJid: String, isGroup: Boolean, msgId: String, message: ZangiMessage?): ZangiMessage
    fun sendSticker(buddyJid: String, isGroup: Boolean, message: ZangiMessage?)
    fun registrationEvent(args: RegistrationEventArgs?)
    fun getCurrentConversation(): Conversation?
    fun getUnreadMessagesCount(userName: String?): Int
    fun sendMessagesSeen(numberWithDomain: String?)
    fun messageSent(dbMessage: ZangiMessage)
    fun messageRecived(dbMessage: ZangiMessage?)
    /**
     * Paging is driven by size and lastIndex; dateUTC defaults to null, and the result may be null
     * rather than empty.
     */
    fun getMessages(buddyNumber: String?, size: Int, lastIndex: Int, dateUTC: Long? = null): List<ZangiMessage>?
    fun profileChanged(key: String?)
    fun messageEdited(message: ZangiMessage)
    fun messageDeleted(recordId: String)
    /**
     * The listener is optional and, when given, receives a String.
     */
    fun saveIncompleteAndDraftText(conversation: Conversation?, string: CharSequence?, listener: ((String) -> Unit)? = null)
    fun deleteConversation(conversation: Conversation?)
    fun getConversationByNumber(NumberWithDomain: String): Conversation?
    fun updateItem(groupMessage: ZangiMessage)
}

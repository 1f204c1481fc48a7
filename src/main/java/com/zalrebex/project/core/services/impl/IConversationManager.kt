/*
 * Declares what a conversation manager offers: checks for an open conversation, the reply id,
 * showing and updating message notifications, deleting messages and tracking screen-record state.
 * All members except recordFirebaseException are abstract, and that one has an empty default body,
 * so implementers may leave it out.
 */
package com.zalrebex.project.core.services.impl

import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.MsgNotification
import com.zalrebex.project.core.model.sms.ZangiMessage

import java.util.HashMap

interface IConversationManager {

    fun getReplyId():String?

    fun isConversationOpened(): Boolean

    val conversaitonId: String?

    fun isConversationOpened(conversationID: String?): Boolean

    fun showNetworkChangeAlert()

    fun showNotification(note: MsgNotification, message: ZangiMessage)

    fun updateNotificationFromEditedMessage(deletedMessage: ZangiMessage)

    fun updateNotificationFromDeleteMsg(deletedMessage: ZangiMessage)

    fun removeThumbImageCache(path: String?)

    fun changeJoinView()

    fun setLastMessageToConversation(message: String, conversation: Conversation?)

    fun updateConversationScreenRecordState(state: Boolean)

    fun deleteMessage(message: ZangiMessage)

    fun receiveLastMessage(message: ZangiMessage)

    /**
     * Takes a nullable map that pairs each notification with its messages.
     */
    fun showNotificationsList(notifications: HashMap<MsgNotification, List<ZangiMessage>>?)

    fun recordFirebaseException(exception: Exception) {

    }
}

/*
 * Outgoing internal message that implements BaseMessage's signaling getters and serializes to a
 * map tagged msgInfo "BAD" and msgType "ENCRYPT_INFO". At construction, time and msgId come from
 * MessagingService. The sender comes from AppUserManager, and the conversation is looked up by
 * `to`. Callers set to, email, ext, badMsgId, isReset and transferStatus before calling
 * toSignalingMap.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.dataaccess.dao.ConversationDao
import com.zalrebex.project.core.model.sms.BaseMessage
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.screens.ConversationManager

class BadMessageBean : BaseMessage {
    var email = ""
    var time = MessagingService.timeForMessage()
    /**
     * Derived from time when the object is built. A later setSignalingTime changes time but not
     * msgId.
     */
    var msgId: String = MessagingService.msgIdForMessage(time)
    var to = ""
    var ext = ""

    override fun getSignalingMsgId(): String? {
        return msgId
    }

    override fun getSignalingFrom(): String? {
        // A missing user number gives an empty string rather than null.
        return AppUserManager.userNumber ?: ""
    }

    override fun getSignalingTo(): String? {
        return to
    }

    override fun getSignalingExt(): String? {
        return null
    }

    override fun getSignalingRel(): String? {
        return null
    }

    override fun getSignalingTime(): Long {
        return time
    }

    override fun getSignalingMessage(): String? {
        return ""
    }

    override fun getSignalingConversation(): Conversation? {
        // Queries ConversationDao on every call, using `to` as the chat key.
        return ConversationDao.getConversationByChat(to)
    }

    override fun getSignalingStatus(): MessageStatus? {
        return MessageStatus.seen
    }

    override fun isIncomingSignalingMessage(): Boolean {
        return false
    }

    override fun setSignalingTime(time: Long) {
        this.time = time
    }

    var isReset: Boolean = false
    /**
     * Encodes isReset as 1 or 0 for the map's "reset" entry.
     */
    private fun getRessetForMap(): Int {
        return if (isReset) {
            1
        } else {
            0
        }
    }

    private fun getPartNumberForMap(): Int {
        // The map always reports a part count of 0.
        return 0
    }

    override fun isInternalMessage(): Boolean {
        return true
    }

    override fun toSignalingMap(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        // An empty recipient is only reported to the exception recorder. The map is still built
        // with "to" left empty.
        if (to == "") {
            ConversationManager.recordFirebaseException(IllegalArgumentException("to is null number = ${AppUserManager.userNumber}"))
        }
        map["type"] = "chat"
        map["isExistKey"] = 0
        map["to"] = to
        map["email"] = email
        // "msg" carries badMsgId, not message text.
        map["msg"] = badMsgId
        map["time"] = time
        map["msgId"] = msgId
        map["msgInfo"] = "BAD"
        map["msgType"] = "ENCRYPT_INFO"
        map["partCount"] = getPartNumberForMap()
        map["reset"] = getRessetForMap()
        // Sends the enum's value field, not the enum itself.
        map["transferStatus"] = transferStatus.value
        map["ext"] = ext
        return map
    }

    /**
     * Starts empty. It is declared after toSignalingMap but is initialized when the object is
     * built, before any call.
     */
    var badMsgId: String = ""
    var transferStatus = MessageTransferStatus.transferNone
}

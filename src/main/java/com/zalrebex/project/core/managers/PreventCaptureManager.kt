/*
 * Keeps each conversation's prevent-capture state in step between participants by turning it into
 * prevent_capture messages and back. Incoming messages pass through isPreventCaptureMessage. It
 * either answers an ask request, asks the sender for its state, or builds a PreventCapture from
 * the message fields and hands it to startPreventCaptureMode or stopPreventCaptureMode. Those two
 * check the initiator, role and set time against the stored state and throw StealthError on
 * conflict. They then call sendPreventCaptureMode, which stores and shows the resulting message
 * and sends it when the local user started the change. State is read from the conversation first
 * and from PreventCaptureDao second.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.Pending.Pending
import com.zalrebex.project.core.Pending.PendingMessageType
import com.zalrebex.project.core.Pending.PendingType
import com.zalrebex.project.core.dataaccess.dao.ConversationDao
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.endtoend.enums.CryptType
import com.zalrebex.project.core.fileWorker.MessageStatus
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.PreventCapture
import com.zalrebex.project.core.model.sms.PreventCaptureDao
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.IBaseService
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.StealthError
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.UpdateScreenRecordStateAction

/**
 * Holds no state of its own; the Conversation objects and the DAOs carry all of it.
 */
object PreventCaptureManager : IBaseService {
    /**
     * Encodes the conversation's current state into a message: stealthTime carries the on/off
     * value, msgInfo the set time as a decimal string, and from and ext the initiator. With no
     * state these become 0, "0" and null. The id is time based, so two calls in the same
     * millisecond produce the same msgId.
     */
    private fun createMessage(conversation: Conversation): ZangiMessage {
        val message = ZangiMessage()

        message.to = conversation.conversationJid
        message.email = AppUserManager.userEmail
        message.chat = conversation.conversationJid
        message.from = conversation.preventCapture?.preventCaptureInitiator
        // True unless the local user is the stored initiator, which includes the case where no
        // state is stored.
        message.isIncoming = !(conversation.preventCapture?.isMeInitiator() == true)
        message.isGroup = conversation.isGroup
        message.messageType = MessageType.prevent_capture
        val timeMillis = System.currentTimeMillis()
        message.time = timeMillis
        message.msgId = "msgId$timeMillis"
        message.stealthTime = conversation.preventCapture?.preventCaptureOnOrOff?: 0
        message.msgInfo = ("" + (conversation.preventCapture?.preventCaptureSetTime ?: 0)).toString()
        message.ext = conversation.preventCapture?.preventCaptureInitiator
        return message
    }

    private fun getOrCreatePreventCapture(conversation: Conversation, capture: PreventCapture): PreventCapture {
        return getPreventCapture(conversation) ?: capture
    }

    /**
     * Looks up the message's conversation through ConversationDao when it is missing and caches it
     * on the message; returns null when no conversation is found.
     */
    private fun getPreventCapture(message: ZangiMessage?): PreventCapture? {
        if (message == null) {
            return null
        }
        var conversation = message.conversation
        if (conversation == null) {
            conversation = ConversationDao.getConversationByChat(message.chat)
            message.conversation = conversation ?: return null
        }
        return getPreventCapture(conversation)
    }

    /**
     * Returns null without sending for any prevent_capture message other than an ask request
     * (msgInfo "-1"), and for a message with no stored state.
     */
    private fun resendPreventCaptureIfNeeded(message: ZangiMessage?): PreventCapture? {
        if (message != null && message.messageType == MessageType.prevent_capture && message.msgInfo != "-1") {
            return null
        }
        val preventCapture = getPreventCapture(message) ?: return null
        // A message older than the stored set time (for example, time 100 against set time 200)
        // predates the current state, so nothing is resent.
        if (message?.time!! < preventCapture.preventCaptureSetTime) {
            return preventCapture
        } else {
            // In groups only the owner or an admin resends the state
            if (message.conversation?.isGroup == true &&
                message.conversation?.myState != MemberRole.OWNER && message.conversation?.myState != MemberRole.ADMIN
            ) {
            } else {
                // Attaches the found state so that createMessage encodes it instead of empty
                // values.
                if (message.conversation!!.preventCapture == null) {
                    message.conversation!!.preventCapture = preventCapture
                }
                val newMessage = createMessage(message.conversation!!)
                val pending =
                    Pending(
                        newMessage.toSignalingMap(),
                        newMessage.signalingTime,
                        newMessage.signalingMsgId,
                        newMessage.isInternalMessage,
                        PendingMessageType.message,
                        PendingType.none
                    )
                // Queued only as a pending signaling message; it is not stored or added to the
                // chat here.
                MessagingService.addMessageToQueue(pending)
            }
            return preventCapture
        }
    }

    private fun sendPreventCaptureMode(conversation: Conversation, capture: PreventCapture): ZangiMessage {
        conversation.preventCapture = capture
        val message = createMessage(conversation)
        // Reusing the triggering message's id ties the stored state message to it; otherwise the
        // time-based id from createMessage stays.
        if (capture.optionalMsgId != null) {
            message.msgId = capture.optionalMsgId
        }
        ZangiMessagingService.getInstance().storeOutgoingMessage(message, CryptType.NEED_TO_ENCRYPT)
        ZangiMessagingService.getInstance().addToChat(message)

        // Only a locally started change is sent out; a change learned from a peer is only stored
        // and shown.
        if (capture.isMeInitiator()) {
            ZangiMessagingService.getInstance().sendMessagePacket(message)
        }
        // Persists the state and then posts PREVENT_CAPTURE_CHANGED, so observers read the new
        // state.
        StorageService.updateConversationPreventCaptureState(conversation)
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.PREVENT_CAPTURE_CHANGED, null)
        return message
    }

    /**
     * Asks the sender of a message to resend its prevent-capture state. When no conversation can
     * be found or created, the message's stealthTime is reset to 0 and persisted instead.
     */
    fun askPreventCaptureMessage(fileMsg: ZangiMessage) {
        if (fileMsg.conversation == null) {
            fileMsg.conversation = ConversationDao.getConversationByChat(fileMsg.chat)
            if (fileMsg.conversation == null && fileMsg.chat != null) {
                fileMsg.conversation = ConversationDao.createAndGetConversation(fileMsg.chat!!, fileMsg.email, fileMsg.isGroup, false)
            }
            if (fileMsg.conversation == null) {
                fileMsg.stealthTime = 0
                StorageService.updateMsgStealthTime(fileMsg)
                return
            }
        }
        val conv = fileMsg.conversation!!
        val message = createMessage(conv)
        message.rel = (fileMsg.msgId)
        // "-1" marks an ask request, which the receiving side answers in isPreventCaptureMessage
        // through resendPreventCaptureIfNeeded; rel points at the message that triggered it.
        message.msgInfo = "-1"
        val pending =
            Pending(
                message.toSignalingMap(),
                message.signalingTime,
                message.signalingMsgId,
                message.isInternalMessage,
                PendingMessageType.message,
                PendingType.none
            )
        MessagingService.addMessageToQueue(pending)
    }

    /**
     * Returns false only when parsing as a Long fails; a null string returns true, so callers
     * check for null or empty first.
     */
    fun isNumeric(str: String?): Boolean {
        try {
            str?.toLong()
        } catch (e: NumberFormatException) {
            return false
        }
        return true
    }

    /**
     * Returns true only for an ask request and for an ON state message that repeats a mode already
     * on. Every other path returns false, even after it has applied a state change.
     */
    fun isPreventCaptureMessage(message: ZangiMessage?): Boolean {
        if (message == null) return false

        if (message.messageType == MessageType.stealth_message) {
            return false
        }

        // Messages from the local user are never treated as state changes.
        if (message.from == AppUserManager.userNumber) {
            return false
        }

        // A peer message marked OFF in a conversation where the mode is on means the peer lacks
        // the state, so the state is resent to it.
        if (message.conversation != null && message.conversation?.isPreventCaptureModeOn == true &&
            message.stealthTime == PreventCaptureEnum.ACTION_OFF.value && message.messageType != MessageType.prevent_capture) {
            resendPreventCaptureIfNeeded(message)
        } else {
            if (message.conversation == null || (message.conversation != null && message.conversation!!.isPreventCaptureModeOn != true)) {
                // A peer message marked ON while the mode is off here means state is missing
                // locally. An incoming one with no stored state triggers an ask, and the message
                // is not processed further.
                if (message.stealthTime == PreventCaptureEnum.ACTION_ON.value && message.messageType != MessageType.prevent_capture) {
                    if (message.isIncoming && getPreventCapture(message) == null) {
                        askPreventCaptureMessage(message)
                    }
                    return false
                }
            }


            // An ask request from a peer is answered with the stored state.
            if (message.msgInfo == "-1") {
                resendPreventCaptureIfNeeded(message)
                return true
            }

            // Any other message carrying ON or OFF is treated as a state change and rebuilt into a
            // PreventCapture.
            if (message.stealthTime == PreventCaptureEnum.ACTION_OFF.value || message.stealthTime == PreventCaptureEnum.ACTION_ON.value) {
                var newMessage: ZangiMessage? = null

                // A repeated ON state message while the mode is already on changes nothing.
                if (message.conversation != null && message.conversation!!.isPreventCaptureModeOn
                    && message.stealthTime == PreventCaptureEnum.ACTION_ON.value && message.messageType == MessageType.prevent_capture) {
                    return true
                }
                val capture = PreventCapture()
                // msgInfo holds the sender's set time; "1700" gives a set time of 1700, while an
                // empty or non-numeric value falls back to the current time.
                if (!message.msgInfo.isNullOrEmpty() && isNumeric(message.msgInfo)) {
                    capture.preventCaptureSetTime = message.msgInfo!!.toLong()
                } else {
                    capture.preventCaptureSetTime = System.currentTimeMillis()
                }
                capture.preventCaptureOnOrOff = message.stealthTime
                capture.preventCaptureInitiator = message.ext
                capture.preventCaptureConversationUid = message.chat
                // Keeps the incoming id so that sendPreventCaptureMode stores the state message
                // under it.
                capture.optionalMsgId = message.msgId

                if (message.conversation == null) {
                    message.conversation = ConversationDao.getConversationByChat(message.chat)
                    if (message.conversation == null && message.chat != null) {
                        message.conversation = ConversationDao.createAndGetConversation(
                            message.chat!!,
                            message.email,
                            message.isGroup,
                            false
                        )
                    }
                }

                if (message.conversation != null) {
                    // A rejected change (StealthError) is dropped silently, leaving newMessage
                    // null, so no status update or notification follows.
                    try {
                        if (capture.preventCaptureOnOrOff == PreventCaptureEnum.ACTION_OFF.value) {
                            newMessage = stopPreventCaptureMode(message.conversation!!, capture)
                        } else {
                            newMessage = startPreventCaptureMode(message.conversation!!, capture)
                        }
                    } catch (e: StealthError) {}
                }

                if (newMessage != null) {
                    // The stored state message takes on the read state of the incoming one; an
                    // unseen one is marked delivered and may be queued for a notification.
                    if (message.isSeen) {
                        newMessage.status = MessageStatus.seen
                        newMessage.isSeen = true
                        MessageDao.update(newMessage)
                    } else {
                        newMessage.status = MessageStatus.delivery
                        MessageDao.update(newMessage)
                        if (ConversationManager.needToShowNotification(newMessage)) {
                            MessagingService.addMessageToNotificationMessageList(message)
                        }
                    }
                }
            }
        }

        return false
    }

    /**
     * Turns the mode off locally only. No message is sent, the stored set time and initiator stay,
     * and nothing happens when the mode is already off.
     */
    fun removePreventCaptureModeFromConversation(conversation: Conversation) {
        if (conversation.isPreventCaptureModeOn) {
            conversation.preventCapture?.preventCaptureOnOrOff = PreventCaptureEnum.ACTION_OFF.value
            ConversationDao.updateConversationPreventCaptureState(conversation)
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.PREVENT_CAPTURE_CHANGED, null)
        }
    }

    /**
     * Accepts an ON change. If another user's ON state is stored and the new initiator is not the
     * group owner, the change is accepted only when the stored set time is later, else it throws
     * stealthModeAlreadyOnByAnotherUser. Otherwise a local plain or deleted group member is
     * refused, and the new set time must be later: with stored 100, new 200 passes and new 50
     * throws stealthModeAlreadyOnItIsOld.
     */
    @Throws(StealthError::class)
    fun startPreventCaptureMode(conversation: Conversation, preventCapture: PreventCapture): ZangiMessage {
        val oldPreventCapture = getOrCreatePreventCapture(conversation, preventCapture)

        if (oldPreventCapture.preventCaptureInitiator != preventCapture.preventCaptureInitiator &&
            oldPreventCapture.preventCaptureOnOrOff != PreventCaptureEnum.ACTION_OFF.value &&
            (!conversation.isGroup || conversation.getMemberType(preventCapture.preventCaptureInitiator) != MemberRole.OWNER )
        ) {
            if (oldPreventCapture.preventCaptureSetTime > preventCapture.preventCaptureSetTime) {
            } else {
                throw StealthError.stealthModeAlreadyOnByAnotherUser
            }
        } else {
            if (preventCapture.isMeInitiator() &&
                conversation.isGroup && (conversation.myState == MemberRole.MEMBER || conversation.myState == MemberRole.DELETED)
            ) {
                throw StealthError.onlyAdminOrCreatorCanTurnOn
            }

            // Equality also covers the case with no stored state, where getOrCreatePreventCapture
            // returned the new object itself.
            if (oldPreventCapture.preventCaptureSetTime < preventCapture.preventCaptureSetTime ||
                oldPreventCapture == preventCapture) {
            } else {
                throw StealthError.stealthModeAlreadyOnItIsOld
            }
        }
        // The screen-record flag changes only after every check has passed and before the message
        // is built.
        ConversationManager.updateConversationScreenRecordState(true)
        return sendPreventCaptureMode(conversation, preventCapture)
    }

    @Throws(StealthError::class)
    fun stopPreventCaptureMode(conversation: Conversation, preventCapture: PreventCapture): ZangiMessage {
        val oldPreventCapture = getPreventCapture(conversation) ?: throw StealthError.stealthModeNotOn

        if (preventCapture.preventCaptureInitiator != oldPreventCapture.preventCaptureInitiator &&
            (!conversation.isGroup || conversation.getMemberType(preventCapture.preventCaptureInitiator) != MemberRole.OWNER )
        ) {
            throw StealthError.youCantOffInitiatorIsDifferent
        } else {
            if (preventCapture.preventCaptureSetTime >= oldPreventCapture.preventCaptureSetTime) {
            } else {
                throw StealthError.oldStealthMessage
            }
        }
        if (oldPreventCapture.preventCaptureOnOrOff != PreventCaptureEnum.ACTION_OFF.value) {
        } else {
            throw StealthError.stealthModeNotOn
        }
        ConversationManager.updateConversationScreenRecordState(false)
        return sendPreventCaptureMode(conversation, preventCapture)
    }

    /**
     * Marks on the open conversation whether its screen may be recorded; ConversationManager runs
     * it off the main thread.
     */
    fun updateScreenRecordState(isRecordScreen: Boolean) {
        UpdateScreenRecordStateAction(isRecordScreen).invoke()
    }

    /**
     * The conversation's in-memory state wins; PreventCaptureDao is read by conversationId only
     * when that state is null, and the result is not cached on the conversation.
     */
    private fun getPreventCapture(conversation: Conversation): PreventCapture? {
        val preventCapture = conversation.preventCapture
        return preventCapture ?: PreventCaptureDao.getPreventCapture(conversation.conversationId)
    }

    /**
     * There is nothing to set up or tear down; both start and stop report success.
     */
    override fun start(): Boolean {
        return true
    }

    override fun stop(): Boolean {
        return true
    }
}

/*
 * Manages disappearing ("stealth") messages: it turns a conversation's timer setting on or off,
 * stamps messages with expiry times and deletes them once those times pass. Settings travel as
 * stealth_message info messages. createMessage builds them, sendStealthMode stores them and sends
 * them when we initiated, and isStealthMessage decodes incoming ones, including requests (msgInfo
 * "-1") and per-message signals (rel set). Expiry times go into one shared map, guarded by locking
 * on the map itself, which a one-second Timer scans. Every expired message is removed from storage
 * and announced through NotificationCenter.
 */
package com.zalrebex.project.core.managers

import android.content.Intent
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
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
import com.zalrebex.project.core.model.sms.Stealth
import com.zalrebex.project.core.model.sms.StealthDao
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.IBaseService
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.StealthError
import com.zalrebex.project.core.utils.StealthTimeEnum
import com.zalrebex.project.screens.ConversationManager
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

object StealthManager: IBaseService {
    /**
     * Maps msgId to an absolute expiry time in epoch milliseconds. Every read and write happens
     * inside synchronized(disappearingMessagesMap), including the timer task.
     */
    private val disappearingMessagesMap = HashMap<String, Long>()
    /**
     * Stays null while no scan is running. stopMessageExpirationCheckTimer resets it so the next
     * scheduled message starts a new Timer.
     */
    private var checkTimer: Timer? = null

    override fun start(): Boolean {
        return true
    }

    override fun stop(): Boolean {
        return true
    }

    /**
     * Prefers the setting already held on the conversation and falls back to a DAO lookup by
     * conversationId. The result is not written back to the conversation.
     */
    private fun getStealth(conversation: Conversation): Stealth? {
        return conversation.stealth ?: StealthDao.getStealth(conversation.conversationId)
    }

    // Resolves the message's conversation (loading it by chat if needed) and returns its stealth settings
    private fun getStealth(message: ZangiMessage?): Stealth? {
        if (message == null) {
            return null
        }
        var conversation = message.conversation
        if (conversation == null) {
            conversation = ConversationDao.getConversationByChat(message.chat)
            // The lookup result is cached on the message even when it is null, so later calls see
            // the same conversation.
            message.conversation = conversation
            if (conversation == null) {
                return null
            }
        }
        return getStealth(conversation)
    }

    /**
     * Despite the name, nothing is created or stored: the existing setting is returned if there is
     * one, otherwise the caller's stealth.
     */
    private fun getOrCreateStealth(conversation: Conversation, stealth: Stealth): Stealth {
        val currentStealth = getStealth(conversation)
        return currentStealth ?: stealth
    }

    /**
     * Returns the plain "on" string unless the conversation reports stealth on. In that case it
     * uses the duration's text, which assumes stealth is non-null whenever isStealthModeOn is
     * true.
     */
    fun getCurrentActiveTimeText(conversation: Conversation?): String {
        var text = MainApplication.mainContext.getString(StringResourceIds.on)
        if (conversation != null && conversation.isStealthModeOn) {
            text = conversation.stealth!!.stealthDuration.getValueText(MainApplication.mainContext)
        }
        return text
    }

    /**
     * A null string counts as numeric, because the safe call skips parsing and nothing throws.
     */
    fun isNumeric(str: String?): Boolean {
        try {
            str?.toLong()
        } catch (e: NumberFormatException) {
            return false
        }
        return true
    }

    @Throws(StealthError::class)
    fun startStealthMode(conversation: Conversation, stealth: Stealth) : ZangiMessage? {
        // When no setting exists, currentStealth is the incoming stealth itself. The first branch
        // then cannot match, and the third finds the two equal, so the request goes through.
        val currentStealth = getOrCreateStealth(conversation, stealth)

        // The request comes from a different initiator while a setting is active, and the
        // initiator is not the owner of a group. It is refused unless the stored setting is
        // strictly newer. Example: stored set time 100, incoming 150, throws. Stored 200, incoming
        // 150, falls through and is sent.
        if (currentStealth.stealthInitiator != stealth.stealthInitiator && currentStealth.stealthDuration !== StealthTimeEnum.OFF && (!conversation.isGroup || conversation.getMemberType(stealth.stealthInitiator) != MemberRole.OWNER) ) {
            if (currentStealth.stealthSetTime <= stealth.stealthSetTime) {
                throw StealthError.stealthModeAlreadyOnByAnotherUser
            }
        } else if (stealth.isMeInitiator() && conversation.isGroup && (conversation.myState == MemberRole.MEMBER || conversation.myState == MemberRole.DELETED )) {
            throw StealthError.onlyAdminOrCreatorCanTurnOn
        } else if (currentStealth.stealthSetTime >= stealth.stealthSetTime) {
            if (currentStealth != stealth) {
                // Old one or same
                throw StealthError.stealthModeAlreadyOnItIsOld
            }
        }
        return sendStealthMode(conversation, stealth)
    }

    @Throws(StealthError::class)
    fun stopStealthMode(conversation: Conversation, stealth: Stealth): ZangiMessage? {
        // Stopping requires an existing setting. The checks run in order: initiator, age, then
        // whether the setting is already OFF.
        val currentStealth = getStealth(conversation) ?: throw StealthError.stealthModeNotOn

        // Only the original initiator may turn the mode off, except for a group owner.
        if (stealth.stealthInitiator != currentStealth.stealthInitiator && (!conversation.isGroup || conversation.getMemberType(stealth.stealthInitiator) != MemberRole.OWNER)) {
            // wrong initiator
            throw StealthError.youCantOffInitiatorIsDifferent
        }

        if (stealth.stealthSetTime < currentStealth.stealthSetTime) {
            // Old one
            throw StealthError.oldStealthMessage
        }

        if (currentStealth.stealthDuration === StealthTimeEnum.OFF) {
            throw StealthError.stealthModeNotOn
        }

        return sendStealthMode(conversation, stealth)
    }

    /**
     * Assigns the setting before createMessage, because createMessage reads conversation.stealth
     * for from, isIncoming, stealthTime, msgInfo and ext. addAllMessagesToStealthByStealthTime
     * reads it too.
     */
    private fun sendStealthMode(conversation: Conversation, stealth: Stealth): ZangiMessage? {
        conversation.stealth = stealth
        val message: ZangiMessage
        message = createMessage(conversation)
        // When the setting came from an incoming packet, the local info message reuses that
        // packet's msgId.
        if (stealth.optionalMsgId != null) {
            message.msgId = stealth.optionalMsgId
        }
        message.msg = stealth.stealthDuration.getValueText(MainApplication.mainContext)
        ZangiMessagingService.getInstance().storeOutgoingMessage(message, CryptType.NEED_TO_ENCRYPT)
        ZangiMessagingService.getInstance().addToChat(message)
        // If we initiated signaling packet should be sent
        if (stealth.isMeInitiator()) {
            ZangiMessagingService.getInstance().sendMessagePacket(message)
        }
        StorageService.updateConversationStealthTime(conversation)
        addAllMessagesToStealthByStealthTime(conversation)
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.STEALTH_MODE_CHANGED, null)
        return message
    }

    /**
     * Gives a timer to each message sent since the setting's set time that has none yet, skipping
     * info messages other than stealth ones.
     */
    private fun addAllMessagesToStealthByStealthTime(conversation: Conversation) {
        if (conversation.stealth == null) {
            return
        }
        val messages = MessageDao.getAllMessagesFromTime(conversation.stealth!!.stealthSetTime, conversation.conversationId)
        for (item in messages) {
            val msg = item as ZangiMessage
            if (msg.stealthTime <= 0 && (!msg.isInfoMessage() || msg.messageType == MessageType.stealth_message)) {
                // Unseen messages, non-GIF files and incoming messages keep the duration in
                // seconds, which is not persisted here. addMsgToStealthQueue later converts it to
                // an absolute time.
                if (!msg.isSeen || msg.isFileMessage() && !msg.isGif() || msg.isIncoming) {
                    msg.stealthTime = conversation.stealth!!.stealthDuration.value.toLong()
                } else {
                    // Remaining messages (seen, outgoing, non-file or GIF) expire counting from
                    // now. Example: duration value 30 at now=1,000,000 gives 1,030,000.
                    val currentTime = System.currentTimeMillis()
                    msg.stealthTime = currentTime + TimeUnit.SECONDS.toMillis(conversation.stealth!!.stealthDuration.value.toLong())
                    StorageService.updateMsgStealthTime(msg)
                    addDisappearingMessage(msg)
                }
            }
        }
    }

    private fun addDisappearingMessage(message: ZangiMessage?) {
        synchronized(disappearingMessagesMap) {
            // Zero means no timer, and an id already tracked keeps its first expiry time. The
            // timer is started while the map lock is held.
            if (message != null && (message.stealthTime != 0L) && !disappearingMessagesMap.containsKey(message.msgId)) {
                disappearingMessagesMap[message.msgId!!] = message.stealthTime
                startMessageExpirationCheckTimer()
            }
        }
    }

    /**
     * Entry point for a message that may need a timer. It converts a duration in seconds into an
     * absolute expiry, persists it and schedules deletion.
     */
    fun addMsgToStealthQueue(msg: ZangiMessage?) {
        if (msg == null) {
            return
        }
        if (!msg.isInfoMessage() || msg.messageType == MessageType.stealth_message) {

            // Runs first, so an incoming message without a timer can receive the conversation's
            // duration before the check on stealthTime below.
            informAboutStealthModeToOtherSideIfNeeded(msg)
            if (msg.messageType == MessageType.stealth_message) {
                // Stealth info messages are scheduled with their own fixed delay and skip the
                // conversion below.
                destroyOffMessage(msg)
                return
            }
            if (msg.stealthTime <= 0) {
                return
            }
            // An id already in the map was converted earlier. Returning here keeps its absolute
            // time from being converted a second time.
            synchronized(disappearingMessagesMap) {
                if (disappearingMessagesMap.containsKey(msg.msgId)) {
                    return
                }
            }
            // Example: stealthTime 10 at now=5,000 becomes 15,000.
            msg.stealthTime = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(msg.stealthTime)
            StorageService.updateMsgStealthTime(msg)
            addDisappearingMessage(msg)
            if (msg.isIncoming) {
                // An incoming timed message with no known local setting makes us ask the sender
                // for it.
                val stealth = getStealth(msg)
                if (stealth == null) {
                    askStealthMessage(msg)
                }
                // Non-GIF files also get a signal back naming the file message through rel.
                if (msg.isFileMessage() && !msg.isGif()) {
                    sendFileSeen(msg)
                }
            }
        }
    }

    private fun destroyOffMessage(message: ZangiMessage) {
        synchronized(disappearingMessagesMap) {
            if (!disappearingMessagesMap.containsKey(message.msgId)) {
                // The expiry is now plus the EXP_AFTER_30_SEC duration's value in seconds.
                disappearingMessagesMap[message.msgId!!] = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(StealthTimeEnum.EXP_AFTER_30_SEC.value.toLong())
                startMessageExpirationCheckTimer()
            }
        }
    }

    /**
     * Returns true for every stealth_message and false for everything else. The branches pick how
     * the message is handled: our own, a request, a per-message signal, or a settings change.
     */
    fun isStealthMessage(fileMsg: ZangiMessage?): Boolean {
        if (fileMsg != null && fileMsg.messageType === MessageType.stealth_message) {
            if (fileMsg.from == AppUserManager.userNumber) {
                // Check Do i need this message
                return true
            }
            // msgInfo "-1" marks a request sent by askStealthMessage. It is answered with the
            // current setting.
            if (fileMsg.msgInfo == "-1") {
                resendStealthIfNeeded(fileMsg)
                return true
            }
            // A non-empty rel points to a stored message whose timer should start now. In groups
            // this applies only to our own outgoing messages.
            if (fileMsg.rel != null && fileMsg.rel != "") {
                // Send to other side set stealth time and id on which message we should apply stealth mode
                val message = StorageService.getMessageById(fileMsg.rel)
                if (message != null && message.isGroup) {
                    if (!message.isIncoming) {
                        addMsgToStealthQueue(message)
                    }
                } else if (message != null) {
                    addMsgToStealthQueue(message)
                }
                return true
            }
            if (fileMsg.stealthTime >= 0) {
                var message: ZangiMessage? = null
                val stealth = Stealth()
                // msgInfo carries the sender's set time as text, as written by createMessage. When
                // it is missing, the current time is used.
                if (fileMsg.msgInfo != null && fileMsg.msgInfo != "") stealth.stealthSetTime =
                    fileMsg.msgInfo!!.toLong() else stealth.stealthSetTime = System.currentTimeMillis()
                stealth.stealthDuration = StealthTimeEnum.stealthTime(fileMsg.stealthTime.toInt())
                // ext carries the initiator, matching how createMessage fills ext.
                stealth.stealthInitiator = fileMsg.ext
                stealth.stealthConversationUid = fileMsg.chat
                stealth.optionalMsgId = fileMsg.msgId
                if (fileMsg.conversation == null) {
                    fileMsg.conversation = ConversationDao.getConversationByChat(fileMsg.chat)
                    // A setting can arrive before its conversation exists, so a conversation is
                    // created for a non-null chat.
                    if (fileMsg.conversation == null && fileMsg.chat != null) {
                        fileMsg.conversation = ConversationDao.createAndGetConversation(fileMsg.chat!!, fileMsg.email, fileMsg.isGroup, false)
                    }
                }
                // StealthError rejections are dropped, which leaves message null and skips the
                // status update below.
                if (fileMsg.conversation != null) try {
                    message = if (stealth.stealthDuration == StealthTimeEnum.OFF) {
                        stopStealthMode(fileMsg.conversation!!, stealth)
                    } else {
                        startStealthMode(fileMsg.conversation!!, stealth)
                    }
                } catch (err: StealthError) {
                }
                if (message != null) {
                    // The local info message copies the packet's seen state. Seen messages start
                    // their own expiry at once; unseen ones stay delivered and may raise a
                    // notification.
                    if (fileMsg.isSeen) {
                        message.status = MessageStatus.seen
                        message.isSeen = true
                        MessageDao.update(message)
                        addMsgToStealthQueue(message)
                    } else {
                        message.status = MessageStatus.delivery
                        MessageDao.update(message)
                        if (ConversationManager.needToShowNotification(message)) {
                            MessagingService.addMessageToNotificationMessageList(fileMsg)
                        }
                    }
                }
            }
            return true
        }
        return false
    }

    private fun createMessage(conv: Conversation): ZangiMessage {
        val message = ZangiMessage()
        message.to = conv.conversationJid
        message.email = AppUserManager.userEmail
        message.chat = conv.conversationJid
        message.from = conv.stealth?.stealthInitiator
        // The message is incoming unless we are the initiator, which covers a null setting.
        message.isIncoming = !(conv.stealth != null && conv.stealth!!.isMeInitiator())
        message.isGroup = conv.isGroup
        message.messageType = MessageType.stealth_message
        val now = System.currentTimeMillis()
        message.time = now
        // The id comes from the current time in milliseconds, so two messages built in the same
        // millisecond share an id.
        message.msgId = "msgId$now"
        // With no setting, stealthTime is 0 and msgInfo is "0".
        message.stealthTime = (conv.stealth?.stealthDuration?.value?: 0).toLong()
        message.msgInfo = (conv.stealth?.stealthSetTime?: 0).toString()
        message.ext = conv.stealth?.stealthInitiator
        return message
    }

    /**
     * Asks the other side for its setting about the message named in rel.
     */
    fun askStealthMessage(fileMsg: ZangiMessage) {
        if (fileMsg.conversation == null) {
            fileMsg.conversation = ConversationDao.getConversationByChat(fileMsg.chat)
            if (fileMsg.conversation == null) {
                // With no conversation there is nothing to ask. The timer is cleared and persisted
                // so the message stays.
                fileMsg.stealthTime = 0
                StorageService.updateMsgStealthTime(fileMsg)
                return
            }
        }
        val message = createMessage(fileMsg.conversation!!)
        message.rel = fileMsg.msgId
        message.msgInfo = "-1"

        val signalingMessage = Pending(message.toSignalingMap(), message.signalingTime, message.signalingMsgId, message.isInternalMessage, PendingMessageType.message, PendingType.none)
        MessagingService.addMessageToQueue(signalingMessage)
    }

    private fun resendStealthIfNeeded(fileMsg: ZangiMessage): Stealth? {
        // Only a stealth_message with msgInfo other than "-1" returns null here. Requests and
        // ordinary messages go on.
        if (!(fileMsg.messageType === MessageType.stealth_message && fileMsg.msgInfo != "-1")) {
            val stealth = getStealth(fileMsg)
            if (stealth == null || stealth.stealthDuration === StealthTimeEnum.OFF) {
                return null
            } else if (fileMsg.time >= stealth.stealthSetTime) {
                if (fileMsg.conversation != null &&
                        ((fileMsg.conversation!!.isGroup && (fileMsg.conversation!!.myState == MemberRole.OWNER || fileMsg.conversation!!.myState == MemberRole.ADMIN)) || !fileMsg.conversation!!.isGroup)) {
                    // Fills a missing conversation setting so createMessage can copy its fields.
                    if (fileMsg.conversation!!.stealth == null) {
                        fileMsg.conversation!!.stealth = stealth
                    }
                    val message = createMessage(fileMsg.conversation!!)
                    message.msg = stealth.stealthDuration.getValueText(MainApplication.mainContext)
                    val signalingMessage = Pending(message.toSignalingMap(), message.signalingTime, message.signalingMsgId, message.isInternalMessage, PendingMessageType.message, PendingType.none)
                    MessagingService.addMessageToQueue(signalingMessage)
                }
            }
            return stealth
        }
        return null
    }

    /**
     * Gives an untimed incoming message the conversation's duration in seconds, and persists it,
     * when the message is not older than the setting.
     */
    private fun informAboutStealthModeToOtherSideIfNeeded(msg: ZangiMessage?) {
        if (msg != null && msg.stealthTime == 0L && msg.isIncoming) {
            val stealth = resendStealthIfNeeded(msg)
            if (stealth != null && msg.time >= stealth.stealthSetTime) {
                msg.stealthTime = stealth.stealthDuration.value.toLong()
                StorageService.updateMsgStealthTime(msg)
            }
        }
    }

    fun sendFileSeen(fileMsg: ZangiMessage) {
        if (fileMsg.conversation == null) {
            fileMsg.conversation = ConversationDao.getConversationByChat(fileMsg.chat)
            if (fileMsg.conversation == null) {
                return
            }
        }

        // Without msgInfo "-1", the receiver's isStealthMessage takes the rel branch and queues
        // the referenced message.
        val message = createMessage(fileMsg.conversation!!)
        message.rel = fileMsg.msgId

        val signalingMessage = Pending(message.toSignalingMap(), message.signalingTime, message.signalingMsgId, message.isInternalMessage, PendingMessageType.message, PendingType.none)
        MessagingService.addMessageToQueue(signalingMessage)
    }

    fun getStealthDisplayMessage(msg: ZangiMessage?): String {
        if (msg === null) {
            return ""
        }
        val t = msg.messageType
        // Only messages with a timer or of stealth type get a label. A stealth_message itself
        // falls to the text label.
        if (t !== MessageType.stealth_message && msg.stealthTime == 0L) {
            return ""
        }
        return when (t) {
            MessageType.image, MessageType.thumb_image -> MainApplication.mainContext.resources.getString(StringResourceIds.image_message)
            MessageType.sticker -> MainApplication.mainContext.resources.getString(StringResourceIds.sticker_message)
            MessageType.voice -> MainApplication.mainContext.resources.getString(StringResourceIds.voice_message)
            MessageType.contact -> MainApplication.mainContext.resources.getString(StringResourceIds.contact_message)
            MessageType.video, MessageType.thumb_video -> MainApplication.mainContext.resources.getString(StringResourceIds.video_message)
            MessageType.location -> MainApplication.mainContext.resources.getString(StringResourceIds.location_message)
            MessageType.file -> MainApplication.mainContext.resources.getString(StringResourceIds.file_message)
            else -> MainApplication.mainContext.resources.getString(StringResourceIds.text_message)
        }
    }

    fun getAllStealthMessagesAndAddToQueue() {
        val messages = MessageDao.getAllStealthMessages()
        for (item in messages) {
            val msg = item as ZangiMessage
            // Values below this threshold are treated as durations in seconds not yet converted.
            // File messages with such values are skipped here, while larger values are already
            // absolute and are only rescheduled.
            if (msg.stealthTime < 1000000) {
                if (!msg.isFileMessage()) {
                    addMsgToStealthQueue(msg)
                }
            } else {
                addDisappearingMessage(msg)
            }
        }
    }

    fun startMessageExpirationCheckTimer() {
        // Only one Timer runs at a time, and callers may start it repeatedly.
        if (checkTimer == null) {
            checkTimer = Timer()
            val task: TimerTask = object : TimerTask() {
                override fun run() {
                    synchronized(disappearingMessagesMap) {
                        val it: MutableIterator<Map.Entry<String, Long>?> = disappearingMessagesMap.entries.iterator()
                        var stringKey: String
                        while (it.hasNext()) {
                            val pair = it.next()
                            val value = pair!!.value
                            val now = System.currentTimeMillis()
                            // Each expired id is removed through the iterator. The deletion
                            // notification goes out before storage deletion, so listeners still
                            // receive the stored message.
                            if (now > value) {
                                stringKey = pair.key
                                if (now > value) {
                                    it.remove()
                                }
                                if (StorageService.getMessageById(stringKey) != null) {
                                    val storageMessage: ZangiMessage? = StorageService.getMessageById(stringKey)
                                    if (storageMessage != null) {
                                        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.DELETE_STEALTH_MESSAGE, storageMessage)
                                    }
                                    StorageService.deleteMessage(stringKey)
                                    if (storageMessage?.chat != null) {
                                        val intent = Intent()
                                        // The conversation's chat goes into the intent so
                                        // CONVERSATION_CHANGED listeners know which conversation
                                        // to refresh.
                                        intent.putExtra("com.brilliant.connect.com.bd.c_jid", storageMessage.chat!!)
                                        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONVERSATION_CHANGED, intent)
                                    }
                                }
                            }
                        }
                        // The timer cancels itself once nothing is left to expire. It runs again
                        // when addDisappearingMessage adds an entry.
                        if (disappearingMessagesMap.isEmpty()) {
                            stopMessageExpirationCheckTimer()
                        }
                    }
                }
            }
            // The first scan runs immediately, then once every 1000 ms.
            checkTimer?.schedule(task, 0, 1000)
        }
    }

    fun stopMessageExpirationCheckTimer() {
        checkTimer?.let {
            it.cancel()
            it.purge()
            checkTimer = null
        }
    }

    /**
     * Removing an id keeps the timer from deleting that message. The timer itself stops on its
     * next scan if the map is empty.
     */
    fun removeFromQueue(msgId: String?) {
        synchronized(disappearingMessagesMap) {
            if (disappearingMessagesMap.containsKey(msgId)) {
                disappearingMessagesMap.remove(msgId)
            }
        }
    }

    /**
     * Sets the duration to OFF locally and persists it, without building or sending any stealth
     * message.
     */
    fun removeStealthModeFromConversation(conv: Conversation) {
        if (conv.isStealthModeOn) {
            conv.stealth?.stealthDuration = StealthTimeEnum.OFF
            ConversationDao.updateConversationStealthTime(conv)
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.STEALTH_MODE_CHANGED, null)
        }
    }
}

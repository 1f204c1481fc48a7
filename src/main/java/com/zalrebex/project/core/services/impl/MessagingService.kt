package com.zalrebex.project.core.services.impl

import android.content.Context

import com.zalrebex.project.ConversationMessageHandler
import com.zalrebex.project.core.InstMessageType
import com.zalrebex.project.core.MessageEvent
import com.zalrebex.project.core.Pending.Pending
import com.zalrebex.project.core.Pending.PendingMessageType
import com.zalrebex.project.core.Pending.PendingQueue
import com.zalrebex.project.core.Signaling.Factory
import com.zalrebex.project.core.Signaling.SignalingBatch
import com.zalrebex.project.core.Signaling.SignalingGroupInfo
import com.zalrebex.project.core.Signaling.SignalingMessage
import com.zalrebex.project.core.Signaling.SignalingServiceCall
import com.zalrebex.project.core.Signaling.SignalingStatus
import com.zalrebex.project.core.Signaling.SignalingTransferFileUrls
import com.zalrebex.project.core.Signaling.SignalingTyping
import com.zalrebex.project.core.Signaling.SignalingUserActivityList
import com.zalrebex.project.core.SignalingEventType
import com.zalrebex.project.core.endtoend.enums.CryptType
import com.zalrebex.project.core.endtoend.services.CryptManager
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.dataBase.ZNotificationDao
import com.zalrebex.project.core.fileWorker.BadMessageBean
import com.zalrebex.project.core.fileWorker.MessageStatus
import com.zalrebex.project.core.fileWorker.MessageTransferStatus
import com.zalrebex.project.core.fileWorker.MessagingServiceEncryption
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.managers.MessageReactionDataManager
import com.zalrebex.project.core.managers.RequestServiceNativeController
import com.zalrebex.project.core.services.BadgeManager
import com.zalrebex.project.core.model.sms.BaseMessage
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.model.sms.links.ContactMessageInfo
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Json
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.UserLastActivity.LastActivityManager
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.DeleteMessagesReceivedAction
import com.zalrebex.project.screens.sms.ZMessagePinManager
import com.zalrebex.project.screens.sms.ZPinnedMessageType

import android.util.Base64
import com.google.gson.Gson

import java.io.File
import java.lang.ref.WeakReference
import java.util.Random

private const val TAG = "MessagingService"

/**
 * The message path between the app and the engine's signalling session. Outgoing messages,
 * delivery and seen receipts go through one PendingQueue, which sends them one after another and
 * sends again what the server did not acknowledge. Incoming chat events (ProjectWrapper's
 * chatHandler, through ZangiMessagingService's callback) are read into signalling objects and
 * handed on: messages to ConversationMessageHandler, receipts to ZangiMessagingService, typing to
 * TypingManager, native request answers to RequestServiceNativeController.
 */
object MessagingService {
    private const val SAVED_GIFS_KEY = "MESSAGING_SERVICE_SAVED_GIFS"
    private const val WAITING_MESSAGES_LIMIT = 3

    /**
     * Messages received since the signalling connection was last made; SignalingService resets it
     * on each disconnect.
     */
    var countOfMessagesInOnseSession = 0

    private val pendingQueue = PendingQueue()
    private val random = Random()
    private val notificationMessages = ArrayList<ZangiMessage>()
    private val badMessagesWaiting = ArrayList<BadMessageBean>()
    private var context: WeakReference<Context>? = null
    private var isLogIn = false
    private var lastPacketTime = 0L
    private var waitingMessagesCount = 0

    fun setContext(context: WeakReference<Context>) {
        this.context = context
    }

    fun set_isLogIn(isLogIn: Boolean) {
        this.isLogIn = isLogIn
    }

    fun setLastPacketTime(time: Long) {
        lastPacketTime = time
    }

    /**
     * The current time on the server's clock.
     */
    fun timeForMessage(): Long {
        return System.currentTimeMillis() + RegistrationService.clientServerTimeDelta
    }

    /**
     * "msgId", four random digits and the 13-digit time; SignalingMessage.sortedIndex reads the
     * time back from the last 13 digits.
     */
    @JvmOverloads
    fun msgIdForMessage(time: Long = timeForMessage()): String {
        return "msgId" + String.format("%04d", random.nextInt(10000)) + String.format("%013d", time)
    }

    fun addMessageToQueue(pending: Pending?) {
        pendingQueue.addMessageToQueue(pending)
    }

    fun addMessageToQueue(message: BaseMessage?) {
        message ?: return
        val map = HashMap<String, Any?>(message.toSignalingMap())
        addMessageToQueue(Pending(map, message.signalingTime, message.signalingMsgId, message.isInternalMessage, PendingMessageType.message))
    }

    fun sendMessage(message: BaseMessage?) {
        addMessageToQueue(message)
    }

    /**
     * A part of a file transfer; the engine carries it as a part message.
     */
    fun sendPartMessage(dict: HashMap<String, Any>) {
        ProjectWrapperHolder.sendPartMessage(Json.jsonString(dict) ?: return)
    }

    /**
     * Every pending message, receipt and batch stored in the database is queued and sent again.
     */
    fun resend() {
        pendingQueue.forceResendFromDb()
    }

    fun encryptMessage(message: ZangiMessage) {
        val number = message.chat ?: return
        // The text and the info are encrypted one after the other with the peer's session; each
        // stays unencrypted (null) when no key could be had.
        fun encrypted(plain: String?): String? {
            if (plain.isNullOrEmpty()) return null
            val bytes = plain.toByteArray(Charsets.UTF_8)
            val data = CryptManager.encryptData(bytes, bytes.size, number, message.msgId ?: "").data as ByteArray? ?: return null
            return Base64.encodeToString(data, Base64.NO_WRAP)
        }
        encrypted(message.msg)?.let { message.encryptMessage = it }
        encrypted(message.msgInfo)?.let { message.encryptMessageInfo = it }
    }

    /**
     * An outgoing message is stored with its crypt state, like an incoming one
     * (ZangiMessagingService.storeIncomingMessage).
     */
    fun storeOutgoingMessage(message: ZangiMessage, cryptType: CryptType) {
        message.cryptInfo = cryptType
        StorageService.addMessage(message)
    }

    fun updateMessage(message: ZangiMessage?) {
        message ?: return
        StorageService.updateMessage(message)
    }

    /**
     * Stores the message and redraws it in the open conversation and in the conversation list.
     */
    fun updateMessageAndNotifyView(message: ZangiMessage?) {
        message ?: return
        StorageService.updateMessage(message)
        ZangiMessagingService.getInstance().updateChat(message, message.chat)
        mainThread {
            ZangiMessagingService.getInstance().presenter?.updateItem(message)
        }
    }

    /**
     * Like updateMessageAndNotifyView, but the conversation list is left as it is.
     */
    fun updateMessageWithountConversationAndNotifyView(message: ZangiMessage?) {
        message ?: return
        StorageService.updateMessage(message)
        mainThread {
            ZangiMessagingService.getInstance().presenter?.updateItem(message)
        }
    }

    fun setConversationUnreadMessagesCount(message: ZangiMessage, conversation: Conversation?) {
        conversation ?: return
        if (message.isIncoming && !message.isSeen) {
            conversation.unreadMsgCount = conversation.unreadMsgCount + 1
        }
    }

    /**
     * An incoming message: stored and shown by ConversationMessageHandler, then its delivery
     * receipt goes back to the sender. An edit, a delete for both (of a message, "clear" of the
     * chat's messages, "conversation" of the chat) and a reaction change what is stored and add no
     * row; a pin's row stays, and the pin is applied.
     */
    fun didReceiveMessage(message: ZangiMessage, notificationCallback: () -> Unit) {
        countOfMessagesInOnseSession++
        val service = ZangiMessagingService.getInstance()
        when {
            message.messageType == MessageType.edit -> StorageService.getMessageById(message.rel)?.takeIf { MessagingServiceEncryption.decryptMessage(message, true) }?.let { edited ->
                service.editMessage(edited, message.msg)
                if (ZNotificationDao.getWithMsgId(edited.msgId) != null) ConversationManager.updateNotificationFromEditedMessage(edited)
            }
            message.messageType == MessageType.reaction -> MessageReactionDataManager.addReactionMessage(message)
            message.messageType == MessageType.delete && message.msg == "clear" -> DeleteMessagesReceivedAction(message.chat ?: "", message.from ?: "").invoke()
            message.messageType == MessageType.delete && message.msg == "conversation" -> {
                ConversationManager.deleteConversation(message.chat, message.to, message.msgId)
                NotificationCenter.postNotificationName(NotificationCenter.NotificationType.DELETE_CONVERSATION_RECEIVED, message.chat)
            }
            message.messageType == MessageType.delete -> StorageService.getMessageById(message.rel)?.takeIf { it.chat == message.chat || it.from == message.from }?.let { deleted ->
                deleted.messageType = MessageType.delete
                deleted.msgInfo = message.msgInfo
                deleted.msg = ""
                StorageService.updateMessage(deleted)
                service.updateChat(deleted, deleted.chat)
                service.presenter?.messageDeleted(deleted.msgId ?: "")
                if (ZNotificationDao.getWithMsgId(deleted.msgId) != null) service.updateDeleteMessageNotificationWhenExist(deleted)
            }
            else -> {
                ConversationMessageHandler.messageReceived(message, notificationCallback)
                ZMessagePinManager.receiveMessagePin(message)
            }
        }
        sendDelivery(message)
    }

    private fun sendDelivery(message: ZangiMessage) {
        val msgId = message.msgId ?: return
        val from = message.from ?: return
        val map = HashMap<String, Any?>()
        map["msgId"] = msgId
        map["to"] = from
        map["from"] = AppUserManager.userNumber
        map["isE2ESupport"] = if (com.zalrebex.project.core.utils.Constants.IS_ENCRYPTION) 1 else 0
        addMessageToQueue(Pending(map, timeForMessage(), msgId, true, PendingMessageType.delivery))
    }

    fun sendSeen(msgId: String?) {
        val message = StorageService.getMessageById(msgId) ?: return
        sendSeen(message)
    }

    private fun sendSeen(message: ZangiMessage) {
        val msgId = message.msgId ?: return
        val map = HashMap<String, Any?>()
        map["msgId"] = msgId
        map["to"] = message.from ?: message.chat
        map["from"] = AppUserManager.userNumber
        // With Seen off (privacy settings) the message is read here but no receipt goes out.
        if (StorageService.getBooleanSetting("SHOW_SEEN", true)) {
            addMessageToQueue(Pending(map, timeForMessage(), msgId, true, PendingMessageType.seen))
        }
        StorageService.setMessageSeen(msgId, message.from)
    }

    /**
     * Seen receipts for every incoming message of the conversation not yet receipted (opening
     * the conversation has already marked them read).
     */
    fun sendSeens(jid: String?) {
        jid ?: return
        for (message in MessageDao.getUnseenMessages(jid)) {
            sendSeen(message)
        }
    }

    /**
     * A voice or video message was played: its sender gets the seen receipt.
     */
    fun sendMediaSeen(msgId: String?) {
        sendSeen(msgId)
    }

    /**
     * Asks the server for the online state of these users; answers come as a status list.
     */
    fun requestUsersOnlineStatuses(users: List<String>?) {
        if (users.isNullOrEmpty()) return
        ProjectWrapperHolder.sendStatusNumberList(Gson().toJson(users))
    }

    fun requestContactNumbersOnlineStatuses(numbers: List<String>?, lastSyncTime: Long) {
        if (numbers.isNullOrEmpty()) return
        ProjectWrapperHolder.sendActivityNumberList(Gson().toJson(numbers), lastSyncTime)
    }

    /**
     * One incoming chat event from the engine.
     */
    fun onEvent(event: MessageEvent) {
        lastPacketTime = System.currentTimeMillis()
        val type = SignalingEventType.valueOf(event.eventType) ?: return
        val subType = InstMessageType.valueOf(event.instMessageType) ?: InstMessageType.unknown
        val signaling = Factory.signalingObject(event.message, type, subType, event.json)
        Log.i(TAG, "onEvent $type $subType")
        when (type) {
            SignalingEventType.chat_event_type_txt_message,
            SignalingEventType.chat_event_type_secret_message -> {
                val signalingMessage = signaling as? SignalingMessage ?: return
                receiveMessage(signalingMessage)
            }
            SignalingEventType.chat_event_type_txt_msg_server_recieved -> {
                val status = signaling as? SignalingStatus ?: return
                val msgId = status.msgId ?: return
                ZangiMessagingService.getInstance().serverRecivedMessage(msgId)
                pendingQueue.removeAndSendNextPending(msgId, PendingMessageType.message)
            }
            SignalingEventType.chat_event_type_txt_msg_recieved -> {
                val status = signaling as? SignalingStatus ?: return
                ZangiMessagingService.getInstance().recived(status.msgId ?: return)
            }
            SignalingEventType.chat_event_type_txt_msg_delivered -> {
                val status = signaling as? SignalingStatus ?: return
                val msgId = status.msgId ?: return
                ZangiMessagingService.getInstance().deliveryRecived(msgId, status.from, status.isE2ESupport() == 1)
                addMessageToQueue(Pending(HashMap(), timeForMessage(), msgId, true, PendingMessageType.deliveryAck))
            }
            SignalingEventType.chat_event_result_dlv_notify -> {
                val status = signaling as? SignalingStatus ?: return
                pendingQueue.removeAndSendNextPending(status.msgId ?: return, PendingMessageType.delivery)
            }
            SignalingEventType.chat_event_type_inst_message -> onInstMessage(signaling, subType)
            SignalingEventType.chat_event_type_inst_result_message -> {
                val status = signaling as? SignalingStatus ?: return
                val msgId = status.msgId ?: return
                pendingQueue.removeAndSendNextPending(msgId, if (subType == InstMessageType.seen) PendingMessageType.seen else PendingMessageType.message)
            }
            SignalingEventType.chat_event_transfer_file_paths -> {
                RequestServiceNativeController.recivePaths(signaling as? SignalingTransferFileUrls ?: return)
            }
            SignalingEventType.status_event_service_call -> {
                RequestServiceNativeController.reciveServiceCall(signaling as? SignalingServiceCall ?: return)
            }
            SignalingEventType.chat_event_type_status_list -> {
                val list = signaling as? SignalingUserActivityList ?: return
                LastActivityManager.onReciveOnlineStatus(list)
            }
            else -> Log.i(TAG, "onEvent not handled $type")
        }
    }

    private fun onInstMessage(signaling: Any?, subType: InstMessageType) {
        when (subType) {
            InstMessageType.seen -> {
                val status = signaling as? SignalingStatus ?: return
                val msgId = status.msgId ?: return
                ZangiMessagingService.getInstance().seenRecived(msgId, status.from, status.isE2ESupport() == 1)
                addMessageToQueue(Pending(HashMap(), timeForMessage(), msgId, true, PendingMessageType.seenAck))
            }
            // "paused" is left alone: the indicator ends by itself when no "composing" renews it
            // (TypingAnimation's timer)
            InstMessageType.composing -> {
                ZangiMessagingService.getInstance().typingRecived(signaling as? SignalingTyping ?: return)
            }
            InstMessageType.composing_recording -> {
                ZangiMessagingService.getInstance().recordingRecived(signaling as? SignalingTyping ?: return)
            }
            InstMessageType.composing_sending -> {
                ZangiMessagingService.getInstance().sendingReceived(signaling as? SignalingTyping ?: return)
            }
            InstMessageType.batch -> {
                val batch = signaling as? SignalingBatch ?: return
                for (message in batch.messages ?: return) {
                    receiveMessage(message)
                }
            }
            InstMessageType.group_create -> ZangiMessagingService.getInstance().createGroupResult(signaling as? SignalingGroupInfo ?: return)
            InstMessageType.group_create_info -> ZangiMessagingService.getInstance().createdGroup(signaling as? SignalingGroupInfo ?: return)
            InstMessageType.group_info -> ZangiMessagingService.getInstance().groupInfoRecived(signaling as? SignalingGroupInfo ?: return)
            InstMessageType.group_kick -> ZangiMessagingService.getInstance().groupKickResult(signaling as? SignalingGroupInfo ?: return)
            InstMessageType.group_leave -> ZangiMessagingService.getInstance().groupLeaveResult(signaling as? SignalingGroupInfo ?: return)
            InstMessageType.group_changename -> ZangiMessagingService.getInstance().groupChangeNameResult(signaling as? SignalingGroupInfo ?: return)
            InstMessageType.group_change_group_avatar -> ZangiMessagingService.getInstance().groupChangeAvatarResult(signaling as? SignalingGroupInfo ?: return)
            InstMessageType.group_invite -> ZangiMessagingService.getInstance().groupInviteResult(signaling as? SignalingGroupInfo ?: return)
            InstMessageType.group_delete_room -> {
                val info = signaling as? SignalingGroupInfo ?: return
                ZangiMessagingService.getInstance().reciveGroupDelete(info)
                com.zalrebex.project.core.managers.RoomManager.response(com.zalrebex.project.core.managers.GroupCommand.delete, info)
            }
            // A room setting changed (roles, who may edit or add, the owner handed over): the
            // room's info as it is now, with the request's id for the member who asked.
            InstMessageType.group_change_role_all, InstMessageType.group_change_role, InstMessageType.group_member_edit_avatar,
            InstMessageType.group_member_edit_name, InstMessageType.group_member_add_member, InstMessageType.group_change_role_leave -> {
                val info = signaling as? SignalingGroupInfo ?: return
                val command = when (subType) {
                    InstMessageType.group_change_role_all -> com.zalrebex.project.core.managers.GroupCommand.changeRoleAll
                    InstMessageType.group_change_role -> com.zalrebex.project.core.managers.GroupCommand.changeRole
                    InstMessageType.group_member_edit_avatar -> com.zalrebex.project.core.managers.GroupCommand.memberEditAvatar
                    InstMessageType.group_member_edit_name -> com.zalrebex.project.core.managers.GroupCommand.memberEditName
                    InstMessageType.group_member_add_member -> com.zalrebex.project.core.managers.GroupCommand.memberAddMember
                    else -> com.zalrebex.project.core.managers.GroupCommand.changeRoleAndLeave
                }
                ZangiMessagingService.getInstance().groupInfoRecived(info)
                com.zalrebex.project.core.managers.RoomManager.response(command, info)
                com.zalrebex.project.core.managers.RoomManager.infoChanged(info)
            }
            else -> {
                if (signaling is SignalingMessage) {
                    receiveMessage(signaling)
                }
            }
        }
    }

    private fun receiveMessage(signalingMessage: SignalingMessage) {
        val message = ZangiMessage()
        message.configure(signalingMessage)
        // a received message is delivered, as the app's other receive paths store it
        message.status = MessageStatus.delivery
        if (message.msgId.isNullOrEmpty()) {
            return
        }
        didReceiveMessage(message) {
            if (!message.isMyMessageFromOtherDevice) {
                ConversationManager.showNotification(message, false)
            }
        }
    }

    fun addMessageToNotificationMessageList(message: ZangiMessage) {
        synchronized(notificationMessages) {
            notificationMessages.add(message)
        }
    }

    fun showNotificationsFromNotificationMessageList() {
        val list: List<ZangiMessage>
        synchronized(notificationMessages) {
            list = ArrayList(notificationMessages)
            notificationMessages.clear()
        }
        for (message in list) {
            ConversationManager.showNotification(message, false)
        }
    }

    /**
     * A message could not be decrypted: the sender is told with a "BAD" crypt message, so it
     * resets the keys and sends the message again.
     */
    fun startResetKeyProcess(bad: BadMessageBean) {
        synchronized(badMessagesWaiting) {
            badMessagesWaiting.add(bad)
        }
        incrementWaitingMessagesOrSendBadIfNeedeed()
    }

    /**
     * Bad-message notices wait for a connection; once connected (or after a few calls) they go out.
     */
    fun incrementWaitingMessagesOrSendBadIfNeedeed() {
        waitingMessagesCount++
        if (!RegistrationService.isConnected && waitingMessagesCount < WAITING_MESSAGES_LIMIT) {
            return
        }
        waitingMessagesCount = 0
        val list: List<BadMessageBean>
        synchronized(badMessagesWaiting) {
            list = ArrayList(badMessagesWaiting)
            badMessagesWaiting.clear()
        }
        for (bad in list) {
            sendMessage(bad)
        }
    }

    /**
     * After a reconnect, outgoing messages still in the send queue are sent again; transfers the
     * file workers no longer run are marked failed by FileTransferManager.connectionChanged.
     */
    fun checkIncompleteFilesChangeToFaild() {
        pendingQueue.forceResendFromDb()
    }

    /**
     * The other side deleted messages for everyone: jsonStr lists their ids.
     */
    fun deleteMessagesReceived(jsonStr: String, fromJid: String) {
        val ids = try {
            Gson().fromJson(jsonStr, Array<String>::class.java).toList()
        } catch (e: Exception) {
            return
        }
        for (id in ids) {
            val message = StorageService.getMessageById(id?.toString()) ?: continue
            if (message.chat != fromJid && message.from != fromJid) continue
            message.clearFilesFromDirectory()
            StorageService.deleteMessage(message)
            ConversationManager.updateNotificationFromDeleteMsg(message)
        }
        BadgeManager.notifyBadgeChanges(fromJid)
    }

    /**
     * The other side deleted the whole conversation for everyone.
     */
    fun deleteConversationReceived(fromJid: String, toJid: String, msgId: String) {
        val jid = if (fromJid == AppUserManager.userNumber) toJid else fromJid
        val conversation = StorageService.getConversationItemByChat(jid) ?: return
        StorageService.deleteConversation(conversation)
        addMessageToQueue(Pending(HashMap(), timeForMessage(), msgId, true, PendingMessageType.deliveryAck))
        BadgeManager.calculateMessageBadges()
        BadgeManager.notifyBadgeChanges(jid)
    }

    /**
     * The other side cleared the chat for everyone: the messages go, the conversation stays.
     */
    fun deleteAllMessages(fromJid: String, toJid: String) {
        val jid = if (fromJid == AppUserManager.userNumber) toJid else fromJid
        StorageService.deleteMessageByJid(jid)
        BadgeManager.calculateMessageBadges()
        BadgeManager.notifyBadgeChanges(jid)
    }

    fun sendClearChatMessage(jid: String?) {
        jid ?: return
        sendServiceMessage(jid, MessageType.delete, "clear", "")
    }

    fun sendDeleteConversation(conversationId: Long?) {
        conversationId ?: return
        val conversation = StorageService.getConversationItemById(conversationId) ?: return
        sendServiceMessage(conversation.conversationJid ?: return, MessageType.delete, "conversation", "")
    }

    fun sendDeleteConversation(conversationJid: String) {
        sendServiceMessage(conversationJid, MessageType.delete, "conversation", "")
    }

    /**
     * A pin or unpin (this user's, or the other user's received) is recorded on the message with
     * its time; a pin for both is sent by ZMessagePinManager's own packet.
     */
    fun onMessagePinned(message: ZangiMessage, pinnedType: ZPinnedMessageType) {
        message.pinnedType = pinnedType
        StorageService.updateMessage(message)
    }

    fun sendPremiumGift(number: String?, months: Int, productName: String?) {
        number ?: return
        sendServiceMessage(number, MessageType.premium_gift, months.toString(), productName ?: "")
    }

    /**
     * A clear or a delete of the chat for both is only sent; a gift is stored too, as a row of
     * the chat.
     */
    private fun sendServiceMessage(jid: String, type: MessageType, msg: String, msgInfo: String) {
        val message = outgoingMessage(jid, type, msg, msgInfo)
        if (type != MessageType.delete) {
            storeOutgoingMessage(message, CryptType.DO_NOT_ENCRYPT)
        }
        sendMessage(message)
    }

    /**
     * A new message of this user to jid, of the given type, with no file to transfer.
     */
    private fun outgoingMessage(jid: String, type: MessageType, msg: String, msgInfo: String): ZangiMessage {
        val message = ZangiMessage()
        val time = timeForMessage()
        message.time = time
        message.msgId = msgIdForMessage(time)
        message.chat = jid
        message.to = jid
        message.from = AppUserManager.userNumber
        message.isIncoming = false
        message.isGroup = jid.contains("gid")
        message.messageType = type
        message.msg = msg
        message.msgInfo = msgInfo
        message.transferStatus = MessageTransferStatus.transferDone
        return message
    }

    /**
     * A reply typed in a notification: sent like one typed in the conversation.
     */
    fun createAndSendMessageByHttp(jid: String?, text: String?, email: String?, isGroup: Boolean, replyMessage: ZangiMessage?,
                                   msgInfo: String?, tagRanges: String?, isOutgoingSMS: Boolean): ZangiMessage? {
        jid ?: return null
        text ?: return null
        return ZangiMessagingService.getInstance().sendMessagePacket(jid, text, email ?: AppUserManager.userEmail, isGroup, null,
            replyMessage, if (tagRanges.isNullOrEmpty()) msgInfo else tagRanges, isOutgoingSMS, false)
    }

    fun sendContact(to: String?, replayedMsg: ZangiMessage?, msgList: List<ContactMessageInfo>?, zid: String?, stealth: Boolean,
                    replyMessage: ZangiMessage?): ZangiMessage? {
        to ?: return null
        val info = Gson().toJson(msgList ?: replayedMsg?.msgInfo ?: zid)
        // The card goes out as a contact message (CONTACT_WITH_INFO), so it is typed before it is sent.
        val message = outgoingMessage(to, MessageType.contact, zid ?: "", info)
        message.email = AppUserManager.userEmail
        StorageService.getConversationItemByChat(to)?.takeIf { it.isStealthModeOn }?.stealth?.let { message.stealthTime = it.stealthDuration.value.toLong() }
        storeSendAndShow(message, replyMessage)
        return message
    }

    /**
     * A GIF goes out as an image message with ext "gif" whose extra and remote path are the GIF's
     * id, as ShareActivity builds one: the receiver fetches the GIF by that id. isResend is true
     * when the GIF is not stored yet.
     */
    fun sendGif(result: GiphyResult, chat: String?, isGroup: Boolean, isResend: Boolean, replyMessage: ZangiMessage?) {
        chat ?: return
        saveGif(result)
        val message = ZangiMessagingService.generateImageMessage(chat, AppUserManager.userEmail, result.urlGif, null, isGroup)
        message.from = ZangiConfigurationService.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", "")
        message.email = AppUserManager.userEmail
        message.ext = "gif"
        message.extra = result.id ?: ""
        message.fileRemotePath = result.id ?: ""
        message.msgInfo = Gson().toJson(result)
        message.transferStatus = MessageTransferStatus.transferDone
        storeSendAndShow(message, replyMessage)
    }

    /**
     * A message built here is stored with its reply, sent (a personal chat's stays here) and shown
     * in its chat.
     */
    private fun storeSendAndShow(message: ZangiMessage, replyMessage: ZangiMessage?) {
        val service = ZangiMessagingService.getInstance()
        if (replyMessage != null) {
            val rep = service.cloneMessage(replyMessage)
            StorageService.addReplyMessage(rep)
            message.repId = rep.msgId
            message.replyMessage = rep
        }
        storeOutgoingMessage(message, CryptType.NEED_TO_ENCRYPT)
        if (!message.isPersonal) {
            service.sendMessagePacket(message)
        }
        service.addToChat(message)
    }

    /**
     * GIFs the user sent or saved, newest first, kept in settings as JSON.
     */
    fun saveGif(result: GiphyResult) {
        val list = savedGifs()
        list.removeAll { it.id == result.id }
        list.add(0, result)
        ZangiConfigurationService.putString(SAVED_GIFS_KEY, Gson().toJson(list))
    }

    fun deleteGif(result: GiphyResult) {
        val list = savedGifs()
        list.removeAll { it.id == result.id }
        ZangiConfigurationService.putString(SAVED_GIFS_KEY, Gson().toJson(list))
    }

    private fun savedGifs(): ArrayList<GiphyResult> {
        val json = ZangiConfigurationService.getString(SAVED_GIFS_KEY, null) ?: return ArrayList()
        return try {
            ArrayList(Gson().fromJson(json, Array<GiphyResult>::class.java).toList())
        } catch (e: Exception) {
            ArrayList()
        }
    }

    fun deleteGifFileFromDirectory(path: String?, deleteDirectory: Boolean) {
        path ?: return
        val file = File(path)
        if (deleteDirectory) {
            file.parentFile?.deleteRecursively()
        } else if (file.exists()) {
            file.delete()
        }
    }
}

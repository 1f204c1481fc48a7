/*
 * Connects a conversation screen to storage and messaging. Lookups go straight to StorageService,
 * and sends go to the ZangiMessagingService singleton. Service events are forwarded to the view,
 * which is held through a WeakReference, and are silently dropped when the view is unset or
 * already collected. ConversationManager's current conversation is the shared state: it decides
 * whether incoming and sent messages reach the view, and during a call any message marks
 * ConversationManager.needUpdate. Saving a draft and searching by date run on mainExecutor2 and
 * post their results back through mainHandler.
 */
package com.zalrebex.project.screens

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.events.RegistrationEventArgs
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.IConversationPresenter
import com.zalrebex.project.core.services.impl.MediaRoutingService
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.services.impl.SoundService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.screens.sms.ConversationView
import com.zalrebex.project.screens.utils.ConversationBitmap
import com.zalrebex.project.services.PassCodeController

import java.lang.ref.WeakReference
import java.util.ArrayList

class ConversationPresenter : IConversationPresenter {

    /**
     * Must be assigned before any event can reach a screen; every callback reads it through
     * view?.get()?, so a null field or a collected view turns the call into a no-op.
     */
    var view: WeakReference<IConversationView>? = null
    var TAG: String = "ConversationPresenter"

    override fun getConversationByNumber(number: String): Conversation? {
        return StorageService.getConversationItemByChat(number)
    }

    /**
     * A null jid yields null rather than an empty list; without fromId the page is chosen by start
     * and count alone, otherwise fromId is passed as an extra bound.
     */
    override fun getMessages(jid: String?, start: Int, count: Int, fromId:Long?): List<ZangiMessage>? {
        if (jid == null) return null
        return if (fromId == null) {
            StorageService.getMessages(jid, start, count)
        } else {
            StorageService.getMessages(jid, start, count, fromId)
        }
    }

    /**
     * A null jid counts as zero unread messages.
     */
    override fun getUnreadMessagesCount(jid: String?): Int {
        if (jid == null) return 0
        return StorageService.getUnreadMessagesCount(jid)
    }

    override fun deleteConversation(conversation: Conversation?) {
        StorageService.deleteConversation(conversation)
    }

    override fun getMessageById(id: String?): ZangiMessage? {
        return StorageService.getMessageById(id)
    }

    override fun setUnreadToRead(jid: String?) {
        StorageService.setChatReaded(jid)
    }

    override fun getCurrentConversation(): Conversation? {
        return ConversationManager.currentConversation
    }

    override fun sendSticker(key: String, isSmallSticker: Boolean, replyTo: ZangiMessage?) {
        ZangiMessagingService.getInstance().sendSticker(key, isSmallSticker, replyTo)
    }

    /**
     * Identical to sendAutoGenerateMessage except for the last argument to sendMessagePacket,
     * which is false here and true there.
     */
    override fun sendMessage(
        jid: String?,
        msg: String?,
        description: String?,
        isForward: Boolean,
        tagValues: Map<String, Int>,
        isBigEmoji: ZangiMessage?,
        status: String?,
        isYouTubeMessage: Boolean
    ) = ZangiMessagingService.getInstance().sendMessagePacket(
        jid,
        msg,
        description,
        isForward,
        tagValues,
        isBigEmoji,
        status,
        isYouTubeMessage,
        false
    )

    override fun sendAutoGenerateMessage(
        jid: String?,
        msg: String?,
        description: String?,
        isForward: Boolean,
        tagValues: Map<String, Int>,
        isBigEmoji: ZangiMessage?,
        status: String?,
        isYouTubeMessage: Boolean
    ) = ZangiMessagingService.getInstance().sendMessagePacket(
        jid,
        msg,
        description,
        isForward,
        tagValues,
        isBigEmoji,
        status,
        isYouTubeMessage,
        true
    )

    override fun sendLocation(
        location: String,
        latitude: Boolean,
        msg: String,
        replyTo: ZangiMessage?
    ) = ZangiMessagingService.getInstance().sendLocation(location, latitude, "", replyTo)

    override fun sendFile(
        message: ZangiMessage,
        cacheKey: String?,
        context: Context,
        replyTo: ZangiMessage?
    ) {
        // The thumbnail cached under cacheKey is moved onto the message and evicted, so each key
        // serves only one send; a missing entry leaves cachedThumb null.
        cacheKey?.let {
            val b: ConversationBitmap? = CacheManager.getBitmapFromMemCache(it)
            message.cachedThumb = b?.bitmap
            CacheManager.removeFromCache(it)
        }
        ZangiMessagingService.getInstance().sendFile(message, replyTo)
    }

    /**
     * Same take-and-evict of the cached thumbnail as sendFile, but the message goes to
     * configureFile and carries no reply target.
     */
    override fun configureFile(message: ZangiMessage, cacheKey: String?, context: Context) {
        cacheKey?.let {
            val b: ConversationBitmap? = CacheManager.getBitmapFromMemCache(it)
            message.cachedThumb = b?.bitmap
            CacheManager.removeFromCache(it)
        }

        ZangiMessagingService.getInstance().configureFile(message)
    }

    override fun messageEdited(message: ZangiMessage) {
        view?.get()?.messageEdited(message)
    }

    override fun messageDeleted(msgId: String) {
         view?.get()?.messageDeleted(msgId)
    }

    override fun groupEvent(conversation: Conversation, action: String) {
         view?.get()?.groupEvent(conversation, action)
    }

    override fun leavedFromConversation(jid: String, chatMember: ArrayList<GroupMember>) {
        // Only the open conversation reacts: its group's member list is replaced with chatMember
        // before the view is told.
        if (ConversationManager.getCurrentJid() == jid) {
            val group = getCurrentConversation()?.group
            group?.setActualMembers(chatMember)
            view?.get()?.leavedFromConversation()
        }
    }

    override fun updateMessageStatus(messageItem: ZangiMessage?) {
        if (messageItem != null) {
            // When the message has no chat, the elvis return leaves the whole method without
            // notifying the view or logging.
            view?.get()?.updateMessageStatus(messageItem, messageItem.chat ?: return)
        } else {
            Log.e(TAG, "updateConversationWithMessage -> message is null")
        }
    }

    override fun messageRecived(ZangiMessageItem: ZangiMessage?) {
        ZangiMessageItem?.let {
            val conversation = ConversationManager.currentConversation
            // Three cases lead to the sound instead of the view: no open conversation, a new one,
            // or one with another jid. For example, with chat A open, a message for B only plays
            // the sound (if the CHAT_SOUND setting is true), while a message for A goes to the
            // view.
            if (conversation == null || conversation.isNew || conversation.conversationJid != it.chat) {
                if (ZangiConfigurationService.getBoolean("com.brilliant.connect.com.bd.CHAT_SOUND", false)) {
                    SoundService.msgSound()
                }
            } else {
                view?.get()?.messageRecived(it)
            }
            // Set for every non-null message while a call is active, whichever branch above ran.
            if (MediaRoutingService.isInCall) {
                ConversationManager.needUpdate = true
            }
        }
    }

    override fun tarnsferIdCreated(conversationId: String, message: ZangiMessage) {
        view?.get()?.tarnsferIdCreated(conversationId, message)
    }

    override fun updateItem(message: ZangiMessage) {
        view?.get()?.updateMessageItem(message)
    }

    override fun profileChanged(jid: String?) {
        view?.get()?.profileChanged(jid ?: return)
    }

    override fun replaceMessage(conversationJid: String?, msgId1: String, msgId2: String) {
        view?.get()?.replaceMessage(conversationJid, msgId1, msgId2)
    }

    override fun messageSent(message: ZangiMessage) {
        val conversation = ConversationManager.currentConversation
        // The view hears about a sent message only when the message's chat equals the open
        // conversation's jid; the in-call flag below is set regardless.
        if (conversation?.conversationJid == message.chat)
            view?.get()?.messageSent(message)

        if (MediaRoutingService.isInCall) {
            ConversationManager.needUpdate = true
        }
    }

    override fun notZangiUser(ZangiMessageItem: ZangiMessage?) {
        view?.get()?.notZangiUser(ZangiMessageItem ?: return)
    }

    override fun singleStickerDownloaded(success: Boolean, message: ZangiMessage) {
        view?.get()?.singleStickerDownloaded(success, message)
    }

    override fun memoryIsFull() {
        view?.get()?.memoryIsFull()
    }

    override fun sendMessagesSeen(jid: String?) {
        if (jid == null) return
        // Seen receipts go out only while ConversationManager reports this jid's conversation as
        // open.
        val isOpened = ConversationManager.isConversationOpened(jid)

        if (isOpened) {
            MessagingService.sendSeens(jid)
            Log.i(TAG,"sendMessagesSeen")
        }
    }

    override fun isConversationOpened(jid: String?): Boolean {
        return ConversationManager.isConversationOpened(jid)
    }

    override fun registrationEvent(args: RegistrationEventArgs?) {
        view?.get()?.registrationEvent(args ?: return)
    }

    override fun updateConversationWithMessage(message: ZangiMessage?, jid: String?) {
        // A null message is only logged; TextUtils.isEmpty treats an empty jid string the same as
        // null, so "" also falls back to message.chat.
        if (message != null) {
            // Falls back to the message's own chat when no jid is given
            if (!TextUtils.isEmpty(jid)) {
                view?.get()?.updateConversationWithMessage(message, jid)
            } else {
                view?.get()?.updateConversationWithMessage(message, message.chat)
            }
        } else {
            Log.e(TAG, "updateConversationWithMessage -> message is null")
        }
    }

    override fun saveIncompleteAndDraftText(c: Conversation?, text: CharSequence?, listener: ((String) -> Unit)?) {
        // The work runs on mainExecutor2. A null or inactive conversation, or an empty jid, does
        // nothing at all, and the listener is then never called.
        MainApplication.mainExecutor2.execute {
            if (c != null && c.isActive && !TextUtils.isEmpty(c.conversationJid)) {
                // Makes sure the conversation exists in storage before its incomplete text is
                // written.
                if (!StorageService.isConversationCreated(c.conversationJid)) {
                    StorageService.createEmptyConversationForDraftText(c)
                }
                // Null text is stored as an empty string, which clears any earlier draft.
                val str: String = text?.toString() ?: ""
                c.incompleteText = str
                StorageService.updateConversationIncompleteText(c)
                // The listener runs on the main thread with the jid. It is posted before the
                // visibility check, so it fires even when the broadcast below is skipped.
                MainApplication.mainHandler.post {
                    listener?.invoke(c.conversationJid!!)
                }
                // With the hide feature enabled and a non-zero visibilityStatus, the draft is
                // still saved, but no CONVERSATION_CHANGED notification is posted.
                if (PassCodeController.conversationHideFutureIsEnable() && c.visibilityStatus != 0) {
                    return@execute
                }
                // Observers receive only the conversation jid, as the string extra under this key.
                val intent: Intent = Intent().also {
                    it.putExtra("com.brilliant.connect.com.bd.c_jid", c.conversationJid);
                }
                NotificationCenter.postNotificationName<Any?>(NotificationCenter.NotificationType.CONVERSATION_CHANGED, intent)
            }
        }
    }

    /**
     * Search by date: the first message of the open chat sent at or after dateMillis is looked up
     * off the main thread, and the chat then scrolls to it; a date after the last message does
     * nothing.
     */
    fun loadMessagesUntilDate(dateMillis: Long) {
        // Returns at once if the view is not a ConversationView or no conversation is open; the
        // view is captured strongly into the background task.
        val conversationView = view?.get() as? ConversationView ?: return
        val jid = getCurrentConversation()?.conversationJid ?: return
        MainApplication.mainExecutor2.execute {
            // Reads every message of the chat (count Int.MAX_VALUE), keeps those at or after
            // dateMillis and takes the earliest. With times 100, 200 and 300, dateMillis 150 picks
            // 200, while dateMillis 350 finds nothing.
            val target = StorageService.getMessages(jid, 0, Int.MAX_VALUE).filter { it.time >= dateMillis }.minByOrNull { it.time }
            if (target != null) {
                MainApplication.mainHandler.post { conversationView.scrollToSearchMessageById(target.id) }
            }
        }
    }
}

/*
 * Manages the banner of pinned messages shown at the top of the current conversation, and the pin
 * and unpin service messages exchanged with other participants. The pinned list is never cached
 * here: pinnedMessages reads it from ConversationManager.currentConversation on every access,
 * while this singleton keeps the banner view, popup menu, delegate and parent behind weak
 * references, plus the shown index currentPinnedPosition. configure must run first to supply the
 * parent; show builds the banner and slides it in, and hide slides it out and detaches it. add and
 * remove persist changes through MessagingService on a background coroutine, then hop to the main
 * thread to reposition the banner.
 */
package com.zalrebex.project.screens.sms

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupMenu
import android.widget.TextView

import app.resources2.LayoutIds
import app.resources2.MenuIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.removeFromSuperview
import com.zalrebex.project.core.dataaccess.dao.ConversationDao
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.endtoend.enums.CryptType
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.EventUserHelper
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.utils.AlertDialogUtils

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ZMessagePinManager {
    /**
     * Receives clicks and dialog requests from the banner; held weakly, so every call on it is
     * skipped once the referent is collected.
     */
    var delegate: WeakReference<ZMessagePinDelegate>? = null
    /**
     * Container that the banner is inserted into at index 0; configure must set it before any
     * banner can be created.
     */
    var pinTopViewParent: WeakReference<ViewGroup>? = null
    var pinTopView: WeakReference<ZMessagePinTopView>? = null
    /**
     * Snapshot of the pinned list taken by initOldPinnedMessages and compared against by
     * resetIfNeeded; reset and resetIfNeeded clear it.
     */
    private var oldPinnedMessages: MutableList<ZangiMessage> = mutableListOf()
    var popupMenu: WeakReference<PopupMenu>? = null
    /**
     * Length of both the show and hide animations, in milliseconds.
     */
    const val DURATION = 170L
    /**
     * Index into pinnedMessages of the message the banner shows; every navigation path wraps it
     * back to 0 past the end.
     */
    var currentPinnedPosition = 0
    /**
     * True from banner creation until removePinTopViewIfNeeded; the deleted- and edited-message
     * refreshes do nothing while it is false.
     */
    var isVisible = false

    /**
     * Fades the banner in while sliding it down from one banner height above its resting place; if
     * no banner can be created the animators get a null target.
     */
    private fun showWithAnimation() {
        createPinTopViewIfNeeded()

        val animatorSet = AnimatorSet().apply {
            duration = DURATION
        }
        val alphaAnim = ObjectAnimator.ofFloat(pinTopView?.get(), "alpha", 0f, 1f)
        val translationYAnim = ObjectAnimator.ofFloat(pinTopView?.get(), "translationY", -ZMessagePinTopView.HEIGHT.toFloat(), 0f)
        animatorSet.playTogether(alphaAnim, translationYAnim)
        animatorSet.start()
        animatorSet.addListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    /**
     * Reverse of showWithAnimation; the banner is detached only when the animation ends, so
     * pinTopView stays non-null for the whole animation.
     */
    private fun hideWithAnimation() {
        val animatorSet = AnimatorSet().apply {
            duration = DURATION
        }
        val alphaAnim = ObjectAnimator.ofFloat(pinTopView?.get(), "alpha", 1f, 0f)
        val translationYAnim = ObjectAnimator.ofFloat(pinTopView?.get(), "translationY", 0f, -ZMessagePinTopView.HEIGHT.toFloat())
        animatorSet.playTogether(alphaAnim, translationYAnim)
        animatorSet.start()
        animatorSet.addListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                removePinTopViewIfNeeded()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    /**
     * Shows the banner at once when the current conversation already has pinned messages;
     * otherwise it waits for a later add.
     */
    fun configure(parent: WeakReference<ViewGroup>, delegate: WeakReference<ZMessagePinDelegate>?) {
        this.pinTopViewParent = parent
        this.delegate = delegate

        val pinnedMessagesList = pinnedMessages
        if (pinnedMessagesList.isNotEmpty()) {
            show()
        }
    }

    /**
     * Builds a fresh menu anchored to the banner on every call; without a banner, popupMenu keeps
     * its previous value.
     */
    private fun createPinPopupMenu() {
        pinTopView?.get()?.let { pinnedView ->
            popupMenu = WeakReference(PopupMenu(pinnedView.context, pinnedView, Gravity.END))

            popupMenu?.get()?.inflate(MenuIds.pin_message_top_popup_menu)

            popupMenu?.get()?.setOnMenuItemClickListener {
                when (it.itemId) {
                    // A PIN_SENT message was also pinned for others, so an unpin packet goes out
                    // first; the local removal always uses plain UNPIN.
                    ResourceIds.unpin_menu_item_id -> {
                        val message = pinnedMessages.get(currentPinnedPosition)
                        if (message.pinnedType == ZPinnedMessageType.PIN_SENT) {
                            sendMessageUnPin(message, message.conversation)
                        }
                        remove(pinnedMessages.get(currentPinnedPosition), ZPinnedMessageType.UNPIN)
                        return@setOnMenuItemClickListener true
                    }

                    ResourceIds.unpin_all_menu_item_id -> {
                        delegate?.get()?.showUnpinAllMessagesDialog()
                        return@setOnMenuItemClickListener true
                    }

                    // Jumps to the shown message, then moves the banner to the next one, as a
                    // banner tap does.
                    ResourceIds.go_to_message_menu_item_id -> {
                        delegate?.get()?.onPinnedMessageClick(pinnedMessages[currentPinnedPosition].id)
                        goNextPinnedMessage(pinnedMessages.size)
                        return@setOnMenuItemClickListener true
                    }

                    else -> return@setOnMenuItemClickListener true
                }
            }

        }
    }

    fun showPopupMenu() {
        createPinPopupMenu()
        popupMenu?.get()?.show()
    }

    /**
     * Clamps only the index that is displayed, not currentPinnedPosition: asking for 5 with three
     * pinned messages shows index 2. A null text is shown as empty.
     */
    private fun configurePinnedView(pinnedPosition: Int) {
        val pinnedMessagesList = pinnedMessages
        if (pinnedMessagesList.isEmpty()) {
            reset()
            return
        }
        var position = pinnedPosition
        if (pinnedPosition > pinnedMessagesList.size - 1) {
            position = pinnedMessagesList.size - 1
        }

        val pinnedMessage = pinnedMessagesList.get(position)
        var messageString = pinnedMessage.msg
        if (messageString == null) {
            messageString = ""
        }

        pinTopView?.get()?.setContentString(messageString)
        pinTopView?.get()?.setCurrentPosition(position)
        pinTopView?.get()?.setCount(pinnedMessagesList.size, position)
        pinTopView?.get()?.configureView(pinnedMessagesList.get(position))
    }

    @SuppressLint("SuspiciousIndentation")
    private fun createPinTopViewIfNeeded() {
        val pinnedMessagesList = pinnedMessages
        if (pinTopView != null || pinnedMessagesList.isEmpty()) {
            return
        }

        isVisible = true
        pinTopView = WeakReference(ZMessagePinTopView(pinTopViewParent?.get()!!.context))
        // Always starts on the first pinned message; add moves it to the newest afterwards.
        configurePinnedView(0)

        // A tap opens the shown message and advances, wrapping at the end, so repeated taps cycle
        // through all pinned messages.
        pinTopView?.get()?.setOnClickListener {
            delegate?.get()?.onPinnedMessageClick(pinnedMessages[currentPinnedPosition].id)
            goNextPinnedMessage(pinnedMessages.size)
        }

        pinTopView?.get()?.setOnLongClickListener {
            delegate?.get()?.onPinnedMessageLongClick()
            return@setOnLongClickListener true
        }
        pinTopViewParent?.get()?.addView(pinTopView?.get(), 0)
    }

    /**
     * Clearing pinTopView is what lets show() build a new banner later; the menu is dropped
     * because it was anchored to the old view.
     */
    fun removePinTopViewIfNeeded() {
        isVisible = false
        pinTopView?.get()?.visibility = View.GONE
        pinTopView?.get()?.removeFromSuperview()
        pinTopView = null
        popupMenu = null
    }

    // Pin service messages carry the action in msg: "0" unpin, "1" pin, "2" unpin all
    private fun createMessage(conversation: Conversation): ZangiMessage {
        val message = ZangiMessage()
        message.to = conversation.conversationJid
        message.email = AppUserManager.userEmail
        message.chat = conversation.conversationJid
        message.from = AppUserManager.userNumber
        message.isIncoming = false
        message.isGroup = conversation.isGroup
        message.messageType = MessageType.pin

        // The msgId is derived from the same timestamp stored as the message time.
        val time = MessagingService.timeForMessage()
        message.time = time
        val msgId = MessagingService.msgIdForMessage(time)
        message.msgId = msgId

        return message
    }

    /**
     * Uses the given conversation, else looks one up by the message's chat, and returns without
     * sending if neither exists. rel carries the pinned message's msgId so receivers can find it.
     */
    fun sendMessagePin(message: ZangiMessage, conversation: Conversation?) {
        var conv: Conversation? = conversation ?: ConversationDao.getConversationByChat(message.chat) ?: return
        val messagePackage = createMessage(conv!!)
        messagePackage.msg = "1"
        messagePackage.rel = message.msgId
        // The packet is stored unencrypted, added to the chat, then sent, in that order.
        com.zalrebex.project.core.services.impl.ZangiMessagingService.getInstance().storeOutgoingMessage(messagePackage, CryptType.DO_NOT_ENCRYPT)
        com.zalrebex.project.core.services.impl.ZangiMessagingService.getInstance().addToChat(messagePackage)
        com.zalrebex.project.core.services.impl.ZangiMessagingService.getInstance().sendMessagePacket(messagePackage)
    }

    /**
     * Carries no rel, since it targets every pinned message; a null conversation sends nothing.
     */
    fun sendAllMessageUnPin(conversation: Conversation?) {
        if (conversation == null) {
            return
        }
        val messagePackage = createMessage(conversation)
        messagePackage.msg = "2"
        com.zalrebex.project.core.services.impl.ZangiMessagingService.getInstance().storeOutgoingMessage(messagePackage, CryptType.DO_NOT_ENCRYPT)
        com.zalrebex.project.core.services.impl.ZangiMessagingService.getInstance().addToChat(messagePackage)
        com.zalrebex.project.core.services.impl.ZangiMessagingService.getInstance().sendMessagePacket(messagePackage)
    }

    /**
     * Mirror of sendMessagePin with action "0"; the same conversation lookup and silent return
     * apply.
     */
    fun sendMessageUnPin(message: ZangiMessage, conversation: Conversation?) {
        var conv: Conversation? = conversation ?: ConversationDao.getConversationByChat(message.chat) ?: return
        val messagePackage = createMessage(conv!!)
        messagePackage.msg = "0"
        messagePackage.rel = message.msgId
        com.zalrebex.project.core.services.impl.ZangiMessagingService.getInstance().storeOutgoingMessage(messagePackage, CryptType.DO_NOT_ENCRYPT)
        com.zalrebex.project.core.services.impl.ZangiMessagingService.getInstance().addToChat(messagePackage)
        com.zalrebex.project.core.services.impl.ZangiMessagingService.getInstance().sendMessagePacket(messagePackage)
    }

    /**
     * Chooses a format string by action code, unknown codes falling back to the pinned wording,
     * and fills its single argument with the localized "you" when the sender is the current user,
     * else the sender's display name.
     */
    fun getPinDisplayMessage(message: ZangiMessage?): String? {
        message ?: return null
        val userHelper = EventUserHelper(message)
        val userDisplayNameTmp = when(message.msg) {
            "0" -> MainApplication.mainContext.getString(StringResourceIds.unpinned_message_display)
            "1" -> MainApplication.mainContext.getString(StringResourceIds.pinned_message_display)
            "2" -> MainApplication.mainContext.getString(StringResourceIds.unpinned_all_message_display)
            else -> MainApplication.mainContext.getString(StringResourceIds.pinned_message_display)
        }
        return if (userHelper.isUserMe()) {
            java.lang.String.format(userDisplayNameTmp, MainApplication.mainContext.getString(StringResourceIds.you))
        } else {
            java.lang.String.format(userDisplayNameTmp, userHelper.getUserDisplayName())
        }
    }

    /**
     * With no conversation the dialog assumes a group, so the checkbox offers pinning for group
     * members; for one-to-one chats it names the conversation. A null activity shows nothing.
     */
    fun openMessagePinDialog(activity: Activity?, conversation: Conversation?, message: ZangiMessage, isPin: Boolean, callback: (ZPinnedMessageType) -> Unit = {}) {
        activity ?: return
        val alertDialogBuilder = AlertDialogUtils.getAlertDialog(activity)

        val pinMessageDialogView = activity.layoutInflater.inflate(LayoutIds.custom_pin_message_dialog_layout, null)
        alertDialogBuilder.setView(pinMessageDialogView)

        val isGroup = conversation?.isGroup ?: true
        val groupName = conversation?.name ?: ""

        val pinEverywhereCheckBox = pinMessageDialogView.findViewById<CheckBox>(ResourceIds.pin_message_everywhere_check_box)!!
        if (!isGroup) {
            pinEverywhereCheckBox?.text = String.format(activity.getString(StringResourceIds.also_pin_for_text), groupName)
        } else {
            pinEverywhereCheckBox?.text = activity.getString(StringResourceIds.also_pin_for_the_group_members_text)
        }
        // The share-with-others option is offered only when pinning.
        if (isPin) {
            pinEverywhereCheckBox.visibility = View.VISIBLE
        } else {
            pinEverywhereCheckBox.visibility = View.GONE
        }

        val pinButton = pinMessageDialogView.findViewById<TextView>(ResourceIds.pin_btn)!!
        val cancelButton = pinMessageDialogView.findViewById<TextView>(ResourceIds.cancel_btn)!!
        val dialog = alertDialogBuilder.create()
        dialog.show()

        cancelButton.setOnClickListener {
            dialog.dismiss()
        }

        // Checking the box turns a local PIN into PIN_SENT and sends the pin packet before the
        // message is added; the callback always receives the type that was applied.
        pinButton.setOnClickListener {
            dialog.dismiss()
            var type = ZPinnedMessageType.PIN
            if (pinEverywhereCheckBox.isChecked) {
                type = ZPinnedMessageType.PIN_SENT
                sendMessagePin(message, conversation)
            }
            add(message, type)
            callback(type)
        }
    }

    /**
     * UNPIN_SENT, with an unpin packet to the current conversation, happens only when the flag is
     * set and the message was pinned as PIN_SENT; every other case unpins locally only.
     */
    fun unpinMessage(message: ZangiMessage, isSentEveryWhereHidden: Boolean, callback: (ZPinnedMessageType) -> Unit = {}) {
        var type = ZPinnedMessageType.UNPIN
        if (isSentEveryWhereHidden) {
            if (message.pinnedType == ZPinnedMessageType.PIN_SENT) {
                type = ZPinnedMessageType.UNPIN_SENT
                sendMessageUnPin(message, conversation = ConversationManager.currentConversation)
            }
        }
        remove(message, pinnedType = type)
        callback(type)
    }

    /**
     * Read anew on every access; with no current conversation it is an empty list, which drives
     * the reset paths below.
     */
    val pinnedMessages: List<ZangiMessage>
        get() = ConversationManager.currentConversation?.pinnedMessagesList ?: mutableListOf()

    /**
     * The pin time is stamped before the pin is persisted off the main thread.
     */
    fun add(message: ZangiMessage?, pinnedType: ZPinnedMessageType) {
        message ?: return
        CoroutineScope(Dispatchers.Default).launch {
            message.pinnedTime = MessagingService.timeForMessage()
            MessagingService.onMessagePinned(message, pinnedType)
            CoroutineScope(Dispatchers.Main).launch {
                val pinnedArray = pinnedMessages
                // Set to size minus 2 so the following goNextPinnedMessage lands on the last
                // entry: three pinned gives 1, then 2; one pinned gives -1, then 0.
                currentPinnedPosition = pinnedArray.size - 2
                show()
                goNextPinnedMessage(pinnedArray.size)
            }
        }
    }

    /**
     * The index is found in the list as it was before the unpin is persisted, then compared on the
     * main thread with the refreshed list.
     */
    fun remove(message: ZangiMessage?, pinnedType: ZPinnedMessageType) {
        message ?: return
        CoroutineScope(Dispatchers.Default).launch {
            var pinnedArray = pinnedMessages
            var removeIndex = -1

            for ((index, item) in pinnedArray.iterator().withIndex()) {
                if (message.id == item.id) {
                    removeIndex = index
                    break
                }
            }
            message.pinnedTime = 0L
            MessagingService.onMessagePinned(message, pinnedType)

            CoroutineScope(Dispatchers.Main).launch {
                pinnedArray = pinnedMessages
                if (pinnedArray.isNotEmpty() && removeIndex != -1) {
                    // When the removed message was the one shown, the banner advances; otherwise
                    // the position stays, wrapping to 0 only if the list shrank below it, and just
                    // the counter is refreshed.
                    if (currentPinnedPosition == removeIndex) {
                        goNextPinnedMessage(pinnedArray.size)
                    } else {
                        if (currentPinnedPosition >= pinnedArray.size) {
                            currentPinnedPosition = 0
                        }
                        pinTopView?.get()?.setCount(pinnedArray.size, currentPinnedPosition)
                    }
                } else {
                    // Reached when nothing is pinned any more or the message was not in the list.
                    reset()
                }
            }
        }
    }

    fun bringToFront() {
        pinTopView?.get()?.bringToFront()
    }

    /**
     * show and hide are guarded by whether a banner object exists, not by isVisible, so repeated
     * calls do not stack animations.
     */
    fun show() {
        if (pinTopView != null) {
            return
        }
        showWithAnimation()
    }

    fun hide() {
        if (pinTopView == null) {
            return
        }
        hideWithAnimation()
    }

    /**
     * Returns to the first position and drops the snapshot before hiding.
     */
    fun reset() {
        currentPinnedPosition = 0
        oldPinnedMessages.clear()
        hide()
    }

    fun showUnpinAllMessagesDialog() {
        delegate?.get()?.showUnpinAllMessagesDialog()
    }

    /**
     * Call before the pinned list changes, so resetIfNeeded can compare afterwards.
     */
    fun initOldPinnedMessages() {
        oldPinnedMessages.clear()
        oldPinnedMessages.addAll(pinnedMessages)
    }

    /**
     * Wraps past the end: with three pinned, position 2 becomes 3 and then 0. Also repaints the
     * banner.
     */
    fun goNextPinnedMessage(pinnedArraySize: Int) {
        currentPinnedPosition += 1
        if (currentPinnedPosition >= pinnedArraySize) {
            currentPinnedPosition = 0
        }
        configurePinnedView(currentPinnedPosition)
    }

    /**
     * Only pin-type service messages are handled; the target is looked up by rel, and a lookup
     * that yields null is ignored by add and remove.
     */
    fun receiveMessagePin(message: ZangiMessage) {
        if (message.messageType != MessageType.pin) return
        when (message.msg) {
            "1" -> add(MessageDao.getMessageById(message.rel), ZPinnedMessageType.PIN_RECEIVED)
            "0" -> remove(MessageDao.getMessageById(message.rel), ZPinnedMessageType.UNPIN_RECEIVED)
            "2" -> delegate?.get()?.unpinAllPinnedMessagesPinnedOnlyByMe(false)
            else -> { }
        }
    }

    /**
     * Plain UNPIN is ignored here, and nothing happens while the banner is not visible.
     */
    fun refreshDataForDeletedMessage(message: ZangiMessage?, pinnedType: ZPinnedMessageType) {
        message ?: return
        if (pinnedType == ZPinnedMessageType.UNPIN) {
            return
        }
        CoroutineScope(Dispatchers.Default).launch {
            if (!isVisible) {
                return@launch
            }
            // The list is read once; both main-thread blocks use that same read, so an empty list
            // makes reset run from each of them.
            val pinnedArray = pinnedMessages
            CoroutineScope(Dispatchers.Main).launch {
                if (pinnedArray.isEmpty()) {
                    reset()
                }
            }
            var removeIndex = -1
            for ((index, item) in pinnedArray.iterator().withIndex()) {
                if (message.id == item.id) {
                    removeIndex = index
                    break
                }
            }

            CoroutineScope(Dispatchers.Main).launch {
                if (pinnedArray.isEmpty()) {
                    reset()
                } else {
                    // A message no longer in the pinned list was the deleted one
                    if (removeIndex == -1) {
                        goNextPinnedMessage(pinnedArray.size)
                    } else {
                        // Same wrap rule as remove: the position stays unless the list shrank
                        // below it.
                        if (currentPinnedPosition >= pinnedArray.size) {
                            currentPinnedPosition = 0
                        }
                        pinTopView?.get()?.setCount(pinnedArray.size, currentPinnedPosition)
                    }
                }
            }
        }
    }

    /**
     * Repaints only the text at the current position, so an edit to a pinned message that is not
     * shown appears when the banner reaches it.
     */
    fun updateEditedMessageIfNeeded(message: ZangiMessage) {
        CoroutineScope(Dispatchers.Main).launch {
            if (!isVisible) {
                return@launch
            }
            val pinnedArray = pinnedMessages
            if (pinnedArray.isEmpty()) {
                reset()
                return@launch
            }
            pinTopView?.get()?.let {
                it.setContentString(pinnedArray.get(currentPinnedPosition).msg ?: "")
            }
        }
    }

    /**
     * Compares the refreshed list with the snapshot from initOldPinnedMessages: it looks up the
     * message now at currentPinnedPosition in the old list and advances only if it sat at that
     * same index. Old [A,B,C], position 1: new [A,B] finds B at 1 and advances to 0, while new
     * [A,C] finds C at 2 and stays at 1.
     */
    fun resetIfNeeded() {
        val pinnedArray = pinnedMessages
        if (pinnedArray.isEmpty()) {
            reset()
            return
        }
        // An out-of-range position is wrapped to 0 by goNextPinnedMessage before the snapshot
        // lookup could index past the end.
        if (currentPinnedPosition >= pinnedArray.size) {
            goNextPinnedMessage(pinnedArray.size)
            oldPinnedMessages.clear()
            return
        }
        var removeIndex = -1
        for ((index, item) in oldPinnedMessages.iterator().withIndex()) {
            if (pinnedArray[currentPinnedPosition].id == item.id) {
                removeIndex = index
                break
            }
        }
        if (currentPinnedPosition == removeIndex) {
            goNextPinnedMessage(pinnedArray.size)
        } else {
            if (currentPinnedPosition >= pinnedArray.size) {
                currentPinnedPosition = 0
            }
            pinTopView?.get()?.setCount(pinnedArray.size, currentPinnedPosition)
        }
        // The snapshot is used once per comparison and cleared on every path.
        oldPinnedMessages.clear()
    }
}

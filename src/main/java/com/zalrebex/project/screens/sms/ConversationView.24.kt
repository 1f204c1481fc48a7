package com.zalrebex.project.screens.sms

import android.content.pm.ActivityInfo
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.view.View
import app.resources2.StringResourceIds
import transfer.TransferIdTracker
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.model.sms.info.ZangiMessageInfo
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.interfaces.ChatSensorPresenterListener
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.map.ZOnMapReadyCallback
import com.zalrebex.project.mediabrowser.BrowserCloseListener
import com.zalrebex.project.mediabrowser.ImageBrowser
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ChatSensor
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.ExtendedBar
import com.zalrebex.project.screens.IConversationView
import com.zalrebex.project.screens.StealthModeTopViewDelegate
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.gifs.GifPreviewFragment
import com.zalrebex.project.screens.phone.ScreenVideoCall
import com.zalrebex.project.screens.utils.setCentredSpan
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.voice.animations.VoiceAnimations
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.managers.VoiceManager
import java.lang.ref.WeakReference
import java.util.Timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// This file is one part of the ConversationView class and holds its chat-screen
// handling: pinning, message updates, and refreshing the UI for a conversation.
// Members declared in other parts and used here:
//   private fun changeConversation(conversation: Conversation?)
//   private fun checkHasEditOrNo(conversation: Conversation?)
//   private fun checkHasReplyOrNo(conversation: Conversation?)
//   private fun clearBadges()
//   private fun createSensor()
//   private fun getIncompleteTextIfInNotGifState(conversation: Conversation?)
//   private fun hideContactList()
//   private fun scrollDown()
//   private fun setMessagesToAdapter()
//   private fun updateStealthMode()
//   private fun updateTitleContactNameAndAvatar()
//   fun checkUserBackground()
//   fun getVoiceItemTopPanel(): VoiceItemTopPanel?
//   open fun saveIncompleteAndDraftText()
//   fun showContactList()
class ConversationView : BaseScreen(), ConversationTitleView.ConversationToolBarDelegate, IConversationView,
        ConversationScreen.ConversationScreenDelegate, ToolbarSearchView.ToolbarSearchViewDelegate,
        MessageClickHandler, VoiceRecordFragment.VoiceRecordListener,
        ChatStateListener, ExtendedBar.ExtendedBarDelegate, GifPreviewFragment.GifPreviewFragmentDelegate,
        ScreenTabContacts.ScreenTabContactsDelegate, FilterableContactsAdapter.FilterableContactsAdapterDelegate,
        BrowserCloseListener, BottomSheet.BottomSheetDelegate, LastActivityModel,
        ZKeyboardHeightObserver, VoiceManagerDelegate, StealthModeTopViewDelegate, ZReactionMenuAdapterDelegate,
        ZReactionSelectedMemberListDelegate, ZMessagePinDelegate, ZOnMapReadyCallback {

    private var conversation: Conversation? = null
    private var imageBrowser: ImageBrowser? = null
    private var conversationTitleView: ConversationTitleView? = null
    private var bottomSheet: BottomSheet? = null
    private var chatSensor: ChatSensor? = null
    private var recordState: ChatSensor.RECORD_STATE? = null
    private var conversationScreen: ConversationScreen? = null
    private var chatSensorListener: ChatSensorPresenterListener? = null
    private var didAppearTimer: Timer? = null

    internal var conversationAdapter: ConversationAdapter? = null

    private val TAG: String = ""

    override fun takePhotoAndVideo() {
        takePhotoAndVideolickListener()
    }

    override fun tarnsferIdCreated(conversationId: String, message: ZangiMessage) {
        TransferIdTracker.onTransferIdCreated(conversation?.conversationJid, conversationId, false)
    }

    override fun unpinAllPinnedMessages(deleteFromDb: Boolean) {
        // Unpinning runs on a background coroutine so the database work does not block the UI
        // thread.
        CoroutineScope(Dispatchers.Default).launch {
            unpinAllPinnedMessagesStep(deleteFromDb, this@ConversationView)
        }
    }

    override fun unpinAllPinnedMessagesPinnedOnlyByMe(deleteFromDb: Boolean) {
        CoroutineScope(Dispatchers.Default).launch {
            unpinAllPinnedMessagesPinnedOnlyByMeStep(deleteFromDb, this@ConversationView)
        }
    }

    override fun updateConversationWithMessage(message: ZangiMessage?, conversationId: String?) {
        // Updates for other conversations are ignored; the adapter change is posted to the main
        // thread because this callback may arrive on any thread.
        if (conversation?.conversationJid == conversationId) {
            Handler(Looper.getMainLooper()).post {
                if (message != null) {
                    conversationAdapter?.addMessage(message)
                    clearReadMessageCount()
                    // onMessageSent runs only when the chat already had messages and the screen is
                    // not paused.
                    if ((haveSomeMessage) && !myPause) onMessageSent()
                }
            }
        }
    }

    fun updateDurationInPanel(duration: String, position: Long) {
        getVoiceItemTopPanel()?.durationLabelUI?.text = duration
        getVoiceItemTopPanel()?.changeProgress(position)
    }

    fun updateItem(message: ZangiMessage?) {
        // Only messages whose chat matches the open conversation's id are applied; everything
        // else, including null, is logged and dropped.
        if (message != null && message.chat == conversation?.conversationId) {
            // The first incoming message that carries an email fills in a missing displayEmail for
            // one-to-one chats and persists the conversation.
            if (conversation != null && !conversation!!.isGroup &&
                TextUtils.isEmpty(conversation!!.displayEmail) && !TextUtils.isEmpty(message.email) && message.isIncoming
            ) {
                conversation?.displayEmail = message.email
                StorageService.updateConversation(conversation)
            }
            conversationAdapter?.updateItem(message)
            imageBrowser?.updateMessage(message)
        } else {
            Log.i(TAG, "!!!!!Update Message is null")
        }
    }

    fun updateItemStatus(message: ZangiMessage?) {
        if (message != null) {
            conversationAdapter?.updateItemStatus(message)
        } else {
            Log.i(TAG, "!!!!!Update Message is null")
        }
    }

    override fun updateMessageItem(message: ZangiMessage) {
        Handler(Looper.getMainLooper()).post {
            message.isSendMessageItemstatusUpdate = false
            conversationAdapter?.updateMessageItem(message)
            // conversationScreen must already exist here; the list auto-scrolls only when the last
            // message is visible, so a user reading older messages is not moved.
            if (conversationScreen!!.getLastMessageIsVisible()) {
                scrollDown()
            }
        }
    }

    override fun updateMessageStatus(message: ZangiMessage?, chatId: String?) {
        if (conversation?.conversationJid == chatId) {
            updateItemStatus(message)
        }
    }

    /**
     * Recomputes the cached rendering info after message text changes: the smile flag comes from
     * the emoji parse, and link and width values are reset to -1 so they are measured again.
     */
    fun updateOrAddMessageInfo(message: ZangiMessage) {
        val builder = StringBuilder()
        val hasEmoji: Boolean =
            SmileGetterItem.parseEmojisResult(message.getMsg(), builder)
        val spannable = Html.fromHtml(
            builder.toString(),
            SmileGetterItem(this.resources, false),
            null
        )
        setCentredSpan(builder.length, spannable!!)
        // A message without info gets a new record that is stored and linked back to the message
        // row; otherwise the existing record is updated in place.
        if (message.zangiMessageInfo == null) {
            val messageInfo = ZangiMessageInfo()
            if (hasEmoji) {
                messageInfo.setHasSmile(1)
            } else {
                messageInfo.setHasSmile(0)
            }
            messageInfo.setHasLink(-1)
            messageInfo.setWidth(-1f)
            messageInfo.setlWidth(-1f)
            messageInfo.setMsgId(message.getMsgId())
            StorageService.addMessageInfo(messageInfo)
            message.zangiMessageInfo = messageInfo
            MessageDao.updateMessageMessageInfo(message)
        } else {
            if (hasEmoji) {
                message.zangiMessageInfo?.setHasSmile(1)
            } else {
                message.zangiMessageInfo?.setHasSmile(0)
            }
            message.zangiMessageInfo
                ?.setHasLink(-1) //This message has not been checked
            message.zangiMessageInfo?.setWidth(-1f)
            message.zangiMessageInfo?.setlWidth(-1f)
            StorageService.updateMessageInfo(message.zangiMessageInfo)
        }
        StorageService.saveLinkIfMessageContainsLink(message)
    }

    fun updateUIWithConversation(conv: Conversation?, resetInput: Boolean) {
        // Switching to a different conversation while voice playback or recording is active
        // restarts the VoiceManager against this view, with view animations disabled during the
        // stop so the teardown is not animated.
        if (conv?.conversationJid != conversation?.conversationJid) {
            val voiceManager = VoiceManager
            if (voiceManager.state != VoiceManagerState.none) {
                val voiceAnimations = VoiceAnimations
                voiceAnimations.setCanAnimateViews(false)
                voiceManager.stopManager()
                voiceAnimations.setCanAnimateViews(true)
                // The voice view is re-added to the screen after the stop and before startManager
                // runs again.
                conversationScreen?.addView(voiceManager.voiceView)
                voiceManager.startManager(this)
            }
        }
        // The draft of the current conversation is saved before changeConversation replaces it,
        // otherwise unsent text would be stored under the new conversation.
        saveIncompleteAndDraftText()
        changeConversation(conv)
        checkHasEditOrNo(conv)
        getIncompleteTextIfInNotGifState(conv)
        checkHasReplyOrNo(conv)
        checkUserBackground()
        // Both branches show the bottom sheet for conversations not marked isFromServer; only
        // resetInput also hides the keyboard and returns the sheet to its first state.
        if (resetInput) {
            if (conv != null && !conv.isFromServer) {
                bottomSheet?.visibility = View.VISIBLE
            }
            hideKeyPad(bottomSheet?.messageInput)
            bottomSheet?.backToFirstState()
        } else {
            if (conv != null && !conv.isFromServer) {
                bottomSheet?.visibility = View.VISIBLE
            }
        }
        if (conv != null) {
            if (conv.isNew) {
                showContactList()
            } else {
                hideContactList()
            }
            updateTitleContactNameAndAvatar()
        }
        // From here on the field conversation, already updated by changeConversation, decides the
        // title status; a null conversation is treated like a one-to-one chat.
        if ((conversation == null) || (!conversation!!.isGroup)) {
            if (conversation?.isSystemMessage == true) {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.SYSTEM_MESSAGE, -1)
            } else {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.TAB_FOR_INFO, -1)
            }
        } else if (conv != null) {
            conversationTitleView?.setOnlineStatus(
                ConversationTitleView.OnlineStatusEnum.GROUP,
                (conv.getConversationMembersString(
                    getString(StringResourceIds.members_lowercase_text),
                    getString(StringResourceIds.group_delete_title)
                ) ?: "")
            )
        }
        // Portrait is forced while the chat is shown over a video call; otherwise a forced
        // portrait lock is released, and any other orientation setting is left unchanged.
        if (ScreenVideoCall.chatFragmentIsVisible) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else if (activity != null && activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        // Applies only to chats that are neither group nor personal and only after didAppearTimer
        // exists; with no known contact the status text is cleared on the main thread.
        if ((conversation == null || !conversation!!.isGroup) &&
            (conversation == null || !conversation!!.isPersonal) && didAppearTimer != null
        ) {
            val contact = conv?.contactNumber?.firstContact
            if (contact == null) {
                val h = Handler(Looper.getMainLooper())
                h.post {
                    conversationTitleView?.setOnlineStatus("")
                }
            }
        }
        if (conv != null && !conv.isNew) {
            createSensor()
            if (chatSensor != null) {
                // The sensor receives weak references so it does not keep this view or the
                // listener alive; chatSensorListener must be non-null once chatSensor exists, or
                // the !! throws.
                val chatSensorListenerReFFReference =
                    WeakReference(chatSensorListener!!)
                val viewReference = WeakReference(
                    this
                )
                chatSensor!!.startRaiseToEarSensors(
                    chatSensorListenerReFFReference,
                    viewReference
                )
            }

            // Runs off the main thread: badges are cleared, then every stored message is loaded
            // and voice messages are queued into VoiceManager before the list is checked for
            // emptiness.
            AsyncTask.THREAD_POOL_EXECUTOR.execute {
                clearBadges()
                val conversationMessages = StorageService.getConversationMessages(conv.id)
                val humanMessageArrayList = VoiceManager.humanMessageArrayList
                for (conversationMessage in conversationMessages) {
                    // Only real voice messages go to the voice queue; call log and call status
                    // entries that also report isVoiceMessage are left out.
                    if (conversationMessage.isVoiceMessage && (!(conversationMessage.isCallLogMessage || conversationMessage.isCallStatusMessage))) {
                        humanMessageArrayList.add(VoiceHumanMessageModel(conversationMessage))
                    }
                }
                // A conversation with no stored messages closes the hosting activity instead of
                // showing an empty list; nothing is added to messages or the adapter in that case.
                if (conversationMessages.isEmpty()) {
                    activity?.finish()
                    return@execute
                }
                // Sorted oldest first by timeCreated, so the adapter receives messages in display
                // order regardless of the storage query's order.
                conversationMessages.sortWith { item1: ZangiMessage, item2: ZangiMessage ->
                    item1.timeCreated.compareTo(item2.timeCreated)
                }
                // scrollIfAdded records how many messages this load added, for example 40 loaded
                // messages gives 40.
                scrollIfAdded = conversationMessages.size
                messages.addAll(conversationMessages)
                // The adapter is attached on the main thread because this block runs on a pool
                // thread; it uses the field conversation, which changeConversation set earlier.
                Handler(Looper.getMainLooper()).post { setAdapter(conversation) }
            }
        }
        setMessagesToAdapter()

        // The kick bar is hidden when the current user is listed as OWNER and shown otherwise; the
        // membership test relies on GroupMember equality with a freshly built member.
        if (conversation != null && conversation!!.group != null &&
            conversation!!.group!!.actualMembers != null
        ) {
            if (conversation!!.group!!.actualMembers.contains(
                    GroupMember(
                        getUsername(), MemberRole.OWNER
                    )
                )
            ) {
                conversationScreen?.isVisibleKickBottomLayout(false)
            } else {
                conversationScreen?.isVisibleKickBottomLayout(true)
            }
        } else {
            // Without group data the kick bar is hidden only when its layout has already been
            // created.
            if (conversationScreen?.mKickBottomLayout != null) {
                conversationScreen?.isVisibleKickBottomLayout(false)
            }
        }

        clearBadges()
        activity?.invalidateOptionsMenu()
        // Record state is reset on each conversation change, so a pending raise-to-ear state does
        // not carry over.
        recordState = ChatSensor.RECORD_STATE.NONE
        scrollDown()
        updateStealthMode()
        // Stealth or capture-prevention mode turns off screen recording every time the
        // conversation is shown.
        if (conversation?.isStealthModeOn == true || conversation?.isPreventCaptureModeOn == true) {
            ConversationManager.turnOffScreenRecord()
        }
    }

    companion object
}

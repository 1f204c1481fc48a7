package com.zalrebex.project.screens.sms

import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.DatePicker
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.core.UserLastActivity.LastActivity
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.UserLastActivity.LastActivityState
import com.zalrebex.project.core.enums.SearchBy
import com.zalrebex.project.core.fileWorker.FileTransferManager
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.RecordingObject
import com.zalrebex.project.core.model.sms.SendingObject
import com.zalrebex.project.core.model.sms.TypingObject
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.keypadUtils.ZKeyboardHeightProvider
import com.zalrebex.project.map.ZOnMapReadyCallback
import com.zalrebex.project.mediabrowser.BrowserCloseListener
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.CallingFragmentActivity
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.ExtendedBar
import com.zalrebex.project.screens.IConversationView
import com.zalrebex.project.screens.StealthModeTopViewDelegate
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.gifs.GifPreviewFragment
import com.zalrebex.project.screens.phone.ScreenVideoCall
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.utils.ConversationAdapterHelper
import com.zalrebex.project.utils.UrlDetectManager
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import java.util.ArrayList
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConversationView : BaseScreen(), ConversationTitleView.ConversationToolBarDelegate,
    IConversationView, ConversationScreen.ConversationScreenDelegate, ToolbarSearchView.ToolbarSearchViewDelegate,
    MessageClickHandler, VoiceRecordFragment.VoiceRecordListener, ChatStateListener,
    ExtendedBar.ExtendedBarDelegate, GifPreviewFragment.GifPreviewFragmentDelegate,
    ScreenTabContacts.ScreenTabContactsDelegate, FilterableContactsAdapter.FilterableContactsAdapterDelegate,
    BrowserCloseListener, BottomSheet.BottomSheetDelegate, LastActivityModel, ZKeyboardHeightObserver,
    VoiceManagerDelegate, StealthModeTopViewDelegate, ZReactionMenuAdapterDelegate,
    ZReactionSelectedMemberListDelegate, ZMessagePinDelegate, ZOnMapReadyCallback {

    private var isInFront = false

    private var isOutgoinSMS = false
    private var searchBy: SearchBy? = null

    val TAG: String = this.javaClass.simpleName

    private var bottomSheet: BottomSheet? = null
    private var conversationScreen: ConversationScreen? = null
    private var conversation: Conversation? = null
    private var isConversationDeleteReceived: Boolean = false
    private var mIsLoading: Boolean = false
    private var chatSearchHolder: IChatSearchHolder? = null
    private var selectedDateInMillis: Long? = null
    private var keyboardHeightProvider: ZKeyboardHeightProvider? = null
    internal var conversationAdapter: ConversationAdapter? = null

    /**
     * Cached width and smiley data are removed first so the edited text is measured again when the
     * item is updated.
     */
    private fun refreshEditedMessage(conversationView: ConversationView, message: ZangiMessage) {
        if (conversationView.conversationAdapter != null) {
            conversationView.conversationAdapter!!.dynamicWidthMap?.remove(message.msgId)
        }
        ConversationAdapterHelper.mSmileysMap?.remove(message.msgId)
        conversationView.conversationAdapter?.updateItem(message)
    }

    private fun messageReceived(conversationView: ConversationView, message: ZangiMessage) {
        if (!conversationView.isAdded) {
            return
        }
        // Messages from other chats are dropped before the sender's typing, recording or sending
        // indicator is cleared.
        if (message.chat != conversationView.conversation?.conversationId) {
            return
        }
        // The indicator cleared matches the message type: voice clears recording, media clears
        // sending, and everything else clears typing.
        when (message.messageType) {
            MessageType.voice -> {
                conversationView.setRecordingState(
                    -1, RecordingObject(
                        message.from ?: "", message.from ?: "",
                        conversationView.conversation?.conversationJid,
                        conversationView.conversation?.isGroup == true
                    )
                )
            }
            MessageType.image, MessageType.file, MessageType.video -> {
                conversationView.setSendingState(
                    -1, SendingObject(
                        message.from ?: "", message.from ?: "",
                        conversationView.conversation?.conversationJid,
                        conversationView.conversation?.isGroup == true
                    )
                )
            }
            else -> {
                conversationView.setTypingState(
                    -1, TypingObject(
                        message.from ?: "", message.from ?: "",
                        conversationView.conversation?.conversationJid,
                        conversationView.conversation?.isGroup == true
                    )
                )
            }
        }
        // The message is added to the list only when its chat also matches the conversation jid.
        // Otherwise, if the chat is shown over a call, a broadcast with show set to false is sent.
        if (message.chat == conversationView.conversation?.conversationJid && conversationView.conversation != null) {
            conversationView.conversationAdapter?.addItem(message)
        } else if (CallingFragmentActivity.chatScreenButtonsState) {
            if (conversationView.activity != null) {
                conversationView.activity?.sendBroadcast(
                    Intent(Constants.SHOW_CHAT_IN_VIDEO_CALL).putExtra("com.brilliant.connect.com.bd.c_jid", message.chat)
                        .putExtra("show", false)
                )
                Log.i("SHOW_CHAT_IN_VIDEO_CALL  ", "CHATfalse")
            }
        }
    }

    private fun showSentMessage(conversationView: ConversationView, message: ZangiMessage) {
        if (conversationView.activity != null) {
            // Sending clears any pending reply, both in the bottom sheet and in
            // ConversationManager, so the next message is not sent as a reply too.
            if (conversationView.bottomSheet?.mReplyView != null) {
                conversationView.bottomSheet?.deleteReplyView()
                conversationView.bottomSheet?.mReplyMessage = null
                ConversationManager.mReplyMessage = null
            }
            conversationView.hideNotStoredInfo()
            conversationView.conversationAdapter?.addItem(message)
            // An active search filter is cleared after an outgoing message so the new message is
            // visible in the full list.
            if (!message.isIncoming) {
                if (!TextUtils.isEmpty(conversationView.conversationAdapter?.searchKey)) {
                    conversationView.conversationAdapter?.searchKey = null
                    conversationView.conversationAdapter?.updateAllList()
                }
            }
        }
    }

    private fun notifyConversationItemByMsgId(msgId: Long) {
        // The position lookup runs on the IO dispatcher; only the adapter notification is moved to
        // the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            // Without a layout manager the list is not laid out yet, so nothing is refreshed.
            val layoutManager = getConversationScreen()?.recyclerView?.layoutManager ?: return@launch
            try {
                // A message not found by id falls back to position 0, so the first row is
                // refreshed instead.
                val rmPosition = conversationAdapter?.getPositionById(msgId) ?: 0
                withContext(Dispatchers.Main) {
                    conversationAdapter?.notifyAdapterByPosition(rmPosition)
                }
            } catch (e: Exception) {
                Log.i(TAG, "crash onupdate voice item ${e.message}")
            }
        }
    }

    private fun notifyMessagePosition(conversationView: ConversationView, msgId: Long) {
        // Throws if the adapter is null, since the position is force-unwrapped before use.
        val rmPosition = conversationView.conversationAdapter?.getPositionById(msgId)!!
        conversationView.conversationAdapter?.notifyAdapterByPosition(rmPosition)
    }

    private fun onClose() {
        // While the options menu exists or items are selected, the first close only dismisses
        // them; the screen stays open unless the conversation was deleted.
        if (ZConversationOptionsMenuManager.isMenuCreated || getCount() > 0) {
            ZConversationOptionsMenuManager.hide()
            closeExtendedBarClick()
            if (!isConversationDeleteReceived) return
        }
        UrlDetectManager.ressetUrlDetectManager()
        if (activity != null) {
            // An image browser on screen blocks the close unless the conversation was deleted;
            // then it waits 500 ms, hides the keyboard and smile panel, and closes.
            if (imageBrowserIsOpen(activity!!)) {
                if (isConversationDeleteReceived) {
                    view?.postDelayed({
                        bottomSheet?.hideKeyboardAndChatSmileView()
                        closeConversation()
                    }, 500)
                }
            } else {
                closeConversation()
            }
        }
    }

    private fun onCreateAnimatorUpdate(
        conversationView: ConversationView,
        distance: Int,
        animator: ValueAnimator
    ) {
        val sessionValue = animator.animatedValue as Float
        conversationView.conversationScreen?.apply {
            // Animated value v moves the screen by v * distance / 2 and fades it to zero at v =
            // 0.5. For example, distance 400 at v = 0.25 gives translationX 50 and alpha 0.5.
            // distance / 2 is integer division.
            translationX = sessionValue * (distance / 2)
            alpha = 1f - sessionValue * 2
        }
    }

    private fun onCreateViewTouch(conversationView: ConversationView, view: View, event: MotionEvent): Boolean {
        return conversationView.onTouchSwipeRefreshConversationListFragment(view, event)
    }

    private fun onCreateViewKeyboardStart(conversationView: ConversationView) {
        // The keyboard height provider is started only while the fragment is attached to a live
        // activity.
        if (conversationView.activity == null || conversationView.activity?.isFinishing == true || !conversationView.isAdded) {
            return
        }
        conversationView.keyboardHeightProvider?.start()
    }

    private fun onDateSet(picker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // The date comes from the picker's own fields, not from the callback arguments. The time
        // of day stays at the current moment.
        val cal = Calendar.getInstance()
        cal.apply {
            set(Calendar.YEAR, picker.year)
            set(Calendar.MONTH, picker.month)
            set(Calendar.DAY_OF_MONTH, picker.dayOfMonth)
        }
        selectedDateInMillis = cal.timeInMillis
        // The date search runs only when a search holder exists; the selected millis are passed as
        // the search key.
        if (chatSearchHolder != null) {
            bottomSheet?.showBottomSearchView()
            chatSearchHolder?.setCurrentSearchKey(
                selectedDateInMillis.toString(), true,
                searchBy
            )
        }
    }

    // Joins the group call once the requested permissions are granted.
    private fun onJoinViewPermissionResult(list: ArrayList<String>?, granted: Boolean) {
        if (granted) {
            // Throws if conversation is null when the permission is granted.
            ConferenceManager.joinCall(conversation!!.conversationId, conversation?.callId)
        }
    }

    // Opens the chat background picker once the requested permissions are granted.
    private fun onChatBackgroundPermissionResult(jid: String, list: ArrayList<String>?, granted: Boolean) {
        if (granted) {
            chatBackground(jid)
        }
    }

    private fun showReceivedStatus(lastActivity: LastActivity) {
        // Status updates are ignored while the screen is not in front.
        if (isInFront) {
            // Any status other than unavailable turns off outgoing-SMS mode for this conversation.
            if (isOutgoinSMS && lastActivity.status != LastActivityState.unavalabile) {
                conversation?.outgoingSMS = false
                isOutgoinSMS = false
            }
            setOnlineState(lastActivity)
            Log.i(TAG, "!!!!!isOnline=" + lastActivity.id)
        }
    }

    private fun onRefreshComplete(items: List<ZangiMessage>) {
        conversationAdapter?.addItems(items)
        // Loading and selection state are reset only when the chat is not shown over the call
        // screen, so mIsLoading stays true while it is.
        if (!CallingFragmentActivity.chatScreenButtonsState) {
            mIsLoading = false
            // With a non-empty page, the view at index size - 3 is marked selected, so a page of
            // 10 selects child 7. Fewer than 3 items give a negative index, which selects nothing.
            val currentSelectedView = if (items.size > 0) {
                conversationScreen?.recyclerView?.getChildAt(items.size - 3)
            } else {
                conversationScreen?.recyclerView?.getChildAt(0)
            }
            currentSelectedView?.isSelected = true
            conversationScreen?.recyclerView?.isFocusableInTouchMode = false
        }
    }

    private fun onResumeUpdatePlayItems(conversationView: ConversationView) {
        conversationView.conversationAdapter?.updatePlayItems()
    }

    private fun onResumeStartAsync(conversationView: ConversationView) {
        conversationView.onResumeAsync()
    }

    private fun onResumeAsync() {
        clearBadges()
        requestOnlineStatus()
        FileTransferManager.openAllTransfers()
        sendMessageSeen()
        // Portrait is forced while the chat is shown over a video call. Otherwise a forced
        // portrait is released, and any other orientation is left as it is.
        if (ScreenVideoCall.chatFragmentIsVisible) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            if (activity != null && activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
    }

    companion object
}

package com.zalrebex.project.screens.sms

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.core.Categories.getMinuteSecond
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.RecordingObject
import com.zalrebex.project.core.model.sms.SendingObject
import com.zalrebex.project.core.model.sms.TypingObject
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.NotificationCenter.NotificationType
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.VoiceItem
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.map.ZOnMapReadyCallback
import com.zalrebex.project.mediabrowser.BrowserCloseListener
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.ExtendedBar
import com.zalrebex.project.screens.IConversationView
import com.zalrebex.project.screens.StealthModeTopViewDelegate
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.gifs.GifPreviewFragment
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.voice.MediaAutoPlayNextModel
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate

class ConversationView : BaseScreen(), ConversationTitleView.ConversationToolBarDelegate, IConversationView,
    ConversationScreen.ConversationScreenDelegate, ToolbarSearchView.ToolbarSearchViewDelegate,
    MessageClickHandler, VoiceRecordFragment.VoiceRecordListener, ChatStateListener, ExtendedBar.ExtendedBarDelegate,
    GifPreviewFragment.GifPreviewFragmentDelegate, ScreenTabContacts.ScreenTabContactsDelegate,
    FilterableContactsAdapter.FilterableContactsAdapterDelegate, BrowserCloseListener, BottomSheet.BottomSheetDelegate,
    LastActivityModel, ZKeyboardHeightObserver, VoiceManagerDelegate, StealthModeTopViewDelegate,
    ZReactionMenuAdapterDelegate, ZReactionSelectedMemberListDelegate, ZMessagePinDelegate, ZOnMapReadyCallback {

    companion object

    var conversation: Conversation? = null
        private set
    var conversationScreen: ConversationScreen? = null
        private set
    var bottomSheet: BottomSheet? = null
        private set

    private var _extandedBar: ExtendedBar? = null

    var conversationAdapter: ConversationAdapter? = null
        private set

    private var contactIsExist = false

    private val currentHandler = object : Handler(Looper.getMainLooper()) {}

    private var msgList: MutableList<ZangiMessage>? = null

    private fun initBroadcastReceiveres() {
        NotificationCenter.addObserver(this, NotificationType.CONVERSATION_ITEM_NEED_UPDATE) {
            val message = it as? ZangiMessage
            // If the adapter is null or the message isn't in it, the handler returns without
            // notifying any row.
            val conversationAdapterMessageFinder = conversationAdapter?.isMessageExist(message) ?: return@addObserver
            conversationAdapter?.notifyAdapterByPosition(conversationAdapterMessageFinder.positionInList)
        }
        NotificationCenter.addObserver(this, NotificationType.CHANGE_TABS_WHEN_STARTED_GROUP_CALL) {
            if (conversation?.isNew == true) {
                onBack()
            }
        }
        NotificationCenter.addObserver(this, NotificationType.OPEN_SEARCH_IN_CHAT) {
            openSearch()
        }
        NotificationCenter.addObserver(this, NotificationType.CALL_CLOSED) {
            // The adapter refresh is posted to the main thread, while the voice button change runs
            // on the thread that delivered the notification.
            currentHandler.post {
                conversationAdapter?.updatePlayItems()
            }
            setVoiceButtonTransparentInActiveSesion(true)
        }
        NotificationCenter.addObserver(this, NotificationType.CLEAR_CHAT_RECEIVED) {
            // Dropping the cached list makes setMessagesToAdapter start from an empty list instead
            // of showing the cleared messages.
            msgList = null
            setMessagesToAdapter()
        }
        NotificationCenter.addObserver(this, NotificationType.DELETE_CONVERSATION_RECEIVED) {
            // The payload is compared directly with this screen's conversationId, so a delete for
            // any other conversation is ignored.
            if (it != conversation?.conversationId) {
                return@addObserver
            }
            // Order matters: the delete flag is set and the list emptied before onClose, so the
            // adapter is refreshed with no messages before the screen closes.
            setConversationDeleteReceived(true)
            msgList = null
            setMessagesToAdapter()
            onClose()
        }
        NotificationCenter.addObserver(this, NotificationType.CONTACT_LIST_CHANGED) {
            updateTitleContactNameAndAvatar()
        }
        NotificationCenter.addObserver(this, NotificationType.REACTION_CHANGED) {
            val emojiKey = it as? String ?: return@addObserver
            reactionChanged(emojiKey)
        }
        NotificationCenter.addObserver(this, NotificationType.STEALTH_MODE_CHANGED) {
            updateStealthMode()
        }
        NotificationCenter.addObserver(this, NotificationType.CONVERSATION_VISIBILITY_CHANGE) {
            // Screen recording is only toggled while stealth mode is off
            if (conversation?.isStealthModeOn == true) {
                return@addObserver
            }
            // Only the value 1 turns screen recording off; null, 0 or any other number turns it
            // on.
            val screenshotVisibility = it as Int?
            if (screenshotVisibility == null || screenshotVisibility != 1) {
                ConversationManager.turnONScreenRecord()
            } else {
                ConversationManager.turnOffScreenRecord()
            }
        }
        NotificationCenter.addObserver(this, NotificationType.UPDATE_GALLERY) {
            val intent = it as Intent
            // The gallery item is refreshed only when the intent marks an image, a video or a
            // saved file.
            val imageAndVideo = intent.getBooleanExtra("imageAndVideo", false)
            val savefile = intent.getBooleanExtra("savefile", false)
            if (imageAndVideo || savefile) {
                bottomSheet?.updateGalleryItem()
            }
        }
        NotificationCenter.addObserver(this, NotificationType.ON_WAKE_LOCK) {
            val keepScreenOn = it as Boolean
            conversationScreen?.keepScreenOn = keepScreenOn
        }
        NotificationCenter.addObserver(this, NotificationType.CLEAR_SELECTED_ITEMS) {
            val intent = it as Intent
            keepAudioMessageDraftOrBackToFirstState()
            conversationAdapter?.onMenuCloseButtonClick()
            // Clearing the selection drops the extended bar reference so a new one is built next
            // time.
            _extandedBar = null
        }
        NotificationCenter.addObserver(this, NotificationType.GROUP_CHANGED) {
            val group = it as Conversation?
            if (group?.conversationJid == conversation?.conversationJid) {
                // The title is refreshed only for groups; the deleted-group set is updated on both
                // objects even for a non-group match.
                if (conversation != null && conversation?.isGroup!!) {
                    updateTitleContactNameAndAvatar()
                }
                conversation?.updateDeletedGroupSet()
                group?.updateDeletedGroupSet()
                conversationScreen?.isVisibleKickBottomLayout(group != null && group.isKicked)
            }
        }
        NotificationCenter.addObserver(this, NotificationType.SHOW_TYPING) {
            val intent = it as Intent
            // The extra key starts with a space and must match the sender's key exactly, or typing
            // updates are silently dropped.
            val typingObject = intent.getSerializableExtra(" TYPING_INFO") ?: return@addObserver
            if (activity == null) return@addObserver
            // Typing state is shown for non-personal conversations, and also when no conversation
            // is set, but only for a TypingObject whose jid matches this conversation.
            if (conversation == null || conversation?.isPersonal() != true) {
                if ((typingObject as TypingObject).jid == conversation?.conversationJid) {
                    Log.i("TIMER_TYPING", "TYPING STATUS ======$typingObject")
                    val mainHandler = Handler(Looper.getMainLooper())
                    // The state change is posted to the main looper because the observer may run
                    // off the UI thread; the 1 is passed as the state argument.
                    mainHandler.post { setTypingState(1, typingObject) }
                }
            }
        }
        NotificationCenter.addObserver(this, NotificationType.SHOW_RECORDING) {
            val intent = it as Intent
            // Same rule as typing: the key has a leading space, a missing extra ends the handler,
            // and a detached fragment ignores the event.
            val recordingObject = intent.getSerializableExtra(" RECORDING_INFO") ?: return@addObserver
            if (activity == null) return@addObserver
            if (conversation == null || conversation?.isPersonal() != true) {
                if ((recordingObject as RecordingObject).jid == conversation?.conversationJid) {
                    Log.i("TIMER_RECORDING", "RECORDING STATUS ======$recordingObject")
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.post { setRecordingState(1, recordingObject) }
                }
            }
        }
        NotificationCenter.addObserver(this, NotificationType.SHOW_SENDING) {
            val intent = it as Intent
            // Same rule as typing and recording: the key has a leading space and only a matching
            // jid updates the sending state.
            val sendingObject = intent.getSerializableExtra(" SENDING_INFO") ?: return@addObserver
            if (activity == null) return@addObserver
            if (conversation == null || conversation?.isPersonal() != true) {
                if ((sendingObject as SendingObject).jid == conversation?.conversationJid) {
                    Log.i("TIMER_SENDING", "SENDING STATUS ======$sendingObject")
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.post { setSendingState(1, sendingObject) }
                }
            }
        }
        NotificationCenter.addObserver(this, NotificationType.REMOVE_UNREAD_MESSAGE_FROM_FORWARD_MESSAGE) {
            conversationAdapter?.removeUnreadMessageFromForwardMessage()
        }
        NotificationCenter.addObserver(this, NotificationType.IMAGE_BROWSER_CLOSE_ANIMATION_END) {
            sendMessageSeen()
        }
        NotificationCenter.addObserver(this, NotificationType.HIDE_OR_SHOW_TOP_VIEW_CONVERSATION) {
            // In landscape with edit or reply views showing, the top view is hidden to make room
            // regardless of call or contact state.
            if (appInLandScapeAndShowEditOrReplyViews()) {
                hideOrShowTopView(View.GONE)
            } else {
                // && binds tighter than ||, so the top view is shown when a conference call is
                // active or when the contact does not exist.
                if (conversation != null && conversation?.hasConferenceCall() == true || !contactIsExist) {
                    hideOrShowTopView(View.VISIBLE)
                }
            }
        }
        NotificationCenter.addObserver(this, NotificationType.DELETE_STEALTH_MESSAGE) {
            it?.let {
                val message = it as ZangiMessage
                deleteMessage(message)
            }
        }
        NotificationCenter.addObserver(this, NotificationType.VOICE_TIME_CHANGE) {
            val autoPlayRunnableBean: MediaAutoPlayNextModel = it as MediaAutoPlayNextModel
            val msg = StorageService.getMessageById(autoPlayRunnableBean.msgId)
            // currentTime is force-unwrapped, so a VOICE_TIME_CHANGE event without a time throws;
            // the same value feeds both the text and the numeric duration.
            updateDurationInPanel(getMinuteSecond(autoPlayRunnableBean.currentTime!!), autoPlayRunnableBean.currentTime!!)
            // A message missing from storage is passed as id -1, which is used in place of a real
            // row id.
            updateVoiceItemIfNeeded(msg?.getId() ?: -1, playing = true)
        }
        NotificationCenter.addObserver(this, NotificationType.VOICE_PLAY) {
            val autoPlayRunnableBean = it as MediaAutoPlayNextModel
            val msg = StorageService.getMessageById(autoPlayRunnableBean.msgId)
            showVoicePanelIfNeeded()
            updateVoiceItemIfNeeded(msg?.getId() ?: -1, false, true)
        }
        NotificationCenter.addObserver(this, NotificationType.VOICE_PLAY_80_PERCENT) {
            // A missing message ends the handler, so the null check on the next line always
            // passes.
            val msg = StorageService.getMessageById(it as? String) ?: return@addObserver
            // Media seen is sent once per incoming message: after the flag is set and stored,
            // later 80 percent events skip it.
            if (msg != null && !msg.isMediaSeen() && msg.isIncoming()) {
                MessagingService.sendMediaSeen(msg.getMsgId())
                msg.setMediaSeen(true)
                StorageService.updateMessage(msg)
                // Storage and network work stay on the calling thread; only the adapter row
                // refresh is moved to the main thread.
                mainThread {
                    val messageFinder = conversationAdapter?.isMessageExist(msg)
                    if (messageFinder != null) {
                        conversationAdapter?.notifyAdapterByPosition(messageFinder.positionInList)
                    }
                }
            }
        }
        NotificationCenter.addObserver(this, NotificationType.VOICE_PLAY_FINISH) {
            val autoPlayRunnableBean: MediaAutoPlayNextModel = it as MediaAutoPlayNextModel
            val msg = StorageService.getMessageById(autoPlayRunnableBean.msgId)
            val msgId = voiceItemTopPanel?.msg?.msgId
            // The top voice panel is closed only when the finished message is the one it shows;
            // other finished items just refresh their rows.
            if (msgId == autoPlayRunnableBean.msgId) {
                ConversationManager.conversationScreenRef?.get()?.hideVoicePanel(msg, true)
            }
            updateVoiceItemIfNeeded(msg?.getId() ?: -1)
        }
        NotificationCenter.addObserver(this, NotificationType.VOICE_PAUSE) { it ->
            val autoPlayRunnableBean: MediaAutoPlayNextModel = it as MediaAutoPlayNextModel
            val msg = StorageService.getMessageById(autoPlayRunnableBean.msgId)
            val msgId = voiceItemTopPanel?.msg?.msgId
            // Pause changes the panel icon only for the message it currently shows.
            if (msgId == autoPlayRunnableBean.msgId) {
                ConversationManager.conversationScreenRef?.get()?.changeVoicePanelPlayPauseMode(VoiceItem.PAUSE_TAG)
            }
        }
        NotificationCenter.addObserver(this, NotificationType.UPLOAD_GALLERY_IF_NEEDED) {
            bottomSheet?.updateGalleryItem()
        }
        NotificationCenter.addObserver(this, NotificationType.CLEAR_CHAT) {
            conversationAdapter?.clearChat(it as Boolean)
        }
    }

}

package com.zalrebex.project.screens.sms

import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Pair
import android.view.View
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomBar
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.bottomPanel.GroupMemberTagChooseViewController
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.enums.SearchBy
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.services.impl.IConversationPresenter
import com.zalrebex.project.core.services.impl.RegistrationService
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.keypadUtils.ZKeyboardHeightProvider
import com.zalrebex.project.map.ZOnMapReadyCallback
import com.zalrebex.project.mediabrowser.BrowserCloseListener
import com.zalrebex.project.mediabrowser.ImageBrowser
import com.zalrebex.project.screens.BaseScreen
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
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import com.zalrebex.project.voice.managers.MediaAutoPlayNextManager
import com.zalrebex.project.voice.managers.VoiceManager
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

// This excerpt is one part of the ConversationView class. It covers the screen's lifecycle
// callbacks (resume, start, stop, save state), search handling and the join view.
// Members used here that are declared in other parts:
//   private fun hideOrShowJoinView(visibility: Int, animated: Boolean)
//   private fun hideOrShowTopView(visibility: Int, animated: Boolean = false)
//   private fun isScreenAwake(): Boolean
//   private fun onResumeLambda11(view: ConversationView)
//   private fun onResumeLambda12(view: ConversationView)
//   private fun scrollDown()
//   private fun setMessagesToAdapter()
//   private fun setVoiceButtonTransparentInActiveSesion(visible: Boolean)
//   private fun updateTitleContactNameAndAvatar()
//   private fun saveIncompleteAndDraftText(conversation: Conversation?, text: CharSequence?, draft: Boolean)
//   fun changeJoinView()
//   fun getCount(): Int
//   fun isDisabledMenuCallButton(enabled: Boolean, resId: Int)
//   fun openSearch()
//   fun scrollToMsgId()
//   fun viewDidAppear()
class ConversationView : BaseScreen(), ConversationTitleView.ConversationToolBarDelegate, IConversationView, ConversationScreen.ConversationScreenDelegate, ToolbarSearchView.ToolbarSearchViewDelegate, MessageClickHandler, VoiceRecordFragment.VoiceRecordListener, ChatStateListener, ExtendedBar.ExtendedBarDelegate, GifPreviewFragment.GifPreviewFragmentDelegate, ScreenTabContacts.ScreenTabContactsDelegate, FilterableContactsAdapter.FilterableContactsAdapterDelegate, BrowserCloseListener, BottomSheet.BottomSheetDelegate, LastActivityModel, ZKeyboardHeightObserver, VoiceManagerDelegate, StealthModeTopViewDelegate, ZReactionMenuAdapterDelegate, ZReactionSelectedMemberListDelegate, ZMessagePinDelegate, ZOnMapReadyCallback {
    private var gifSearchText: String? = null

    private var mSearchedMsgId: Long? = null

    private var isViewAppeard: Boolean = true

    private var presenter: IConversationPresenter? = null
    private var searchedContact: Pair<String, String>? = null
    private var mLastUpdate: Long = 0

    private var keyboardHeightProvider: ZKeyboardHeightProvider? = null

    private var imageBrowser: ImageBrowser? = null

    private val currentHandler = object : Handler(Looper.getMainLooper()) {}

    private var isBlocked = false

    private var isInFront = false

    private var _extandedBar: ExtendedBar? = null

    private var isInSearchMode = false

    private var conversation: Conversation? = null

    private var searchBy: SearchBy? = null

    private var isConversationDeleteReceived: Boolean = false

    private var conversationScreen: ConversationScreen? = null

    private var conversationTitleView: ConversationTitleView? = null

    private var bottomSheet: BottomSheet? = null

    private var chatSearchHolder: IChatSearchHolder? = null

    private var contactIsExist = false

    private var didAppearTimer: Timer? = null

    companion object

    override fun onResume() {
        super.onResume()
        mSearchedMsgId = ConversationManager.searchMsgId
        // The join view is destroyed unless the conversation is non-null, is a group and has a
        // conference call. A null conversation, or a null isGroup that falls back to true and is
        // then negated, counts as not a group here.
        if (conversation == null || !(conversation?.isGroup ?: true) || conversation?.hasConferenceCall() != true) conversationScreen?.destroyJoinView()

        if (conversation != null && conversation?.isKicked ?: true) {
            isDisabledMenuCallButton(true, DrawableIds.chat_phone_disable)
        }
        isBlocked = BlockContactServiceImpl.getInstance().getZangiBlockNumber(
            conversation?.e164number
        ) != null

        val voiceManager = VoiceManager
        // The voice manager is started only once and not while the video-call chat fragment is
        // visible. This keeps its view from being added to the screen a second time.
        if (!voiceManager.managerIsStarting() && !ScreenVideoCall.chatFragmentIsVisible) {
            voiceManager.startManager(this)
            conversationScreen?.addView(voiceManager.voiceView)
        }
        RegistrationService.setOnBackground(false)

        keyboardHeightProvider?.setKeyboardHeightObserver(this)
        // The notification flag is consumed here, so the scroll to the bottom happens on the first
        // resume after opening from a notification only.
        if (ConversationManager.getOpenWithNotification()) {
            scrollDown()
            ConversationManager.setOpenWithNotification(false)
        }

        ConversationManager.setMReplyMessage(null)

        conversationScreen?.recyclerView?.clipChildren = false

        // These flags mark that the screen is in front but has not yet appeared. viewDidAppear
        // runs from a Timer thread 600 ms later, not on the main thread.
        isViewAppeard = false
        isInFront = true

        conversationTitleView?.setChangeWithAnimation(true)
        setVoiceButtonTransparentInActiveSesion(false)

        // The title name and avatar are refreshed only when more than 3000 ms of elapsed realtime
        // have passed since mLastUpdate. For example, resuming 2500 ms after the last update skips
        // the refresh, while resuming at 3500 ms does it. elapsedRealtime keeps counting through
        // deep sleep and ignores wall-clock changes.
        if (SystemClock.elapsedRealtime() - mLastUpdate > 3000) {
            updateTitleContactNameAndAvatar()
        }
        ZangiMessagingService.getInstance().presenter = presenter
        ConversationManager.setConversationScreenRef(WeakReference(this))

        // activity must be attached at this point, otherwise the non-null assertion throws.
        ConversationManager.setActivity(WeakReference(activity!!))

        // The flag is cleared before reloading the adapter, so a later resume does not reload
        // again unless it is set once more.
        if (ConversationManager.isNeedUpdate) {
            ConversationManager.isNeedUpdate = false
            setMessagesToAdapter()
        }

        didAppearTimer = Timer()
        didAppearTimer?.schedule(
            object : TimerTask() {
                override fun run() {
                    viewDidAppear()
                }
            },
            600
        )

        scrollToMsgId()
        if (AVSession.hasActiveSession()) {
            currentHandler.post { onResumeLambda11(this) }
        }

        // New conversations skip the connection status update and the background work run through
        // the shared thread pool.
        if (conversation != null && !(conversation!!.isNew)) {
            conversationTitleView?.connectionStatusChanged(SignalingService.isRegistered())
            AsyncTask.THREAD_POOL_EXECUTOR.execute { onResumeLambda12(this) }
        }
        if (conversationScreen != null) {
            conversationScreen!!.isVisibleKickBottomLayout(conversation != null && conversation!!.isKicked)
        }
        if (conversation != null && conversation!!.isGroup && RegistrationService.isConnected()) {
            if (conversationTitleView != null) {
                var numbers = ""
                if (conversation != null) {
                    val members = getString(StringResourceIds.members_lowercase_text)
                    val isDeletedMembers = getString(StringResourceIds.group_delete_title)
                    numbers = conversation!!.getConversationMembersString(members, isDeletedMembers) ?: ""
                }
                conversationTitleView!!.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.GROUP, numbers)
            }
        }
        if (conversation != null && conversation!!.isFromServer) {
            bottomSheet?.visibility = View.GONE
        }

        if (bottomSheet?.conversation != conversation) {
            bottomSheet?.conversation = conversation
        }

        if (bottomSheet?.dialog?.isShowing == true) {
            bottomSheet?.uploadGalleryIfNeeded()
        }
        // Every controller left in the shared map is reset before the map is cleared, so no other
        // conversation keeps a live controller bound to its views. Then a new one is created only
        // for the current conversation.
        for (conversation in GroupMemberTagChooseViewController.map.keys) {
            GroupMemberTagChooseViewController.map[conversation]?.ressetController()

        }
        GroupMemberTagChooseViewController.map.clear()
        // When conversation is null, this stores a controller under a null key. The configure step
        // below is skipped in that case because it requires a non-null group conversation.
        GroupMemberTagChooseViewController.map[conversation] =
            GroupMemberTagChooseViewController(ColorResources.color_group_tag_view_bg_color, ColorResources.transparent_color, ColorResources.color_black)
        GroupMemberTagChooseViewController.map[conversation]?.ressetController()

        // The controller is configured only for group conversations with a message input present.
        // The views it needs are taken as non-null, so conversationScreen and its background
        // layout must exist by the time onResume runs.
        if (conversation != null && conversation!!.isGroup && bottomSheet?.messageInput != null && GroupMemberTagChooseViewController.map[this.conversation] != null) {
            GroupMemberTagChooseViewController.map[this.conversation]!!.configureGroupMemberTagChooseViewController(
                conversationScreen!!.conversationBackgroundLayout!!,
                conversation!!,
                bottomSheet!!.messageInput!!,
                conversationScreen!!
            )
        }
        // Group conversations decide their top area through the join view. For other
        // conversations, the top view is hidden when the contact exists, when there is neither a
        // display number nor a display email, or while in search mode.
        if (conversation != null && conversation!!.isGroup) {
            changeJoinView()
        } else {
            if (contactIsExist) {
                hideOrShowTopView(View.GONE)
            } else if (conversation != null && (conversation!!.displayNumber == null || conversation!!.displayNumber!!.isEmpty()) && (conversation!!.displayEmail == null || conversation!!.displayEmail!!.isEmpty())) {
                hideOrShowTopView(View.GONE)
            } else {
                if (!isInSearchMode) {
                    if (_extandedBar == null) {
                        hideOrShowTopView(View.VISIBLE)
                    } else if (conversation == null || !conversation!!.isPersonal) {
                        if (!contactIsExist && conversation?.hasConferenceCall() == true) {
                            hideOrShowTopView(View.VISIBLE, animated = true)
                        } else if (contactIsExist) {
                            if (conversation?.hasConferenceCall() != true) {
                                hideOrShowTopView(View.VISIBLE, animated = true)
                            }
                        }
                    } else {
                        hideOrShowTopView(View.GONE)
                    }
                } else {
                    hideOrShowTopView(View.GONE)
                }
            }
        }
        // Outside search mode, the GIF layout is reopened and the GIF search text saved in onStop
        // is restored into the input.
        if (!isInSearchMode) {
            bottomSheet?.openGifLayout()
            if (gifSearchText != null) {
                bottomSheet?.messageInput?.setText(gifSearchText)
            }
        }

        // When the keyboard was open before, the input is made focusable again before the keypad
        // is shown.
        if (bottomSheet != null && bottomSheet!!.keyboardIsOpen) {
            bottomSheet?.messageInput?.isFocusable = true
            showKeyPad(bottomSheet?.messageInput)
        }

        conversationScreen?.dateFooterView?.visibility = View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The conversation id is saved only when a conversation exists. The image browser flag is
        // written only when a browser is open, so its absence means closed.
        conversation?.let {
            outState.putSerializable("conversationId", conversation?.conversationJid)

            if (imageBrowser != null) {
                outState.putSerializable("isOpenedImageBrowser", true)
            }
        }
    }

    override fun onSearchButtonClik() {
        Log.info("CHAT_SEARCH ", "onSearchButtonClik ")
        chatSearchHolder?.goToPrev()
    }

    override fun onSearchContactClick(s: String?) {
        if (chatSearchHolder != null) {
            conversationScreen?.contactFilterListView?.visibility = View.GONE
            chatSearchHolder?.setCurrentSearchKey(s, true, searchBy)
        }
    }

    override fun onSetSearchedContact(contact: Any) {
        if (chatSearchHolder != null) {
            // A value that is not a Pair becomes null through the safe cast rather than throwing.
            this.searchedContact = contact as? Pair<String, String>
        }
    }

    override fun onStart() {
        super.onStart()
        ConversationManager.selectedMessagesCountChanged(getCount())
        // The open-search request is a one-shot flag that is reset before opening the search.
        if (ConversationManager.openSearch) {
            ConversationManager.openSearch = false
            openSearch()
        }
    }

    override fun onShowJoinViewIfNeeded() {
        if (ConferenceManager.getActiveGroupId() == conversation?.conversationId) hideOrShowJoinView(View.VISIBLE, true)
    }

    override fun onStop() {
        super.onStop()
        // A deleted conversation skips saving its draft, so the text is not written back for it.
        if (!isConversationDeleteReceived) {
            // When there is no input, the safe call yields null and toString() turns it into the
            // text "null", which is what gets saved.
            saveIncompleteAndDraftText(conversation, bottomSheet?.messageInput?.text.toString(), false)
        }

        // The GIF search text is kept only when the bottom bar is in the GIF state and the GIF
        // layout was edited. Otherwise it is cleared. When the voice view is visible or search
        // mode is on, the earlier value is left as it was.
        if (bottomSheet?.isVoiceViewVisible == false && !isInSearchMode) {
            isScreenAwake()
            if (bottomSheet?.chatSmilesView?.bottomBar?.bottomBarState === BottomBar.BottomBarState.GIF) {
                gifSearchText = if (bottomSheet?.isGifLayoutEdited == true) {
                    bottomSheet?.messageInput?.text.toString()
                } else {
                    null
                }
            } else {
                gifSearchText = null
            }
        }
        bottomSheet?.setLastText("")
        // This controller was created in onResume and is reset and removed here, so the shared map
        // does not keep it after the screen stops.
        GroupMemberTagChooseViewController.map[conversation]?.ressetController()
        GroupMemberTagChooseViewController.map.remove(conversation)
        // The searched message id is cleared so that the next resume does not scroll to a stale
        // message.
        ConversationManager.searchMsgId = null

        MediaAutoPlayNextManager.isTaken = false
        // Auto-play is reset only when it is playing or paused. isTaken is cleared in every case.
        if (MediaAutoPlayNextManager.isPlaying || MediaAutoPlayNextManager.isPause) {
            MediaAutoPlayNextManager.resset()
        }
    }

    override fun onToolBarLayoutClick() {
        ConversationManager.navigate(context, ToolBarLayoutClick(this))
    }

}

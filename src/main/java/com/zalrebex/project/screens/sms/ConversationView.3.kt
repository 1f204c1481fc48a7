package com.zalrebex.project.screens.sms

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.bottomPanel.GroupMemberTagModel
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.enums.SearchBy
import com.zalrebex.project.core.enums.TypingType
import com.zalrebex.project.core.managers.TypingManager
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuManager
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListManager
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.map.ZOnMapReadyCallback
import com.zalrebex.project.mediabrowser.BrowserCloseListener
import com.zalrebex.project.mediabrowser.ImageAnimation
import com.zalrebex.project.mediabrowser.ImageBrowser
import com.zalrebex.project.mediabrowser.pipwindow.PipVideoWindow
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.CallingFragmentActivity
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.ExtendedBar
import com.zalrebex.project.screens.IConversationView
import com.zalrebex.project.screens.StealthModeTopViewDelegate
import com.zalrebex.project.screens.YoutubePlayerFragment
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.gifs.GifPreviewFragment
import com.zalrebex.project.screens.phone.ScreenVideoCall
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.services.impl.MediaRecordAndPlay
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import com.zalrebex.project.voice.managers.VoiceManager
import com.google.android.youtube.player.YouTubePlayer
import java.lang.ref.WeakReference
import app.resources2.ResourceIds

class ConversationView : BaseScreen(), ConversationTitleView.ConversationToolBarDelegate, IConversationView,
        ConversationScreen.ConversationScreenDelegate, ToolbarSearchView.ToolbarSearchViewDelegate, MessageClickHandler,
        VoiceRecordFragment.VoiceRecordListener, ChatStateListener, ExtendedBar.ExtendedBarDelegate,
        GifPreviewFragment.GifPreviewFragmentDelegate, ScreenTabContacts.ScreenTabContactsDelegate,
        FilterableContactsAdapter.FilterableContactsAdapterDelegate, BrowserCloseListener,
        BottomSheet.BottomSheetDelegate, LastActivityModel, ZKeyboardHeightObserver, VoiceManagerDelegate,
        StealthModeTopViewDelegate, ZReactionMenuAdapterDelegate, ZReactionSelectedMemberListDelegate,
        ZMessagePinDelegate, ZOnMapReadyCallback {
    private var leftHandedMode = false

    private var mIsLoading: Boolean = false
    var bottomSheet: BottomSheet? = null
    var conversation: Conversation? = null
    var conversationScreen: ConversationScreen? = null
    private var conversationAdapter: ConversationAdapter? = null
    private var adapterDelegateObj: ConversationAdapter.ConversationAdapterDelegate? = null
    private var imageBrowser: ImageBrowser? = null
    private var imageBrowserClickTime: Long = 0L

    companion object

    private fun createConversationAdapter() {
        conversationAdapter = ConversationAdapter(requireContext(), WeakReference(activity), conversationScreen)
        adapterDelegateObj = object : ConversationAdapter.ConversationAdapterDelegate {
            override fun onItemClick(v: View) {
                hideOpened()
            }

            override fun removeUnreadInfoMessage() {
                conversationScreen?.infoNewMessage?.visibility = View.GONE
            }

            override fun setupInfoNewMessage(infoClickListener: View.OnClickListener) {
                conversationScreen?.let {
                    it.infoNewMessage?.setOnClickListener(infoClickListener)
                }

                conversationScreen?.infoNewMessage?.visibility = View.VISIBLE
            }

            override fun getInfoNewMessage(): TextView? {
                return conversationScreen?.mInfoNewMessage
            }

            override fun hideConversatonScrollButton() {
                conversationScreen?.scrollButton?.visibility = View.GONE
            }

            override fun scrollToReplyedMessageById(messageId: Long) {
                scrollToSearchMessageById(messageId)
            }

            override fun openForwardMessageFragment(list: List<String>?) {
                openForwardMessage(list)
            }

            override fun editMessage(message: ZangiMessage) {
                // Editing and replying are mutually exclusive, so both the sheet's and the
                // manager's pending reply are dropped before the edited message is loaded.
                if (bottomSheet?.mReplyMessage != null) {
                    bottomSheet?.mReplyMessage = null
                }

                if (ConversationManager.mReplyMessage != null) {
                    ConversationManager.mReplyMessage = null
                }
                bottomSheet?.setEditedMessage(message)
                hideOpened()
                bottomSheet?.messageInput?.requestFocus()
                // Places the cursor at the end of the edited text; an empty or missing input gives
                // position 0.
                bottomSheet?.messageInput?.setSelection(bottomSheet?.messageInput?.text?.length ?: 0)
                // Starting an edit is reported as typing in this conversation.
                TypingManager.observe(TypingType.TYPING, conversation?.conversationId)
            }

            override fun isValidConversation(): Boolean {
                val cnv = conversation
                // True when there is no conversation, no group or no actual member list; otherwise
                // true only if the current username is listed as a member with the OWNER role.
                return !(cnv != null && cnv.group != null && cnv.group?.actualMembers != null) ||
                        cnv.group?.actualMembers!!.contains(GroupMember(username, MemberRole.OWNER))
            }

            override fun onReplyMenuButtonClick(isReply: Boolean, zangiMessage: ZangiMessage) {
                onManuReplyButtonClick(isReply, zangiMessage)
            }

            override fun stopAudioMessage() {
                if (recordService.mediaPlayState == MediaRecordAndPlay.MediaState.IN_PLAY) {
                    recordService.stopMedia()
                }
            }

            override fun loadMap(message: ZangiMessage?) {
                if (message == null) {
                    return
                }

                createMapView(message)
            }

            override fun updateOrAddZangiMessageInfo(zangiMessage: ZangiMessage) {
                if (isAdded) {
                    updateOrAddMessageInfo(zangiMessage)
                }
            }

            override fun isLoading(): Boolean {
                return mIsLoading
            }

            override fun onEventItemClick(message: ZangiMessage?) {
            }

            override fun canHandleClickListeners(): Boolean {
                return ConversationManager.getVoiceRecordingEnabled()
            }

            override fun hideKeyboard() {
                bottomSheet?.setKeyboardIsOpen(false)
                hideKeyPad(bottomSheet?.messageInput)
                bottomSheet?.backToFirstState()
            }

            override fun openImageBrowser(view: View, message: ZangiMessage, currentMsgId: String) {
                hideKeyPad(bottomSheet?.messageInput)
                bottomSheet?.messageInput?.clearFocus()

                val clickTime = System.currentTimeMillis()
                // Ignore repeated taps within one second
                if (clickTime - imageBrowserClickTime < 1000) return
                // A visible picture-in-picture video window is dismissed before the image browser
                // opens.
                if (PipVideoWindow.isVisible()) {
                    PipVideoWindow.dismissAndDestroy()
                }
                // The timestamp is stored only after the one-second check passes, so a burst of
                // taps keeps measuring from the first accepted tap rather than sliding forward.
                imageBrowserClickTime = clickTime
                val activity = activity ?: return
                var openDelayMs = 0L
                if (keypadIsOpen) {
                    hideKeyPad(view)
                    openDelayMs = 100L
                }

                // The open runs after openDelayMs so a keyboard being hidden has 100 ms to
                // collapse before the browser animates in; with no keyboard open it is posted with
                // zero delay.
                view.postDelayed({
                    // A combined message browses only its own grouped items; any other message
                    // browses every stored file of its chat.
                    val data = if (message.isCombinedMessage && message.combinedMessages != null) {
                        message.combinedMessages!!
                    } else {
                        StorageService.getConversationFiles(message.chat, false)
                    }

                    imageBrowser = ImageBrowser.getImageBrowser(this@ConversationView, data, currentMsgId, message.chat)
                    imageBrowser?.setCombinedMessage(message.isCombinedMessage)

                    var fm: FragmentManager? = activity.supportFragmentManager
                    // Inside CallingFragmentActivity the browser is attached to the current
                    // fragment's child manager instead of the activity's; if that instance is
                    // null, fm is null too.
                    if (activity is CallingFragmentActivity) {
                        fm = CallingFragmentActivity.getInstance()?.currentFragmentChildFragmentManager
                    }

                    ImageAnimation.openImageBrowser(imageBrowser!!, fm, ResourceIds.drawer_layout)
                }, openDelayMs)
            }

            override fun showNotStoredInfo(show: Boolean) {
                this@ConversationView.showNotStoredInfo(show)
            }

            override fun hideNotStoredInfo() {
                this@ConversationView.hideNotStoredInfo()
            }

            override fun onAvatarClick(message: ZangiMessage) {
                openInfoOfNumber(message)
            }

            override fun showTransparentLayerOnBackground(isTransparent: Boolean?) {
                conversationScreen?.showTransparentLayerOnBackground(isTransparent!!)
            }

            override fun onGroupMemberTagClick(model: GroupMemberTagModel?) {
                openInfoOfTag(model)
            }

            override fun hideOpened() {
                // Only returns the bottom sheet to its first state while recorded media is
                // playing; in any other state this does nothing.
                if (recordService.mediaPlayState == MediaRecordAndPlay.MediaState.IN_PLAY) {
                    bottomSheet?.backToFirstState()
                }
            }

            override fun isKeyboardOrSmilesViewsOpen(): Boolean {
                // True when the sheet reports the keyboard open, or when the smiles view exists
                // and is visible.
                return (bottomSheet != null && bottomSheet?.keyboardIsOpen!!) ||
                        bottomSheet?.chatSmilesView != null && bottomSheet?.chatSmilesView?.visibility == View.VISIBLE
            }

            override fun playYoutubeVideo(message: ZangiMessage?) {
                if (message == null) return
                val urlText = message.msg
                // A message with null or empty text opens no player.
                if (urlText.isNullOrEmpty()) return
                val YOUTUBE_VIDEO_ID = getYoutubeVideoID(message.msg!!)
                val youtubePlayer = object : YouTubePlayer.PlaybackEventListener {
                    override fun onPlaying() {
                        youtubeVideoPlayingMode = true
                    }

                    override fun onPaused() {
                        youtubeVideoPlayingMode = false
                    }

                    override fun onStopped() {
                        youtubeVideoPlayingMode = false
                    }

                    override fun onBuffering(isBuffering: Boolean) {
                    }

                    override fun onSeekTo(newPositionMillis: Int) {
                    }
                }
                val youtubePlayerFragment = YoutubePlayerFragment.newInstance(youtubePlayer, YOUTUBE_VIDEO_ID)
                // Playing mode is set before the fragment is added; the listener then keeps it in
                // step with play, pause and stop.
                youtubeVideoPlayingMode = true
                // If fragmentManager is null no transaction is made, yet youtubeVideoPlayingMode
                // stays true.
                fragmentManager?.beginTransaction()?.let {
                    it.add(youtubePlayerFragment, "YoutubePlayerFragment")
                    it.commit()
                }
            }
        }
        // The adapter holds the delegate only weakly, so adapterDelegateObj is kept as a field to
        // keep it reachable for the adapter's lifetime.
        conversationAdapter?.delegate = WeakReference(adapterDelegateObj)
        conversationAdapter?.searchBy = SearchBy.NONE
        conversationAdapter?.setMessageClickHandler(WeakReference(this))
        // The adapter is attached only if the screen and its recycler view already exist, so
        // createConversationScreen must run first.
        conversationScreen?.recyclerView?.adapter = conversationAdapter
    }

    private fun createConversationScreen() {
        // Locked on this view so two builds of the screen cannot interleave while the field is
        // replaced and wired up.
        synchronized(this) {
            conversationScreen = ConversationScreen(requireContext(), leftHandedMode)
            conversationScreen!!.setBottomSheet(bottomSheet)
            conversationScreen!!.isClickable = true
            conversationScreen!!.setDelegate(WeakReference(this))
            conversationScreen!!.clipToPadding = false
            conversationScreen!!.clipChildren = false

            if (bottomSheet != null) {
                // The bottom sheet and the shared voice view are added only when a bottom sheet
                // already exists.
                conversationScreen!!.contentLayout?.addView(bottomSheet)

                // While the chat fragment of a video call is visible, the shared voice view is
                // left where it is.
                if(!ScreenVideoCall.getChatFragmentIsVisible()) {
                    // A view can have only one parent, so the shared voice view is detached from
                    // any previous screen before being added here.
                    if (VoiceManager.voiceView.superview == null) {
                        conversationScreen!!.addView(VoiceManager.voiceView)
                    } else {
                        VoiceManager.voiceView.removeFromSuperview()
                        conversationScreen!!.addView(VoiceManager.voiceView)
                    }
                }
            }

            val params =
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            conversationScreen!!.setLayoutParams(params)
            // The sheet and the screen reference each other; setBottomSheet above is the other
            // half of this link.
            bottomSheet?.setConversationScreen(conversationScreen)
            // The reaction, member-list and pin managers get only weak references, so they do not
            // keep this screen or view alive after it is gone.
            ZReactionMenuManager.configure(WeakReference(conversationScreen), WeakReference(this))
            ZReactionSelectedMemberListManager.configure(WeakReference(conversationScreen), WeakReference(this))
            ZMessagePinManager.configure(WeakReference(conversationScreen?.joinViewBackgroundLayout), WeakReference(this))
        }
    }
}

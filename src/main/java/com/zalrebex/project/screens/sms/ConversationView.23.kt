package com.zalrebex.project.screens.sms

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.resources2.AnimationResources
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.core.hide
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuManager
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
import com.zalrebex.project.screens.VoiceItemTopPanel
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.gifs.GifPreviewFragment
import com.zalrebex.project.screens.utils.translateYAnimation
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import com.google.android.material.appbar.AppBarLayout
import java.lang.ref.WeakReference

class ConversationView : BaseScreen(), ConversationTitleView.ConversationToolBarDelegate, IConversationView,
    ConversationScreen.ConversationScreenDelegate,
    ToolbarSearchView.ToolbarSearchViewDelegate,
    MessageClickHandler, VoiceRecordFragment.VoiceRecordListener, ChatStateListener, ExtendedBar.ExtendedBarDelegate,
    GifPreviewFragment.GifPreviewFragmentDelegate,
    ScreenTabContacts.ScreenTabContactsDelegate,
    FilterableContactsAdapter.FilterableContactsAdapterDelegate, BrowserCloseListener, BottomSheet.BottomSheetDelegate,
    LastActivityModel, ZKeyboardHeightObserver,
    VoiceManagerDelegate, StealthModeTopViewDelegate, ZReactionMenuAdapterDelegate, ZReactionSelectedMemberListDelegate, ZMessagePinDelegate,
    ZOnMapReadyCallback {
    var yStart: Float = 40f
    var xStart: Float = 2f
    var conversationScreen: ConversationScreen? = null
        private set
    internal var conversationAdapter: ConversationAdapter? = null
    private var contactsListFragment: ScreenTabContacts? = null
    private var contactIsExist: Boolean = false
	private var mScrollMsgID: Long = 0;

    fun setScrollMsgID(mScrollMsgID: Long) {
        this.mScrollMsgID = mScrollMsgID
    }

    var count: Int
        get() = _count
        set(count) {
            this._count = count
            if (null == appBar) {
                return
            }
            if (_count > 0) {
                if (null != searchView) {
                    searchView?.visibility = View.GONE
                }
                extandedBar.show()
                if (!contactIsExist && conversation?.isGroup == false) {
                    if (conversationScreen?.searchLayout != null && conversationScreen?.searchLayout?.visibility == View.VISIBLE) {
                        hideOrShowTopView(View.GONE)
                    } else {
                        hideOrShowTopView(View.VISIBLE, true)
                    }
                }
                // A conversation with no group object always allows reply for exactly one selected
                // message.
                if (count == 1 && conversation?.group == null) {
                    isShowReplyButton(true)
                } else {
                    val list = conversation?.group?.actualMembers
                    // A single selected message in a group shows reply only when the actual
                    // members contain a GroupMember built from username with the OWNER role; this
                    // relies on GroupMember equality, so a member with the same name but another
                    // role does not match.
                    if (count == 1 && list != null && list.contains(GroupMember(username, MemberRole.OWNER))) {
                        isShowReplyButton(true)
                    } else {
                        isShowReplyButton(false)
                    }
                }
                if (conversationTitleView?.visibility == View.VISIBLE) {
                    extandedBar.startAnimation(AnimationUtils.loadAnimation(context ?: MainApplication.mainContext, AnimationResources.alpha_swipe))
                }
                // On API 21 and below the title view is hidden through the hide() extension; newer
                // versions set GONE directly.
                if (Build.VERSION.SDK_INT <= 21) {
                    conversationTitleView?.hide()
                } else {
                    conversationTitleView?.visibility = View.GONE
                }
                setStatusBarColor(ColorResources.status_bar_gray_color)
                val msg = conversationAdapter?.firstSelectedMessage
                // Pin and unpin apply to one message only, so the button is hidden for two or more
                // selected messages.
                if (count == 1) {
                    isShowPinUnPinButton(true)
                    // Any of the three UNPIN states counts as not pinned, so the pin icon is
                    // offered; every other state, including a null first selected message, gets
                    // the unpin icon.
                    if (msg?.pinnedType == ZPinnedMessageType.UNPIN || msg?.pinnedType == ZPinnedMessageType.UNPIN_SENT || msg?.pinnedType == ZPinnedMessageType.UNPIN_RECEIVED) {
                        _extandedBar?.changePinToUnpinIcon(DrawableIds.ic_message_pin)
                    } else {
                        _extandedBar?.changePinToUnpinIcon(DrawableIds.ic_action_unpin)
                    }
                } else {
                    isShowPinUnPinButton(false)
                }

            } else {
                val isShowBottomSheet =
                    contactsListFragment?.forWhichScreen == ScreenTabContacts.ForWhichScreen.CONTACTS_TAB_With_BUTTONS
                val isCreateGroup = contactsListFragment?.forWhichScreen == ScreenTabContacts.ForWhichScreen.CREATE_GROUP
                val isGroupCall = contactsListFragment?.forWhichScreen == ScreenTabContacts.ForWhichScreen.GROUP_CALL
                // The top view comes back only for a conversation that is neither personal nor
                // group, outside search mode, with no existing contact, and when the contact list
                // is not in a bottom-sheet, create-group or group-call mode.
                if (!contactIsExist && !isInSearchMode && conversation?.isPersonal != true && conversation?.isGroup != true && !isShowBottomSheet && !isCreateGroup && !isGroupCall) {
                    hideOrShowTopView(View.VISIBLE)
                }
                ZReactionMenuManager.reset()
                extandedBar.hide()
                conversationTitleView?.visibility = View.VISIBLE
                // Leaving selection mode while a search is still active brings the search view
                // back, since selection hid it.
                if (searchView?.visibility == View.GONE && isInSearchMode) {
                    searchView?.visibility = View.VISIBLE
                }
                setStatusBarColor(ColorResources.status_bar_color)
            }
            // The bottom sheet leaves reaction mode on every count change, including a change to
            // zero.
            if (bottomSheet != null) {
                bottomSheet!!.backFromReactionMode()
            }

            // The badge text is refreshed last, from the stored value, on both branches.
            extandedBar.count = _count.toString()
        }

    override fun setInvisiblyConversationViewMenu(visibility: Boolean) {
        inVisibleMenuFromImageBrowser = visibility
    }

    override fun setOnlineStatus(onlineStatusEnum: ConversationTitleView.OnlineStatusEnum?, value: Any?) {
        // A null status or null value leaves the title view unchanged.
        if (onlineStatusEnum == null || value == null) {
            return
        }
        conversationTitleView?.setOnlineStatus(onlineStatusEnum, value)
    }

    override fun setTitle(title: String?) {
        // An empty or null title hides the title view instead of showing a blank one; RTL state is
        // refreshed only when a title is shown.
        if (title != null && title.isNotEmpty() && context != null) {
            conversationTitleView?.setConversationTitle(title)
            conversationTitleView?.titleView?.visibility = View.VISIBLE
            isRtl = OrientationManager.isRtl()
        } else {
            conversationTitleView?.titleView?.visibility = View.GONE
        }
    }

    fun showContactList() {
        // Creating and attaching the contact list is serialised on this screen so two calls cannot
        // interleave their fragment setup.
        synchronized(this@ConversationView) {
            contactsListFragment = ScreenTabContacts()
            contactsListFragment!!.registerItemClicksCallBack(mClickCallBacksObj)
            contactsListFragment!!.setListener(WeakReference(this@ConversationView))
            // isGroupCall is forced non-null here, so a missing conversation throws rather than
            // falling back to single chat.
            if (conversation?.isGroupCall!!) {
                contactsListFragment!!.setForWhichScreen(ScreenTabContacts.ForWhichScreen.GROUP_CALL, null)
            } else {
                contactsListFragment!!.setForWhichScreen(ScreenTabContacts.ForWhichScreen.SINGLE_CHAT, null)
            }
            val layout = conversationScreen?.findViewById<LinearLayout>(ResourceIds.conversation_background)
            if (null != layout) {
                val activity = this.activity
                if (null == activity) {
                    return
                }

                // Without an attached activity no transaction is started, but the new fragment has
                // already been stored in contactsListFragment.
                val fragmentManager = activity.supportFragmentManager ?: return
                val transaction = fragmentManager.beginTransaction() ?: return
                transaction.replace(ResourceIds.conversation_background, contactsListFragment!!, SCREEN_TYPE.TAB_CONTACTS.toString())?.commit()
            }
        }
    }

    override fun showGifLayout() {
        conversationScreen?.showGifLayout()
    }

    override fun showInChat(messId: Long) {
        // Scrolling is only attempted once the recycler view has a layout manager; otherwise the
        // id is not stored either.
        if( conversationScreen?.recyclerView?.layoutManager != null) {
            setScrollMsgID(messId)
            scrollToSearchMessageById(messId)
        }
    }

    override fun showKeyPadFromBottomSheet(view: View) {
        showKeyPad(view)
    }

    fun showLockView() {
        if (bottomSheet != null) {
            // Child clipping is turned off so the lock animation can draw outside the bottom sheet
            // while it slides in.
            bottomSheet!!.clipChildren = false
        }
        lottieAnimationView?.visibility = View.VISIBLE
        // Slides the lock view from 100 px below to its resting position over 100 ms.
        val animate = lottieAnimationView.translateYAnimation(100F, 0F, 100L)
        animate?.start()
    }

    fun showToolbarSearchView(searchView: View) {
        this.searchView = searchView
        // The view is removed before it is added so a search view already attached to the toolbar
        // is not added twice.
        toolBarRLayout!!.removeView(searchView)
        searchView.visibility = View.VISIBLE
        toolBarRLayout!!.addView(searchView)
    }

    override fun showUnpinAllMessagesDialog() {
        val activity = activity ?: return
        // The dialog is shown only while a current conversation exists.
        ConversationManager.currentConversation ?: return
        val builder = AlertDialogUtils.getAlertDialog(activity)
        val inflater = activity.layoutInflater
        val dialogView: View = inflater.inflate(LayoutIds.custom_unpin_all_messages_dialog_layout, null)
        builder.setView(dialogView)
        val unpinAllBtn = dialogView.findViewById<TextView>(ResourceIds.unpin_all_btn)
        val cancelBtn = dialogView.findViewById<TextView>(ResourceIds.cancel_btn)
        val alert: AlertDialog = builder.create()
        alert.show()
        cancelBtn.setOnClickListener {
            alert.dismiss()
        }
        unpinAllBtn.setOnClickListener {
            alert.dismiss()
            // Confirming only dismisses the dialog and redraws the whole list.
            conversationAdapter?.notifyDataSetChanged()
        }
    }

    fun showVisualizerView() {
        // Recording is disabled as soon as the visualizer starts to appear.
        ConversationManager.isVoiceRecordingEnabled = false
        conversationScreen?.visualizerBackground?.let {
            it
                .animate()
                .setDuration(100)
                .translationY(0f)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // The background becomes visible at animation start so it is seen sliding
                        // up to translation 0 rather than appearing at the end.
                        conversationScreen?.visualizerBackground?.visibility = View.VISIBLE
                    }
                })
                .start()
        }
    }

    fun showVoicePanelOrChangePlayOrPauseMode(message: ZangiMessage?, mode: Int) {
        // Panel details are reset only when a different message is played; the same message just
        // switches between play and pause.
        if (voiceItemTopPanel?.voiceId != message?.msgId) {
            voiceItemTopPanel?.showWithAnimation()
            voiceItemTopPanel?.voiceId = message?.msgId
            voiceItemTopPanel?.msg = message
            voiceItemTopPanel?.setUserName(message?.from,message?.email)
        }
        changeVoicePanelPlayPauseMode(mode)
    }

    override fun showWaitingNetwork(showWaitingForNetwork: Boolean?) {
        if (null == showWaitingForNetwork) {
            return
        }
        Log.i("ConversationTitleView", "connectionStatusChanged -> from on show waiting for network function")
        // The flag is inverted: waiting for network means the connection is reported as down.
        conversationTitleView?.connectionStatusChanged(!showWaitingForNetwork)
    }

    override fun singleStickerDownloaded(isGetted: Boolean, zangiMessage: ZangiMessage) {
        if (isGetted) {
            // The adapter update is posted to the main looper because this callback may arrive on
            // another thread; the adapter is force-unwrapped when the post runs.
            Handler(Looper.getMainLooper()).post {
                conversationAdapter!!.updateMessage(zangiMessage)
            }
        }
    }

    override fun startRecording() {
        conversationAdapter?.updatePlayItems()
    }

    override fun stopRecording(filePath: String?, duration: Long) {
        conversationAdapter?.updatePlayItems()
        // The play items are refreshed even when recording produced no file; only a non-empty path
        // is sent.
        if (filePath == null || filePath.isEmpty()) return
        // The timestamp string serves as the message identifier; duration is narrowed to Int.
        sendMessageFromChatScreen(2, null, filePath, duration.toInt(), System.currentTimeMillis().toString() + "", "", 0.0, 0.0)
    }

    private var _count: Int = 0
    private var toolBarRLayout: RelativeLayout? = null
    private var conversationTitleView: ConversationTitleView? = null
    private var searchView: View? = null
    var isInSearchMode: Boolean = false
    private var _extandedBar: ExtendedBar? = null
    private var bottomSheet: BottomSheet? = null
    private var appBar: AppBarLayout? = null
    private var conversation: Conversation? = null
    var isForceDeleteReplyView: Boolean = false
    var isForwardMode: Boolean = false
    var isRtl: Boolean = false
    var leftHandedMode: Boolean = false
    var scrollStart: Boolean = false
    var youtubeVideoPlayingMode: Boolean = false
    var inVisibleMenuFromImageBrowser: Boolean = false

}

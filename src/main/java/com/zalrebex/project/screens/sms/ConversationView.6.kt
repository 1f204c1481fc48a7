package com.zalrebex.project.screens.sms

import android.view.View
import android.widget.RelativeLayout
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.fileWorker.MessageStatus
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuManager
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.map.ZOnMapReadyCallback
import com.zalrebex.project.mediabrowser.BrowserCloseListener
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ChatSensor
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.ExtendedBar
import com.zalrebex.project.screens.IConversationView
import com.zalrebex.project.screens.StealthModeTopViewDelegate
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.gifs.GifPreviewFragment
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.managers.VoiceManager
import java.lang.ref.WeakReference
import java.util.regex.Pattern

class ConversationView : BaseScreen(), ConversationTitleView.ConversationToolBarDelegate,
    IConversationView, ConversationScreen.ConversationScreenDelegate, ToolbarSearchView.ToolbarSearchViewDelegate,
    MessageClickHandler, VoiceRecordFragment.VoiceRecordListener, ChatStateListener,
    ExtendedBar.ExtendedBarDelegate, GifPreviewFragment.GifPreviewFragmentDelegate,
    ScreenTabContacts.ScreenTabContactsDelegate, FilterableContactsAdapter.FilterableContactsAdapterDelegate,
    BrowserCloseListener, BottomSheet.BottomSheetDelegate, LastActivityModel, ZKeyboardHeightObserver,
    VoiceManagerDelegate, StealthModeTopViewDelegate, ZReactionMenuAdapterDelegate,
    ZReactionSelectedMemberListDelegate, ZMessagePinDelegate, ZOnMapReadyCallback {
    companion object

    private var appBarDivider: View? = null
    private var bottomSheet: BottomSheet? = null
    private var contactIsExist: Boolean = false
    private var contactsListFragment: ScreenTabContacts? = null
    private var conversation: Conversation? = null
    private var conversationOptionsMenuDelegate: ZConversationOptionsMenuDelegate? = null
    private var conversationScreen: ConversationScreen? = null
    private var recordState: ChatSensor.RECORD_STATE? = null
    private var isOptimizedConversation: Boolean = false

    private fun getYoutubeVideoID(s: String): String {
        val matcher =
                Pattern.compile("https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w]*",
                        Pattern.CASE_INSENSITIVE)
                        .matcher(s)
        return if (matcher.find()) matcher.group(1) ?: "" else ""
    }

    private fun handleGroupEvent(view: ConversationView, targetConversation: Conversation, action: String) {
        // Only events for the conversation currently shown refresh the group UI; events for other
        // conversations are ignored.
        if (view.conversation?.conversationFildId == targetConversation.conversationFildId) {
            when (action) {
                "com.brilliant.connect.com.bd.GROUP_CHAT_KICK_USER",
                "com.brilliant.connect.com.bd.GROUP_CHAT_LEAVE_ROOM",
                "com.brilliant.connect.com.bd.GROUP_CHAT_JOIN_ROOM" -> {
                    view.updateGroupChatUi(targetConversation)
                }
            }
        }
    }

    private fun hideContactList() {
        // Nothing is open, so there is no transaction to run and no profile request to send.
        if (this.contactsListFragment == null) {
            return
        }
        // The fragment is looked up again by its tag so that the instance actually attached is the
        // one removed.
        this.contactsListFragment = this.fragmentManager?.findFragmentByTag(SCREEN_TYPE.TAB_CONTACTS.toString()) as ScreenTabContacts?
        val f = this.contactsListFragment
        if (f != null) {
            this.activity?.supportFragmentManager?.beginTransaction()?.p(f)?.j()
        }
        // The listener is cleared before the reference is dropped, so the detached list no longer
        // calls back into this screen.
        this.contactsListFragment?.setListener(null)
        this.contactsListFragment = null
        // After the list closes, the peer's profile is fetched again on the shared request
        // executor, except in optimized conversations.
        if (!this.isOptimizedConversation) {
            ZangiProfileServiceImpl.GetUserProfileFromServerAsync(this.conversation?.e164number, ContactListProfileCallback()).executeOnExecutor(MainApplication.requestServiceExecutor)
        }
    }

    private fun hideKeyBoardInVideoScreen() {
        hideKeyPad(this.bottomSheet?.messageInput)
    }

    private fun setBottomSheetClipChildren(view: ConversationView) {
        view.bottomSheet?.clipChildren = true
    }

    private fun hideNotStoredInfo() {
        conversationScreen?.hideNotStoredInfo()
    }

    private fun hideOpened(z: Boolean): Boolean {
        bottomSheet?.let {
            if (it.keyboardIsOpen) {
                it.keyboardIsOpen = false
            }
        }
        return true
    }

    private fun hideOrShowJoinView(i: Int, z: Boolean = false) {
        val layoutParams = RelativeLayout.LayoutParams(-1, getDp(3))
        // 8 is View.GONE. The call button is re-enabled only for a conversation the user was not
        // kicked from.
        if (i == 8) {
            val conversation = conversation
            if (conversation != null && !conversation.isKicked) {
                isDisabledMenuCallButton(false, DrawableIds.chat_phone)
            }
            getJoinView().hideWithAnimation(endAction = JoinHideCallback(this))
            getJoinView().hasTopLine = false
        } else {
            // Any visible state disables the call button. The join view appears only for a group
            // that has a conference call.
            isDisabledMenuCallButton(true, DrawableIds.chat_phone_disable)
            val conversation2 = conversation
            if (conversation2 != null && conversation2.isGroup && conversation2.hasConferenceCall()) {
                getJoinView().showWithAnimation(startAction = JoinShowCallback(this))
                getJoinView().hasTopLine = z
            }
        }
        appBarDivider?.layoutParams = layoutParams
    }

    private fun hideOrShowTopView(visibility: Int, hasTopLine: Boolean = false) {
        if (!this.isAdded) {
            return
        }
        var newVisibility: Int
        var newHasTopLine: Boolean
        // Personal conversations never show a top view.
        if (conversation?.isPersonal == true) {
            return
        }
        newVisibility = visibility
        newHasTopLine = hasTopLine
        // In landscape, while the edit or reply views are shown, the top view is forced hidden (8
        // is View.GONE) to save height.
        if (appInLandScapeAndShowEditOrReplyViews()) {
            newVisibility = 8
            newHasTopLine = false
        }
        // One-to-one chats use the number/email line. Groups always hide that line and show the
        // join view only during a conference call.
        if (conversation?.isGroup == false) {
            hideTvNumberOrEmailTopLine(newVisibility, newHasTopLine)
        } else {
            hideTvNumberOrEmailTopLine(8, false)
            val conversation = conversation
            if (conversation != null && conversation.hasConferenceCall()) {
                hideOrShowJoinView(newVisibility, newHasTopLine)
            } else {
                hideOrShowJoinView(8, false)
            }
        }
        // The stealth view margin is recomputed last because it depends on which top views were
        // just shown.
        setStealthTopViewMargin()
    }

    private fun hideRecordViews() {
        hideRecorderVisualizerView()
        setRecordState(ChatSensor.RECORD_STATE.NONE)
        bottomSheet?.showMenuBottomView()
        hideLockView(true)
    }

    private fun hideSearchBottomView() {
        // For a known contact the top view returns only if a conference call is running; for an
        // unknown number it always returns.
        if (contactIsExist) {
            conversation?.let {
                if (it.hasConferenceCall()) {
                    hideOrShowTopView(0)
                }
            }
        } else {
            hideOrShowTopView(0)
        }
        conversation?.group?.actualMembers?.let {
            // If the user is no longer a MEMBER of the group, the input is hidden and the kicked
            // layout is shown instead.
            if (!it.contains(GroupMember(username, MemberRole.MEMBER))) {
                bottomSheet?.visibility = View.INVISIBLE
                conversationScreen?.isVisibleKickBottomLayout(true)
            }
        }
        bottomSheet?._bottomSearchView?.searchResultInfo?.text = ""
        bottomSheet?.hideBottomSearchView()
    }

    private fun hideTvNumberOrEmailTopLine(visibility: Int, hasTopLine: Boolean = false) {
        // The divider is 3 dp tall and full width (-1 is MATCH_PARENT). Its top margin sets how
        // far below the app bar it sits.
        val layoutParams = RelativeLayout.LayoutParams(-1, getDp(3))
        if (!contactIsExist) {
            if (conversation?.isSystemMessage == true) {
                layoutParams.topMargin = getAppBarHeight()
                getPhoneOrEmailStatus().showOrHide(false)
                getPhoneOrEmailStatus().hasTopLine = false
            }
        } else {
            layoutParams.topMargin = getAppBarHeight()
            getPhoneOrEmailStatus().showOrHide(false)
            getPhoneOrEmailStatus().hasTopLine = false
        }
        when {
            // A known contact without a status view and without a conference call only needs the app bar margin
            conversationScreen?.phoneOrEmailStatus == null &&
            contactIsExist &&
            conversation?.hasConferenceCall() != true -> {
                layoutParams.topMargin = getAppBarHeight()
            }
            conversation?.isSystemMessage == true -> {
                layoutParams.topMargin = getAppBarHeight()
            }
            visibility == View.GONE -> {
                layoutParams.topMargin = getAppBarHeight()
                getPhoneOrEmailStatus().showOrHide(false)
                getPhoneOrEmailStatus().hasTopLine = false
            }
            else -> {
                // The divider drops below both the app bar and the add-contact strip.
                layoutParams.topMargin = getAppBarHeight() + getAddContactHeight()
                getPhoneOrEmailStatus().showOrHide(visibility == View.VISIBLE)
                getPhoneOrEmailStatus().hasTopLine = hasTopLine
                // The text is set on the main thread. If the fragment is detached, the application
                // context is used, and any failure leaves the text unchanged.
                mainThread {
                    try {
                        getPhoneOrEmailStatus().setPhoneOrEmailText(
                                (context ?: MainApplication.mainContext)
                                        .resources?.getString(StringResourceIds.this_number_is_not_in_your_contacts) ?: "",
                        )
                    } catch (e: Exception) {}
                }
            }
        }
        appBarDivider?.layoutParams = layoutParams
    }

    private fun initActionMenuFragment(list: List<ZConversationOptionsMenuModel>?, o: Any?, position: IntArray?, contact: Contact?, number: ContactNumber?) {
        val isMessage: Boolean
        // No menu is built from an empty option list or while a voice recording is in any state
        // other than NONE.
        if (list == null || list.isEmpty() || recordState != ChatSensor.RECORD_STATE.NONE) {
            return
        }
        // A second menu is never stacked on one that is already created, and nothing opens while
        // the voice manager is busy.
        if (VoiceManager.getState() != VoiceManagerState.none || ZConversationOptionsMenuManager.isMenuCreated() || o == null) {
            return
        }
        isMessage = o is ZangiMessage
        val isGif = !isMessage && o is GiphyResult
        val zangiMessage = o as ZangiMessage
        // A message opens the menu only once its status is past pending; anything that is not a
        // message skips that check. Without an activity there is nothing to anchor the menu to.
        if (!(!isMessage || zangiMessage.status > MessageStatus.pending) || this.activity == null) {
            return
        }
        // Editing in a one-to-one chat is allowed unless it is personal; in a group only an OWNER
        // or ADMIN may edit. With no conversation it is false.
        val canEdit = conversation?.let {
            if (!it.isGroup) {
                !it.isPersonal
            } else {
                val myState = it.myState
                myState == MemberRole.OWNER || myState == MemberRole.ADMIN
            }
        } ?: false
        this.conversationOptionsMenuDelegate = ConversationOptionsMenuCallback(isMessage, this, o, isGif, contact, number, zangiMessage, canEdit)
        val manager = ZConversationOptionsMenuManager
        // The manager is a shared object, so it is configured again with this screen's context and
        // delegate before each use. Both are held weakly, so the manager never keeps this screen
        // alive.
        manager.configure(WeakReference(context), WeakReference(this.conversationOptionsMenuDelegate))
        manager.setList(list)
        // If configuring the manager left a menu created, the call acts as a toggle: both the
        // options menu and the reaction menu close and nothing new opens.
        if (manager.isMenuCreated()) {
            manager.hide()
            ZReactionMenuManager.hide()
            return
        }
        // Showing needs a live fragment manager and an activity that is neither finishing nor
        // destroyed.
        if (this.fragmentManager == null || this.activity == null || (this.activity?.isFinishing == true) || (this.activity?.isDestroyed == true)) {
            return
        }
        manager.show(zangiMessage, position)
        // Reactions are offered everywhere except the personal conversation.
        if (conversation?.isPersonal == false) {
            ZReactionMenuManager.show(zangiMessage, position)
        }
    }

}

package com.zalrebex.project.screens.sms

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import app.resources2.ColorResources
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.AbstractZangiActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.bottomPanel.GroupMemberTagModel
import com.zalrebex.project.core.hide
import com.zalrebex.project.core.hidden
import com.zalrebex.project.core.isHide
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.managers.RoomManager
import com.zalrebex.project.core.model.recent.ZangiRecentGroup
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.ZangiRecentService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiStringUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.map.ZOnMapReadyCallback
import com.zalrebex.project.mediabrowser.BrowserCloseListener
import com.zalrebex.project.screens.BaseFragmentActivitySingle
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.ExtendedBar
import com.zalrebex.project.screens.GroupMembersActivity
import com.zalrebex.project.screens.IConversationView
import com.zalrebex.project.screens.StealthModeTopView
import com.zalrebex.project.screens.StealthModeTopViewDelegate
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.gifs.GifPreviewFragment
import com.zalrebex.project.screens.shared.media.SharedMediaActivity
import com.zalrebex.project.screens.utils.getToolbarHeight
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.utils.UrlDetectManager
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import com.google.android.material.appbar.AppBarLayout

class ConversationView : BaseScreen(),
        ConversationTitleView.ConversationToolBarDelegate,
        IConversationView,
        ConversationScreen.ConversationScreenDelegate,
        ToolbarSearchView.ToolbarSearchViewDelegate,
        MessageClickHandler,
        VoiceRecordFragment.VoiceRecordListener,
        ChatStateListener,
        ExtendedBar.ExtendedBarDelegate,
        GifPreviewFragment.GifPreviewFragmentDelegate,
        ScreenTabContacts.ScreenTabContactsDelegate,
        FilterableContactsAdapter.FilterableContactsAdapterDelegate,
        BrowserCloseListener, BottomSheet.BottomSheetDelegate, LastActivityModel, ZKeyboardHeightObserver,
        VoiceManagerDelegate, StealthModeTopViewDelegate, ZReactionMenuAdapterDelegate,
        ZReactionSelectedMemberListDelegate, ZMessagePinDelegate, ZOnMapReadyCallback {

    private var conversation: Conversation? = null
    private var mLastClickTime: Long = 0
    private var isRtl = false
    private var leftHandedMode = false
    private val TAG: String = ConversationView::class.java.simpleName

    var conversationAdapter: ConversationAdapter? = null

    private var conversationTitleView: ConversationTitleView? = null

    private var conversationScreen: ConversationScreen? = null
    private var _stealthModeTopView: StealthModeTopView? = null


    private var appBar: AppBarLayout? = null

    private var bottomSheet: BottomSheet? = null
    private var contactIsExist = false
    private var searchLayoutHeight = 0

    internal fun onStealthModeNegativeCallback() {
        // With no stealth settings the top view is hidden at once without animation. The isHide
        // check keeps it from hiding a view that is already hidden.
        if (conversation?.stealth == null) {
            if (_stealthModeTopView?.isHide == false) {
                stealthModeTopView.hidden(true)
            }
        } else {
            stealthModeTopView.hideWithAnimation {
                // The number/email line comes back only after the hide animation ends. It also
                // needs an unknown contact that is not a group, not a system message and has no
                // conference call, which are the same cases where it is normally shown.
                if (!contactIsExist && getConversation()?.hasConferenceCall() == false && getConversation()?.isSystemMessage == false && getConversation()?.isGroup == false) {
                    hideTvNumberOrEmailTopLine(View.VISIBLE, true)
                }
            }
        }
    }

    internal fun onStealthModePositiveCallback() {
        // This also runs when no conversation is loaded yet. In that case the duration falls back
        // to ordinal 0.
        if (conversation == null || conversation?.isStealthModeOn == true) {
            // Stealth is not shown while a conference call is active in this chat.
            if (conversation?.hasConferenceCall() == true) return
            stealthModeTopView.setDescriptionByDuration(conversation?.stealth?.stealthDuration?.ordinal ?: 0)
            stealthModeTopView.showWithAnimation()
            // The number/email line is hidden while the stealth banner is shown, so the two never
            // take the top area together.
            hideTvNumberOrEmailTopLine(View.GONE, false)
        }
    }

    private fun openContactInfo() {
        val intent = Intent(MainApplication.mainContext, BaseFragmentActivitySingle::class.java)
        intent.putExtra(CURRENT_CONVERSATION, conversation!!.conversationJid)
        if (keypadIsOpen) {
            hideKeyPad(view)
        }
        ContactsManagerHelper.currentConversation = conversation
        val selectedContactNumber = if (conversation != null && conversation!!.contactNumber != null) conversation!!.contactNumber!!.firstContact else null
        ContactsManagerHelper.zangiCurrentContact = selectedContactNumber
        AbstractZangiActivity.startContactInfoACtivity(activity, false)


        // The unsent text is saved after the contact screen starts, so the draft is kept when the
        // user leaves this chat.
        saveIncompleteAndDraftText(conversation, bottomSheet?.unsendedText.toString(), false)
    }

    private fun openForwardMessage(list: List<String>) {
        hideKeyPad()
        ConversationManager.navigate(context) {
            setStatusBarColor(ColorResources.status_bar_color)

            val fmfn = ForwardMessageFragmentNew()
            fmfn.zangiMessagesMsgIdsList = list
            setForwardMode(true)
            activity?.supportFragmentManager
                    ?.o()
                    ?.addToBackStack(null)
                    ?.c(ResourceIds.drawer_layout, fmfn, "ForwardMessageFragment")
                    ?.j()
        }
    }

    private fun openGifPreview(result: GiphyResult) {
        val gfpf = GifPreviewFragment()
        gfpf.setDelegate(this)
        appBar?.hide()
        ConversationManager.mReplyMessage = bottomSheet?.mReplyMessage
        val bnd = Bundle()
        bnd.putSerializable("giphyResult", result)
        gfpf.arguments = bnd
        gfpf.setGiphyResult(result)

        activity?.supportFragmentManager
                ?.o()
                ?.b(ResourceIds.main_layout, gfpf)
                ?.addToBackStack("")
                ?.i()
    }

    private fun openGroupInfo() {
        // The unsent text is copied into the conversation before leaving, so the group screen and
        // later reloads can see the draft.
        conversation?.incompleteText = bottomSheet?.unsendedText.toString()
        val intent = Intent(activity, GroupMembersActivity::class.java)
        intent.putExtra(CURRENT_CONVERSATION, conversation!!.conversationJid)
        RoomManager.conversation = conversation
        intent.putExtra("ABC", "FROM_CONVERSATION_ACTIVITY")
        startActivity(intent)
    }

    private fun openInfoOfNumber(message: ZangiMessage) {
        val mCurrentClickTime = SystemClock.elapsedRealtime()
        // Taps that come within 1000 ms of the last accepted tap are dropped, so a quick double
        // tap opens the info page only once. Example: one tap accepted at 5000 ms, a second at
        // 5600 ms is ignored, a third at 6100 ms goes through.
        if (mCurrentClickTime - mLastClickTime < 1000) return
        val title = conversationTitleView?.conversationTitle ?: ""
        val newChat = context?.resources?.getString(StringResourceIds.new_chat).orEmpty()
        // While the title still equals the localized new-chat string there is no peer to show, so
        // nothing opens.
        if (title == newChat) return
        // The time is recorded only after the new-chat title check has passed. A tap rejected
        // because the title is still the new-chat text does not start the 1000 ms window.
        mLastClickTime = SystemClock.elapsedRealtime()
        openInfoPage(message.from, message.email)
    }

    private fun openInfoOfTag(model: GroupMemberTagModel?) {
        if (model == null) return
        val number = model.fullNumber
        // A tag that points to the current user opens that user's shared media, because a contact
        // page for oneself makes no sense here.
        if (number == AppUserManager.userNumber) {
            openPersonalSharedMedia(number)
        } else {
            openInfoPage(number, null)
        }
    }

    private fun openInfoPage(fullNumber: String?, email: String?) {
        if (conversation != null) {
            // System-message conversations have no contact page, so tapping an author there does
            // nothing.
            if (conversation!!.isSystemMessage) {
                return
            }
            closeSerchViewAndBottomSheetBackToFirstState()

            val contact = ContactList.getContactByFullNumberOrEmail(fullNumber, email)
            val identifier = contact?.identifire
            val intentBaseFragment = Intent(MainApplication.mainContext, BaseFragmentActivitySingle::class.java)
            if (identifier != null) {
                intentBaseFragment.putExtra(SELECTED_CONTACT_EXT_ID, identifier)
            }
            // These shared fields are overwritten on every call. A value from an earlier contact
            // or recent group never carries over into the screen opened next.
            ContactsManagerHelper.zangiCurrentContactId = contact?.identifire
            ContactsManagerHelper.zangiCurrentContact = contact
            ContactsManagerHelper.zangiRecentGroup = null

            // If the sender is not in the contact list, a recent-call group is used as the info
            // source. An empty number leaves nothing to show, so the method returns.
            if (contact == null) {
                if (ZangiStringUtils.isNullOrEmpty(fullNumber)) {
                    return
                } else {
                    var selectedRecentGroup: ZangiRecentGroup? = null
                    for (group in ZangiRecentService.getInstance().getRecentGroupList(false)) {
                        // The first recent group whose display number matches exactly is reused.
                        // Its email is replaced by the one from the message.
                        if (group.displayNumber == fullNumber) {
                            selectedRecentGroup = group
                            selectedRecentGroup.displayEmail = email
                            break
                        }
                    }

                    if (selectedRecentGroup == null) {
                        // If no recent group matches, a temporary one is built from the number,
                        // with the jid part stripped to a plus-prefixed number, and stamped with
                        // the current time.
                        selectedRecentGroup = ZangiRecentGroup()
                        selectedRecentGroup.displayNumber = ZangiEngineUtils.getNumberFromJidWithPlus(fullNumber)
                        selectedRecentGroup.displayEmail = email
                        selectedRecentGroup.date = System.currentTimeMillis()

                    }
                    ContactsManagerHelper.zangiRecentGroup = selectedRecentGroup
                }


            }

            if (keypadIsOpen) {
                hideKeyPad(view)
            }
            AbstractZangiActivity.startContactInfoACtivity(activity, false)
        }
    }

    private fun openPersonalSharedMedia(number: String = "") {
        // An empty number means the conversation's own jid is used. The extra is always a
        // one-element array.
        val number = if (number == "") arrayOf(conversation!!.conversationJid!!) else arrayOf(number)
        val intent = Intent(activity, SharedMediaActivity::class.java)
        intent.putExtra(Constants.USER_PHONE_NUMBER_FOR_MEDIA, number)
        startActivity(intent)
    }

    private val openSearchByHandler = Handler(Looper.getMainLooper())
    private val openSearchAnimRunnable = Runnable {
        // Any running or queued animation on the search layout is stopped before a new one starts,
        // so a half-finished slide cannot overwrite the final translation.
        this.conversationScreen?.searchLayout?.clearAnimation()
        this.conversationScreen?.searchLayout?.animate()?.cancel()
        // Searching by contact only applies to group chats, so that row is hidden for one-to-one
        // chats.
        if (conversation?.isGroup == true) {
            this.conversationScreen?.searchByContactLayout?.visibility = View.VISIBLE
        } else {
            this.conversationScreen?.searchByContactLayout?.visibility = View.GONE
        }

        val context = this.context ?: MainApplication.mainContext
        // The layout slides down by exactly one toolbar height. The same value is stored so the
        // layout can later be moved back by that amount.
        this.searchLayoutHeight = getToolbarHeight(context!!)
        this.conversationScreen?.searchLayout?.visibility = View.VISIBLE
        this.conversationScreen?.searchLayout?.animate()
                ?.setDuration(150)
                ?.translationY(searchLayoutHeight.toFloat())
                ?.setListener(null)
    }

    private fun openSearchByLayout() {
        // Any pending open is removed first. Repeated calls within 300 ms therefore run the
        // animation once, 300 ms after the last call, and do not stack.
        openSearchByHandler.removeCallbacks(openSearchAnimRunnable)
        openSearchByHandler.postDelayed(openSearchAnimRunnable, 300)
    }

    private val profileChanged = Runnable {
        updateTitleContactNameAndAvatar()
        conversationAdapter?.updateAllList()
    }

    private fun reactionChanged(messageId: String?) {
        val msg = MessageDao.getMessageById(messageId)
        updateItem(msg)
    }

    private fun recalculateWidthMessage(message: ZangiMessage) {
        // This runs on a background executor. The cached width is removed before the info is
        // rebuilt so the bubble is measured again rather than taken from the cache.
        MainApplication.mainExecutor2.submit {
            conversationAdapter?.dynamicWidthMap?.remove(message.msgId)
            updateOrAddMessageInfo(message)
        }
    }

    private val registrationEventNok = Runnable {
        Log.i("ConversationTitleView", "connectionStatusChanged -> REGISTRATION_NOK")
        conversationTitleView?.connectionStatusChanged(false)
    }

    private val registrationEventOk = Runnable {
        Log.i("ConversationView", "connectionStatusChanged -> REGISTRATION_OK")
        conversationTitleView?.connectionStatusChanged(true)
        // After re-registration, seen receipts and the online-status request that may have failed
        // while offline are sent again.
        sendMessageSeen()
        requestOnlineStatus()

        // The URL detector restart is posted to the main handler, so it runs after this runnable
        // returns rather than inside it.
        MainApplication.mainHandler.post {
            UrlDetectManager.restart()
        }
    }

    private fun reloadSettingsForChat() {
        isRtl = OrientationManager.isRtl()
        leftHandedMode = OrientationManager.isLeftHande()
    }

    private fun replaceItem(messageId: String, message: ZangiMessage) {
        // Replacing a message also marks it seen, since it is already visible in the open chat.
        sendMessageSeen()
        conversationAdapter?.replaceMessage(messageId, message)
        Log.i(TAG, "!!!!!Replace Message ")
    }


    companion object {
        private const val SELECTED_CONTACT_EXT_ID = "com.brilliant.connect.com.bd.selectedcontactextid"

        private const val CURRENT_CONVERSATION = "com.brilliant.connect.com.bd.CURRENT_CONVERSATION"

    }

}

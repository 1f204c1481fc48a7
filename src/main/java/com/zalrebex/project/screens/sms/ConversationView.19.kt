package com.zalrebex.project.screens.sms

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.core.UserLastActivity.LastActivity
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.enums.SearchBy
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuManager
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListManager
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.keypadUtils.ZKeyboardHeightProvider
import com.zalrebex.project.map.ZOnMapReadyCallback
import com.zalrebex.project.mediabrowser.BrowserCloseListener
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
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.services.impl.MediaRecordAndPlay
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.managers.VoiceManager
import app.resources2.DrawableIds
import resources.MenuResIds
import java.util.ArrayList

@SuppressLint("ViewConstructor")
class ConversationView(context: Context?, parentActivity: Activity?, varPartner: String?, containerId: Int, lastPosition: Int) : BaseScreen(context, parentActivity as Activity), ConversationTitleView.ConversationToolBarDelegate, IConversationView, ConversationScreen.ConversationScreenDelegate, ToolbarSearchView.ToolbarSearchViewDelegate, MessageClickHandler, VoiceRecordFragment.VoiceRecordListener, ChatStateListener, ExtendedBar.ExtendedBarDelegate, GifPreviewFragment.GifPreviewFragmentDelegate, ScreenTabContacts.ScreenTabContactsDelegate, FilterableContactsAdapter.FilterableContactsAdapterDelegate, BrowserCloseListener, BottomSheet.BottomSheetDelegate, LastActivityModel, ZKeyboardHeightObserver, VoiceManagerDelegate, StealthModeTopViewDelegate, ZReactionMenuAdapterDelegate, ZReactionSelectedMemberListDelegate, ZMessagePinDelegate, ZOnMapReadyCallback {

    @JvmField
    var conversationAdapter: ConversationAdapter? = null

    private var searchBy: SearchBy? = null

    private var menu: Menu? = null
    private var keyboardHeightProvider: ZKeyboardHeightProvider? = null
    private var isOutgoinSMS = false
    private var inVisibleMenuFromImageBrowser = false
    private var isInFront = false

    private var bottomSheet: BottomSheet? = null

    private var conversationTitleView: ConversationTitleView? = null

    private var filterableContactsAdapter: FilterableContactsAdapter? = null

    private var conversation: Conversation? = null

    private var conversationScreen: ConversationScreen? = null

    private var toolbarSearchView: ToolbarSearchView? = null
    private var searchView: View? = null
    private var chatSearchHolder: IChatSearchHolder? = null
    private var shareMenuItem: MenuItem? = null
    private var callMenuItem: MenuItem? = null
    private var videoCallMenuItem: MenuItem? = null
    private var stealthModeItem: MenuItem? = null
    private var screenShotMenuItem: MenuItem? = null
    private var giftPremiumItem: MenuItem? = null
    private var clearHistoryMenuItem: MenuItem? = null
    private var chatBackgroundIdItem: MenuItem? = null

    private var chatSensor: ChatSensor? = null


    override fun onPause() {
        super.onPause()
        // Audio is paused here so that no sound plays from a screen that is not in front.
        if (VoiceManager.state == VoiceManagerState.player) {
            bottomSheet?.audioPlayerView?.pause()
        }
        if (recordService.isMediaPlaying) {
            recordService.stopMedia()
        }
        // The keyboard observer is detached so height changes are not delivered while this screen
        // is in the background.
        keyboardHeightProvider?.keyboardHeightObserver = null
        isInFront = false
        conversationTitleView?.setChangeWithAnimation(false)
        conversationTitleView?.cancelAnimation()
        hideKeyPad(bottomSheet?.messageInput)
        hideOpened(true)
        // A search view hidden by GONE is made visible and search mode is left, so the screen
        // returns in normal mode.
        if (searchView != null) {
            if (searchView?.visibility == View.GONE) {
                searchView?.isVisible = true
                backFromSearchMode()
            }
        }
        if (conversationScreen != null) {
            conversationScreen?.recyclerView?.clearDisappearingChildren()
        }
        // The raise-to-ear sensors are released only when proximity playback is not active. If
        // playback is running, the sensor is kept so it can keep reacting to the ear.
        if (conversation != null && (!conversation!!.isNew && (chatSensor != null) && !chatSensor!!.proximityStarted)) {
            chatSensor?.stopRaiseToEarSensors()
            chatSensor = null
        }
        // While audio is playing and the phone is away from the ear, the screen is kept awake.
        if (chatSensor != null && !chatSensor!!.isNear) {
            if (recordService.mediaPlayState == MediaRecordAndPlay.MediaState.IN_PLAY) {
                isScreenAwake()
            }
        }
        // Tablets are free to rotate. Phones are locked to portrait when leaving this screen.
        if (isTablet(context)) {
            (if (ConversationManager.activity != null) ConversationManager.activity!!.get() else null)?.requestedOrientation = SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            (if (ConversationManager.activity != null) ConversationManager.activity!!.get() else null)?.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
        // Floating menus are closed so none of them outlives the paused screen.
        ZReactionSelectedMemberListManager.hide()
        ZConversationOptionsMenuManager.hide()
        ZReactionMenuManager.hide()
    }

    /**
     * Tapping a pinned message scrolls the chat to it by id.
     */
    override fun onPinnedMessageClick(messageId: Long) {
        showInChat(messageId)
    }

    /**
     * A long press opens the pin options popup.
     */
    override fun onPinnedMessageLongClick() {
        ZMessagePinManager.showPopupMenu()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Conversations that are missing or from the server get the default menu, and none of the
        // items below are cached.
        if (conversation == null || conversation!!.isFromServer) {
            super.onPrepareOptionsMenu(menu)
            return
        }
        // The menu is rebuilt only while this flag is set. Otherwise the current menu is left
        // untouched and super is not called.
        if (!inVisibleMenuFromImageBrowser) {
            return
        }
        this.menu = menu
        // Clearing before inflating keeps repeated prepares from adding duplicate items. The item
        // fields are then re-read from the new menu.
        menu.clear()
        activity?.menuInflater?.inflate(MenuResIds.conversation_menu, menu)
        callMenuItem = menu.findItem(MenuIds.CALL_MENU_ID.value)
        videoCallMenuItem = menu.findItem(MenuIds.VIDEO_CALL_MENU_ID.value)
        shareMenuItem = menu.findItem(MenuIds.SHARED_MEDIA_MENU_ID.value)
        stealthModeItem = menu.findItem(MenuIds.STEALTH_MODE_ID.value)
        giftPremiumItem = menu.findItem(MenuIds.GIFT_PREMIUM_ID.value)
        clearHistoryMenuItem = menu.findItem(MenuIds.CLEAR_HISTORY_ID.value)
        chatBackgroundIdItem = menu.findItem(MenuIds.SET_CHAT_BACKGROUND_ID.value)
        screenShotMenuItem = menu.findItem(MenuIds.SCREEN_SHOTE_MENU_ID.value)
        // Calls are hidden for groups, personal chats, outgoing SMS and the hard-coded number,
        // with or without its leading plus. In every other case the call item's enabled look is
        // set below.
        if (conversation?.isGroup == true || conversation?.isPersonal == true || isOutgoinSMS || (conversation?.conversationJid.equals("12124613672") || conversation?.conversationJid.equals("+12124613672"))) {
            callMenuItem?.isVisible = false
            videoCallMenuItem?.isVisible = false
        } else {
            if (conversation?.isDeletedGroup == false) {
                // The call button is shown disabled, not hidden, when the group already has a
                // conference call or the user was kicked.
                if (conversation?.isGroup == true && conversation!!.hasConferenceCall() || conversation?.isKicked == true) {
                    isDisabledMenuCallButton(true, DrawableIds.chat_phone_disable)
                } else {
                    isDisabledMenuCallButton(false, DrawableIds.chat_phone)
                }
                callMenuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
            if (Constants.IS_VIDEO_ENABLED && conversation?.isGroup != true) {
                videoCallMenuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                videoCallMenuItem?.isEnabled = true
                videoCallMenuItem?.isVisible = true
            } else {
                videoCallMenuItem?.isEnabled = false
                videoCallMenuItem?.isVisible = false
            }
        }
        val participantNumber = conversation?.conversationJid
        val participantEmail = conversation?.conversationJid
        // A null jid makes startsWith yield null, and "!= false" treats that as a match. So a
        // conversation without a jid never shows the shared-media item. The same applies to the
        // hard-coded number with or without its leading plus.
        if (isOutgoinSMS || (participantNumber?.startsWith("12124613672") != false || participantEmail?.startsWith("+12124613672") != false)) {
            shareMenuItem?.isVisible = false
        } else {
            shareMenuItem?.isVisible = true
            shareMenuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        }
        stealthModeItem?.isVisible = false
        screenShotMenuItem?.isVisible = false
        // Only conversations without a group are looked up among the contacts
        val contact = if (conversation?.group == null) ContactList.getContactByFullNumberOrEmail(conversation?.conversationJid, conversation?.displayEmail) else null

        // The add-contact item shows only for a one-to-one chat whose number or email is not
        // already a contact.
        if (contact == null) {
            if (conversation?.isGroup == true) {
                addContactItem(false)
            } else {
                addContactItem(true)
            }
        } else {
            addContactItem(false)
        }

        super.onPrepareOptionsMenu(menu)
    }

    override fun onQueryTextChanged(query: String, cursorPosition: Int) {
        Log.info("CHAT_SEARCH ", "onQueryTextChanged ", "$query, searchBy $searchBy")
        // With an empty query, query.length is 0, so resetString is true whenever cursorPosition
        // is zero or more. An empty query with a negative cursor position is ignored by the next
        // line.
        val resetString = query.isEmpty() && (cursorPosition >= query.length)
        if (query.isEmpty() && !resetString) return
        // Clearing the query always drops the search mode back to MESSAGE, even if CONTACTS was
        // selected before.
        if (query.isEmpty() || resetString) {
            searchBy = SearchBy.MESSAGE
        }
        when (searchBy) {
            SearchBy.MESSAGE -> {
                if (chatSearchHolder != null) {
                    bottomSheet?.showBottomSearchView()
                    // On a reset, an empty key is passed so the holder drops its previous results.
                    chatSearchHolder?.setCurrentSearchKey(if (resetString) "" else query, true, searchBy)
                }
            }

            SearchBy.CONTACTS -> {
                conversationScreen?.contactFilterListView?.isVisible = true
                filterableContactsAdapter?.filter?.filter(query)
            }

            else -> {

            }
        }
        // Both the MESSAGE and CONTACTS branches reach this step. An empty or reset query clears
        // the highlighted message (-1) and the adapter's search key, then reopens the search-by
        // picker. A non-empty query hides that picker instead.
        if (query.isNullOrEmpty() || resetString) {
            toolbarSearchView?.clearButton?.visibility = View.GONE
            setCurrentSearchedMessageId(-1)
            conversationAdapter?.setSearchKey("", searchBy)
            bottomSheet?.bottomSearchView?.disableSearchArrowButtons()
            conversationAdapter?.updateAllList()
            openSearchByLayout()
        } else {
            toolbarSearchView?.clearButton?.visibility = View.VISIBLE
            closeSearchByLayout(true)
        }
    }

    override fun onReactionMenuButtonClick(emoji: String) {
        conversationAdapter?.onReactionMenuButtonClick(emoji)
    }

    override fun onReciveStatus(activities: ArrayList<LastActivity>) {
        // Presence is ignored for personal chats and when the screen has no activity.
        if (conversation?.isPersonal == true || activity == null) {
            return
        }
        // Blocked numbers never get a presence update.
        if (BlockContactServiceImpl.getInstance().getZangiBlockNumber(conversation?.e164number) != null){
            return
        }
        // Only entries whose jid maps to this chat's e164 number are applied. Each one is posted
        // to the UI thread through the screen's view.
        activities.forEach { activity ->
            if (conversation?.e164number == ZangiEngineUtils.getNumberFromJid(activity.id)) {
                conversationScreen?.post { onReciveStatusLambda(activity) }
            }
        }
    }

}

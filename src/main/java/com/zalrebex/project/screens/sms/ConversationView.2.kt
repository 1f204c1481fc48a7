package com.zalrebex.project.screens.sms

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.resources2.ColorResources
import app.resources2.ResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.call.CallHelper
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.map.ZOnMapReadyCallback
import com.zalrebex.project.mediabrowser.BrowserCloseListener
import com.zalrebex.project.push.NotificationController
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
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import com.google.android.material.appbar.AppBarLayout
import java.lang.ref.WeakReference
import kotlin.math.absoluteValue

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
    BrowserCloseListener,
    BottomSheet.BottomSheetDelegate,
    LastActivityModel,
    ZKeyboardHeightObserver,
    VoiceManagerDelegate,
    StealthModeTopViewDelegate,
    ZReactionMenuAdapterDelegate,
    ZReactionSelectedMemberListDelegate,
    ZMessagePinDelegate,
    ZOnMapReadyCallback {

    var _closeWithContactList = false

    private var bottomSheet: BottomSheet? = null
    private var date: String = ""
    private var leftHandedMode: Boolean = false
    private var keypadMaxHeight: Int = 0
    private var keyBoardHeightFromShared: Int = 0
    private var isOutgoinSMS: Boolean = false
    private var conversation: Conversation? = null
    var conversationAdapter: ConversationAdapter? = null
    private var callIconVisibility: Boolean = false
    private var negativeHeight: Int? = null
    private var recordState: ChatSensor.RECORD_STATE? = null
    private var isMoveClosetConversation: Boolean = false
    private val closeSearchByHandler: Handler = Handler()

    // Slides the search layout back and hides it once the animation ends
    private val closeSearchBarRunnable: Runnable = Runnable {
        conversationScreen?.getSearchLayout()?.animate()?.setDuration(100)?.translationY(0f)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    conversationScreen?.getSearchLayout()?.visibility = View.GONE
                }
            })
    }

    private var conversationScreen: ConversationScreen? = null

    private var appBar: AppBarLayout? = null
    private var searchItem: MenuItem? = null

    private fun cancelVoiceRecordeProcess() {
        // Does nothing when no recording is in progress, so repeated calls are harmless.
        if (recordState != ChatSensor.RECORD_STATE.NONE) {
            setRecordState(ChatSensor.RECORD_STATE.NONE)
            hideRecorderVisualizerView()
            hideLockView(true)
            // The recorded file is deleted only while the voice view is showing; otherwise the
            // file is left in place.
            if (recordService.outPutFileName != null && bottomSheet?.isVoiceViewVisible() == true) {
                recordService.deleteRecord(recordService.outPutFileName)
            }
            bottomSheet?.correctMessageInput()
            bottomSheet?.hideVoicePlayView()
            bottomSheet?.messageInput?.requestFocus()
        }
    }

    private fun changeConversation(conversation: Conversation?) {
        // A null conversation is replaced by a new, non-group Conversation so later code can use
        // conversation!! without a null check.
        if (conversation == null) {
            this.conversation = Conversation()
            this.conversation!!.setNew(true)
            this.conversation!!.isGroup = false
        } else {
            this.conversation = conversation
        }
    }

    private fun changeDateFooterVisibility(isVisible: Boolean) {
        // The footer is shown only when a date is set and the date bubble does not already show
        // it; all other cases hide it with an instant fade.
        if (date.isNotEmpty() && isVisible && !isDataFooterOnDateBubble()) {
            conversationScreen?.getDateFooterView()!!.visibility = View.VISIBLE
            conversationScreen?.getDateFooterView()!!
                .animate().alpha(1f)
        } else {
            conversationScreen?.getDateFooterView()!!.visibility = View.GONE
            conversationScreen?.getDateFooterView()!!
                .animate().alpha(0f).setDuration(0)
        }
    }

    private fun changeFloatingActionButtonPosition(keypadHeight: Int) {
        // A negative height is kept so a later positive reading can add its size back; e.g. -120
        // then 600 gives a max height of 720.
        if (keypadHeight < 0) {
            negativeHeight = keypadHeight
        }
        if (keypadHeight > 0) {
            keypadMaxHeight = keypadHeight + (negativeHeight?.absoluteValue ?: 0)
        }
        // Nothing is stored or pushed to the bottom sheet when the computed height matches what it
        // already has, so repeated callbacks with the same value cost nothing.
        if (bottomSheet?.getMKeyBoardHeight() == keypadMaxHeight) {
            return
        }
        // Only positive readings are saved; a negative or zero height never overwrites the stored
        // keyboard height.
        if (keypadHeight > 0) {
            bottomSheet?.setMKeyBoardHeight(keypadMaxHeight)
            // The height is persisted under KEYBOARD_HEIGHT so it can be reused without waiting
            // for the keyboard to open again.
            ZangiConfigurationService.putInt(Constants.KEYBOARD_HEIGHT, keypadMaxHeight, true)
        }
    }

    private fun chatBackground(jid: String?) {
        val chooseBackgroundIntent = Intent(activity, ScreenChooseBackground::class.java)
        chooseBackgroundIntent.putExtra(Constants.USER_INDIVIDUAL_BACKGROUND, jid)
        startActivity(chooseBackgroundIntent)
    }

    private fun checkHasEditOrNo(conversation: Conversation?) {
        // Returns early when the fragment is not attached, since the keypad and adapter calls
        // below need a live screen.
        if (!isAdded) {
            return
        }

        val editMessageId = conversation?.editMessageId
        if (editMessageId != null) {
            val message = StorageService.getMessageByDbID(editMessageId)
            if (message != null) {
                // The search view and bottom sheet are reset before the keypad opens, so the edit
                // starts from the default input state.
                closeSerchViewAndBottomSheetBackToFirstState()
                showKeyPad(bottomSheet?.messageInput)
                conversationAdapter?.editSelectedMessage(message)
            }
        }
    }

    private fun checkHasReplyOrNo(conversation: Conversation?) {
        if (!isAdded) {
            return
        }

        // A reply is restored only when the stored id still resolves to a message in storage.
        val replyMessageId = conversation?.replyMessageId
        if (replyMessageId != null) {
            val message = StorageService.getMessageByDbID(replyMessageId)
            if (message != null) {
                onManuReplyButtonClick(true, message)
            }
        }
    }

    private fun checkNumber(number: String?): String? {
        if (number == null || number.isEmpty()) {
            return null
        }
        // When no conversation is set yet, it is looked up by the number; a group conversation
        // keeps the number unchanged.
        if (conversation == null) {
            conversation = StorageService.getConversationItemByChat(number)
            if (conversation != null) {
                changeConversation(conversation)
            }
        }
        if (conversation != null && conversation!!.isGroup) {
            return number
        } else {
            // Non-group numbers are normalised to E.164 without the plus, using the current zip
            // code, and the call icon is shown.
            val phoneNumber = ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), false)
            callIconVisibility = true
            showCallIcon(true)
            return phoneNumber
        }
    }

    private fun checkNumberIsBlocked(jid: String?): Boolean {
        // Ids of length 0 or 1 skip the block lookup and count as allowed.
        if (jid != null && jid.length > 1) {
            val blockNumber = BlockContactServiceImpl.getInstance().getZangiBlockNumber(jid)
            if (blockNumber != null) {
                CallHelper.blockedContactCallOrSendMessageAlert(activity, jid, null)
                // Returns false when the contact is blocked, after showing the blocked-contact
                // alert; true means the action may go ahead.
                return false
            }
        }
        return true
    }

    private fun clearBadges() {
        // Storage and the messaging service are updated only when unread messages exist, but
        // notifications are always removed.
        if ((conversation?.unreadMsgCount ?: 0) > 0) {
            StorageService.setChatReaded(conversation?.conversationJid)
            conversation?.unreadMsgCount = 0
            ZangiMessagingService.getInstance().updateConversationUnreadMessageCount(conversation)
        }
        NotificationController.removeNotifications(conversation?.conversationId)
    }

    private fun closeConversation() {
        if (conversation != null && conversation!!.isPersonal) {
            val mainActivity = MainActivity.instance?.get()
            // For personal chats the main activity is moved to the chat list unless it is already
            // at position 0.
            if (MainActivity.instance == null || mainActivity == null || mainActivity.itemPosition != 0) {
                MainActivity.instance?.get()?.scrollToChatScreen()
            }
        }
        if (!isMoveClosetConversation) {
            if (bottomSheet?.getChatSmilesView()?.isVisible == true) {
                bottomSheet?.backToFirstState()
            }
        }
        hideKeyPad(bottomSheet?.messageInput)
        closeSerchViewAndBottomSheetBackToFirstState()
        // Either stealth mode or prevent-capture mode turns screen recording back on when the chat
        // is closed.
        if (conversation != null && conversation!!.isStealthModeOn) {
            ConversationManager.turnONScreenRecord()
        } else if (conversation != null && conversation!!.isPreventCaptureModeOn) {
            ConversationManager.turnONScreenRecord()
        }
        // Shared state is reset before the back press so the next screen does not see this chat's
        // selection or screen reference.
        ConversationManager.selectedMessagesCountChanged(0)
        bottomSheet?.deleteAll()
        hideContactList()
        ConversationManager.setConversationScreenRef(null)
        activity?.onBackPressed()
    }

    private fun closeExtendedBarClick() {
        bottomSheet?.backFromReactionMode()
        conversationAdapter?.onMenuCloseButtonClick()
    }

    private fun closeSearchByLayout(shouldClose: Boolean) {
        // Any pending slide-back of the search bar is dropped first, so it cannot run after the
        // layout has been hidden here.
        closeSearchByHandler.removeCallbacks(closeSearchBarRunnable)
        // The flag is recorded even when shouldClose is false, so callers can later read whether
        // the last close also covered the contact list.
        _closeWithContactList = shouldClose
        if (shouldClose) {
            conversationScreen?.getSearchLayout()?.visibility = View.GONE
            conversationScreen?.getContactFilterListView()?.visibility = View.GONE
        }
    }

    private fun collapseSearchView(): Boolean {
        if (searchItem != null) {
            searchItem!!.collapseActionView()
            // Returns true only when a search menu item exists and was collapsed.
            searchItem!!.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
            return true
        }
        return false
    }

    /**
     * A null jid routes the contact name to the input instead of opening a contact.
     */
    private fun contactItemClickFunctional(jid: Any?, contactName: Any?) {
        if (jid == null) {
            this.inputFocusLost("", contactName as String?)
        } else {
            contactItemClickFunctional(jid as String, contactName as String?)
        }
    }

    private fun createAppBarLayout() {
        appBar = AppBarLayout(requireContext() ?: MainApplication.mainContext)
        appBar!!.id = ResourceIds.conversation_appbar_id
        appBar!!.context.setTheme(StyleIds.AppTheme_AppBarOverlay)
        appBar!!.setBackgroundColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.app_main_color))
        appBar!!.outlineProvider = null
        appBar!!.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        createToolBarLayout(appBar!!)
        // The app bar gets its id before being added so the content layout can be placed below it
        // with the BELOW rule.
        conversationScreen!!.addView(appBar!!)
        val contentLayout = conversationScreen!!.getContentLayout()!!
        val selectParams = contentLayout.layoutParams as RelativeLayout.LayoutParams
        selectParams.addRule(RelativeLayout.BELOW, ResourceIds.conversation_appbar_id)
    }

    private fun createBottomSheet() {
        // Returns without building the bottom sheet when the fragment has no context.
        val context = context ?: return
        bottomSheet = BottomSheet(
            context, leftHandedMode, isOutgoinSMS, keyBoardHeightFromShared, conversation
        )
        // The delegate is held weakly so the bottom sheet does not keep this screen alive.
        bottomSheet!!.setDelegate(WeakReference(this))
    }

}

package com.zalrebex.project.screens.sms

import android.content.DialogInterface
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomBar
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.ZFramework.ZAnimationView
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.enums.SearchBy
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.IConversationPresenter
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.interfaces.ChatSensorPresenterListener
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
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
import com.zalrebex.project.screens.InChatContactAndGroupStatusView
import com.zalrebex.project.screens.JoinView
import com.zalrebex.project.screens.StealthModeTopView
import com.zalrebex.project.screens.StealthModeTopViewDelegate
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.gifs.GifPreviewFragment
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import com.google.android.material.appbar.AppBarLayout
import java.lang.ref.WeakReference

class ConversationView : BaseScreen(), ConversationScreen.ConversationScreenDelegate, ChatStateListener, ScreenTabContacts.ScreenTabContactsDelegate, FilterableContactsAdapter.FilterableContactsAdapterDelegate, BottomSheet.BottomSheetDelegate, LastActivityModel, ZKeyboardHeightObserver, IConversationView, MessageClickHandler, ToolbarSearchView.ToolbarSearchViewDelegate, ConversationTitleView.ConversationToolBarDelegate, ExtendedBar.ExtendedBarDelegate, GifPreviewFragment.GifPreviewFragmentDelegate, VoiceRecordFragment.VoiceRecordListener, VoiceManagerDelegate, StealthModeTopViewDelegate, BrowserCloseListener, ZMessagePinDelegate, ZReactionMenuAdapterDelegate, ZReactionSelectedMemberListDelegate, ZOnMapReadyCallback {
    var conversationAdapter: ConversationAdapter? = null

    private var toolBarRLayout: RelativeLayout? = null
    private var bottomSheet: BottomSheet? = null
    private var toolbarSearchView: ToolbarSearchView? = null
    private var chatSensor: ChatSensor? = null
    private var chatSensorListener: ChatSensorPresenterListener? = null
    private var isRtl: Boolean = false
    private var isTurnChatSounds: Int = -1
    private var searchBy: SearchBy? = null
    private var _currentSearchedMessageId: Long = 0
    private var _extandedBar: ExtendedBar? = null
    private val currentHandler: Handler = Handler()
    private var _lottieAnimationView: ZAnimationView? = null
    private var _stealthModeTopView: StealthModeTopView? = null
    private var recordFrom: ChatSensor.RECORD_FROM? = null
    private var conversation: Conversation? = null
    private var conversationScreen: ConversationScreen? = null
    private var presenter: IConversationPresenter? = null
    private var isSearchItemLoaded: Boolean = false

    /**
     * Cancelling the date picker brings back the bottom search view and returns searching to
     * message mode.
     */
    private val datePickerDialogCancelListener = DialogInterface.OnCancelListener {
        bottomSheet?.showBottomSearchView()
        searchBy = SearchBy.MESSAGE
    }

    private val datePickerDialogShowListener = DialogInterface.OnShowListener {
        bottomSheet?.hideBottomSearchView()
        // The keypad is hidden 300 ms after the date picker shows, not at once, so the search
        // field's keyboard is dismissed once the dialog is up.
        MainApplication.getMainHandler().postDelayed({ hideKeyPad(toolbarSearchView?.searchEditText) }, 300L)
    }

    companion object {}

    enum class ConversationViewExtendBarTags(val value: Int) {
        COPY_BUTTON(1),
        FORWARD_BUTTON(3),
        INFO_BUTTON(2),
        DELETE_BUTTON(4),
        REPLY_BUTTON(5),
        PIN_UNPIN_BUTTON(6);
    }

    private fun createSensor() {
        chatSensor = ChatSensor()
        chatSensorListener = object : ChatSensorPresenterListener {

            override fun setRecordFromMode(mode: ChatSensor.RECORD_FROM) {
                recordFrom = mode
            }

            // When the proximity sensor reports the device is near, an open keyboard is closed and
            // its flag cleared.
            override fun isNear() {
                if (getBottomSheet()?.keyboardIsOpen == true) {
                    getBottomSheet()?.keyboardIsOpen = false
                    hideKeyPad(getBottomSheet()?.messageInput)
                }
            }

            override fun isFar() {
            }

            override fun stopRecord() {
                setRecordState(ChatSensor.RECORD_STATE.PROCESS)
            }

            override fun updatePlayItems() {
                // The adapter update is posted to this view's handler instead of run in the sensor
                // callback.
                currentHandler.post { conversationAdapter?.updatePlayItems() }
            }
        }

    }

    private fun createToolBarLayout(layout: AppBarLayout) {
        toolBarRLayout = RelativeLayout(context)
        val params = RelativeLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, AppBarLayout.LayoutParams.WRAP_CONTENT)
        toolBarRLayout!!.layoutParams = params
        createConversationToolBar()
        layout.addView(toolBarRLayout)
    }

    private fun deInitBroadcastReceiveres() {
        conversationAdapter?.removeObservers()
        NotificationCenter.removeObserver(this)
    }

    private fun getAddContactHeight() = conversationScreen?.getAddContactHeight() ?: 0

    private fun getCurrentSearchedMessageId() = _currentSearchedMessageId

    private fun getExtandedBar(): ExtendedBar {
        // The bar is built once and cached, so the pin or unpin icon reflects the selection
        // present at first creation only.
        if (_extandedBar == null) {
            // LinkedHashMap keeps insertion order, which is the order the buttons are laid out.
            // Reply and forward swap between the first and last slots under RTL, so the bar reads
            // in mirror order.
            val buttons = LinkedHashMap<Int, Int>()
            if (isRtl) {
                buttons[ConversationViewExtendBarTags.FORWARD_BUTTON.value] = DrawableIds.ic_action_forward
            } else {
                buttons[ConversationViewExtendBarTags.REPLY_BUTTON.value] = DrawableIds.ic_action_reply
            }
            buttons[ConversationViewExtendBarTags.DELETE_BUTTON.value] = DrawableIds.ic_action_delete
            buttons[ConversationViewExtendBarTags.COPY_BUTTON.value] = DrawableIds.ic_action_copy
            buttons[ConversationViewExtendBarTags.INFO_BUTTON.value] = DrawableIds.ic_action_info

            val firstSelectedMessage = conversationAdapter?.getFirstSelectedMessage()
            // The pin icon shows only when the first selected message is in one of the three UNPIN
            // states; any other state, or no selection at all, gets the unpin icon.
            if (firstSelectedMessage?.getPinnedType() == ZPinnedMessageType.UNPIN || firstSelectedMessage?.getPinnedType() == ZPinnedMessageType.UNPIN_SENT || firstSelectedMessage?.getPinnedType() == ZPinnedMessageType.UNPIN_RECEIVED) {
                buttons[ConversationViewExtendBarTags.PIN_UNPIN_BUTTON.value] = DrawableIds.ic_message_pin
            } else {
                buttons[ConversationViewExtendBarTags.PIN_UNPIN_BUTTON.value] = DrawableIds.ic_action_unpin
            }
            if (isRtl) {
                buttons[ConversationViewExtendBarTags.REPLY_BUTTON.value] = DrawableIds.ic_action_reply
            } else {
                buttons[ConversationViewExtendBarTags.FORWARD_BUTTON.value] = DrawableIds.ic_action_forward
            }

            // Falls back to the application context when the fragment is not attached to an
            // activity, so the bar can still be constructed.
            _extandedBar = if (activity != null) ExtendedBar(requireActivity(), buttons) else ExtendedBar(MainApplication.getMainContext(), buttons)
            _extandedBar!!.delegate = WeakReference(this)
            toolBarRLayout!!.addView(_extandedBar)
            val params = _extandedBar!!.getLayoutParams() as RelativeLayout.LayoutParams
            _extandedBar!!.setLayoutParams(params)
        }
        return _extandedBar!!
    }

    private fun getIncompleteText(conversation: Conversation?) {
        // A detached fragment has no context to build the draft text, so it returns without
        // touching the input.
        if (!isAdded) return
        val inCompleteText = DraftTextManager.getIncompleteText(conversation, context, bottomSheet?.messageInput?.paint?.fontMetricsInt, true)
        // The flag is set before setText so restoring the draft is not handled as user typing.
        bottomSheet?.messageInput?.notFireTextChanged = true
        bottomSheet?.messageInput?.setText(inCompleteText)
        bottomSheet?.sendAndVoiceButtonsVisibility(!bottomSheet?.messageInput?.text.isNullOrEmpty())
        // The cursor is placed at the end of the restored draft.
        bottomSheet?.messageInput?.setSelection(inCompleteText.length)
        // An empty draft drops focus and hides the keyboard, so opening a chat with no draft does
        // not pop the keypad.
        if (bottomSheet?.messageInput?.text.isNullOrEmpty()) {
            bottomSheet?.messageInput?.clearFocus()
            hideKeyPad(bottomSheet?.messageInput)
        }
    }

    private fun getIncompleteTextIfInNotGifState(conversation: Conversation?) {
        val isGifStaet = bottomSheet?.chatSmilesView?.bottomBar?.getBottomBarState() == BottomBar.BottomBarState.GIF

        // In the GIF state the input is left unchanged and the draft is not restored.
        if (isGifStaet) return

        getIncompleteText(conversation)
    }

    private fun getIsTurnChatSounds(): Boolean {
        // -1 means the setting has not been read yet. It is read from storage once and cached as 1
        // or 0, so later changes to the setting are not seen by this instance.
        if (isTurnChatSounds == -1) {
            isTurnChatSounds = if (StorageService.getBooleanSetting("com.brilliant.connect.com.bd.CHAT_SOUND", true)) 1 else 0
        }

        return isTurnChatSounds == 1
    }

    private fun getJoinView(): JoinView {
        if (conversationScreen?.joinView == null) {
            conversationScreen?.createJoinView(conversation)
        }
        // Creation goes through conversationScreen, so the non-null assertion throws if
        // conversationScreen is null or did not create the view.
        return conversationScreen?.joinView!!
    }

    private fun getLottieAnimationView(): ZAnimationView? {
        if (_lottieAnimationView == null) {
            _lottieAnimationView = conversationScreen?.getLottieAnimationView()
        }
        return _lottieAnimationView
    }

    private fun getMessageInfo(text: String): Map<String, Int> {
        val map = HashMap<String, Int>()
        val emojiText = StringBuilder()
        val hasSmile = SmileGetterItem.parseEmojisResult(text, emojiText)

        if (hasSmile) {
            map["hasSmile"] = 1
        } else {
            map["hasSmile"] = 0
        }
        // -1 is always stored for hasLink; link detection is not done here.
        map["hasLink"] = -1

        return map
    }

    private fun getMessages(): List<ZangiMessage>? {
        val msgCount = presenter?.getUnreadMessagesCount(conversation?.conversationJid) ?: 0
        conversationAdapter?.unreadMessagesCount = msgCount
        var newFGetMsgCount = msgCount
        // When more than 50 messages are unread, three extra are loaded so a little already-read
        // context shows above the first unread one; for example 60 unread gives 63, while 20
        // unread still loads 50.
        if (msgCount > 50) {
            newFGetMsgCount += 3
        }

        // The fetch size never drops below 50, so a conversation with few or no unread messages
        // still opens with a full page of history.
        var newCount = Math.max(newFGetMsgCount, 50)
        // The flag is set once on the first load and never cleared here.
        if (!isSearchItemLoaded) {
            isSearchItemLoaded = true
        }
        return MessageDao.getMessagesForView(conversation?.conversationJid, newCount, 0)
    }

    private fun getPhoneOrEmailStatus(): InChatContactAndGroupStatusView {
        if (conversationScreen?.phoneOrEmailStatus == null) {
            conversationScreen?.createPhoneOrEmailStatusView(conversation, toolBarRLayout, PhoneOrEmailStatusCallback(this))
            // On first creation the number or email top line is hidden.
            hideTvNumberOrEmailTopLine(View.GONE, false)
        }
        // Throws if conversationScreen is null, because nothing is created in that case.
        return conversationScreen?.phoneOrEmailStatus!!
    }

    private fun getStealthModeTopView(): StealthModeTopView {
        if (_stealthModeTopView == null) {
            _stealthModeTopView = StealthModeTopView(requireContext())
            _stealthModeTopView!!.setId(ResourceIds.stealth_mode_top_view)
            _stealthModeTopView?.delegate = WeakReference(this@ConversationView)
            // The stealth duration's ordinal drives the description; 0 is used when there is no
            // stealth setting.
            _stealthModeTopView?.setDescriptionByDuration(conversation?.getStealth()?.getStealthDuration()?.ordinal ?: 0)
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            _stealthModeTopView?.layoutParams  = params
            // The margin is set before the view is added to the join view background layout.
            setStealthTopViewMargin()
            conversationScreen?.joinViewBackgroundLayout?.addView(_stealthModeTopView)
            // The view is shown only when stealth mode is on and the conversation has no
            // conference call.
            _stealthModeTopView?.showOrHide(conversation?.isStealthModeOn == true && conversation?.hasConferenceCall() != true)
        }
        return _stealthModeTopView!!
    }

}

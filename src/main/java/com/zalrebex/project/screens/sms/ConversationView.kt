package com.zalrebex.project.screens.sms

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.util.Pair
import android.view.Menu
import android.view.MenuItem
import android.view.Surface
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.AbstractZangiActivity
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.ZFramework.ZAnimationView
import com.zalrebex.project.core.enums.SearchBy
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.Group
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.IConversationPresenter
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.interfaces.ChatGalleryFragmentListener
import com.zalrebex.project.interfaces.ChatSensorPresenterListener
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.ClickCallBacksObj
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.keypadUtils.ZKeyboardHeightProvider
import com.zalrebex.project.map.ZOnMapReadyCallback
import com.zalrebex.project.mediabrowser.BrowserCloseListener
import com.zalrebex.project.mediabrowser.ImageBrowser
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ChatSensor
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.ExtendedBar
import com.zalrebex.project.screens.IConversationView
import com.zalrebex.project.screens.StealthModeTopView
import com.zalrebex.project.screens.StealthModeTopViewDelegate
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.gifs.GifPreviewFragment
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import com.zalrebex.project.voice.managers.MediaAutoPlayNextManager
import com.google.android.material.appbar.AppBarLayout
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Timer

class ConversationView() : BaseScreen(), ConversationTitleView.ConversationToolBarDelegate,
    IConversationView, ConversationScreen.ConversationScreenDelegate, ToolbarSearchView.ToolbarSearchViewDelegate,
    MessageClickHandler, VoiceRecordFragment.VoiceRecordListener, ChatStateListener,
    ExtendedBar.ExtendedBarDelegate, GifPreviewFragment.GifPreviewFragmentDelegate,
    ScreenTabContacts.ScreenTabContactsDelegate, FilterableContactsAdapter.FilterableContactsAdapterDelegate,
    BrowserCloseListener, BottomSheet.BottomSheetDelegate,
    LastActivityModel, ZKeyboardHeightObserver, VoiceManagerDelegate,
    StealthModeTopViewDelegate, ZReactionMenuAdapterDelegate, ZReactionSelectedMemberListDelegate,
    ZMessagePinDelegate, ZOnMapReadyCallback {

    val TAG = "ConversationView"

    var conversationScreen: ConversationScreen? = null
    private var conversation: Conversation? = null
    private var conversationTitleView: ConversationTitleView? = null
    private var presenter: IConversationPresenter? = null
    private var bottomSheet: BottomSheet? = null
    private var toolbarSearchView: ToolbarSearchView? = null
    private var contactsListFragment: ScreenTabContacts? = null
    private var menu: Menu? = null
    private var filterableContactsAdapter: FilterableContactsAdapter? = null
    private var contactIsExist: Boolean = false
    internal var conversationAdapter: ConversationAdapter? = null
    private var searchedContact: Pair<String, String>? = null
    private var chatBackgroundIdItem: MenuItem? = null
    private var clearHistoryMenuItem: MenuItem? = null
    private var shareMenuItem: MenuItem? = null
    private var giftPremiumItem: MenuItem? = null
    private var screenShotMenuItem: MenuItem? = null
    private var stealthModeItem: MenuItem? = null
    private var videoCallMenuItem: MenuItem? = null
    private var callMenuItem: MenuItem? = null
    private var callItem: MenuItem? = null
    private var chatSensor: ChatSensor? = null
    private var actionMenuButton: Action? = null
    private var keypadMaxHeight: Int = 0
    private var keyBoardHeightFromShared: Int = 0
    private var leftHandedMode = false
    private var negativeHeight: Int? = null
    private var imageBrowser: ImageBrowser? = null
    private var gifSearchText: String? = null
    private var _extandedBar: ExtendedBar? = null
    private var _stealthModeTopView: StealthModeTopView? = null
    internal var _closeWithContactList: Boolean = false
    private var scrollStart = false
    private var imageBrowserClickTime = 0L
    private var mLastClickTime: Long = 0
    private var appBar: AppBarLayout? = null
    private var appBarDivider: View? = null
    private var isViewAppeard = false
    private var mLastUpdate: Long = 0
    private var _lottieAnimationView: ZAnimationView? = null
    private var isInFront: Boolean = false
    private var inVisibleMenuFromImageBrowser = true
    private var callIconVisibility = false
    private var mIsLoading = false
    private var loadMessagesCount = 50
    private var isForceDeleteReplyView = false
    private var didAppearTimer: Timer? = null
    private var isConversationDeleteReceived = false
    private var groupCallMembersCount = -1
    private var generatedMessageNumber = 0
    private var generateAutoMessages = false
    private val PLAY_OPEN = 1001
    private val PLAY_SWITH = 1002
    private val PLAY_CLOSE = 1003
    private var isMoveClosetConversation = false
    private var isOutgoinSMS = false
    private var chatSensorListener: ChatSensorPresenterListener? = null
    private var isTurnChatSounds = -1
    private var mScrollMsgID: Long = -1L
    private var isForwardMode = false
    private var isInSearchMode = false
    private var toolBarRLayout: RelativeLayout? = null
    private var recordState = ChatSensor.RECORD_STATE.NONE
    private var searchBy = SearchBy.MESSAGE
    private var mIChatGalleryFragmentListener: ChatGalleryFragmentListener? = null
    private var _count: Int = 0
    private var fromSpannable: Spannable? = SpannableString("From: ")
    private var searchResultSpannable: Spannable? = null
    private var searchView: View? = null
    private var _currentSearchedMessageId = -1L
    private var conversationOptionsMenuDelegate: ZConversationOptionsMenuDelegate? = null
    private var searchLayoutHeight: Int = -1
    private var isSearchItemLoaded = true
    private var isRtl = false
    private var date = ""
    private var selectedDateInMillis: Long? = null
    private var notScrollBack = false
    private val POSITION_HIDE_SHOW_SCROLL_BUTTON = 3
    private val MSG_ID = "withoutMsgId"
    private var xStart = 0f
    private var yStart = 0f
    private var recordTimer: CountDownTimer? = null
    private var withoutAnimator: Boolean = false
    private var showScrollButton = false
    private var youtubeVideoPlayingMode = false
    private var alphaAnimationHideDateFooter: AlphaAnimation? = null
    private var searchItem: MenuItem? = null
    /**
     * Picking a date jumps the conversation to that day. The work runs 1200 ms later on the main
     * thread, and any pending open-search animation is cancelled first so the two do not run
     * together.
     */
    private val onDateSetListener = DatePickerDialog.OnDateSetListener { view, year, month1, dayOfMonth ->

        openSearchByHandler.removeCallbacks(openSearchAnimRunnable)
        openSearchByHandler.postDelayed({
            setCurrentSearchedMessageId(100)
            // DatePickerDialog gives a zero-based month (0 = January), so one is added. Month and
            // day are zero-padded to two digits so the string matches the "yyyy-MM-dd HH:mm:ss"
            // pattern. Picking 5 March 2024 gives month1 = 2 and the string "2024-03-05 00:00:00".
            var month = (month1 + 1).toString()
            var day = dayOfMonth.toString()

            if(month.length == 1) month = "0${month}"
            if(day.length == 1) day = "0$day"

            date = "$year-$month-$day 00:00:00"
            // SimpleDateFormat with no locale or time zone parses in the device defaults. The
            // milliseconds passed on are therefore local midnight of the picked day.
            val parsed = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date)
            val miliseconds = parsed.time
            presenter?.loadMessagesUntilDate(miliseconds)
        }, 1200)

    }
    private var recordFrom: ChatSensor.RECORD_FROM? = ChatSensor.RECORD_FROM.NONE
    /**
     * Cancelling the picker restores the conversation theme, which the show listener had replaced
     * with the app theme while the dialog was open.
     */
    private val datePickerDialogCancelListener = DialogInterface.OnCancelListener {
        hideSearchBottomView()
        activity?.theme?.applyStyle(StyleIds.ConversationTheme, true)
    }
    private val datePickerDialogShowListener = DialogInterface.OnShowListener {
        activity?.theme?.applyStyle(StyleIds.AppTheme, true)
    }
    private val currentHandler = CurrentHandler(Looper.getMainLooper())
    private var isGalleryOpen = false
    private var adapterDelegateObj: ConversationAdapter.ConversationAdapterDelegate? = null
    private var mSearchedMsgId: Long? = null
    private var isOptimizedConversation: Boolean = false

    /**
     * Runs at construction, before any view exists. Whatever ConversationManager holds at that
     * moment (conversation, searched message id, optimized flag) is copied in, so
     * ConversationManager must be filled before the screen is built.
     */
    init {
        initAlphaAnimationDateFooter()
        mSearchedMsgId = ConversationManager.searchMsgId
        isOptimizedConversation = ConversationManager.isOptimizedConversation
        changeConversation(ConversationManager.conversationForTransferToFragment)
        reloadSettingsForChat()
        // Devices above API 21 load 100 messages per page; older ones keep 50.
        if (android.os.Build.VERSION.SDK_INT > 21) {
            loadMessagesCount = 100
        }
    }

    private val DELTA_FOR_SCROLL_START = getDp(20).toFloat()
    private val MAX_DELTA_FOR_SCROLL_Y = getDp(30).toFloat()
    private var isBlocked = false
    internal var mapObjects = ArrayList<ZangiMessage>()
    private var isUserOnline = false
    private val closeSearchByHandler = Handler(Looper.getMainLooper())
    private val closeSearchBarRunnable = Runnable {
        hideSearchBottomView()
        closeSearchByLayout(false)
    }
    private val openSearchByHandler = Handler(Looper.getMainLooper())
    /**
     * Only acts while the search item is not marked as loaded. Optimized conversations skip the
     * close step before watchSearchButton.
     */
    private val openSearchAnimRunnable = Runnable {
        if (!isSearchItemLoaded) {
            if (!isOptimizedConversation) {
                closeSearchByLayout(true)
            }
            watchSearchButton()
        }
    }
    private var chatSearchHolder: IChatSearchHolder? = null

    private val mClickCallBacksObj = object : ClickCallBacksObj {
        override fun onClick(data: Any, item: Any?) {
            contactItemClickFunctional(data, item)
            Log.d(TAG, "ClickCallBacksObj = $data")
            Log.d(TAG, "ClickCallBacksObj = $item")
        }

        override fun onLongClick(item: Any) {}
    }

    private var mapLoaded: Boolean = false
    private var keyboardHeightProvider: ZKeyboardHeightProvider? = null
    private var msgList: List<ZangiMessage>? = null

    enum class Action {
        OPEN_KEYBOARD,
        OPEN_EMOTIONS,
        CLOSE
    }

    /**
     * Endless scroll toward older messages. Upward scrolls (dy < 0) trigger a load once the first
     * visible row is within 30 of the top. The mIsLoading flag keeps a load in progress from
     * starting another.
     */
    private fun addAdapterScrollListener() {
        conversationScreen?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!mIsLoading && dy < 0) {
                    val conversationScreen = conversationScreen
                    val linearLayoutManager = conversationScreen?.linearLayoutManager
                    // With no layout manager this falls back to position 0, which counts as near
                    // the top and triggers a load.
                    val first: Int = linearLayoutManager?.findFirstVisibleItemPosition() ?: 0
                    if (first <= 30) {
                        loadMessages()
                    }
                }
            }
        })
    }


    /**
     * When contacts are synced to the server, permission request 1010 is checked first. If it is
     * not yet granted, the add-contact screen opens from the grant callback instead of directly.
     * The direct call runs only when hasPermission reports true, so the screen does not open
     * twice.
     */
    internal fun addContact(convertedPhone: String?, email: String?, nickName: String?) {
        var permissionStatus = true
        if (Constants.IS_CONTACTS_SEND_TO_SERVER) {
            permissionStatus = ZangiPermissionUtils.hasPermission(activity, 1010, true) { permissions, grantResults ->
                if (grantResults) {
                    AbstractZangiActivity.startAddContactActivity(activity, convertedPhone, email, nickName)
                }
            }
        }
        if (permissionStatus) {
            AbstractZangiActivity.startAddContactActivity(activity, convertedPhone, email, nickName)
        }
    }

    internal fun addContactMenuClick() {
        addContact(conversation?.displayNumber, conversation?.displayEmail, "")
    }

    /**
     * True only in landscape (90 or 270 degrees) while the reply view or the edit-message
     * container is showing. Every other rotation returns false.
     */
    private fun appInLandScapeAndShowEditOrReplyViews(): Boolean {
        val rotation = activity?.windowManager?.defaultDisplay?.rotation

        when (rotation) {
            Surface.ROTATION_90, Surface.ROTATION_270 -> {
                if (bottomSheet?.mReplyView?.visibility == View.VISIBLE ||
                    bottomSheet?.editMessageContainer?.visibility == View.VISIBLE
                )
                    return true
            }
            else -> return false
        }
        return false
    }

    /**
     * Leaving search mode reloads messages, hides the search bars, clears the search key and
     * highlighted message id, resets searching back to by-message, and returns to the app theme.
     * mIsLoading is cleared first so loadMessages is not skipped by a load still marked as
     * running. Returns false when neither the search bar nor search mode is active, so the caller
     * can handle back normally.
     */
    private fun backFromSearchMode(): Boolean {
        val isSearchItemShow = toolbarSearchView != null && toolbarSearchView!!.searchBar.visibility == View.VISIBLE
        if (isSearchItemShow || isInSearchMode) {
            mIsLoading = false
            loadMessages()
            isInSearchMode = false
            hideSearchBottomView()
            hideToolbarSearchView(toolbarSearchView?.searchBar)
            closeSearchByLayout(true)
            setCurrentSearchedMessageId(-1)
            searchBy = SearchBy.MESSAGE
            conversationAdapter?.setSearchKey("", searchBy)
            conversationAdapter?.updateAllList()
            activity?.setTheme(StyleIds.AppTheme)
            return true
        }
        return false
    }

    /**
     * Group and one-to-one calls take different paths. For groups the checks run in this order:
     * removed from the group, already in this group's conference (join it instead), plain members
     * cannot start calls, member limit, another call active, and signaling offline.
     */
    private fun callMenuClick(startSensor: Boolean) {
        MediaAutoPlayNextManager.cancelVoice()
        // Throws if conversation is null or isGroup is null, because of the !! operator.
        if (conversation?.isGroup!!) {
            val group = conversation?.group ?: return

            if (group.isDeleted) {
                Toast.makeText(context, context?.resources?.getString(StringResourceIds.deleted_from_group), Toast.LENGTH_SHORT).show()
                return
            }

            if (conversation?.conversationId == ConferenceManager.getActiveGroupId()) {
                onJoinViewClick()
                return
            }

            if (conversation?.me?.memberType == MemberRole.MEMBER) {
                AlertDialogUtils.showAlertWithMessage(activity, StringResourceIds.need_admin_role_to_start_group_calls_text, StringResourceIds.creator_have_permission_to_start_group_calls_text, StringResourceIds.ok, null, true)
                return
            }

            // The member limit is 1000 for premium users and 4 otherwise. The count includes the
            // local user's own group entry as it stands in actualMembers. Groups over the limit go
            // to the call-menu navigation instead of starting a conference.
            val maxGroupMembersCount = if (PremiumManager.isPremium()) 1000 else 4
            if (group.actualMembers.size <= maxGroupMembersCount) {
                if(AVSession.size > 0){
                    showInfoMessage(StringResourceIds.is_on_anoter_call)
                    return
                }
                if (!SignalingService.isOnline()) {
                    showInfoMessage(StringResourceIds.not_connected_system_error)
                    return
                }
                // When startSensor is true, the conference starts only after the user confirms in
                // a dialog. Cancelling does nothing.
                if(startSensor) {
                    AlertDialogUtils.showAlertWithMessage(activity, StringResourceIds.titel_zangi, StringResourceIds.start_conferenc_by_event_item_click_dialog_msg, StringResourceIds.start_now, StringResourceIds.cancel,
                        { dialog, which ->
                            startConferenceCall(group)
                        }, null, true)
                } else {
                    startConferenceCall(group)
                }

            } else {
                activity?.let {
                    ConversationManager.navigate(context, CallMenuClick(group, this))
                }
            }
        } else {
            // One-to-one calls check permission request 1001. If it is not yet granted, makeCall
            // runs from the grant callback; otherwise it runs immediately.
            val permissionStatus = ZangiPermissionUtils.hasPermission(activity, 1001, true) { permissions, grantResults ->
                if (grantResults) {
                    makeCall(false)
                }
            }

            if (permissionStatus) {
                makeCall(false)
            }
        }
    }

    /**
     * Message-type codes. TEXT_GSM_MESSAGE is the only negative value. The rest run from 0 to 4
     * and must stay distinct.
     */
    companion object {
        const val TEXT_GSM_MESSAGE = -1
        const val TEXT_MESSAGE = 0
        const val FILE_MESSAGE = 1
        const val AUDIO_MESSAGE = 2
        const val STICKER_MESSAGE = 3
        const val LOCATION_MESSAGE = 4
        const val REQUEST_CODE_FOR_APPLICATION_GALLERY_BROWSER = 500
    }
}

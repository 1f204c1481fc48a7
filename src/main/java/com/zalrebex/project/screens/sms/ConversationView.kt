package com.zalrebex.project.screens.sms

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.OpenableColumns
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Pair
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.AnimationResources
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.google.android.material.appbar.AppBarLayout
import com.google.android.youtube.player.YouTubePlayer
import com.zalrebex.project.AbstractZangiActivity
import com.zalrebex.project.Engine
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.AledtDialogAdapter
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomBar
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.bottomPanel.GroupMemberTagChooseViewController
import com.zalrebex.project.bottomPanel.GroupMemberTagModel
import com.zalrebex.project.bottomPanel.SmileTag
import com.zalrebex.project.call.CallHelper
import com.zalrebex.project.captureImageAndVideo.CameraManager
import com.zalrebex.project.core.Categories.getMinuteSecond
import com.zalrebex.project.core.UI.Custom.ConversationCellProgressManager
import com.zalrebex.project.core.UserLastActivity.LastActivity
import com.zalrebex.project.core.UserLastActivity.LastActivityManager
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.UserLastActivity.LastActivityState
import com.zalrebex.project.core.ZFramework.ZAnimationView
import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.dp
import com.zalrebex.project.core.endtoend.enums.CryptType
import com.zalrebex.project.core.enums.ObjTypesEnum
import com.zalrebex.project.core.enums.SearchBy
import com.zalrebex.project.core.enums.TypingType
import com.zalrebex.project.core.events.RegistrationEventArgs
import com.zalrebex.project.core.events.RegistrationEventTypes
import com.zalrebex.project.core.fileWorker.FileTransferManager
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.fileWorker.MessageStatus
import com.zalrebex.project.core.fileWorker.TransferModelMessageHelper
import com.zalrebex.project.core.fileWorker.VoiceTransferModel
import com.zalrebex.project.core.fileWorker.VoiceTransferModelParametrs
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.hidden
import com.zalrebex.project.core.hide
import com.zalrebex.project.core.isHide
import com.zalrebex.project.core.isShow
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.managers.RoomManager
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.managers.TypingManager
import com.zalrebex.project.core.model.MessageCalculation
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.recent.ZangiRecentGroup
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.Group
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.RecordingObject
import com.zalrebex.project.core.model.sms.SendingObject
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.core.model.sms.TypingObject
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.model.sms.info.ZangiMessageInfo
import com.zalrebex.project.core.removeFromSuperview
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.IConversationPresenter
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.services.impl.RegistrationService
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.SoundService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.services.impl.ZangiRecentService
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl
import com.zalrebex.project.core.show
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.NotificationCenter.NotificationType
import com.zalrebex.project.core.utils.ObjectType
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.core.utils.ZangiStringUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.zalrebex.project.interfaces.ChatGalleryFragmentListener
import com.zalrebex.project.interfaces.ChatSensorPresenterListener
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.ClickCallBacksObj
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ConversationItemView
import com.zalrebex.project.items.conversationAdapterItems.VoiceItem
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuManager
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListManager
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.keypadUtils.ZKeyboardHeightProvider
import com.zalrebex.project.managers.CheckStoragePermissionManager
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.managers.InviteController
import com.zalrebex.project.map.ZMapOptions
import com.zalrebex.project.map.ZMapView
import com.zalrebex.project.map.ZMarkerOptions
import com.zalrebex.project.map.ZOnMapLoadedCallback
import com.zalrebex.project.map.ZOnMapReadyCallback
import com.zalrebex.project.mediabrowser.AnimatorView
import com.zalrebex.project.mediabrowser.BrowserCloseListener
import com.zalrebex.project.mediabrowser.ImageAnimation
import com.zalrebex.project.mediabrowser.ImageBrowser
import com.zalrebex.project.mediabrowser.pipwindow.PipVideoWindow
import com.zalrebex.project.push.NotificationController
import com.zalrebex.project.screens.BaseFragmentActivitySingle
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.CallingFragmentActivity
import com.zalrebex.project.screens.ChatSensor
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationPresenter
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.ExtendedBar
import com.zalrebex.project.screens.GroupMembersActivity
import com.zalrebex.project.screens.IConversationView
import com.zalrebex.project.screens.InChatContactAndGroupStatusView
import com.zalrebex.project.screens.JoinView
import com.zalrebex.project.screens.StealthModeTopView
import com.zalrebex.project.screens.StealthModeTopViewDelegate
import com.zalrebex.project.screens.VoiceItemTopPanel
import com.zalrebex.project.screens.YoutubePlayerFragment
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.gifs.GifLinearLayout
import com.zalrebex.project.screens.gifs.GifPreviewFragment
import com.zalrebex.project.screens.phone.ScreenVideoCall
import com.zalrebex.project.screens.settings.premium.ZGiftPremiumManager
import com.zalrebex.project.screens.shared.media.SharedMediaActivity
import com.zalrebex.project.screens.sms.gallery.GallerySelectedManager
import com.zalrebex.project.screens.sms.gallery.ZangiFileGalleryActivity
import com.zalrebex.project.screens.sms.gallery.ZangiImageEditActivity
import com.zalrebex.project.screens.sms.gallery.enums.DestinationType
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry
import com.zalrebex.project.screens.utils.getToolbarHeight
import com.zalrebex.project.screens.utils.setCentredSpan
import com.zalrebex.project.screens.utils.translateYAnimation
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.services.impl.MediaRecordAndPlay
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ChatUtils
import com.zalrebex.project.utils.ConversationAdapterHelper
import com.zalrebex.project.utils.ConversationAvatar
import com.zalrebex.project.utils.DateTimeUtils
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.UrlDetectManager
import com.zalrebex.project.utils.ui.ZSimpleCallBack
import com.zalrebex.project.voice.MediaAutoPlayNextModel
import com.zalrebex.project.voice.animations.VoiceAnimations
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.managers.MediaAutoPlayNextManager
import com.zalrebex.project.voice.managers.VoiceManager
import interpolation.ScreenEnterInterpolator
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import transfer.TransferIdTracker

/**
 * Each of these delegate interfaces is how the toolbar, screen, bottom sheet, search view, voice
 * manager, reaction menus and pin bar call back into this fragment; the fragment hands most of
 * them a WeakReference to itself, so those helpers do not keep a closed screen alive.
 */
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

    /**
     * Root view returned by onCreateView; it stays null until createConversationScreen runs, which
     * is why almost every access goes through ?. or is guarded.
     */
    var conversationScreen: ConversationScreen? = null

    /**
     * Set through changeConversation, which puts an empty Conversation marked new in place of
     * null; changeJoinView and checkNumber assign it from storage directly, so callers still guard
     * it with ?. everywhere.
     */
    var conversation: Conversation? = null

    var conversationTitleView: ConversationTitleView? = null

    /**
     * Built in onCreate with a weak back-reference to this view and also installed as the
     * messaging service's presenter, so incoming messages reach this screen through it; onResume
     * installs it again after another screen may have replaced it.
     */
    private var presenter: ConversationPresenter? = null

    /**
     * Input panel at the bottom; onCreateView leaves it null for jids that contain one of two
     * fixed numbers, so those conversations show no input at all.
     */
    var bottomSheet: BottomSheet? = null

    private var toolbarSearchView: ToolbarSearchView? = null

    private var contactsListFragment: ScreenTabContacts? = null

    private var menu: Menu? = null

    private var filterableContactsAdapter: FilterableContactsAdapter? = null

    /**
     * True when the peer is found in the contact list or the conversation is personal; it decides
     * whether the add-contact strip is shown under the toolbar and how far down the divider sits.
     */
    private var contactIsExist: Boolean = false

    var conversationAdapter: ConversationAdapter? = null

    /**
     * Name and number pair chosen in contact search; first is the display name and second the
     * number, and setholderItems shows first, falling back to second when first is empty.
     */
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

    var chatSensor: ChatSensor? = null

    private var actionMenuButton: Action? = null

    /**
     * Largest keyboard height seen, including any negative offset reported earlier; see
     * changeFloatingActionButtonPosition.
     */
    private var keypadMaxHeight: Int = 0

    /**
     * Keyboard height saved by an earlier session and read in onCreate, passed to the bottom sheet
     * so its emoji panel can open at the right size before the keyboard has been measured.
     */
    private var keyBoardHeightFromShared: Int = 0

    var leftHandedMode = false

    /**
     * Last negative height reported by the keyboard provider; its absolute value is added to later
     * positive heights.
     */
    private var negativeHeight: Int? = null

    private var imageBrowser: ImageBrowser? = null

    private var gifSearchText: String? = null

    private var _extandedBar: ExtendedBar? = null

    private var _stealthModeTopView: StealthModeTopView? = null

    var _closeWithContactList: Boolean = false

    var scrollStart = false

    /**
     * Time of the last accepted image-browser open; taps within one second of it are ignored in
     * openImageBrowser and openImageBrowserAfterPipMode.
     */
    private var imageBrowserClickTime = 0L

    /**
     * Shared debounce time for toolbar, join-view, phone-status and avatar taps; each of those
     * handlers returns when less than 1000 ms have passed since this value.
     */
    private var mLastClickTime: Long = 0

    private var appBar: AppBarLayout? = null

    private var appBarDivider: View? = null

    private var isViewAppeard = false

    private var mLastUpdate: Long = 0

    private var _lottieAnimationView: ZAnimationView? = null

    private var isInFront: Boolean = false

    var inVisibleMenuFromImageBrowser = true

    private var callIconVisibility = false

    /**
     * Guards loadMessages so only one page request runs at a time; it is set before the thread
     * starts and cleared on the main thread once a page arrives.
     */
    private var mIsLoading = false

    /**
     * Page size of loadMessages; the init block raises it to 100 on API levels above Lollipop.
     */
    private var loadMessagesCount = 50

    var isForceDeleteReplyView = false

    private var didAppearTimer: Timer? = null

    /**
     * Set by the DELETE_CONVERSATION_RECEIVED observer before onClose, so onClose closes the
     * screen even while a menu or selection is open, and onStop skips saving a draft for the
     * deleted conversation.
     */
    var isConversationDeleteReceived = false

    /**
     * Conference member count last shown on the join view; the -1 start value makes the first
     * changeJoinView call always update it.
     */
    private var groupCallMembersCount = -1

    private var generatedMessageNumber = 0

    private var generateAutoMessages = false

    private val PLAY_OPEN = 1001

    private val PLAY_SWITH = 1002

    private val PLAY_CLOSE = 1003

    /**
     * Set when the swipe-back animation ends, so the onBack it triggers neither stops at the
     * smiles view nor stops after leaving search mode, and the screen closes in one step.
     */
    private var isMoveClosetConversation = false

    /**
     * Whether messages go out as SMS; read from arguments or the conversation in onCreate. It
     * hides call and share items, blocks the message option menu, and is cleared once the peer
     * reports a status other than unavailable.
     */
    private var isOutgoinSMS = false

    private var chatSensorListener: ChatSensorPresenterListener? = null

    /**
     * Cached chat-sound setting: -1 not read yet, 1 on, 0 off; getIsTurnChatSounds reads storage
     * only once.
     */
    private var isTurnChatSounds = -1

    /**
     * Database id of a message waiting to be scrolled to; -1 means none. scrollByMsgId acts only
     * when it is 0 or more and then resets it to -1.
     */
    internal var mScrollMsgID: Long = -1L

    var isForwardMode = false

    var isInSearchMode = false

    private var toolBarRLayout: RelativeLayout? = null

    internal var recordState = ChatSensor.RECORD_STATE.NONE

    /**
     * Which kind of search the toolbar query drives; onQueryTextChanged, the arrow handlers and
     * the search listener all branch on it, and clearing or not finding falls back to MESSAGE.
     */
    private var searchBy = SearchBy.MESSAGE

    private var mIChatGalleryFragmentListener: ChatGalleryFragmentListener? = null

    private var _count: Int = 0

    /**
     * Prefix written into the search field before a contact name or date; setholderItems colours
     * it white each time before appending the result.
     */
    private var fromSpannable: Spannable? = SpannableString("From: ")

    private var searchResultSpannable: Spannable? = null

    private var searchView: View? = null

    /**
     * Database id of the search hit currently highlighted; -1 means none. It is kept here and
     * pushed to the adapter by setCurrentSearchedMessageId.
     */
    private var _currentSearchedMessageId = -1L

    private var conversationOptionsMenuDelegate: ZConversationOptionsMenuDelegate? = null

    /**
     * Toolbar height measured when the search layout opens; the layout slides down by this amount.
     */
    private var searchLayoutHeight: Int = -1

    private var isSearchItemLoaded = true

    var isRtl = false

    /**
     * Date label now shown in the floating footer. An empty string means no footer; the scroll
     * listener only rewrites the text when the first visible item's date differs from it.
     */
    private var date = ""

    /**
     * Calendar time chosen for date search; setholderItems formats it as year.month.day and falls
     * back to now when it is null.
     */
    private var selectedDateInMillis: Long? = null

    /**
     * When true, onTouchSwipeRefreshConversationListFragment returns before any swipe or
     * date-footer handling.
     */
    private var notScrollBack = false

    /**
     * The scroll button is hidden when the last visible row is within this many positions of the
     * end. With 100 items, a last visible position of 98 is above 97 and hides it; 97 shows it.
     */
    private val POSITION_HIDE_SHOW_SCROLL_BUTTON = 3

    /**
     * Key passed with the draft recording to seekToPos, since the draft has no real message id
     * yet.
     */
    private val MSG_ID = "withoutMsgId"

    /**
     * Raw x of the touch that may start a swipe-back; a move starts the swipe at 20 dp to the
     * right of it, and it is reset to 0 after each gesture.
     */
    var xStart = 0f

    var yStart = 0f

    private var recordTimer: CountDownTimer? = null

    /**
     * Read from the fragment arguments in onCreate; when true, onCreateAnimator returns no enter
     * animation.
     */
    private var withoutAnimator: Boolean = false

    /**
     * Whether the scroll button should be visible by list position, kept so recordStateChanged can
     * bring it back after a recording hid it.
     */
    private var showScrollButton = false

    var youtubeVideoPlayingMode = false

    private var alphaAnimationHideDateFooter: AlphaAnimation? = null

    private var searchItem: MenuItem? = null

    /**
     * Date picker callback for search by date: it cancels a pending open of the search layout and,
     * 1200 ms later on the main looper, asks the presenter to load messages up to midnight of the
     * chosen day.
     */
    private val onDateSetListener = DatePickerDialog.OnDateSetListener { view, year, month1, dayOfMonth ->

        openSearchByHandler.removeCallbacks(openSearchAnimRunnable)
        openSearchByHandler.postDelayed({
            setCurrentSearchedMessageId(100)
            // DatePicker months count from 0, so 1 is added; one-digit month or day gets a leading
            // zero so the text fits the yyyy-MM-dd pattern. Month index 2 and day 5 become "03"
            // and "05".
            var month = (month1 + 1).toString()
            var day = dayOfMonth.toString()

            if(month.length == 1) month = "0${month}"
            if(day.length == 1) day = "0$day"

            date = "$year-$month-$day 00:00:00"
            // SimpleDateFormat without a time zone parses in the device's default zone, so the
            // loaded range ends at local midnight of the chosen day.
            val parsed = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date)
            val miliseconds = parsed.time
            presenter?.loadMessagesUntilDate(miliseconds)
        }, 1200)

    }

    private var recordFrom: ChatSensor.RECORD_FROM? = ChatSensor.RECORD_FROM.NONE

    /**
     * Cancelling the date picker ends date search: the search bottom bar is hidden and
     * ConversationTheme is applied again, since the show listener switched the theme for the
     * dialog.
     */
    private val datePickerDialogCancelListener = DialogInterface.OnCancelListener {
        hideSearchBottomView()
        activity?.theme?.applyStyle(StyleIds.ConversationTheme, true)
    }

    /**
     * Applies AppTheme while the date picker is shown; the cancel listener reapplies
     * ConversationTheme.
     */
    private val datePickerDialogShowListener = DialogInterface.OnShowListener {
        activity?.theme?.applyStyle(StyleIds.AppTheme, true)
    }

    /**
     * Handler on the main looper used to post adapter play-item refreshes from sensor, call and
     * resume callbacks.
     */
    private val currentHandler = CurrentHandler(Looper.getMainLooper())

    private var isGalleryOpen = false

    /**
     * Held here because the adapter keeps its delegate only in a WeakReference; without this field
     * nothing would hold the object and it could be collected while the screen is open.
     */
    private var adapterDelegateObj: ConversationAdapter.ConversationAdapterDelegate? = null

    /**
     * Database id of a message to open at, taken from ConversationManager in init and onResume and
     * consumed by scrollToMsgId.
     */
    private var mSearchedMsgId: Long? = null

    /**
     * When true, hideContactList and viewDidAppear skip fetching the peer's profile from the
     * server.
     */
    private var isOptimizedConversation: Boolean = false

    /**
     * Kotlin runs initializers and init blocks in declaration order, so this block may only use
     * fields declared above it; the handlers and runnables declared further down are still null
     * while it runs.
     */
    init {
        initAlphaAnimationDateFooter()
        mSearchedMsgId = ConversationManager.searchMsgId
        isOptimizedConversation = ConversationManager.isOptimizedConversation
        changeConversation(ConversationManager.conversationForTransferToFragment)
        reloadSettingsForChat()
        // Newer devices load 100 messages per page instead of 50.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            loadMessagesCount = 100
        }
    }

    /**
     * Rightward drag in pixels (20 dp) before a touch move starts the swipe-back gesture.
     */
    val DELTA_FOR_SCROLL_START = getDp(20).toFloat()

    /**
     * Vertical drift in pixels (30 dp) allowed while swiping; a larger vertical move cancels the
     * swipe and snaps the screen back.
     */
    val MAX_DELTA_FOR_SCROLL_Y = getDp(30).toFloat()

    /**
     * Refreshed in onResume from the block list by the peer's E.164 number.
     */
    var isBlocked = false

    /**
     * Location messages waiting for a map snapshot, in order of request; createMapView ignores a
     * message already in the list and onMapReady renders the first one.
     */
    var mapObjects = ArrayList<ZangiMessage>()

    /**
     * Set by setOnlineState when the peer's last activity is 0; read through isUserOnline, which
     * reports true for any group.
     */
    internal var isUserOnline = false

    private val closeSearchByHandler = Handler(Looper.getMainLooper())

    // Slides the search layout back and hides it once the animation ends
    private val closeSearchBarRunnable: Runnable = Runnable {
        conversationScreen?.searchLayout?.animate()?.setDuration(100)?.translationY(0f)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    conversationScreen?.searchLayout?.visibility = View.GONE
                }
            })
    }

    private val openSearchByHandler = Handler(Looper.getMainLooper())

    /**
     * Opens the search-by layout: it stops any running slide, shows the by-contact row only in
     * groups, then slides the layout down by the toolbar height in 150 ms.
     */
    private val openSearchAnimRunnable = Runnable {
        // Both the old view animation and the property animation are stopped first, so a close
        // slide still running cannot hide the layout after this one shows it.
        this.conversationScreen?.searchLayout?.clearAnimation()
        this.conversationScreen?.searchLayout?.animate()?.cancel()
        if (conversation?.isGroup == true) {
            this.conversationScreen?.searchByContactLayout?.visibility = View.VISIBLE
        } else {
            this.conversationScreen?.searchByContactLayout?.visibility = View.GONE
        }

        val context = this.context ?: MainApplication.mainContext
        this.searchLayoutHeight = getToolbarHeight(context!!)
        this.conversationScreen?.searchLayout?.visibility = View.VISIBLE
        this.conversationScreen?.searchLayout?.animate()
                ?.setDuration(150)
                ?.translationY(searchLayoutHeight.toFloat())
                ?.setListener(null)
    }

    /**
     * Built anew by createSearchHolder each time search opens; the arrows, the query listener and
     * the date picker drive it, and it reports back through the listener made there.
     */
    private var chatSearchHolder: IChatSearchHolder? = null

    /**
     * Click callback of the embedded contact list: data is the picked jid and item the shown name,
     * both passed to contactItemClickFunctional.
     */
    private val mClickCallBacksObj = object : ClickCallBacksObj {
        override fun onClick(data: Any, item: Any?) {
            contactItemClickFunctional(data, item)
            Log.d(TAG, "ClickCallBacksObj = $data")
            Log.d(TAG, "ClickCallBacksObj = $item")
        }

        override fun onLongClick(item: Any) {}
    }

    /**
     * Set once the map view reports ready; createMapView then renders a new request at once
     * instead of waiting.
     */
    private var mapLoaded: Boolean = false

    /**
     * Reports keyboard height changes to onKeyboardHeightChanged; started after layout in
     * onCreateView, observer detached in onPause and reattached in onResume, closed in onDestroy.
     */
    private var keyboardHeightProvider: ZKeyboardHeightProvider? = null

    /**
     * Messages preloaded for the next setMessagesToAdapter call, which consumes them once; null
     * tells that call to read a first page from storage instead.
     */
    private var msgList: List<ZangiMessage>? = null

    /** All messages of the conversation, loaded by updateUIWithConversation and waiting for setAdapter. */
    private val messages = ArrayList<ZangiMessage>()

    /** How many messages the last full load added. */
    private var scrollIfAdded = 0

    /** Hands the fully loaded messages to the adapter, while the same conversation is still shown. */
    private fun setAdapter(conv: Conversation?) {
        // The full load runs on a pool thread, so the user may have opened another conversation by
        // the time it posts; comparing jids drops results meant for the old one.
        if (conv == null || conv.conversationJid != conversation?.conversationJid) return
        // The copy goes to msgList and the buffer is cleared, so a later load starts from an empty
        // buffer and setMessagesToAdapter consumes the copy exactly once.
        msgList = ArrayList(messages)
        messages.clear()
        setMessagesToAdapter()
    }

    enum class Action {
        OPEN_KEYBOARD,
        OPEN_EMOTIONS,
        CLOSE
    }

    /**
     * Loads an older page while the user scrolls up: when the list moves upward and the first
     * visible position is 30 or less, loadMessages runs, which itself ignores calls while a page
     * is loading.
     */
    private fun addAdapterScrollListener() {
        conversationScreen?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!mIsLoading && dy < 0) {
                    val conversationScreen = conversationScreen
                    val linearLayoutManager = conversationScreen?.linearLayoutManager
                    val first: Int = linearLayoutManager?.findFirstVisibleItemPosition() ?: 0
                    if (first <= 30) {
                        loadMessages()
                    }
                }
            }
        })
    }

    /**
     * When contacts are synced to the server, the storage and contacts permission is checked first. If it is
     * not yet granted, the add-contact screen opens from the grant callback instead of directly.
     * The direct call runs only when hasPermission reports true, so the screen does not open
     * twice.
     */
    internal fun addContact(convertedPhone: String?, email: String?, nickName: String?) {
        // Starts true, so when contacts are not sent to the server no permission check is made and
        // the add-contact screen opens directly.
        var permissionStatus = true
        if (Constants.IS_CONTACTS_SEND_TO_SERVER) {
            permissionStatus = ZangiPermissionUtils.hasPermission(activity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE_CONTACTS, true) { permissions, grantResults ->
                if (grantResults) {
                    AbstractZangiActivity.startAddContactActivity(activity, convertedPhone, email, nickName)
                }
            }
        }
        if (permissionStatus) {
            AbstractZangiActivity.startAddContactActivity(activity, convertedPhone, email, nickName)
        }
    }

    /**
     * Opens the add-contact screen prefilled with the conversation's number and email and an empty
     * nickname.
     */
    internal fun addContactMenuClick() {
        addContact(conversation?.displayNumber, conversation?.displayEmail, "")
    }

    /**
     * Landscape here means a display rotation of 90 or 270 degrees. It returns true only if the
     * reply view or the edit container is visible, since those then leave little room for a top
     * strip.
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
     * Leaves search mode when the toolbar search bar is visible or the flag is set: it reloads a
     * normal page, hides both search bars and the search-by layout, clears highlighting and the
     * searched id, and restores AppTheme. The return value tells callers whether there was
     * anything to leave.
     */
    private fun backFromSearchMode(): Boolean {
        val isSearchItemShow = toolbarSearchView != null && toolbarSearchView!!.getSearchBar().visibility == View.VISIBLE
        if (isSearchItemShow || isInSearchMode) {
            // Cleared first so the following loadMessages is not skipped by its own in-progress
            // guard.
            mIsLoading = false
            loadMessages()
            isInSearchMode = false
            hideSearchBottomView()
            hideToolbarSearchView(toolbarSearchView?.getSearchBar())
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
     * Call button handler. Groups go through deletion, active-call, role, size, busy and
     * connectivity checks before a conference starts; one-to-one chats need the record-audio
     * permission and then call.
     */
    private fun callMenuClick(startSensor: Boolean) {
        MediaAutoPlayNextManager.cancelVoice()
        if (conversation?.isGroup!!) {
            val group = conversation?.group ?: return

            if (group.isDeleted) {
                Toast.makeText(context, context?.resources?.getString(StringResourceIds.deleted_from_group), Toast.LENGTH_SHORT).show()
                return
            }

            // If this group's conference is already the active one, tapping call joins it instead
            // of starting another.
            if (conversation?.conversationId == ConferenceManager.getActiveGroupId()) {
                onJoinViewClick()
                return
            }

            if (conversation?.me?.memberType == MemberRole.MEMBER) {
                AlertDialogUtils.showAlertWithMessage(activity, StringResourceIds.need_admin_role_to_start_group_calls_text, StringResourceIds.creator_have_permission_to_start_group_calls_text, StringResourceIds.ok, null, true)
                return
            }

            // Premium accounts can start a conference with up to 1000 members, others up to 4. A
            // non-premium group of 5 goes to CallMenuClickAction instead of starting the call.
            val maxGroupMembersCount = if (PremiumManager.isPremium()) 1000 else 4
            if (group.actualMembers.size <= maxGroupMembersCount) {
                if(AVSession.getSize() > 0){
                    showInfoMessage(StringResourceIds.is_on_anoter_call)
                    return
                }
                if (!SignalingService.isOnline()) {
                    showInfoMessage(StringResourceIds.not_connected_system_error)
                    return
                }
                // With startSensor a confirmation dialog comes first and the call starts from its
                // positive button.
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
                    ConversationManager.navigate(context, CallMenuClickAction(group, this))
                }
            }
        } else {
            // hasPermission returns true when the permission is already held, so the call starts
            // below; otherwise the callback makes the call once the user grants it.
            val permissionStatus = ZangiPermissionUtils.hasPermission(activity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, true) { permissions, grantResults ->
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
     * The message-type codes match the stype values of sendMessageFromChatScreen: 0 text, 1 file,
     * 2 audio, 3 sticker, 4 location and -1 SMS to a non-app number.
     */
    companion object {
        const val TEXT_GSM_MESSAGE = -1
        const val TEXT_MESSAGE = 0
        const val FILE_MESSAGE = 1
        const val AUDIO_MESSAGE = 2
        const val STICKER_MESSAGE = 3
        const val LOCATION_MESSAGE = 4
        const val REQUEST_CODE_FOR_APPLICATION_GALLERY_BROWSER = 500

        private const val SELECTED_CONTACT_EXT_ID = "com.brilliant.connect.com.bd.selectedcontactextid"

        private const val CURRENT_CONVERSATION = "com.brilliant.connect.com.bd.CURRENT_CONVERSATION"

        /**
         * Number of amplitude samples taken from the recorder and sent with a voice message as its
         * waveform.
         */
        private val AUDIO_WAVE_LENGTH = 50

        private fun onUnpinDialogCancel(alert: AlertDialog) {
            alert.dismiss()
        }

        /**
         * Confirm handler of the unpin-all dialog: it closes the dialog, then unpins every pinned
         * message and tells the other side, since true is passed as the send flag.
         */
        private fun onUnpinDialogConfirm(
            alert: AlertDialog,
            owner: ConversationView
        ) {
            alert.dismiss()
            owner.unpinAllPinnedMessages(true)
        }

        private val sendSMStoGSMListener = { dialog: DialogInterface, which: Int -> }

        private val kickBottomonClickListener = { dialog: DialogInterface, which: Int -> }
    }

    /**
     * Cancels a recording in progress: the state goes back to NONE, the visualizer timer and lock
     * view go away, and the recorded file is deleted only while the bottom sheet still shows the
     * voice view. Nothing happens when no recording is active.
     */
    private fun cancelVoiceRecordeProcess() {
        if (recordState != ChatSensor.RECORD_STATE.NONE) {
            setRecordState(ChatSensor.RECORD_STATE.NONE)
            hideRecorderVisualizerView()
            hideLockView(true)
            if (getRecordService().outPutFileName != null && bottomSheet?.isVoiceViewVisible == true) {
                getRecordService().deleteRecord(getRecordService().outPutFileName)
            }
            bottomSheet?.correctMessageInput()
            bottomSheet?.hideVoicePlayView()
            bottomSheet?.messageInput?.requestFocus()
        }
    }

    /**
     * A null argument becomes a fresh one-to-one Conversation marked new, so later code sees a
     * new, empty chat rather than no chat.
     */
    private fun changeConversation(conversation: Conversation?) {
        if (conversation == null) {
            this.conversation = Conversation()
            this.conversation!!.isNew = true
            this.conversation!!.setGroup(false)
        } else {
            this.conversation = conversation
        }
    }

    /**
     * Shows the floating date only when a date is known and the first row does not already show
     * its own date header; hiding also drops alpha to 0 at once, so the next show fades in from
     * transparent.
     */
    private fun changeDateFooterVisibility(isVisible: Boolean) {
        if (date.isNotEmpty() && isVisible && !isDataFooterOnDateBubble()) {
            conversationScreen?.dateFooterView!!.visibility = View.VISIBLE
            conversationScreen?.dateFooterView!!
                .animate().alpha(1f)
        } else {
            conversationScreen?.dateFooterView!!.visibility = View.GONE
            conversationScreen?.dateFooterView!!
                .animate().alpha(0f).setDuration(0)
        }
    }

    /**
     * Keeps the keyboard height used for the emoji panel. A negative report is remembered and its
     * size added to later positive reports: -24 then 800 gives 824. An unchanged value returns
     * early; a new positive value goes to the bottom sheet and is persisted.
     */
    private fun changeFloatingActionButtonPosition(keypadHeight: Int) {
        if (keypadHeight < 0) {
            negativeHeight = keypadHeight
        }
        if (keypadHeight > 0) {
            keypadMaxHeight = keypadHeight + (negativeHeight?.absoluteValue ?: 0)
        }
        if (bottomSheet?.mKeyBoardHeight == keypadMaxHeight) {
            return
        }
        if (keypadHeight > 0) {
            bottomSheet?.mKeyBoardHeight = keypadMaxHeight
            ZangiConfigurationService.putInt(Constants.KEYBOARD_HEIGHT, keypadMaxHeight, true)
        }
    }

    /**
     * Opens the background chooser for one conversation by passing its jid.
     */
    private fun chatBackground(jid: String?) {
        val chooseBackgroundIntent = Intent(activity, ScreenChooseBackground::class.java)
        chooseBackgroundIntent.putExtra(Constants.USER_INDIVIDUAL_BACKGROUND, jid)
        startActivity(chooseBackgroundIntent)
    }

    /**
     * Restores an edit left in progress when the conversation was last closed: the stored message
     * is looked up by its database id, search mode is left, the keypad is shown and the adapter
     * enters edit mode for it.
     */
    private fun checkHasEditOrNo(conversation: Conversation?) {
        if (!isAdded) {
            return
        }

        val editMessageId = conversation?.editMessageId
        if (editMessageId != null) {
            val message = StorageService.getMessageByDbID(editMessageId)
            if (message != null) {
                closeSerchViewAndBottomSheetBackToFirstState()
                showKeyPad(bottomSheet?.messageInput)
                conversationAdapter?.editSelectedMessage(message)
            }
        }
    }

    /**
     * Restores a reply left in progress by reopening the reply view for the stored message;
     * nothing happens when the id is missing or the message was deleted.
     */
    private fun checkHasReplyOrNo(conversation: Conversation?) {
        if (!isAdded) {
            return
        }

        val replyMessageId = conversation?.replyMessageId
        if (replyMessageId != null) {
            val message = StorageService.getMessageByDbID(replyMessageId)
            if (message != null) {
                onManuReplyButtonClick(true, message)
            }
        }
    }

    /**
     * Normalises a typed number for a new chat: empty input gives null, groups keep the text as
     * is, and other numbers become E.164 without the plus, using the stored zip code, after which
     * the call icon is shown.
     */
    private fun checkNumber(number: String?): String? {
        if (number == null || number.isEmpty()) {
            return null
        }
        if (conversation == null) {
            conversation = StorageService.getConversationItemByChat(number)
            if (conversation != null) {
                changeConversation(conversation)
            }
        }
        if (conversation != null && conversation!!.isGroup) {
            return number
        } else {
            val phoneNumber = ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), false)
            callIconVisibility = true
            showCallIcon(true)
            return phoneNumber
        }
    }

    /**
     * Returns true when the jid may be used. A blocked jid shows the blocked-contact alert and
     * returns false; jids of one character or less are not looked up.
     */
    private fun checkNumberIsBlocked(jid: String?): Boolean {
        if (jid != null && jid.length > 1) {
            val blockNumber = BlockContactServiceImpl.getInstance().getZangiBlockNumber(jid)
            if (blockNumber != null) {
                CallHelper.blockedContactCallOrSendMessageAlert(activity, jid, null)
                return false
            }
        }
        return true
    }

    /** A message arrived while the chat is open: the unread marker is not needed any more. */
    private fun clearReadMessageCount() {
        conversationAdapter?.setUnreadMessagesCount(0)
        // what arrived in the chat in front is read: the stored count and the badges follow
        if (isResumed) clearBadges()
    }

    /**
     * Marks the chat read in storage and in the messaging service only when the unread count is
     * above 0, but always removes its notifications. onResumeAsync and the full reload in
     * updateUIWithConversation call it from pool threads.
     */
    private fun clearBadges() {
        if ((conversation?.unreadMsgCount ?: 0) > 0) {
            StorageService.setChatReaded(conversation?.conversationJid)
            conversation?.unreadMsgCount = 0
            ZangiMessagingService.getInstance().updateConversationUnreadMessageCount(conversation)
        }
        NotificationController.removeNotifications(conversation?.conversationId)
    }

    /**
     * Closes the screen after resetting its state. A personal conversation makes the main activity
     * scroll to the chat tab unless it is already at position 0; stealth or prevent-capture mode
     * turns screen recording back on; then the selection, bottom sheet, contact list and screen
     * reference are cleared before the back press.
     */
    private fun closeConversation() {
        if (conversation != null && conversation!!.isPersonal) {
            val mainActivity = MainActivity.instance?.get()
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
        if (conversation != null && conversation!!.isStealthModeOn) {
            ConversationManager.turnONScreenRecord()
        } else if (conversation != null && conversation!!.isPreventCaptureModeOn) {
            ConversationManager.turnONScreenRecord()
        }
        ConversationManager.selectedMessagesCountChanged(0)
        bottomSheet?.deleteAll()
        hideContactList()
        ConversationManager.conversationScreenRef = null
        activity?.onBackPressed()
    }

    /**
     * Leaves message selection: the bottom sheet leaves reaction mode and the adapter clears the
     * selected items, which sets count back to 0.
     */
    private fun closeExtendedBarClick() {
        bottomSheet?.backFromReactionMode()
        conversationAdapter?.onMenuCloseButtonClick()
    }

    /**
     * Cancels a pending close slide; with shouldClose the search-by layout and the contact filter
     * list are hidden at once, without animation.
     */
    private fun closeSearchByLayout(shouldClose: Boolean) {
        closeSearchByHandler.removeCallbacks(closeSearchBarRunnable)
        _closeWithContactList = shouldClose
        if (shouldClose) {
            conversationScreen?.searchLayout?.visibility = View.GONE
            conversationScreen?.contactFilterListView?.visibility = View.GONE
        }
    }

    private fun collapseSearchView(): Boolean {
        if (searchItem != null) {
            searchItem!!.collapseActionView()
            searchItem!!.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
            return true
        }
        return false
    }

    /**
     * With a null jid the name goes to inputFocusLost with an empty number, which returns at once;
     * otherwise both values are cast to strings for the number overload.
     */
    private fun contactItemClickFunctional(jid: Any?, contactName: Any?) {
        if (jid == null) {
            this.inputFocusLost("", contactName as String?)
        } else {
            contactItemClickFunctional(jid as String, contactName as String?)
        }
    }

    /**
     * Creates the app bar on a context themed with the app bar overlay, with no outline shadow,
     * and places the content layout under it. The toolbar layout must be built before the bar is
     * added to the screen.
     */
    private fun createAppBarLayout() {
        appBar = AppBarLayout(ContextThemeWrapper(requireContext() ?: MainApplication.mainContext, StyleIds.AppTheme_AppBarOverlay))
        appBar!!.id = ResourceIds.conversation_appbar_id
        appBar!!.setBackgroundColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.app_main_color))
        appBar!!.outlineProvider = null
        appBar!!.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        createToolBarLayout(appBar!!)
        conversationScreen!!.addView(appBar!!)
        val contentLayout = conversationScreen!!.contentLayout!!
        val selectParams = contentLayout.layoutParams as RelativeLayout.LayoutParams
        // This runs after createToolBarLayout, which anchored the content below the divider;
        // RelativeLayout keeps one subject per rule, so this call replaces that anchor with the
        // app bar.
        selectParams.addRule(RelativeLayout.BELOW, ResourceIds.conversation_appbar_id)
    }

    /**
     * Builds the input panel with the handedness, SMS mode, saved keyboard height and
     * conversation; without an attached context no panel is made.
     */
    private fun createBottomSheet() {
        val context = context ?: return
        bottomSheet = BottomSheet(
            context, leftHandedMode, isOutgoinSMS, keyBoardHeightFromShared, conversation
        )
        bottomSheet!!.delegate = WeakReference(this)
    }

    /**
     * Creates the adapter and the delegate through which list rows call back into this screen,
     * then attaches the adapter to the recycler view.
     */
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
                openForwardMessage(list ?: return)
            }

            // Editing and replying exclude each other, so the reply on the sheet and in the
            // manager is cleared before the message becomes the edited one; the cursor goes to the
            // end of the input and a typing event is sent.
            override fun editMessage(message: ZangiMessage) {
                if (bottomSheet?.mReplyMessage != null) {
                    bottomSheet?.mReplyMessage = null
                }

                if (ConversationManager.mReplyMessage != null) {
                    ConversationManager.mReplyMessage = null
                }
                bottomSheet?.editedMessage = message
                hideOpened()
                bottomSheet?.messageInput?.requestFocus()
                bottomSheet?.messageInput?.setSelection(bottomSheet?.messageInput?.text?.length ?: 0)
                TypingManager.observe(TypingType.TYPING, conversation?.conversationId)
            }

            // True unless the conversation is a group with a member list that has no entry equal
            // to GroupMember(username, OWNER); equality is whatever GroupMember defines.
            override fun isValidConversation(): Boolean {
                val cnv = conversation
                return !(cnv != null && cnv.group != null && cnv.group?.actualMembers != null) ||
                        cnv.group?.actualMembers!!.contains(GroupMember(username, MemberRole.OWNER))
            }

            override fun onReplyMenuButtonClick(isReply: Boolean, zangiMessage: ZangiMessage) {
                onManuReplyButtonClick(isReply, zangiMessage)
            }

            override fun stopAudioMessage() {
                if (getRecordService().mediaPlayState == MediaRecordAndPlay.MediaState.IN_PLAY) {
                    getRecordService().stopMedia()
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
                return ConversationManager.voiceRecordingEnabled
            }

            override fun hideKeyboard() {
                bottomSheet?.keyboardIsOpen = false
                hideKeyPad(bottomSheet?.messageInput)
                bottomSheet?.backToFirstState()
            }

            // Opens the image browser for a tapped media item after hiding the keypad; second taps
            // within one second are ignored.
            override fun openImageBrowser(view: View, message: ZangiMessage, currentMsgId: String) {
                hideKeyPad(bottomSheet?.messageInput)
                bottomSheet?.messageInput?.clearFocus()

                val clickTime = System.currentTimeMillis()
                // Ignore repeated taps within one second
                if (clickTime - imageBrowserClickTime < 1000) return
                // A picture-in-picture video is closed first, so the browser does not open over a
                // playing window.
                if (PipVideoWindow.isVisible()) {
                    PipVideoWindow.dismissAndDestroy()
                }
                imageBrowserClickTime = clickTime
                val activity = activity ?: return
                // When the keypad was open, the browser opens 100 ms later, after the keypad has
                // started to close.
                var openDelayMs = 0L
                if (getKeypadIsOpen()) {
                    hideKeyPad(view)
                    openDelayMs = 100L
                }

                view.postDelayed({
                    // A combined message shows only its own parts; otherwise every stored file of
                    // the chat is shown, starting at the tapped message.
                    val data = if (message.isCombinedMessage() && message.combinedMessages != null) {
                        message.combinedMessages!!
                    } else {
                        StorageService.getConversationFiles(message.chat, false)
                    }

                    imageBrowser = ImageBrowser.getImageBrowser(this@ConversationView, data, currentMsgId, message.chat)
                    imageBrowser?.isCombinedMessage = message.isCombinedMessage()

                    var fm: FragmentManager? = activity.supportFragmentManager
                    // Inside the calling activity the browser goes into that activity's current
                    // child fragment manager instead of the activity's own.
                    if (activity is CallingFragmentActivity) {
                        fm = CallingFragmentActivity.instance?.currentFragmentChildFragmentManager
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
                if (getRecordService().mediaPlayState == MediaRecordAndPlay.MediaState.IN_PLAY) {
                    bottomSheet?.backToFirstState()
                }
            }

            override fun isKeyboardOrSmilesViewsOpen(): Boolean {
                return (bottomSheet != null && bottomSheet?.keyboardIsOpen!!) ||
                        bottomSheet?.chatSmilesView != null && bottomSheet?.chatSmilesView?.visibility == View.VISIBLE
            }

            // Plays a linked YouTube video in a fragment added without a container; the id is the
            // first 11-character video id found in the message text. The listener keeps
            // youtubeVideoPlayingMode true while the video plays and false when paused or stopped.
            override fun playYoutubeVideo(message: ZangiMessage?) {
                if (message == null) return
                val urlText = message.msg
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
                youtubeVideoPlayingMode = true
                fragmentManager?.beginTransaction()?.let {
                    it.add(youtubePlayerFragment, "YoutubePlayerFragment")
                    it.commit()
                }
            }
        }
        // The adapter receives only weak references to the delegate and the click handler; search
        // highlighting starts off.
        conversationAdapter?.delegate = WeakReference(adapterDelegateObj)
        conversationAdapter?.setSearchBy(SearchBy.NONE)
        conversationAdapter?.setMessageClickHandler(WeakReference(this))
        conversationScreen?.recyclerView?.adapter = conversationAdapter
    }

    /**
     * Builds the root screen under a lock on this fragment: it links the bottom sheet, adds it to
     * the content layout, moves the shared voice view into this screen and configures the
     * reaction, member-list and pin managers with weak references.
     */
    private fun createConversationScreen() {
        synchronized(this) {
            conversationScreen = ConversationScreen(requireContext(), leftHandedMode)
            conversationScreen!!.bottomSheet = bottomSheet
            conversationScreen!!.isClickable = true
            conversationScreen!!.delegate = WeakReference(this)
            conversationScreen!!.clipToPadding = false
            conversationScreen!!.clipChildren = false

            if (bottomSheet != null) {
                conversationScreen!!.contentLayout?.addView(bottomSheet)

                // The shared voice view is moved here unless the chat is shown over a video call.
                // A view may have only one parent, so it is removed from its old one first.
                if(!ScreenVideoCall.getChatFragmentIsVisible()) {
                    if (VoiceManager.getVoiceView().superview == null) {
                        conversationScreen!!.addView(VoiceManager.getVoiceView())
                    } else {
                        VoiceManager.getVoiceView().removeFromSuperview()
                        conversationScreen!!.addView(VoiceManager.getVoiceView())
                    }
                }
            }

            val params =
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            conversationScreen!!.setLayoutParams(params)
            bottomSheet?.conversationScreen = conversationScreen
            ZReactionMenuManager.configure(WeakReference(conversationScreen), WeakReference(this))
            ZReactionSelectedMemberListManager.configure(WeakReference(conversationScreen), WeakReference(this))
            ZMessagePinManager.configure(WeakReference(conversationScreen?.joinViewBackgroundLayout), WeakReference(this))
        }
    }

    /**
     * Builds the toolbar, sets it as the activity's action bar, and inserts a divider that the
     * content layout is anchored below. It needs appBar, conversation, toolBarRLayout,
     * conversationScreen and its contentLayout to be set before the call, since they are
     * dereferenced with !!.
     */
    private fun createConversationToolBar() {
        // Built on the app bar's themed context, so the toolbar takes the app bar overlay.
        conversationTitleView = ConversationTitleView(appBar!!.context).apply {
            val toolbarHeight = getToolbarHeight(requireContext())
            conversationScreen?.appBarHeight = toolbarHeight
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, toolbarHeight
            )
            popupTheme = StyleIds.AppTheme_PopupOverlay
            setSubtitleTextAppearance(this@ConversationView.context, StyleIds.ToolbarSubtitleAppearance)
            setTitleTextAppearance(this@ConversationView.context, StyleIds.ToolbarTitleAppearance)
            delegate = WeakReference(this@ConversationView)
        }
        val activity = activity as AppCompatActivity?
        activity?.setSupportActionBar(conversationTitleView)
        activity?.supportActionBar?.setDisplayShowHomeEnabled(true)
        activity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setHasOptionsMenu(true)
        val toolBar = conversationTitleView
        // The subtitle shows the member string for groups, a system-message status, or the
        // tap-for-info hint for everyone else.
        if (conversation?.isGroup == true) {
            toolBar?.setOnlineStatus(
                ConversationTitleView.OnlineStatusEnum.GROUP, conversation?.getConversationMembersString(
                    getString(StringResourceIds.members_lowercase_text),
                    getString(StringResourceIds.group_delete_title)
                ) ?: ""
            )
        } else if (conversation?.isSystemMessage == true) {
            toolBar?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.SYSTEM_MESSAGE, -1)
        } else {
            toolBar?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.TAB_FOR_INFO, -1)
        }

        appBarDivider = View(context).apply {
            id = ResourceIds.conversation_appbar_divider
        }
        val appBarParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getDp(3))
        // Only one-to-one conversations are looked up in the contact list
        val cont = if (conversation?.group == null) ContactList.getContactByFullNumberOrEmail(
            conversation?.conversationJid,
            conversation?.displayEmail,
        ) else null
        contactIsExist = cont != null || conversation!!.isPersonal
        // The divider sits under the toolbar, plus the add-contact strip height when the contact
        // is unknown or a conference call is active. For example, with getAppBarHeight() 56 and
        // addContactHeight 40, the margin is 56 for a known contact and 96 otherwise.
        appBarParams.topMargin = if (contactIsExist) {
            if (conversation?.hasConferenceCall() == true) getAppBarHeight() + getAddContactHeight()
            else getAppBarHeight()
        } else {
            getAppBarHeight() + getAddContactHeight()
        }

        appBarDivider?.setBackgroundResource(DrawableIds.conversation_app_bar_shadow)
        appBarDivider?.layoutParams = appBarParams

        // The title goes into the toolbar layout and the divider into the screen itself, so the
        // divider can be moved by changing its top margin alone.
        toolBarRLayout!!.addView(conversationTitleView!!)
        conversationScreen?.addView(appBarDivider!!)

        (conversationScreen!!.contentLayout!!.layoutParams as RelativeLayout.LayoutParams)
            .addRule(RelativeLayout.BELOW, ResourceIds.conversation_appbar_divider)
    }

    /**
     * Creates the search holder and the listener it reports to, then opens the search-by layout
     * and the search bottom bar. The listener turns search steps into scroll targets, arrow
     * states, result text and toolbar text.
     */
    private fun createSearchHolder() {
        val listener = object : ChatSearchListener {
            override fun goToMessage(messageId: Long, position: Int, size: Int) {
                // The shown result counts from the end: with 5 results, position 0 reads "5 of 5"
                // and position 4 "1 of 5".
                val resultNumber = size - position
                setCurrentSearchedMessageId(messageId)
                setScrollMsgID(messageId)
                val bt = bottomSheet?.bottomSearchView
                // Only the first and last positions disable an arrow, and their neighbours turn it
                // back on, since each step moves by one position.
                if (position == 0) {
                    bt?.disableSearchDownButton(searchBy!!)
                } else if (position == 1) {
                    bt?.enableSaerchDownButton(searchBy!!)
                }
                if (position == size - 1) {
                    bt?.disableSearchUpButton(searchBy!!)
                } else if (position == size - 2) {
                    bt?.enableSearchUpButton(searchBy!!)
                }
                bt?.showSearchResultInfoText("$resultNumber of $size")
                Log.info("CHAT_SEARCH ", "goToMessage", "$resultNumber of $size")
                closeSearchByLayout(true)
                conversationAdapter?.updateAllList()
                scrollByMsgId(messageId)
            }

            // Nothing matched: search falls back to message text with an empty key, highlighting
            // is cleared, the arrows are disabled and a no-results text is shown when a context is
            // attached.
            override fun notFounded() {
                Log.info("CHAT_SEARCH ", "notFounded")
                bottomSheet?.bottomSearchView?.disableSearchArrowButtons()
                searchBy = SearchBy.MESSAGE
                chatSearchHolder?.setCurrentSearchKey("", true, searchBy)
                setCurrentSearchedMessageId(-1L)
                conversationAdapter?.setSearchKey("", searchBy)
                bottomSheet?.bottomSearchView?.disableSearchArrowButtons()
                conversationAdapter?.updateAllList()
                val context: Context? = context
                if (context != null) {
                    bottomSheet?.bottomSearchView?.showSearchResultInfoText(context.getString(StringResourceIds.no_results))
                }
            }

            override fun onFound(number: Int) {
                Log.info("CHAT_SEARCH ", "onFound", number.toString())
                val bt = bottomSheet?.bottomSearchView
                bt?.showSearchResultInfoText(number.toString())
                // With one result or none there is nowhere to step. Otherwise message and contact
                // search enable the up arrow and date search the down arrow, since date results
                // run the other way.
                if (number <= 1) {
                    return
                }
                when (searchBy!!) {

                    SearchBy.MESSAGE,
                    SearchBy.CONTACTS -> {
                        bt?.enableSearchArrowUpButton()
                    }

                    SearchBy.DATE -> {
                        bt?.enableSearchArrowDownButton()
                    }

                    else -> {}
                }
            }

            override fun setSearchKey(_searchKey: String) {
                bottomSheet?.bottomSearchView?.showSearchResultInfoText("")
                conversationAdapter?.setSearchKey(_searchKey, searchBy)
            }

            // Puts the found messages at the start of the list and, for contact or date search,
            // writes the "From: " prefix and the contact or date into the toolbar field, then
            // locks the field so it cannot be typed into.
            override fun setholderItems(items: List<ZangiMessage?>?) {
                setAdapterItems(items?.filterNotNull(), true)
                var name: String? = null
                when (searchBy!!) {
                    SearchBy.DATE -> {
                        val calendar = Calendar.getInstance()
                        calendar.timeInMillis = selectedDateInMillis ?: calendar.timeInMillis
                        val year = calendar[Calendar.YEAR]
                        // Calendar months count from 0, so 1 is added; the third day of month
                        // index 2 shows as year.3.3.
                        val month = calendar[Calendar.MONTH] + 1
                        val day = calendar[Calendar.DAY_OF_MONTH]
                        name = "$year.$month.$day"
                        searchResultSpannable = SpannableString(name)
                    }

                    SearchBy.CONTACTS -> {
                        val firstName = searchedContact?.first
                        if (!TextUtils.isEmpty(firstName)) {
                            name = firstName
                            searchResultSpannable = SpannableString(name)
                        } else {
                            name = searchedContact?.second
                            if (!TextUtils.isEmpty(name)) {
                                searchResultSpannable = SpannableString(name)
                            }
                        }
                    }

                    else -> {}
                }
                if (searchBy == SearchBy.CONTACTS || searchBy == SearchBy.DATE) {
                    fromSpannable!!.setSpan(
                        ForegroundColorSpan(Color.WHITE),
                        0,
                        fromSpannable!!.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    toolbarSearchView?.getSearchEditText()?.setText(fromSpannable)
                    searchResultSpannable?.setSpan(
                        ForegroundColorSpan(resources.getColor(ColorResources.search_view_text_color)),
                        0,
                        searchResultSpannable!!.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    if (searchResultSpannable != null) {
                        toolbarSearchView?.getSearchEditText()?.append(searchResultSpannable)
                    }
                    toolbarSearchView?.getSearchEditText()?.isCursorVisible = false
                    toolbarSearchView?.getSearchEditText()?.enableInput(false)
                }
            }
        }
        chatSearchHolder =
            ChatSearchHolder(context, conversation?.conversationJid, listener)
        openSearchByLayout()
        showSearchBottomView()
    }

    /**
     * Values are the button keys of the extended bar, which buttonsClick receives back; 0 is not a
     * button and means close.
     */
    enum class ConversationViewExtendBarTags(val value: Int) {
        COPY_BUTTON(1),
        FORWARD_BUTTON(3),
        INFO_BUTTON(2),
        DELETE_BUTTON(4),
        REPLY_BUTTON(5),
        PIN_UNPIN_BUTTON(6)
    }

    /**
     * Makes a new raise-to-ear sensor and its listener: the phone near the ear closes the
     * keyboard, a stop request puts recording into PROCESS, and play-item refreshes are posted to
     * the main thread.
     */
    private fun createSensor() {
        chatSensor = ChatSensor()
        chatSensorListener = object : ChatSensorPresenterListener {

            override fun setRecordFromMode(mode: ChatSensor.RECORD_FROM) {
                recordFrom = mode
            }

            override fun isNear() {
                if (bottomSheet?.keyboardIsOpen == true) {
                    bottomSheet?.keyboardIsOpen = false
                    hideKeyPad(bottomSheet?.messageInput)
                }
            }

            override fun isFar() {
            }

            override fun stopRecord() {
                setRecordState(ChatSensor.RECORD_STATE.PROCESS)
            }

            override fun updatePlayItems() {
                currentHandler.post { conversationAdapter?.updatePlayItems() }
            }
        }

    }

    /**
     * The relative layout must exist before createConversationToolBar, which adds the title view
     * to it; afterwards the layout goes into the app bar.
     */
    private fun createToolBarLayout(layout: AppBarLayout) {
        toolBarRLayout = RelativeLayout(context)
        val params = RelativeLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, AppBarLayout.LayoutParams.WRAP_CONTENT)
        toolBarRLayout!!.layoutParams = params
        createConversationToolBar()
        layout.addView(toolBarRLayout)
    }

    /**
     * Removes the adapter's observers and every NotificationCenter observer registered with this
     * fragment; onDestroyView and onDestroy both call it.
     */
    private fun deInitBroadcastReceiveres() {
        conversationAdapter?.removeObservers()
        NotificationCenter.removeObserver(this)
    }

    private fun getAddContactHeight() = conversationScreen?.addContactHeight ?: 0

    private fun getCurrentSearchedMessageId() = _currentSearchedMessageId

    /**
     * Builds the selection action bar on first use and adds it to the toolbar layout. Buttons keep
     * the insertion order of the LinkedHashMap: left to right, reply comes first and forward last;
     * right to left the two swap places.
     */
    private fun getExtandedBar(): ExtendedBar {
        if (_extandedBar == null) {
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
            // For a selected message in one of the unpin states the button shows the pin icon,
            // otherwise the unpin icon.
            if (firstSelectedMessage?.pinnedType == ZPinnedMessageType.UNPIN || firstSelectedMessage?.pinnedType == ZPinnedMessageType.UNPIN_SENT || firstSelectedMessage?.pinnedType == ZPinnedMessageType.UNPIN_RECEIVED) {
                buttons[ConversationViewExtendBarTags.PIN_UNPIN_BUTTON.value] = DrawableIds.ic_message_pin
            } else {
                buttons[ConversationViewExtendBarTags.PIN_UNPIN_BUTTON.value] = DrawableIds.ic_action_unpin
            }
            if (isRtl) {
                buttons[ConversationViewExtendBarTags.REPLY_BUTTON.value] = DrawableIds.ic_action_reply
            } else {
                buttons[ConversationViewExtendBarTags.FORWARD_BUTTON.value] = DrawableIds.ic_action_forward
            }

            // The activity is used when attached, otherwise the application context.
            _extandedBar = if (activity != null) ExtendedBar(requireActivity(), buttons) else ExtendedBar(MainApplication.getMainContext(), buttons)
            _extandedBar!!.delegate = WeakReference(this)
            toolBarRLayout!!.addView(_extandedBar)
            val params = _extandedBar!!.getLayoutParams() as RelativeLayout.LayoutParams
            _extandedBar!!.setLayoutParams(params)
        }
        return _extandedBar!!
    }

    /**
     * Puts the stored draft into the input without firing the text watcher, shows send or voice by
     * whether text exists, and puts the cursor at its end; an empty draft also removes focus and
     * hides the keypad.
     */
    private fun getIncompleteText(conversation: Conversation?) {
        if (!isAdded) return
        val inCompleteText = DraftTextManager.getIncompleteText(conversation, context, bottomSheet?.messageInput?.paint?.fontMetricsInt, true)
        bottomSheet?.messageInput?.notFireTextChanged = true
        bottomSheet?.messageInput?.setText(inCompleteText)
        bottomSheet?.sendAndVoiceButtonsVisibility(!bottomSheet?.messageInput?.text.isNullOrEmpty())
        bottomSheet?.messageInput?.setSelection(inCompleteText.length)
        if (bottomSheet?.messageInput?.text.isNullOrEmpty()) {
            bottomSheet?.messageInput?.clearFocus()
            hideKeyPad(bottomSheet?.messageInput)
        }
    }

    private fun getIncompleteTextIfInNotGifState(conversation: Conversation?) {
        // In GIF mode the input holds the GIF search text, so the draft is not restored over it.
        val isGifStaet = bottomSheet?.chatSmilesView?.bottomBar?.bottomBarState == BottomBar.BottomBarState.GIF

        if (isGifStaet) return

        getIncompleteText(conversation)
    }

    /**
     * The chat-sound setting is read from storage the first time and cached as 1 or 0.
     */
    private fun getIsTurnChatSounds(): Boolean {
        if (isTurnChatSounds == -1) {
            isTurnChatSounds = if (StorageService.getBooleanSetting("com.brilliant.connect.com.bd.CHAT_SOUND", true)) 1 else 0
        }

        return isTurnChatSounds == 1
    }

    /**
     * The join view is created for this conversation on first use.
     */
    private fun getJoinView(): JoinView {
        if (conversationScreen?.joinView == null) {
            conversationScreen?.createJoinView(conversation)
        }
        return conversationScreen?.joinView!!
    }

    private fun getLottieAnimationView(): ZAnimationView? {
        if (_lottieAnimationView == null) {
            _lottieAnimationView = conversationScreen?.lottieAnimationView
        }
        return _lottieAnimationView
    }

    /**
     * Builds the info map sent with a text: hasSmile is 1 when the emoji parser finds an emoji and
     * 0 otherwise, and hasLink is -1, the value updateOrAddMessageInfo uses for a message not yet
     * checked for links.
     */
    private fun getMessageInfo(text: String): Map<String, Int> {
        val map = HashMap<String, Int>()
        val emojiText = StringBuilder()
        val hasSmile = SmileGetterItem.parseEmojisResult(text, emojiText)

        if (hasSmile) {
            map["hasSmile"] = 1
        } else {
            map["hasSmile"] = 0
        }
        map["hasLink"] = -1

        return map
    }

    /**
     * Reads the first page: the unread count is handed to the adapter for its marker, and at least
     * 50 messages are loaded, or the unread count plus 3 when it exceeds 50. 10 unread loads 50;
     * 80 unread loads 83.
     */
    private fun getMessages(): List<ZangiMessage>? {
        val msgCount = presenter?.getUnreadMessagesCount(conversation?.conversationJid ?: "") ?: 0
        conversationAdapter?.setUnreadMessagesCount(msgCount)
        var newFGetMsgCount = msgCount
        if (msgCount > 50) {
            newFGetMsgCount += 3
        }

        var newCount = Math.max(newFGetMsgCount, 50)
        if (!isSearchItemLoaded) {
            isSearchItemLoaded = true
        }
        return MessageDao.getMessagesForView(conversation?.conversationJid, newCount, 0)
    }

    /**
     * The phone-or-email status strip is created on first use and hidden at once.
     */
    private fun getPhoneOrEmailStatus(): InChatContactAndGroupStatusView {
        if (conversationScreen?.phoneOrEmailStatus == null) {
            conversationScreen?.createPhoneOrEmailStatusView(conversation, toolBarRLayout, PhoneOrEmailStatusCallback(this))
            hideTvNumberOrEmailTopLine(View.GONE, false)
        }
        return conversationScreen?.phoneOrEmailStatus!!
    }

    /**
     * Creates the stealth banner on first use at the top of the join-view layout, with the text
     * for the stored stealth duration, shown only when stealth is on and no conference is running.
     * The field is set before setStealthTopViewMargin runs, so that call gets this instance
     * instead of building another.
     */
    private fun getStealthModeTopView(): StealthModeTopView {
        if (_stealthModeTopView == null) {
            _stealthModeTopView = StealthModeTopView(requireContext())
            _stealthModeTopView!!.setId(ResourceIds.stealth_mode_top_view)
            _stealthModeTopView?.delegate = WeakReference(this@ConversationView)
            _stealthModeTopView?.setDescriptionByDuration(conversation?.stealth?.stealthDuration?.ordinal ?: 0)
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            _stealthModeTopView?.layoutParams  = params
            setStealthTopViewMargin()
            conversationScreen?.joinViewBackgroundLayout?.addView(_stealthModeTopView)
            _stealthModeTopView?.showOrHide(conversation?.isStealthModeOn == true && conversation?.hasConferenceCall() != true)
        }
        return _stealthModeTopView!!
    }

    private fun getYoutubeVideoID(s: String): String {
        val matcher =
                Pattern.compile("https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w]*",
                        Pattern.CASE_INSENSITIVE)
                        .matcher(s)
        // Returns the captured id, or an empty string when the text has no match.
        return if (matcher.find()) matcher.group(1) ?: "" else ""
    }

    /**
     * Refreshes the group UI only when the event is for this conversation's field id and the
     * action is one of the three kick, leave or join strings.
     */
    private fun handleGroupEvent(view: ConversationView, targetConversation: Conversation, action: String) {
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

    /**
     * Removes the embedded contact picker, found again by its tag, through the activity's fragment
     * manager, then refreshes the peer's profile from the server unless the conversation is
     * optimized. Nothing happens when no picker was created.
     */
    private fun hideContactList() {
        if (this.contactsListFragment == null) {
            return
        }
        this.contactsListFragment = this.fragmentManager?.findFragmentByTag(SCREEN_TYPE.TAB_CONTACTS.toString()) as ScreenTabContacts?
        val f = this.contactsListFragment
        if (f != null) {
            this.activity?.supportFragmentManager?.beginTransaction()?.remove(f)?.commit()
        }
        this.contactsListFragment?.setListener(null)
        this.contactsListFragment = null
        if (!this.isOptimizedConversation) {
            ZangiProfileServiceImpl.GetUserProfileFromServerAsync(this.conversation?.e164number, HideContactListUpdateListener()).executeOnExecutor(MainApplication.requestServiceExecutor)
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

    /**
     * Only clears the bottom sheet's keyboard flag; it hides no view and always returns true.
     */
    private fun hideOpened(z: Boolean): Boolean {
        bottomSheet?.let {
            if (it.keyboardIsOpen) {
                it.keyboardIsOpen = false
            }
        }
        return true
    }

    /**
     * Hides or shows the conference join view. Hiding enables the call button again unless the
     * user was kicked; showing disables it and animates the view in only for a group with a
     * running conference. The divider is reset to 3 dp with no top margin either way.
     */
    private fun hideOrShowJoinView(visibility: Int, hasTopLine: Boolean = false) {
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getDp(3))
        // The call button is re-enabled only for a conversation the user was not kicked from.
        if (visibility == View.GONE) {
            val conversation = conversation
            if (conversation != null && !conversation.isKicked()) {
                isDisabledMenuCallButton(false, DrawableIds.chat_phone)
            }
            getJoinView().hideWithAnimation(endCallback = JoinHideCallback(this))
            getJoinView().hasTopLine = false
        } else {
            isDisabledMenuCallButton(true, DrawableIds.chat_phone_disable)
            val conversation = conversation
            if (conversation != null && conversation.isGroup && conversation.hasConferenceCall()) {
                getJoinView().showWithAnimation(startCallback = JoinShowCallback(this))
                getJoinView().hasTopLine = hasTopLine
            }
        }
        appBarDivider?.layoutParams = layoutParams
    }

    /**
     * Chooses which strip sits under the toolbar: the number-or-email strip for one-to-one chats,
     * the join view for groups with a conference. Personal conversations and detached fragments
     * are left untouched.
     */
    private fun hideOrShowTopView(visibility: Int, hasTopLine: Boolean = false) {
        if (!this.isAdded) {
            return
        }
        var newVisibility: Int
        var newHasTopLine: Boolean
        if (conversation?.isPersonal == true) {
            return
        }
        newVisibility = visibility
        newHasTopLine = hasTopLine
        // In landscape, while the edit or reply views are shown, the top view is forced hidden to
        // save height.
        if (appInLandScapeAndShowEditOrReplyViews()) {
            newVisibility = View.GONE
            newHasTopLine = false
        }
        if (conversation?.isGroup == false) {
            hideTvNumberOrEmailTopLine(newVisibility, newHasTopLine)
        } else {
            hideTvNumberOrEmailTopLine(View.GONE, false)
            val conversation = conversation
            if (conversation != null && conversation.hasConferenceCall()) {
                hideOrShowJoinView(newVisibility, newHasTopLine)
            } else {
                hideOrShowJoinView(View.GONE, false)
            }
        }
        setStealthTopViewMargin()
    }

    private fun hideRecordViews() {
        hideRecorderVisualizerView()
        setRecordState(ChatSensor.RECORD_STATE.NONE)
        bottomSheet?.showMenuBottomView()
        hideLockView(true)
    }

    /**
     * Undoes showSearchBottomView: the top strip returns for unknown contacts or a running
     * conference. A user not found among the members as MEMBER gets the kicked bar instead of the
     * input.
     */
    private fun hideSearchBottomView() {
        if (contactIsExist) {
            conversation?.let {
                if (it.hasConferenceCall()) {
                    hideOrShowTopView(View.VISIBLE)
                }
            }
        } else {
            hideOrShowTopView(View.VISIBLE)
        }
        conversation?.group?.actualMembers?.let {
            if (!it.contains(GroupMember(username, MemberRole.MEMBER))) {
                bottomSheet?.visibility = View.INVISIBLE
                conversationScreen?.isVisibleKickBottomLayout(true)
            }
        }
        bottomSheet?._bottomSearchView?.searchResultInfo?.text = ""
        bottomSheet?.hideBottomSearchView()
    }

    private fun hideTvNumberOrEmailTopLine(visibility: Int, hasTopLine: Boolean = false) {
        // The divider is 3 dp tall and full width. Its top margin sets how far below the app bar
        // it sits.
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getDp(3))
        // For unknown contacts only a system conversation hides the strip here; for known ones it
        // is always hidden before the when below picks the final margin.
        if (!contactIsExist) {
            if (conversation?.isSystemMessage == true) {
                layoutParams.topMargin = getAppBarHeight()
                getPhoneOrEmailStatus().showOrHide(false)
                getPhoneOrEmailStatus().setHasTopLine(false)
            }
        } else {
            layoutParams.topMargin = getAppBarHeight()
            getPhoneOrEmailStatus().showOrHide(false)
            getPhoneOrEmailStatus().setHasTopLine(false)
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
                getPhoneOrEmailStatus().setHasTopLine(false)
            }
            else -> {
                layoutParams.topMargin = getAppBarHeight() + getAddContactHeight()
                getPhoneOrEmailStatus().showOrHide(visibility == View.VISIBLE)
                getPhoneOrEmailStatus().setHasTopLine(hasTopLine)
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

    /**
     * Opens the long-press options and reaction menus for a message. It does nothing for an empty
     * list, while recording, while the voice manager is busy or a menu is already open, or for a
     * message whose status is still pending.
     */
    private fun initActionMenuFragment(list: List<ZConversationOptionsMenuModel>?, item: Any?, position: IntArray?, contact: Contact?, number: ContactNumber?) {
        val isMessage: Boolean
        if (list == null || list.isEmpty() || recordState != ChatSensor.RECORD_STATE.NONE) {
            return
        }
        if (VoiceManager.state != VoiceManagerState.none || ZConversationOptionsMenuManager.isMenuCreated || item == null) {
            return
        }
        isMessage = item is ZangiMessage
        val isGif = !isMessage && item is GiphyResult
        val zangiMessage = item as ZangiMessage
        if (!(!isMessage || zangiMessage.status > MessageStatus.pending) || this.activity == null) {
            return
        }
        // Editing is allowed in one-to-one chats other than the personal one, and in groups only
        // for an owner or admin.
        val canEdit = conversation?.let {
            if (!it.isGroup) {
                !it.isPersonal
            } else {
                val myState = it.myState
                myState == MemberRole.OWNER || myState == MemberRole.ADMIN
            }
        } ?: false
        this.conversationOptionsMenuDelegate = ConversationOptionsMenuHandler(isMessage, this, item, isGif, contact, number, zangiMessage, canEdit)
        val manager = ZConversationOptionsMenuManager
        manager.configure(WeakReference(context), WeakReference(this.conversationOptionsMenuDelegate))
        manager.list = list.toMutableList()
        if (manager.isMenuCreated) {
            manager.hide()
            ZReactionMenuManager.hide()
            return
        }
        if (this.fragmentManager == null || this.activity == null || (this.activity?.isFinishing == true) || (this.activity?.isDestroyed == true)) {
            return
        }
        manager.show(zangiMessage, position!!)
        // Reaction menus appear only outside the personal conversation.
        if (conversation?.isPersonal == false) {
            ZReactionMenuManager.show(zangiMessage, position!!)
        }
    }

    // Toggles the scroll button, keeps the date footer in sync with the first visible message
    // and refreshes the voice panel while the list scrolls.
    private fun initAdapterScrollListener() {
        conversationScreen?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // A vertical scroll of more than 2 dp closes the reaction menu, since it is
                // anchored to a row that is moving.
                if (abs(dy) > 2.dp) {
                    ZReactionMenuManager.hide()
                }

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val firstVisibleItem = layoutManager?.findFirstVisibleItemPosition() ?: -1
                val visibleItemCount = layoutManager?.findLastVisibleItemPosition()
                    ?.minus(firstVisibleItem)
                        ?: 0
                // This is the last visible position: with rows 40 to 48 visible, 40 plus 8 gives
                // 48.
                val lastVisiblePosition = firstVisibleItem + visibleItemCount

                val itemCounts = layoutManager?.itemCount ?: 0
                if (lastVisiblePosition > itemCounts - POSITION_HIDE_SHOW_SCROLL_BUTTON) {
                    conversationScreen?.mScrollButton?.visibility = View.GONE
                    conversationScreen?.mInfoNewMessage?.visibility = View.GONE
                    showScrollButton = false
                } else if (lastVisiblePosition <= itemCounts - POSITION_HIDE_SHOW_SCROLL_BUTTON) {
                    showScrollButton = true
                    val state = BaseScreen.getRecordServiceState()
                    if (state != MediaRecordAndPlay.MediaState.RECORDING) {
                        conversationScreen?.scrollButton?.visibility = View.VISIBLE
                    }
                }
                // The floating date follows the first visible row whenever the list is not at the
                // top; at position 0 the footer is emptied and made invisible.
                if (firstVisibleItem > 0 && itemCounts > visibleItemCount && conversationAdapter?.itemCount ?: 0 > firstVisibleItem) {
                    val time = conversationAdapter?.getItem(firstVisibleItem)?.time!!
                    val dateForRecentHistory = DateTimeUtils.getDateForRecentHistory(context, time)

                    if (date != dateForRecentHistory) {
                        if (conversationScreen?.dateFooterView != null) {
                            conversationScreen?.dateFooterView?.text = dateForRecentHistory
                            date = dateForRecentHistory!!
                        }
                    }

                } else if (firstVisibleItem == 0) {
                    if (conversationScreen?.dateFooterView != null) {
                        conversationScreen?.dateFooterView!!.visibility = View.INVISIBLE
                        conversationScreen?.dateFooterView!!.text = ""
                        date = ""
                    }
                }

                if (isDataFooterOnDateBubble()) {
                    changeDateFooterVisibility(false)
                }

                // While voice autoplay is playing or paused, the top voice panel is shown or
                // hidden depending on whether the playing row is on screen.
                if (MediaAutoPlayNextManager.isPlaying || MediaAutoPlayNextManager.isPause) {
                    showVoicePanelIfNeeded()
                }

            }
        })

    }

    /**
     * Registers every observer with this fragment as owner, so deInitBroadcastReceiveres detaches
     * them all with one call.
     */
    private fun initBroadcastReceiveres() {
        // A message that changed elsewhere is rebound at its adapter position; messages the
        // adapter does not hold are ignored.
        NotificationCenter.addObserver(this, NotificationType.CONVERSATION_ITEM_NEED_UPDATE) {
            val message = it as? ZangiMessage
            val conversationAdapterMessageFinder = conversationAdapter?.isMessageExist(message) ?: return@addObserver
            conversationAdapter?.notifyAdapterByPosition(conversationAdapterMessageFinder.positionInList)
        }
        // A new, unsent chat is left when a group call starts from another tab.
        NotificationCenter.addObserver(this, NotificationType.CHANGE_TABS_WHEN_STARTED_GROUP_CALL) {
            if (conversation?.isNew == true) {
                onBack()
            }
        }
        NotificationCenter.addObserver(this, NotificationType.OPEN_SEARCH_IN_CHAT) {
            openSearch()
        }
        NotificationCenter.addObserver(this, NotificationType.CALL_CLOSED) {
            currentHandler.post {
                conversationAdapter?.updatePlayItems()
            }
            setVoiceButtonTransparentInActiveSesion(true)
        }
        // Clearing msgList makes setMessagesToAdapter read the now-empty history from storage.
        NotificationCenter.addObserver(this, NotificationType.CLEAR_CHAT_RECEIVED) {
            msgList = null
            setMessagesToAdapter()
        }
        // Only the deletion of this conversation matters; the flag is set before onClose so the
        // screen closes even with a menu or selection open.
        NotificationCenter.addObserver(this, NotificationType.DELETE_CONVERSATION_RECEIVED) {
            if (it != conversation?.conversationId) {
                return@addObserver
            }
            isConversationDeleteReceived = true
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
            // A value of 1 forbids screen capture for this chat; any other value, null included,
            // allows it again.
            val screenshotVisibility = it as Int?
            if (screenshotVisibility == null || screenshotVisibility != 1) {
                ConversationManager.turnONScreenRecord()
            } else {
                ConversationManager.turnOffScreenRecord()
            }
        }
        NotificationCenter.addObserver(this, NotificationType.UPDATE_GALLERY) {
            val intent = it as Intent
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
        // Dropping the extended bar makes the next getExtandedBar build a new one whose pin icon
        // matches the next selection.
        NotificationCenter.addObserver(this, NotificationType.CLEAR_SELECTED_ITEMS) {
            val intent = it as Intent
            keepAudioMessageDraftOrBackToFirstState()
            conversationAdapter?.onMenuCloseButtonClick()
            _extandedBar = null
        }
        // For the same group the title is refreshed, deleted-member data is updated on both
        // objects, and the kicked bar follows the incoming group's state.
        NotificationCenter.addObserver(this, NotificationType.GROUP_CHANGED) {
            val group = it as Conversation?
            if (group?.conversationJid == conversation?.conversationJid) {
                if (conversation != null && conversation?.isGroup!!) {
                    updateTitleContactNameAndAvatar()
                }
                conversation?.updateDeletedGroupSet()
                group?.updateDeletedGroupSet()
                conversationScreen?.isVisibleKickBottomLayout(group != null && group.isKicked())
            }
        }
        // Typing by someone in this chat changes the subtitle; the update is posted to the main
        // thread because the event may arrive on any thread.
        NotificationCenter.addObserver(this, NotificationType.SHOW_TYPING) {
            val intent = it as Intent
            val typingObject = intent.getSerializableExtra(" TYPING_INFO") ?: return@addObserver
            if (activity == null) return@addObserver
            if (conversation == null || conversation?.isPersonal != true) {
                if ((typingObject as TypingObject).jid == conversation?.conversationJid) {
                    Log.i("TIMER_TYPING", "TYPING STATUS ======$typingObject")
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.post { setTypingState(1, typingObject) }
                }
            }
        }
        NotificationCenter.addObserver(this, NotificationType.SHOW_RECORDING) {
            val intent = it as Intent
            val recordingObject = intent.getSerializableExtra(" RECORDING_INFO") ?: return@addObserver
            if (activity == null) return@addObserver
            if (conversation == null || conversation?.isPersonal != true) {
                if ((recordingObject as RecordingObject).jid == conversation?.conversationJid) {
                    Log.i("TIMER_RECORDING", "RECORDING STATUS ======$recordingObject")
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.post { setRecordingState(1, recordingObject) }
                }
            }
        }
        NotificationCenter.addObserver(this, NotificationType.SHOW_SENDING) {
            val intent = it as Intent
            val sendingObject = intent.getSerializableExtra(" SENDING_INFO") ?: return@addObserver
            if (activity == null) return@addObserver
            if (conversation == null || conversation?.isPersonal != true) {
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
            if (appInLandScapeAndShowEditOrReplyViews()) {
                hideOrShowTopView(View.GONE)
            } else {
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
            updateDurationInPanel(getMinuteSecond(autoPlayRunnableBean.currentTime!!), autoPlayRunnableBean.currentTime!!)
            updateVoiceItemIfNeeded(msg?.id ?: -1, isOnPlay = true)
        }
        NotificationCenter.addObserver(this, NotificationType.VOICE_PLAY) {
            val autoPlayRunnableBean = it as MediaAutoPlayNextModel
            val msg = StorageService.getMessageById(autoPlayRunnableBean.msgId)
            showVoicePanelIfNeeded()
            updateVoiceItemIfNeeded(msg?.id ?: -1, false, true)
        }
        // When an incoming voice message is 80 percent played, one media-seen receipt is sent, the
        // flag is stored, and the row is redrawn on the main thread; a message already marked seen
        // is skipped.
        NotificationCenter.addObserver(this, NotificationType.VOICE_PLAY_80_PERCENT) {
            val msg = StorageService.getMessageById(it as? String) ?: return@addObserver
            if (msg != null && !msg.isMediaSeen && msg.isIncoming) {
                MessagingService.sendMediaSeen(msg.msgId)
                msg.isMediaSeen = true
                StorageService.updateMessage(msg)
                mainThread {
                    val messageFinder = conversationAdapter?.isMessageExist(msg)
                    if (messageFinder != null) {
                        conversationAdapter?.notifyAdapterByPosition(messageFinder.positionInList)
                    }
                }
            }
        }
        // At the end of a voice message the top panel is hidden if it shows that message, and the
        // row is redrawn.
        NotificationCenter.addObserver(this, NotificationType.VOICE_PLAY_FINISH) {
            val autoPlayRunnableBean: MediaAutoPlayNextModel = it as MediaAutoPlayNextModel
            val msg = StorageService.getMessageById(autoPlayRunnableBean.msgId)
            val msgId = getVoiceItemTopPanel()?.msg?.msgId
            if (msgId == autoPlayRunnableBean.msgId) {
                ConversationManager.conversationScreenRef?.get()?.hideVoicePanel(msg, true)
            }
            updateVoiceItemIfNeeded(msg?.id ?: -1)
        }
        NotificationCenter.addObserver(this, NotificationType.VOICE_PAUSE) { it ->
            val autoPlayRunnableBean: MediaAutoPlayNextModel = it as MediaAutoPlayNextModel
            val msg = StorageService.getMessageById(autoPlayRunnableBean.msgId)
            val msgId = getVoiceItemTopPanel()?.msg?.msgId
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

    /**
     * Builds the name and number list for searching messages by group member on a background
     * executor, then sets up the filter adapter on the main thread if the fragment still has a
     * context.
     */
    private fun initFilterableListView() {
        val contactsPairList = ArrayList<Pair<String, String>>()
        val members = conversation?.group?.actualMembers
        MainApplication.mainExecutor2.execute {
            members!!.forEach { member ->
                var name = ""
                if (member.memberJid.contains(this@ConversationView.username)) {
                    if (isAdded) {
                        name = resources.getString(StringResourceIds.me_text)
                    }
                } else {
                    val contact = ContactList.getContactByFullNumberOrEmail(member.memberJid, member.memberEmail)
                    // The name is taken from the contact list, then the server profile's first and
                    // last name, then the member's email, and is empty if none is known.
                    name = contact?.name ?: (ZangiProfileServiceImpl.getInstance().getUserProfile(ProjectUtils.getPlusNumberFromJid(member.memberJid))?.let { profile ->
                        if (!TextUtils.isEmpty(profile.firstName)) {
                            profile.firstName + " " + profile.lastName
                        } else {
                            member.memberEmail?.takeIf { it.isNotEmpty() } ?: ""
                        }
                    } ?: (member.memberEmail?.takeIf { it.isNotEmpty() } ?: ""))
                }
                val phoneNumber = ProjectUtils.getPlusNumberFromJid(member.memberJid)
                contactsPairList.add(Pair(name, phoneNumber))
            }

            MainApplication.mainHandler.post {
                if (this@ConversationView.context != null) {
                    filterableContactsAdapter = FilterableContactsAdapter(context, contactsPairList, conversationScreen?.contactFilterListView).apply {
                        delegate = WeakReference(this@ConversationView)
                    }
                    conversationScreen?.contactFilterListView?.let {
                        it.adapter = filterableContactsAdapter
                    }
                }
            }
        }
    }

    /**
     * The input's touch listener passes every event to the view's own handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initListeners() {
        bottomSheet?.let {
            it.messageInput?.setOnTouchListener { v, event ->
                bottomSheet?.getChatSmilesView()?.visibility
                v?.onTouchEvent(event) ?: true
            }
        }
    }

    /**
     * Adds swipe-left on list rows, only while the activity is alive and this fragment is
     * attached.
     */
    private fun initZSimpleCallBack() {
        var callBack: ZSimpleCallBack? = null
        if (activity != null && !(activity?.isFinishing)!! && isAdded) {
            callBack = ZSimpleCallBack(requireActivity(), conversationAdapter, this, 0, ItemTouchHelper.LEFT)
        }
        callBack?.let {
            val touchHelper = ItemTouchHelper(it)
            touchHelper.attachToRecyclerView(conversationScreen?.recyclerView)

        }
    }

    private fun initializeAnimSounds() {
        if (getIsTurnChatSounds()) {
            val soundService = SoundService
            soundService.initCancelVoiceMessageSound(StringIds.cancel_voice_message)
            soundService.startCancelVoiceMessageSound()
        }
    }

    /**
     * Turns a picked number into the conversation: the contact picker is removed on the main
     * thread, the conversation is found or created, and the peer's online status is requested.
     * Empty numbers are ignored.
     */
    private fun inputFocusLost(numberText: String?, userEmail: String?) {
        if (numberText == null || numberText.isEmpty()) {
            return
        }

        Log.i(TAG, "!!!!!Input focus lost" + numberText)
        if (numberText.isEmpty()) {
            return
        }

        MainApplication.mainHandler.post { hideContactList() }

        updateConversationWithNumber(numberText, userEmail, null)

        requestOnlineStatus()
    }

    /**
     * Cancels the appear timer and sets it to null, which stops addContactItemIfDidAppear and the
     * didAppearTimer checks in updateUIWithConversation from acting.
     */
    private fun invalidateDidApearTimer() {
        didAppearTimer?.let {
            it.cancel()
            it.purge()
            didAppearTimer = null
        }
    }

    /**
     * True when the floating date would cover a date the list already shows: the first visible row
     * is the top row, or it or the row below it shows its own date header.
     */
    private fun isDataFooterOnDateBubble(): Boolean {
        val recyclerView = conversationScreen?.recyclerView
        val layoutManager = (if (conversationScreen != null && recyclerView != null) recyclerView!!.layoutManager else null) as LinearLayoutManager?
        if (layoutManager == null) return false

        val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
        if (firstItemPosition == -1) {
            return false
        }

        val conditions = BooleanArray(3)

        conditions[0] = firstItemPosition == 0

        val nextPosition = firstItemPosition + 1
        if (nextPosition < conversationAdapter?.items!!.size) {
            val nextItem = conversationAdapter?.items!!.get(nextPosition)
            conditions[1] = nextItem?.showDate ?: false
        }

        val currentItemSize = conversationAdapter?.items?.size ?: 0
        if (firstItemPosition < currentItemSize) {
            val currentItem = conversationAdapter?.items?.get(firstItemPosition)
            conditions[2] = currentItem?.showDate ?: false
        }

        return conditions.any { it }
    }

    private fun isScreenAwake(): Boolean {
        return SystemServiceManager.isDeviceScreenOn
    }

    private fun isSearchViewExpanded(): Boolean {
        return if (searchItem != null) {
            searchItem?.isActionViewExpanded ?: false
        } else false
    }

    /**
     * Without the app bar there is no toolbar layout for the action bar, so nothing is changed.
     */
    private fun isShowPinUnPinButton(isShow: Boolean) {
        if (appBar == null) return
        getExtandedBar().isShowInfoOrCopyOrReplyButton(isShow, ConversationViewExtendBarTags.PIN_UNPIN_BUTTON.value)
    }

    private fun isShowReplyButton(isShow: Boolean) {
        if (appBar == null) return
        getExtandedBar().isShowInfoOrCopyOrReplyButton(isShow, ConversationViewExtendBarTags.REPLY_BUTTON.value)
    }

    /**
     * Closing a selection normally drops a recorded voice draft and resets the bottom sheet; with
     * keepVoiceDraft set the draft stays and the flag is cleared, so it is kept for this one close
     * only.
     */
    private fun keepAudioMessageDraftOrBackToFirstState() {
        if (!ConversationManager.keepVoiceDraft) {
            bottomSheet?.hideVoicePlayView()
            bottomSheet?.changeSendButtonVisability(false)
            changesendImageVoiceItemBAckgroundAndImage(true, false)
            bottomSheet?.backToFirstState()
        } else {
            bottomSheet?.changeSendButtonVisability(true)
            changesendImageVoiceItemBAckgroundAndImage(true, false)
            ConversationManager.keepVoiceDraft = false
        }
    }

    /**
     * Deletes the conversation after the user was removed from its group: other screens are told
     * first, then the presenter deletes it and the screen closes.
     */
    private fun kickBottomOnClick(view: ConversationView) {
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONVERSATION_DELETED, view.conversation?.conversationJid)
        view.isDeleteContact("Converstionview")
        view.presenter?.deleteConversation(view.conversation!!)
        view.onBack()
    }

    /**
     * Loads the next older page on a new thread. The page is fetched at an offset equal to the
     * number of messages already shown and is added on the main thread, where the loading flag is
     * cleared. An empty page posts nothing and leaves the flag set.
     */
    private fun loadMessages() {
        if (!mIsLoading) {
            Log.i(TAG, "loadMessages")
            mIsLoading = true
            Thread {

                // Offset counts messages already shown, with combined messages counted one by one
                var offset = 0

                conversationAdapter?.items?.let {
                    for (message in conversationAdapter!!.items) {
                        // A combined message counts by its parts: a text, a combined message of 3
                        // parts and another text give an offset of 5.
                        if (message.isCombinedMessage()) {
                            offset += message.combinedMessages!!.size
                        } else {
                            ++offset
                        }
                    }
                }

                val lastMessageList = conversationAdapter?.items

                val updatedArr: List<ZangiMessage>? = conversation?.let { MessageDao.getMessagesForView(it.conversationJid, loadMessagesCount, offset) }

                updatedArr?.let { list ->
                    if (list.isNotEmpty()) {
                        Handler(Looper.getMainLooper()).post {
                            onRefreshComplete(list)
                            mIsLoading = false
                        }
                    }
                }
            }.apply { priority = Thread.MAX_PRIORITY }.start()
        }
    }

    /**
     * Starts a one-to-one audio or video call: voice playback stops, another active session or no
     * connection shows a message instead, and an open calling screen is finished first.
     */
    private fun makeCall(isVideoCall: Boolean) {
        MediaAutoPlayNextManager.cancelVoice()
        if (AVSession.getSize() > 0) {
            showInfoMessage(StringResourceIds.is_on_anoter_call)
            return
        }
        if (!SignalingService.isOnline) {
            showInfoMessage(StringResourceIds.not_connected_system_error)
            return
        }
        CallingFragmentActivity.instance?.finish()
        CallHelper.callVideo(isVideoCall)
        // The number gets exactly one leading plus; without an E.164 number it is empty and the
        // email is used.
        val number = if (!TextUtils.isEmpty(conversation?.e164number)) "+" + conversation?.e164number?.replace("+", "") else ""
        CallHelper._makeCall(getActivity(), number, conversation?.displayEmail)

        // An email conversation stores an empty number under this key; otherwise the dialled
        // number is stored.
        if (!TextUtils.isEmpty(conversation?.displayEmail))
            ZangiConfigurationService.putString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", "")
        else ZangiConfigurationService.putString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", number)
    }

    private fun showMemoryIsFullAlert(view: ConversationView) {
        val listener = DialogInterface.OnClickListener { _, _ -> view.startActivityForResult(Intent("android.settings.INTERNAL_STORAGE_SETTINGS"), 0) }
        AlertDialogUtils.showAlertWithMessage(view.context, StringResourceIds.titel_zangi, StringResourceIds.full_memory_text, StringResourceIds.close, StringResourceIds.storage_settings_text, null, listener, true)
    }

    /**
     * An edited message is redrawn without its cached width and emoji span, so the adapter
     * measures the new text.
     */
    private fun refreshEditedMessage(conversationView: ConversationView, message: ZangiMessage) {
        if (conversationView.conversationAdapter != null) {
            conversationView.conversationAdapter!!.dynamicWidthMap?.remove(message.msgId)
        }
        ConversationAdapterHelper.mSmileysMap?.remove(message.msgId)
        conversationView.conversationAdapter?.updateItem(message)
    }

    /**
     * Handles a message that arrived for this chat: the sender's typing, recording or sending
     * status is cleared by the message type, then the message is added to the list. A message for
     * another chat while the chat is shown over a video call sends a broadcast instead.
     */
    private fun messageReceived(conversationView: ConversationView, message: ZangiMessage) {
        if (!conversationView.isAdded) {
            return
        }
        if (message.chat != conversationView.conversation?.conversationId) {
            return
        }
        when (message.messageType) {
            MessageType.voice -> {
                conversationView.setRecordingState(
                    -1, RecordingObject(
                        message.from ?: "", message.from ?: "",
                        conversationView.conversation?.conversationJid,
                        conversationView.conversation?.isGroup == true
                    )
                )
            }
            MessageType.image, MessageType.file, MessageType.video -> {
                conversationView.setSendingState(
                    -1, SendingObject(
                        message.from ?: "", message.from ?: "",
                        conversationView.conversation?.conversationJid,
                        conversationView.conversation?.isGroup == true
                    )
                )
            }
            else -> {
                conversationView.setTypingState(
                    -1, TypingObject(
                        message.from ?: "", message.from ?: "",
                        conversationView.conversation?.conversationJid,
                        conversationView.conversation?.isGroup == true
                    )
                )
            }
        }
        if (message.chat == conversationView.conversation?.conversationJid && conversationView.conversation != null) {
            conversationView.conversationAdapter?.addItem(message)
        } else if (CallingFragmentActivity.chatScreenButtonsState) {
            if (conversationView.activity != null) {
                conversationView.activity?.sendBroadcast(
                    Intent(Constants.SHOW_CHAT_IN_VIDEO_CALL).putExtra("com.brilliant.connect.com.bd.c_jid", message.chat)
                        .putExtra("show", false)
                )
                Log.i("SHOW_CHAT_IN_VIDEO_CALL  ", "CHATfalse")
            }
        }
    }

    /**
     * Adds a sent message: an open reply view is removed everywhere, the empty-chat info is
     * hidden, and an outgoing message clears any search highlighting so the new row shows plainly.
     */
    private fun showSentMessage(conversationView: ConversationView, message: ZangiMessage) {
        if (conversationView.activity != null) {
            if (conversationView.bottomSheet?.mReplyView != null) {
                conversationView.bottomSheet?.deleteReplyView()
                conversationView.bottomSheet?.mReplyMessage = null
                ConversationManager.mReplyMessage = null
            }
            conversationView.hideNotStoredInfo()
            conversationView.conversationAdapter?.addItem(message)
            if (!message.isIncoming) {
                if (!TextUtils.isEmpty(conversationView.conversationAdapter?.searchKey)) {
                    conversationView.conversationAdapter?.searchKey = null
                    conversationView.conversationAdapter?.updateAllList()
                }
            }
        }
    }

    /**
     * Finds the message's row on an IO coroutine and redraws it on the main thread; with no
     * adapter, position 0 is redrawn.
     */
    private fun onNotifyMessageByMsgId(msgId: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            val layoutManager = conversationScreen?.recyclerView?.layoutManager ?: return@launch
            try {
                val rmPosition = conversationAdapter?.getPositionById(msgId) ?: 0
                withContext(Dispatchers.Main) {
                    conversationAdapter?.notifyAdapterByPosition(rmPosition)
                }
            } catch (e: Exception) {
                Log.i(TAG, "crash onupdate voice item ${e.message}")
            }
        }
    }

    private fun notifyMessagePosition(conversationView: ConversationView, msgId: Long) {
        val rmPosition = conversationView.conversationAdapter?.getPositionById(msgId)!!
        conversationView.conversationAdapter?.notifyAdapterByPosition(rmPosition)
    }

    /**
     * Closes the screen unless a menu or selection only needs closing; a received deletion closes
     * anyway. If an image browser was open, closing waits 500 ms after it and only happens after a
     * deletion.
     */
    private fun onClose() {
        if (ZConversationOptionsMenuManager.isMenuCreated || count > 0) {
            ZConversationOptionsMenuManager.hide()
            closeExtendedBarClick()
            if (!isConversationDeleteReceived) return
        }
        UrlDetectManager.ressetUrlDetectManager()
        if (activity != null) {
            if (imageBrowserIsOpen(activity!!)) {
                if (isConversationDeleteReceived) {
                    view?.postDelayed({
                        bottomSheet?.hideKeyboardAndChatSmileView()
                        closeConversation()
                    }, 500)
                }
            } else {
                closeConversation()
            }
        }
    }

    /**
     * Enter animation step: the value runs from 1 to 0, the screen moves from half the given width
     * to 0, and alpha is 1 - 2v, at or below 0 for the first half, so the screen fades in over the
     * second half. A width of 1080 starts at 540 px.
     */
    private fun onCreateAnimatorUpdate(
        conversationView: ConversationView,
        distance: Int,
        animator: ValueAnimator
    ) {
        val sessionValue = animator.animatedValue as Float
        conversationView.conversationScreen?.apply {
            translationX = sessionValue * (distance / 2)
            alpha = 1f - sessionValue * 2
        }
    }

    private fun onCreateViewTouch(conversationView: ConversationView, view: View, event: MotionEvent): Boolean {
        return conversationView.onTouchSwipeRefreshConversationListFragment(view, event)
    }

    /**
     * Starts the keyboard height provider once layout has happened, only if the activity is alive
     * and this fragment is attached.
     */
    private fun onCreateViewKeyboardStart(conversationView: ConversationView) {
        if (conversationView.activity == null || conversationView.activity?.isFinishing == true || !conversationView.isAdded) {
            return
        }
        conversationView.keyboardHeightProvider?.start()
    }

    /**
     * Starts a date search from the picker's day at the current time of day; the millisecond value
     * is used as the search key.
     */
    private fun onDateSet(picker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        val cal = Calendar.getInstance()
        cal.apply {
            set(Calendar.YEAR, picker.year)
            set(Calendar.MONTH, picker.month)
            set(Calendar.DAY_OF_MONTH, picker.dayOfMonth)
        }
        selectedDateInMillis = cal.timeInMillis
        if (chatSearchHolder != null) {
            bottomSheet?.showBottomSearchView()
            chatSearchHolder?.setCurrentSearchKey(
                selectedDateInMillis.toString(), true,
                searchBy
            )
        }
    }

    // Joins the group call once the requested permissions are granted.
    private fun onJoinViewPermissionResult(list: ArrayList<String>?, granted: Boolean) {
        if (granted) {
            ConferenceManager.joinCall(conversation!!.conversationId, conversation?.getCallId())
        }
    }

    // Opens the chat background picker once the requested permissions are granted.
    private fun onChatBackgroundPermissionResult(jid: String, list: ArrayList<String>?, granted: Boolean) {
        if (granted) {
            chatBackground(jid)
        }
    }

    /**
     * Shows a status only while the screen is in front; a status other than unavailable also ends
     * SMS mode.
     */
    private fun showReceivedStatus(lastActivity: LastActivity) {
        if (isInFront) {
            if (isOutgoinSMS && lastActivity.status != LastActivityState.unavalabile) {
                conversation?.isOutgoingSMS = false
                isOutgoinSMS = false
            }
            setOnlineState(lastActivity)
            Log.i(TAG, "!!!!!isOnline=" + lastActivity.id)
        }
    }

    /**
     * Adds an older page and, unless the chat is shown over a video call, clears the loading flag,
     * marks one row selected and stops the list taking focus on touch.
     */
    private fun onRefreshComplete(items: List<ZangiMessage>) {
        conversationAdapter?.addItems(items)
        if (!CallingFragmentActivity.chatScreenButtonsState) {
            mIsLoading = false
            val currentSelectedView = if (items.size > 0) {
                conversationScreen?.recyclerView?.getChildAt(items.size - 3)
            } else {
                conversationScreen?.recyclerView?.getChildAt(0)
            }
            currentSelectedView?.isSelected = true
            conversationScreen?.recyclerView?.isFocusableInTouchMode = false
        }
    }

    private fun onResumeUpdatePlayItems(conversationView: ConversationView) {
        conversationView.conversationAdapter?.updatePlayItems()
    }

    private fun onResumeStartAsync(conversationView: ConversationView) {
        conversationView.onResumeAsync()
    }

    /**
     * Runs on a pool thread after resume: badges are cleared, online status requested, transfers
     * reopened and messages marked seen. Over a video call the screen is held in portrait;
     * otherwise a portrait lock is released.
     */
    private fun onResumeAsync() {
        clearBadges()
        requestOnlineStatus()
        FileTransferManager.openAllTransfers()
        sendMessageSeen()
        if (ScreenVideoCall.chatFragmentIsVisible) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            if (activity != null && activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
    }

    /**
     * Hides the stealth banner. Without stealth data a visible banner is hidden at once; otherwise
     * it animates away, and for an unknown one-to-one contact without a call or system flag the
     * add-contact strip returns.
     */
    internal fun onStealthModeNegativeCallback() {
        if (conversation?.stealth == null) {
            if (_stealthModeTopView?.isHide == false) {
                getStealthModeTopView().hidden(true)
            }
        } else {
            getStealthModeTopView().hideWithAnimation {
                if (!contactIsExist && conversation?.hasConferenceCall() == false && conversation?.isSystemMessage == false && conversation?.isGroup == false) {
                    hideTvNumberOrEmailTopLine(View.VISIBLE, true)
                }
            }
        }
    }

    /**
     * Shows the stealth banner when stealth is on, with the text for its duration, and hides the
     * add-contact strip; a running conference keeps the join view instead.
     */
    internal fun onStealthModePositiveCallback() {
        if (conversation == null || conversation?.isStealthModeOn == true) {
            if (conversation?.hasConferenceCall() == true) return
            getStealthModeTopView().setDescriptionByDuration(conversation?.stealth?.stealthDuration?.ordinal ?: 0)
            getStealthModeTopView().showWithAnimation()
            hideTvNumberOrEmailTopLine(View.GONE, false)
        }
    }

    /**
     * Opens contact info by passing the conversation and its first contact through
     * ContactsManagerHelper's static fields, then saves the draft.
     */
    private fun openContactInfo() {
        val intent = Intent(MainApplication.mainContext, BaseFragmentActivitySingle::class.java)
        intent.putExtra(CURRENT_CONVERSATION, conversation!!.conversationJid)
        if (getKeypadIsOpen()) {
            hideKeyPad(view)
        }
        ContactsManagerHelper.currentConversation = conversation
        val selectedContactNumber = if (conversation != null && conversation!!.contactNumber != null) conversation!!.contactNumber!!.firstContact else null
        ContactsManagerHelper.zangiCurrentContact = selectedContactNumber
        AbstractZangiActivity.startContactInfoACtivity(activity, false)


        saveIncompleteAndDraftText(conversation, bottomSheet?.unsendedText.toString(), false)
    }

    /**
     * Opens the forward screen for the given message ids with the status bar colour of normal mode
     * and marks forward mode.
     */
    private fun openForwardMessage(list: List<String>) {
        hideKeyPad()
        ConversationManager.navigate(context) {
            setStatusBarColor(ColorResources.status_bar_color)

            val fmfn = ForwardMessageFragmentNew()
            fmfn.zangiMessagesMsgIdsList = list
            isForwardMode = true
            activity?.supportFragmentManager
                    ?.beginTransaction()
                    ?.addToBackStack(null)
                    ?.add(ResourceIds.drawer_layout, fmfn, "ForwardMessageFragment")
                    ?.commit()
        }
    }

    /**
     * Shows a GIF preview over the main layout; the app bar is hidden until gifPreviewDestroyed
     * and the reply is copied to ConversationManager for the preview to use.
     * commitAllowingStateLoss allows the add even after state was saved.
     */
    private fun openGifPreview(result: GiphyResult) {
        val gfpf = GifPreviewFragment()
        gfpf.delegate = this
        appBar?.hide()
        ConversationManager.mReplyMessage = bottomSheet?.mReplyMessage
        val bnd = Bundle()
        bnd.putSerializable("giphyResult", result)
        gfpf.arguments = bnd
        gfpf.giphyResult = result

        activity?.supportFragmentManager
                ?.beginTransaction()
                ?.add(ResourceIds.main_layout, gfpf)
                ?.addToBackStack("")
                ?.commitAllowingStateLoss()
    }

    /**
     * Opens the group members screen with the current draft stored on the conversation;
     * RoomManager holds the conversation for that screen and onDestroy clears it.
     */
    private fun openGroupInfo() {
        conversation?.incompleteText = bottomSheet?.unsendedText.toString()
        val intent = Intent(activity, GroupMembersActivity::class.java)
        intent.putExtra(CURRENT_CONVERSATION, conversation!!.conversationJid)
        RoomManager.conversation = conversation
        intent.putExtra("ABC", "FROM_CONVERSATION_ACTIVITY")
        startActivity(intent)
    }

    /**
     * Ignores taps within one second and taps on a chat still titled new chat.
     */
    private fun openInfoOfNumber(message: ZangiMessage) {
        val mCurrentClickTime = SystemClock.elapsedRealtime()
        if (mCurrentClickTime - mLastClickTime < 1000) return
        val title = conversationTitleView?.getConversationTitle() ?: ""
        val newChat = context?.resources?.getString(StringResourceIds.new_chat).orEmpty()
        if (title == newChat) return
        mLastClickTime = SystemClock.elapsedRealtime()
        openInfoPage(message.from, message.email)
    }

    /**
     * A tag of the user's own number opens personal shared media; other tags open that member's
     * info page.
     */
    private fun openInfoOfTag(model: GroupMemberTagModel?) {
        if (model == null) return
        val number = model.fullNumber
        if (number == AppUserManager.userNumber) {
            openPersonalSharedMedia(number)
        } else {
            openInfoPage(number, null)
        }
    }

    /**
     * Opens the info page of a number or email. A known contact is passed by its identifier;
     * otherwise a recent-call group with that number is reused, or a new one with the current time
     * is made. System conversations and a missing number with no contact open nothing.
     */
    private fun openInfoPage(fullNumber: String?, email: String?) {
        if (conversation != null) {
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
            ContactsManagerHelper.zangiCurrentContactId = contact?.identifire
            ContactsManagerHelper.zangiCurrentContact = contact
            ContactsManagerHelper.zangiRecentGroup = null

            if (contact == null) {
                if (ZangiStringUtils.isNullOrEmpty(fullNumber)) {
                    return
                } else {
                    var selectedRecentGroup: ZangiRecentGroup? = null
                    for (group in ZangiRecentService.getInstance().getRecentGroupList(false)) {
                        if (group.displayNumber == fullNumber) {
                            selectedRecentGroup = group
                            selectedRecentGroup.displayEmail = email
                            break
                        }
                    }

                    if (selectedRecentGroup == null) {
                        selectedRecentGroup = ZangiRecentGroup()
                        selectedRecentGroup.displayNumber = ZangiEngineUtils.getNumberFromJidWithPlus(fullNumber)
                        selectedRecentGroup.displayEmail = email
                        selectedRecentGroup.date = System.currentTimeMillis()

                    }
                    ContactsManagerHelper.zangiRecentGroup = selectedRecentGroup
                }


            }

            if (getKeypadIsOpen()) {
                hideKeyPad(view)
            }
            AbstractZangiActivity.startContactInfoACtivity(activity, false)
        }
    }

    /**
     * With no number the conversation's own jid is used.
     */
    private fun openPersonalSharedMedia(number: String = "") {
        val number = if (number == "") arrayOf(conversation!!.conversationJid!!) else arrayOf(number)
        val intent = Intent(activity, SharedMediaActivity::class.java)
        intent.putExtra(Constants.USER_PHONE_NUMBER_FOR_MEDIA, number)
        startActivity(intent)
    }

    /**
     * Replaces any pending open with one 300 ms later.
     */
    private fun openSearchByLayout() {
        openSearchByHandler.removeCallbacks(openSearchAnimRunnable)
        openSearchByHandler.postDelayed(openSearchAnimRunnable, 300)
    }

    /**
     * Refreshes the title and redraws every row after a profile change; handleProfileChanged runs
     * it on the main thread.
     */
    private val profileChanged = Runnable {
        updateTitleContactNameAndAvatar()
        conversationAdapter?.updateAllList()
    }

    /**
     * Reloads the message whose reaction changed from storage and redraws it.
     */
    private fun reactionChanged(messageId: String?) {
        val msg = MessageDao.getMessageById(messageId)
        updateItem(msg)
    }

    /**
     * Drops the cached width and rebuilds the message info on a background executor.
     */
    private fun recalculateWidthMessage(message: ZangiMessage) {
        MainApplication.mainExecutor2.submit {
            conversationAdapter?.dynamicWidthMap?.remove(message.msgId)
            updateOrAddMessageInfo(message)
        }
    }

    private val registrationEventNok = Runnable {
        Log.i("ConversationTitleView", "connectionStatusChanged -> REGISTRATION_NOK")
        conversationTitleView?.connectionStatusChanged(false)
    }

    /**
     * Once registered again, the title shows a connected state, messages are marked seen, online
     * status is requested and link detection restarts on the main thread.
     */
    private val registrationEventOk = Runnable {
        Log.i("ConversationView", "connectionStatusChanged -> REGISTRATION_OK")
        conversationTitleView?.connectionStatusChanged(true)
        sendMessageSeen()
        requestOnlineStatus()

        MainApplication.mainHandler.post {
            UrlDetectManager.restart()
        }
    }

    private fun reloadSettingsForChat() {
        isRtl = OrientationManager.isRtl
        leftHandedMode = OrientationManager.isLeftHande
    }

    private fun replaceItem(messageId: String, message: ZangiMessage) {
        sendMessageSeen()
        conversationAdapter?.replaceMessage(messageId, message)
        Log.i(TAG, "!!!!!Replace Message ")
    }

    /**
     * Saves a media message to the gallery. If storage is full, a dialog offers the storage
     * settings instead; otherwise a saved toast is shown.
     */
    internal fun saveFileToGallery(message: ZangiMessage) {
        val mContext = (context ?: MainApplication.mainContext)!!

        if (ZangiFileUtils.memoryFullBySaveFile(message)) {
            val positiveListener = DialogInterface.OnClickListener { _, _ ->
                val intent = Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
                startActivityForResult(intent, 0)
            }

            AlertDialogUtils.showAlertWithMessage(
                mContext, StringResourceIds.titel_zangi,
                StringResourceIds.full_memory_text,
                StringResourceIds.close,
                StringResourceIds.storage_settings_text,
                null, positiveListener,
                true)
        } else {
            ZangiFileUtils.saveFileInToGallery(mContext, message)
            BaseScreen.showCustomToast(mContext,
                    mContext.resources.getString(StringResourceIds.saved))
        }
    }

    /**
     * Jumps to the last message, then smooth-scrolls toward the end.
     */
    private fun scrollDown() {
        val mLayoutManager =
            conversationScreen?.recyclerView?.layoutManager as? LinearLayoutManager
        val itemsSize = conversationAdapter?.items?.size ?: 0
        mLayoutManager?.scrollToPosition(if (itemsSize != 0) itemsSize - 1 else 0)
        conversationScreen?.recyclerView?.smoothScrollToPosition(
                conversationAdapter?.itemCount ?: 0)
    }

    /**
     * Sends a recorded voice file: a duration of 0 or less is ignored, the waveform is 50 samples,
     * and the message id is "msgId" plus the given id or the current time. The reply is read from
     * the screen ConversationManager points to.
     */
    private fun sendAudioMessage(file: String, duration: Int, mSecondTimeId: String?) {
        if (duration <= 0)
            return
        if (conversation == null) return
        val amplitude =
            Arrays.toString(BaseScreen.getRecordService().getWaveList(AUDIO_WAVE_LENGTH)).toString()

        val audioParametrs = VoiceTransferModelParametrs()
        audioParametrs.path = file
        audioParametrs.duration = duration.toString()
        val msgId = if (mSecondTimeId == null) "msgId" + System.currentTimeMillis() else
            "msgId" + mSecondTimeId
        audioParametrs.msgId = msgId
        audioParametrs.amplitudes = amplitude
        val voiceTransferModel = VoiceTransferModel()
        voiceTransferModel.voiceParametrs = audioParametrs
        voiceTransferModel.conversationId = conversation!!.conversationId

        val mWeakReference = ConversationManager.conversationScreenRef
        var `object` = mWeakReference?.get()
        val replyId = `object`?.bottomSheet?.mReplyMessage?.msgId
        voiceTransferModel.replyId = replyId
        voiceTransferModel.createMessageToDBAndSendFile()
    }

    /**
     * Sends a prepared file message with the current reply; nothing happens without a
     * conversation, message or presenter.
     */
    private fun sendFile(message: ZangiMessage?) {
        if (conversation == null || message == null || presenter == null) {
            return
        }
        presenter?.sendFile(message, null, requireContext(), bottomSheet?.mReplyMessage)
    }

    internal fun sendInviteBySMS(number: String) {
        InviteController.showInviteShareMessage(number, null, false, this, null)
    }

    /**
     * Sends the trimmed input text with its emoji info, the current reply, group-mention ranges
     * from this conversation's tag controller, and the SMS flag, then clears the input.
     */
    private fun sendMessage1() {
        val message: String =
            bottomSheet?.messageInput?.text?.toString()?.trim() ?: ""
        val tagRanges: String? =
            GroupMemberTagChooseViewController.map[conversation]?.getTagRanges()

        presenter
            ?.sendMessage(conversation!!.conversationJid, message,
                conversation!!.displayEmail, conversation!!.isGroup, getMessageInfo(message),
                bottomSheet?.mReplyMessage, tagRanges, isOutgoinSMS)

        bottomSheet?.setText("")
        bottomSheet?.messageInput?.tag = ""
    }

    private fun sendMessageGSM(to: String, message: String, msgId: String) {
        SendMessageGsmTask(to, message, this).executeOnExecutor(
            (MainApplication.mainExecutor2), *arrayOf<String>())
    }

    /**
     * Asks how to reach a number without the app: send as a normal SMS, send an invite, or cancel.
     */
    private fun sendSMStoGSM(to: String, message: String, msgId: String) {
        val cancelListener = DialogInterface.OnClickListener { _, _ -> }

        val okListener1 = DialogInterface.OnClickListener { _, _ ->
            sendMessageGSM(to, message, msgId)
        }

        val okListener2 = DialogInterface.OnClickListener { _, _ ->
            InviteController.showInviteShareMessage(to, null, true, this, null)
        }

        AlertDialogUtils.showAlertWithMessage(activity,
            StringResourceIds.titel_not_zangi_number, StringResourceIds.send_GSM_message,
            StringResourceIds.send, StringResourceIds.invite_btn, StringResourceIds.cancel,
            okListener1, okListener2, cancelListener, true)
    }

    /**
     * Turns picked gallery items into messages: the first one becomes a single image or video
     * message, and each later one a group message numbered by its index. A video at or above the
     * size limit shows the premium dialog for non-premium users and is skipped, but the index
     * still advances.
     */
    private fun sendSeveralMessages(objectTypeList: List<ObjectType>) {
        var index = 0
        val multiplGroupMessages = arrayListOf<ZangiMessage?>()
        for (og in objectTypeList) {
            when (og.type) {
                ObjTypesEnum.PHOTO_ENTRY -> {
                    // the first item is generated on its own, the others as group messages
                    if (index == 0)
                        ZangiMessagingService.generateImageMessage(
                            conversation!!.conversationJid, AppUserManager.userEmail,
                            (og as PhotoEntry).path, "", conversation!!.isGroup)
                    else {
                        val message = ZangiMessagingService.generateGroupMessage(
                            conversation!!.isGroup, MessageType.image.value,
                            (og as PhotoEntry).path, conversation!!.conversationJid, index)

                        presenter
                            ?.configureFile(message, (og as PhotoEntry).path, requireContext())
                        multiplGroupMessages.add(message)
                    }
                }
                ObjTypesEnum.VIDEO_ENTRY -> {
                    val fileSizr = File((og as VideoEntry).path)
                    if (fileSizr.length() >= Constants.MAX_FILE_SIZE_FOR_SENDING
                        && !PremiumManager.isPremium) {
                        Handler(Looper.getMainLooper()).post({
                            PremiumManager.showDialogForPremium(
                                ConversationManager.activity?.get(),
                                    StringResourceIds.file_size_should_not_exceed_400mb_text)
                        })
                    } else {
                        // the first item is generated on its own, the others as group messages
                        if (index == 0) {
                            ZangiMessagingService.generateVideoMessage(
                                conversation!!.conversationJid, AppUserManager.userEmail,
                                (og as VideoEntry).path, "",
                                conversation!!.isGroup)
                        } else {
                            val message = ZangiMessagingService.generateGroupMessage(
                                conversation!!.isGroup, MessageType.video.value,
                                (og as VideoEntry).path, conversation!!.conversationJid, index)

                            message.galleryVideoId = (og as VideoEntry).videoId
                            presenter
                                ?.configureFile(message, (og as VideoEntry).path, requireContext())
                            multiplGroupMessages.add(message)
                        }
                    }
                }
                else -> {
                }
            }
            index++
        }
    }

    /**
     * Sends each picked item with the current reply on the transfer executor, after telling the
     * helper how many items the group has, then removes the reply view.
     */
    private fun sendSingleMessage(messages: List<ImageVideoTransferModel>) {
        Log.i(TAG, "confe -> sendSingleMessage")

        val replyId = bottomSheet?.mReplyMessage?.msgId

        TransferModelMessageHelper.groupMessagesCount = messages.size
        for (model in messages) {
            model.replyId = replyId
            MainApplication.transferExecutor.execute {
                model.createMessageToDBAndSendFile()
            }
        }
        bottomSheet?.deleteReplyView()
    }

    /**
     * Sends a sticker with the reply kept in ConversationManager and clears it there and on the
     * sheet.
     */
    private fun sendSticker(packetId: String) {
        val conversation = this.conversation ?: return
        presenter
            ?.sendSticker(
                packetId, conversation.isGroup,
                ConversationManager.mReplyMessage
            )
        ConversationManager.mReplyMessage = null
        bottomSheet?.deleteReplyView()

    }

    /**
     * A non-empty list hides the empty-chat info even when the fragment is detached, but the
     * adapter only changes while attached.
     */
    internal fun setAdapterItems(list: List<ZangiMessage>?, isAddItemsToStart: Boolean) {
        if (list == null) return
        if (list.isNotEmpty()) {
            hideNotStoredInfo()
        }
        if (!isAdded) return
        conversationAdapter?.setItems(list, isAddItemsToStart)
    }

    /**
     * Sends a picked file. The name and size come from the content resolver, or from the file path
     * when no cursor comes back; files at or above the limit need premium; Drive files take their
     * own route; others are copied into app storage and sent as image, video, audio or document by
     * MIME prefix. A failure is only logged.
     */
    private fun sendUriAsDocument(uri: Uri) {
        try {
            val cR: ContentResolver = requireContext().contentResolver
            val mimeType: String = cR.getType(uri).orEmpty()
            val fileExtension: String = if (mimeType.isEmpty()) {
                ""
            } else {
                MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType).orEmpty()
            }
            var fileName = ""
            var fileSize: Long = 0

            val cursor = context?.contentResolver?.query(uri, null, null, null, null)
            cursor?.let {
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (cursor.moveToFirst()) {
                    fileName = cursor.getString(nameIndex)
                    fileSize = cursor.getLong(sizeIndex)
                }
                cursor.close()
            } ?: run {
                val file = File(uri.path)
                fileName = file.name
                fileSize = file.length()
            }
            if (fileSize >= Constants.MAX_FILE_SIZE_FOR_SENDING) {
                if (!PremiumManager.isPremium()) {
                    val activity = ConversationManager.activity?.get() as FragmentActivity?
                    PremiumManager.showDialogForPremium(
                        activity,
                        StringResourceIds.file_size_should_not_exceed_400mb_text
                    )
                    return
                }
            }
            val isGoogleDriveFile = uri.toString().startsWith("content://com.google.android.apps.docs.storage/")
            // The extension is passed separately, so it is removed from the file name
            if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(fileExtension) && fileName.endsWith(fileExtension)) {
                fileName = fileName.replace(".$fileExtension", "")
            }
            if (isGoogleDriveFile) {
                ChatUtils.sendFileFromGoogleDrive(context, conversation, uri, fileName, fileExtension, bottomSheet?.mReplyMessage)
                bottomSheet?.deleteReplyView()
                return
            }

            val path = ZangiFileUtils.copyFileInAppStorageIfNeededAndReturnPath(uri)
            if (mimeType.startsWith("image")) {
                ChatUtils.sendImage(conversation, path)
            } else if (mimeType.startsWith("video")) {
                ChatUtils.sendVideo(conversation, path)
            } else if (mimeType.startsWith("audio")) {
                ChatUtils.sendAudio(conversation, path, fileName, fileExtension)
            } else {
                ChatUtils.sendDocument(conversation, path, fileName, fileExtension)
            }
            bottomSheet?.deleteReplyView()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.w("file SHARE", "Can not share the file")
        }
    }

    private fun setCurrentSearchedMessageId(messageId: Long) {
        _currentSearchedMessageId = messageId
        conversationAdapter?.setCurrentSearchedMessageId(messageId)
    }

    /**
     * Fills the list for an existing conversation: a preloaded msgList is used with the stored
     * unread count, otherwise getMessages reads a first page. msgList is consumed here, so each
     * preload is used once.
     */
    private fun setMessagesToAdapter() {
        if (conversation == null || conversation?.isNew == true) return
        var msg: List<ZangiMessage>? = null
        if (msgList != null) {
            msg = msgList
            conversationAdapter?.setUnreadMessagesCount(if (conversation != null) conversation!!.unreadMsgCount else 0)
        } else {
            msg = getMessages()
        }
        msgList = null
        setAdapterItems(msg, true)
    }

    /**
     * Shows the peer's online state. Unavailable shows the tap-for-info hint, a last activity of 0
     * means online now, and any other value is seconds ago: 120 gives the time 120000 ms before
     * now.
     */
    private fun setOnlineState(lastActivityModel: LastActivity) {
        isUserOnline = false
        if (conversation?.isSystemMessage == true) return
        if (lastActivityModel.status == LastActivityState.unavalabile) {
            conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.TAB_FOR_INFO, -1)
            return
        }
        if (lastActivityModel.lastActivity == 0L) {
            isUserOnline = true
            conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.ONLINE, -1)
        } else {
            val g: Calendar = GregorianCalendar()
            val d: Date = Date(System.currentTimeMillis() - lastActivityModel.lastActivity * 1000)
            g.time = d
            val textOnlineStatus: String = DateTimeUtils.getConversationTitleFriendlyOnlineDateString(MainApplication.getMainContext(), g)
            conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.LAST_VISIT, textOnlineStatus)
        }
    }

    /**
     * NONE also unlocks the orientation and enables the input again; LOCK and PROCESS only record
     * the state here and on the bottom sheet.
     */
    private fun setRecordState(state: ChatSensor.RECORD_STATE) = when (state) {
        ChatSensor.RECORD_STATE.NONE -> {
            recordState = ChatSensor.RECORD_STATE.NONE
            bottomSheet?.recordState = recordState
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            bottomSheet?.messageInput?.isEnabled = true
        }
        ChatSensor.RECORD_STATE.LOCK -> {
            recordState = ChatSensor.RECORD_STATE.LOCK
            bottomSheet?.recordState = recordState
        }
        ChatSensor.RECORD_STATE.PROCESS -> {
            recordState = ChatSensor.RECORD_STATE.PROCESS
            bottomSheet?.recordState = recordState
        }
        else -> {
        }
    }

    /**
     * A state of 1 shows the recording status; any other value returns the subtitle to its
     * previous state.
     */
    private fun setRecordingState(currentState: Int, sendingObject: RecordingObject? = null) {
        when (currentState) {
            0 -> {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.PREV, -1, null, sendingObject)
            }
            1 -> {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.RECORDING, -1, null, sendingObject)
            }
            else -> {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.PREV, -1, null, sendingObject)
            }
        }
    }

    private fun setSearchTheme() {
        activity?.setTheme(StyleIds.SearchChatTheme)
    }

    private fun setSendingState(currentState: Int, sendingObject: SendingObject? = null) {
        when (currentState) {
            0 -> {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.PREV, -1, null, null, sendingObject)
            }
            1 -> {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.SENDING, -1, null, null, sendingObject)
            }
            else -> {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.PREV, -1, null, null, sendingObject)
            }
        }
    }

    /**
     * Colours the status bar, or black while the image browser has hidden the menu.
     */
    private fun setStatusBarColor(@ColorRes color: Int) {
        val window = activity?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        context?.let {
            if (inVisibleMenuFromImageBrowser) {
                window?.statusBarColor = ContextCompat.getColor(requireContext(), color)
            } else {
                window?.statusBarColor = ContextCompat.getColor(requireContext(), ColorResources.color_black_universal)
            }
        }
    }

    /**
     * With stealth on and the banner visible, the add-contact strip is hidden so the two do not
     * both sit under the toolbar.
     */
    private fun setStealthTopViewMargin() {
        getStealthModeTopView()?.layoutParams is RelativeLayout.LayoutParams
        if (conversation?.isStealthModeOn == true) {
            if (getStealthModeTopView()?.visibility == View.VISIBLE) {
                hideTvNumberOrEmailTopLine(View.GONE, false)
            }
        }
    }

    /**
     * A state of 1 shows typing; -1 and 0, like any other value, return the subtitle to its
     * previous state.
     */
    private fun setTypingState(state: Int, typingObject: TypingObject? = null) {
        when (state) {
            -1, 0 -> {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.PREV, -1, typingObject)
            }
            1 -> {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.TYPING, -1, typingObject)
            }
            else -> {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.PREV, -1, typingObject)
            }
        }
    }

    /**
     * Shows the send button when the input has text and the voice button when it is empty.
     */
    private fun setVoiceButtonTransparentInActiveSesion(isVoiceButton: Boolean) {
        val textPart = bottomSheet?.messageInput?.text
        if (TextUtils.isEmpty(textPart)) {
            bottomSheet?.changeSendButtonVisability(false)
        } else {
            bottomSheet?.changeSendButtonVisability(true)
        }
    }

    internal fun sharedMediaMenuClick() {
        val arr = arrayOfNulls<String>(1)
        arr[0] = conversation!!.conversationJid
        val intent = Intent(activity, SharedMediaActivity::class.java)
        intent.putExtra(Constants.USER_PHONE_NUMBER_FOR_MEDIA, arr)
        startActivity(intent)
    }

    /**
     * The call item is hidden in search mode, groups and the personal chat; elsewhere it follows
     * isVisible.
     */
    private fun showCallIcon(isVisible: Boolean) {
        if (callItem != null) {
            if (isInSearchMode || conversation?.isGroup == true || conversation?.isPersonal == true) {
                callItem?.setVisible(false)
                return
            }
            callItem?.setVisible(isVisible)
        }
    }

    /**
     * true shows the personal-chat info container; false hides the general empty-chat info.
     */
    private fun showNotStoredInfo(isContactExist: Boolean) {
        var elementToHide: View? = null
        if (isContactExist) {
            elementToHide = conversationScreen?.emptyPersonalConvInfoContainer
            elementToHide?.visibility = View.VISIBLE
        } else {
            elementToHide = conversationScreen?.emptyConvInfo
            elementToHide?.visibility = View.GONE
        }
    }

    /**
     * Puts search at the bottom: the top strip is hidden for unknown contacts or a running
     * conference, the input is shown unless the chat is from the server, the kicked bar is hidden
     * and the search bar is brought to the front.
     */
    private fun showSearchBottomView() {
        if (contactIsExist) {
            if (conversation?.hasConferenceCall() == true) {
                hideOrShowTopView(View.GONE)
            }
        } else {
            hideOrShowTopView(View.GONE)
        }
        if (conversation?.isFromServer == false) {
            bottomSheet?.visibility = View.VISIBLE
        }
        conversationScreen?.isVisibleKickBottomLayout(false)
        bottomSheet?.showBottomSearchView()
        bottomSheet?.bottomSearchView?.bringToFront()
    }

    /**
     * Focuses the view, asks the input method to show the keyboard, and marks the keyboard open on
     * the sheet.
     */
    private fun showSoftKeyboard(view: View?) {
        val imm: InputMethodManager? = getActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        view?.requestFocus()
        imm?.showSoftInput(view, 0)
        bottomSheet?.keyboardIsOpen = true
    }

    /**
     * While a voice message plays, the top voice panel stands in for its row: it is shown when the
     * row (view) is off screen and hidden once the row is back in view.
     */
    private fun updateVoicePanelItem(view: View?, conversationView: ConversationView) {
        val message = conversationView.conversationAdapter?.items?.firstOrNull { it?.id == MediaAutoPlayNextManager.lastMessageId }
        if (view != null && view.isShown) {
            conversationView.hideVoicePanel(message, false)
        } else if (message != null && getRecordService().mediaPlayState == MediaRecordAndPlay.MediaState.IN_PLAY) {
            conversationView.showVoicePanelOrChangePlayOrPauseMode(message, VoiceItem.PAUSE_TAG)
        }
    }

    /**
     * Looks up the playing voice message's row on an IO coroutine, then decides on the main thread
     * whether the top voice panel stands in for it.
     */
    private fun showVoicePanelIfNeeded() {

        lifecycleScope.launch(Dispatchers.IO) {
            conversationScreen?.recyclerView?.layoutManager?.let { layoutManager ->

                try {
                    val lastMessageId = MediaAutoPlayNextManager.lastMessageId
                    val lastVisitedPosition = conversationAdapter?.getPositionById(lastMessageId) ?: 0

                    val view = layoutManager.findViewByPosition(lastVisitedPosition)
                    withContext(Dispatchers.Main) {
                        updateVoicePanelItem(view, this@ConversationView)
                    }
                } catch (e: Exception) {
                    Log.e(tag, "showVoicePanelIfNeeded", e)
                }
            }
        }
    }

    private fun onSingleStickerDownloaded(message: ZangiMessage) {
        updateItem(message)
    }

    /**
     * With microphone permission the group conference starts and a call-screen state value is
     * stored in the screen service arguments.
     */
    private fun onConferenceCallStarted(group: Group, list: ArrayList<*>, isPermMicOk: Boolean) {
        if (isPermMicOk) {
            ConferenceManager.startCall(group.filedUid)
            Engine.getInstance().screenService.getArguments().putInt(Constants.CALL_SCREEN_STATE, 4)
        }
    }

    /**
     * Opens the image editor for this conversation with the items just captured. If the editor
     * started this activity for a result, it gets RESULT_OK back instead and nothing new opens.
     */
    private fun startZangiImageEditActivity() {
        val bundle = Bundle()

        if (getActivity()?.callingActivity != null
                && getActivity()?.callingActivity?.className.equals(
                        ZangiImageEditActivity::class.java.name)) {
             getActivity()?.setResult(Activity.RESULT_OK, Intent().putExtras(bundle))
             return
        }

        conversation?.conversationId?.let {
            bundle.putString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY, it)
        }

        bundle.putBoolean(ZangiFileGalleryActivity.IS_FROM_TAKE_PHOTO_AND_VIDEO_PAGE, true)
        bundle.putBoolean(ZangiFileGalleryActivity.IS_FOR_GROUP, conversation?.isGroup ?: false)

        BaseScreen.getScreenService().openZangiImageEditActivity(getActivity(), bundle, true)
    }

    /**
     * Toolbar tap: server chats, taps within one second, and titles reading new chat or new call
     * are ignored. Otherwise groups open group info, the personal chat its shared media, and
     * others contact info.
     */
    internal fun toolBarClick() {
        if (conversation?.isFromServer == true) return

        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }

        if (conversationTitleView?.getConversationTitle()?.equals(getString(StringResourceIds.new_chat))!! || conversationTitleView?.getConversationTitle()?.equals(getString(StringResourceIds.new_call))!!) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()

        if (conversation == null || conversation!!.isSystemMessage) {
            return
        }
        if (conversation!!.isGroup) {
            openGroupInfo()
        } else if (conversation!!.isPersonal) {
            openPersonalSharedMedia()
        } else {
            openContactInfo()
        }
    }

    private fun updateConferenceJoinView(members: List<GroupMember>?) {
        updateConferenceMembersCount(members?.size ?: 0)
        configureConferenceCallInitiatorAvatar(members)
    }

    /**
     * More than one member uses the plural word; 0 or 1 uses the singular. The text is set only
     * while the activity is alive and the fragment attached.
     */
    private fun updateConferenceMembersCount(statusText: Int) {
        val string: String? = when {
            getActivity() != null && !getActivity()!!.isFinishing && isAdded() -> if (statusText > 1) statusText.toString() + " " + resources.getString(StringResourceIds.members_lowercase_text) else statusText.toString() + " " + resources.getString(StringResourceIds.single_member_lowercase_text)
            else -> null
        }

        if (string != null) {
            conversationScreen?.joinView?.membersCountText = string
        }
    }

    private fun updateItemFromMessage(message: ZangiMessage?) {
        updateItem(StorageService.getMessageById(message?.msgId))
    }

    /**
     * Switches the screen to the chat with a number, searching by the raw number, then the
     * normalised one. A new one-to-one chat is created and stored as an empty draft conversation
     * when none exists. Returns false when the number cannot be normalised.
     */
    private fun updateConversationWithNumber(displayName: String?, displayEmail: String?, firstContact: Contact?): Boolean {
        displayName?: return false
        val normalizedNumber = checkNumber(displayName) ?: return false
        var conversation = presenter?.getConversationByNumber(displayName)
        if (conversation == null) {
            conversation = presenter?.getConversationByNumber(normalizedNumber)
        }
        if (conversation != null) {
            if (!TextUtils.isEmpty(displayEmail)) {
                conversation.displayEmail = displayEmail
            }
        }
        if (conversation == null) {
            conversation = Conversation()
            if (!TextUtils.isEmpty(displayEmail)) {
                conversation.displayEmail = displayEmail
            }
            if (firstContact != null) {
                conversation.createSingleChatWithContact(firstContact, normalizedNumber)
            } else {
                conversation.createSingleChat(normalizedNumber)
            }
            conversation.lastUpdateDate = System.currentTimeMillis()
            StorageService.createEmptyConversationForDraftText(conversation)
        }
        updateUIWithConversation(conversation, false)
        return true
    }

    /**
     * Applies a group change on the main thread: the group, member subtitle and kicked bar are
     * updated, and the keypad is hidden if the sheet says it is closed. A detached fragment is
     * skipped, both before and after the post.
     */
    private fun updateGroupChatUi(entity: Conversation) {
        if (!isAdded) return

        Handler(Looper.getMainLooper()).post {
            if (!isAdded) return@post

            val group = entity.group

            conversation?.group = group
            conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.GROUP, entity.getConversationMembersString(getString(StringResourceIds.members_lowercase_text), getString(StringResourceIds.group_delete_title)))
            conversationScreen?.isVisibleKickBottomLayout(entity.isKicked())

            if (bottomSheet != null && !bottomSheet!!.keyboardIsOpen) {
                hideKeyPad(bottomSheet?.messageInput)
            }
        }
    }

   private fun updateMessageItemLater(message: ZangiMessage) {
        updateItem(message)
    }

    /**
     * Applies the stealth state. On: background icon, capture blocked, banner and title badge
     * shown. Off: icon, banner and badge go away and capture is allowed again unless visibility 1
     * or prevent-capture mode still forbids it.
     */
    private fun updateStealthMode() {
        if (conversation?.isStealthModeOn == true) {
            conversationScreen?.showStealthModeBgIcon(true)

            ConversationManager.turnOffScreenRecord()
            onStealthModePositiveCallback()

            if (conversationTitleView?.isStealthModeBadgeVisible() == false) {
                conversationTitleView?.showStealthModeBadgeWidthAnimation(true)
            }

        } else {
            conversationScreen?.showStealthModeBgIcon(false)

            if (conversation?.visibilityStatus != 1 && conversation?.isPreventCaptureModeOn == false) {
                ConversationManager.turnONScreenRecord()
            }
            onStealthModeNegativeCallback()

            if (conversationTitleView?.isStealthModeBadgeVisible() == true) {
                conversationTitleView?.showStealthModeBadgeWidthAnimation(false)
            }
        }
    }

    /**
     * Refreshes title and avatar; a chat without a jid is titled new chat. For one-to-one chats it
     * also sets contactIsExist, showing the add-contact strip and menu item only for unknown
     * peers.
     */
    private fun updateTitleContactNameAndAvatar() {
        if (conversation?.conversationJid == null || conversation!!.conversationJid!!.isEmpty()) {
            conversationTitleView?.setConversationTitle(context?.resources?.getString(StringResourceIds.new_chat))
            return
        }

        conversationTitleView?.configureAvatar(conversation)

        if (conversation?.isPersonal == true) {
            conversationTitleView?.setConversationTitle(context?.getString(StringResourceIds.personal_messages))
        } else {
            conversationTitleView?.setConversationTitle(conversation?.name)
        }

        if (conversation?.isGroup == true && conversation != null) {
            return
        }

        val firstContact = conversation?.contactNumber?.firstContact
        if (firstContact != null) {
            contactIsExist = true
            hideOrShowTopView(View.GONE)
            addContactItem(false)
        } else {
            if (conversation != null && !conversation!!.isPersonal && !isInSearchMode) {
                contactIsExist = false
                hideOrShowTopView(View.VISIBLE, _extandedBar != null && getExtandedBar().getVisibility() == View.VISIBLE)
            }
            addContactItem(true)
        }
    }

   /**
    * Acts only while the appear timer exists, that is between onResume and
    * invalidateDidApearTimer.
    */
   private fun addContactItemIfDidAppear() {
        didAppearTimer?.let {
            addContactItem(true)
        }
    }

    private fun resumeAsyncLater() {
        onResumeAsync()
    }

    private fun videoCallMenuClick() {
        if (ZangiPermissionUtils.hasPermission(activity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CAMERA_RECORD_AUDIO, true) { permissions, allOk -> if (allOk) makeCall(true) }) {
            makeCall(true)
        }
    }

    private fun addContactItemIfTimerActive() {
        didAppearTimer?.let { addContactItem(true) }
    }

    /**
     * Second half of viewDidAppear on the main thread: the sheet is configured, a saved edit,
     * draft and reply are restored, the scroll listener is added, and isViewAppeard is set, which
     * allows drafts to be saved again.
     */
    private fun finishViewDidAppear() {
        if (bottomSheet != null) {
            bottomSheet!!.configureFantasticGroup()
        }
        checkHasEditOrNo(conversation)
        getIncompleteTextIfInNotGifState(conversation)
        // A forced reply removal wins over restoring the stored reply and is consumed here.
        if (isForceDeleteReplyView) {
            if (bottomSheet != null) {
                bottomSheet!!.replyCancelButtonClick()
            }
            isForceDeleteReplyView = false
        } else {
            checkHasReplyOrNo(conversation)
        }

        initAdapterScrollListener()
        isViewAppeard = true

    }

    fun changeVoicePanelPlayPauseMode(isPlaying: Int) {
        getVoiceItemTopPanel()?.changePlayButton(isPlaying)
    }

    /**
     * true makes the add-contact item visible and enabled, false hides it. Server, personal,
     * system and new chats are never changed.
     */
    fun addContactItem(isHide: Boolean) {
        val currentContext = (context ?: MainApplication.getMainContext())!!
        val addItem = menu?.findItem(MenuIds.ADD_CONTACT_MENU_ID.value)
        conversation?.let {
            if (it.isFromServer) return
            if (it.isPersonal) return
            if (it.isSystemMessage) return
            if (it.isNew) return
        }

        if (isHide) {
            addItem?.isVisible = true
            addItem?.isEnabled = true
        } else {
            addItem?.isVisible = false
            addItem?.isEnabled = false
        }
    }

    fun addItem(msg: ZangiMessage) {
        conversationAdapter?.addItem(msg)
    }

    /**
     * Reloads the group from storage on the main thread. A running conference while online shows
     * the join view, updating member count and avatars only when the count changed; otherwise the
     * join view is hidden.
     */
    fun changeJoinView() {
        if (conversation?.isGroup == true) {
            mainThread {
                conversation = StorageService?.getConversationItemByChat(conversation?.conversationId)
                if (conversation?.hasConferenceCall() == true && SignalingService.isOnline()) {
                    var callMembersCount = conversation?.group?.getConferenceMembers()?.size ?: 0;
                    if (groupCallMembersCount != callMembersCount) {
                        groupCallMembersCount = callMembersCount
                        updateConferenceJoinView(conversation?.group?.getConferenceMembers())
                    }
                    hideOrShowTopView(View.VISIBLE)
                } else {
                    hideOrShowTopView(View.GONE)
                }
            }
        }
    }

    override fun closeImageBrowser() {
        if (activity is CallingFragmentActivity) {
            CallingFragmentActivity.instance?.enableDisableVideoWhenUserNavigateOtherPage(0)
        }
        clearBadges()
    }

    /**
     * Date search lists results in the other direction, so up steps to the next result there and
     * to the previous one otherwise; arrowDownClick mirrors it.
     */
    override fun arrowUpClick() {
        Log.info("CHAT_SEARCH ", "arrowUpClick ");
        if (searchBy == SearchBy.DATE) {
            chatSearchHolder?.goToNext()
        } else {
            chatSearchHolder?.goToPrev()
        }
    }

    override fun arrowDownClick() {
        Log.info("CHAT_SEARCH ", "arrowDownClick ");
        if (searchBy == SearchBy.DATE) {
            chatSearchHolder?.goToPrev()
        } else {
            chatSearchHolder?.goToNext()
        }
    }

    /**
     * Runs the selection action for a button key; 0 closes the selection.
     */
    override fun buttonsClick(value: Int) {
        if (value == 0) {
            closeExtendedBarClick()
        } else if (value == ConversationViewExtendBarTags.COPY_BUTTON.value) {
            conversationAdapter?.onMenuCopyButtonClick()
        } else if (value == ConversationViewExtendBarTags.INFO_BUTTON.value) {
            conversationAdapter?.onMenuInfoButtonClick()
        } else if (value == ConversationViewExtendBarTags.REPLY_BUTTON.value) {
            if (isInSearchMode) {
                closeSerchViewAndBottomSheetBackToFirstState()
            }
            conversationAdapter?.onMenuReplyButtonClick()
        } else if (value == ConversationViewExtendBarTags.PIN_UNPIN_BUTTON.value) {
            val message = conversationAdapter?.getFirstSelectedMessage()
            // A pinned selection is unpinned right away; a message in one of the unpin states
            // opens the pin dialog, which clears the selection when it completes.
            if (message?.pinnedType != ZPinnedMessageType.UNPIN && message?.pinnedType != ZPinnedMessageType.UNPIN_SENT && message?.pinnedType != ZPinnedMessageType.UNPIN_RECEIVED) {
                val firstMessage = conversationAdapter?.getFirstSelectedMessage()
                firstMessage?.let {
                    val canEdit = conversation?.let { conv ->
                        if (!conv.isGroup) {
                            !conv.isPersonal
                        } else {
                            conv.myState == MemberRole.OWNER || conv.myState == MemberRole.ADMIN
                        }
                    } ?: false
                    conversationAdapter?.clearAndRefreshAllSelectedItems()
                    ZMessagePinManager.unpinMessage(it, canEdit)
                }
            } else {
                message?.let {
                    val canEdit = conversation?.let { conv ->
                        if (!conv.isGroup) {
                            !conv.isPersonal
                        } else {
                            conv.myState == MemberRole.OWNER || conv.myState == MemberRole.ADMIN
                        }
                    } ?: false
                    ZMessagePinManager.openMessagePinDialog(activity, conversation, it, canEdit) {
                        conversationAdapter?.clearAndRefreshAllSelectedItems()
                    }
                }
            }
        } else if (value == ConversationViewExtendBarTags.FORWARD_BUTTON.value) {
            // Forwarding stops here when stealth has expired and the premium screen was opened
            // instead.
            if (ConversationManager.stealthModeExpiredGoToPremiumScreen()) return
            ConversationManager.navigate(context) {
                conversationAdapter?.onMenuForwardButtonClick(null)
                bottomSheet?.editedMessage = null
            }
        } else if (value == ConversationViewExtendBarTags.DELETE_BUTTON.value) {
            if (isInSearchMode) {
                closeSerchViewAndBottomSheetBackToFirstState()
            }
            conversationAdapter?.onMenuDeleteButtonClick()
        }
    }

    /**
     * Starts a call-back with a progress overlay and hides it again when the call cannot start; a
     * blocked number shows the blocked alert instead.
     */
    fun callBack(zangiNumber: String) {
        val zangiBlockNumber = BlockContactServiceImpl.getInstance().getZangiBlockNumber(zangiNumber)
        if (zangiBlockNumber == null) {
            showCallBackProgress(
                conversationScreen!!.callBackProgressLayout,
                conversationScreen,
                conversationScreen?.callBackProgressBar
            )
            if (!makeCallBack(zangiNumber, conversationScreen!!.callBackProgressLayout, conversationScreen)) {
                hideCallBackProgress()
            }
        } else {
            CallHelper.blockedContactCallOrSendMessageAlert(activity, zangiNumber, null)
        }
    }

    override fun cancelRecording() {
        conversationAdapter?.updatePlayItems()
    }

    fun checkUserBackground() {
        conversationScreen?.checkUserBackground(conversation, true)
    }

    fun cleareFocuse() {
        bottomSheet?.messageInput?.clearFocus()
    }

    /**
     * Leaves search mode and, if it was active, resets the input area, dropping a voice draft
     * unless one keep was requested. Returns whether search was active.
     */
    fun closeSerchViewAndBottomSheetBackToFirstState(): Boolean {
        GlobalScope.launch {
        }
        if (backFromSearchMode()) {
            keepAudioMessageDraftOrBackToFirstState()
            ConversationManager?.keepVoiceDraft = false
            return true
        }
        return false
    }

    override fun contactListViewCreated() {
        if (conversation?.isGroup == true) {
            initFilterableListView()
        }
    }

    fun configureConferenceCallInitiatorAvatar(members: List<GroupMember>?) {
        conversationScreen?.joinView?.createAndLoadAvatar(members?.toMutableList())
    }

    /**
     * Queues a location message for a snapshot. One map view, added behind the other children, is
     * made on first use, 75 percent of the shorter screen side wide and 11/16 of that high: 1080
     * gives 810 by 550. When the map is already loaded the snapshot starts at once.
     */
    fun createMapView(message: ZangiMessage) {
        if (mapObjects.contains(message)) return
        mapObjects.add(message)
        if (conversationScreen?.mapView == null) {
            val screenSize = ProjectUtils.getScreenWithAndHeigth()
            val w = Math.min(screenSize[0], screenSize[1]) * 75 / 100
            val h = w / 16 * 11

            val options = ZMapOptions()
                .zoomControlsEnabled(false)
                .compassEnabled(false)
            conversationScreen?.mapView = ZMapView(requireContext(), options)
            val lp = FrameLayout.LayoutParams(w, h)
            conversationScreen?.mapView?.setPadding(getDp(2), getDp(2), getDp(2), getDp(2))
            conversationScreen?.mapView?.layoutParams = lp
            conversationScreen?.mapView?.onCreate(null)
            conversationScreen?.addView(conversationScreen?.mapView, 0)
            conversationScreen?.mapView?.getMapAsync(this)

        }
        if (mapLoaded) {
            onMapReady()
        }
    }

    fun getAppBarHeight(): Int {
        return conversationScreen?.appBarHeight ?: 0
    }

    fun deleteMessage(msg: ZangiMessage) {
        conversationAdapter?.deleteMessage(msg)
    }

    /**
     * Removes the unread marker if the deleted message was the last one, then deletes the message
     * for the user only or for everyone, depending on all.
     */
    override fun deleteSelectedMessage(item: ZangiMessage, all: Boolean) {
        if (item == null) return
        conversationAdapter?.deleteUnreadInfoMessageIfLastMessageIsDeleted(item.id, getMessages()?.size ?: -1)
        conversationAdapter?.deleteSelectedMessage(item, all)
    }

    /**
     * Number of selected messages. Setting it switches the toolbar between title and action bar;
     * nothing changes before the app bar exists.
     */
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
                getExtandedBar().show()
                // For an unknown one-to-one contact the add-contact strip stays under the action
                // bar, except while the search layout is open.
                if (!contactIsExist && conversation?.isGroup == false) {
                    if (conversationScreen?.searchLayout != null && conversationScreen?.searchLayout?.visibility == View.VISIBLE) {
                        hideOrShowTopView(View.GONE)
                    } else {
                        hideOrShowTopView(View.VISIBLE, true)
                    }
                }
                // Reply is offered only for a single selected message, in a one-to-one chat or in
                // a group where the user is found as an owner member.
                if (count == 1 && conversation?.group == null) {
                    isShowReplyButton(true)
                } else {
                    val list = conversation?.group?.actualMembers
                    if (count == 1 && list != null && list.contains(GroupMember(username, MemberRole.OWNER))) {
                        isShowReplyButton(true)
                    } else {
                        isShowReplyButton(false)
                    }
                }
                if (conversationTitleView?.visibility == View.VISIBLE) {
                    getExtandedBar().startAnimation(AnimationUtils.loadAnimation(context ?: MainApplication.mainContext, AnimationResources.alpha_swipe))
                }
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    conversationTitleView?.hide()
                } else {
                    conversationTitleView?.visibility = View.GONE
                }
                setStatusBarColor(ColorResources.status_bar_gray_color)
                val msg = conversationAdapter?.firstSelectedMessage
                // Pin and unpin work on one message, so the button is shown only for a single
                // selection, with the icon matching its pin state.
                if (count == 1) {
                    isShowPinUnPinButton(true)
                    if (msg?.pinnedType == ZPinnedMessageType.UNPIN || msg?.pinnedType == ZPinnedMessageType.UNPIN_SENT || msg?.pinnedType == ZPinnedMessageType.UNPIN_RECEIVED) {
                        _extandedBar?.changePinToUnpinIcon(DrawableIds.ic_message_pin)
                    } else {
                        _extandedBar?.changePinToUnpinIcon(DrawableIds.ic_action_unpin)
                    }
                } else {
                    isShowPinUnPinButton(false)
                }

            } else {
                // On deselection the add-contact strip returns only for an unknown one-to-one
                // contact while no search and no contact picker for action buttons, group creation
                // or group call is open.
                val isShowBottomSheet =
                    contactsListFragment?.forWhichScreen == ScreenTabContacts.ForWhichScreen.CONTACTS_TAB_With_BUTTONS
                val isCreateGroup = contactsListFragment?.forWhichScreen == ScreenTabContacts.ForWhichScreen.CREATE_GROUP
                val isGroupCall = contactsListFragment?.forWhichScreen == ScreenTabContacts.ForWhichScreen.GROUP_CALL
                if (!contactIsExist && !isInSearchMode && conversation?.isPersonal != true && conversation?.isGroup != true && !isShowBottomSheet && !isCreateGroup && !isGroupCall) {
                    hideOrShowTopView(View.VISIBLE)
                }
                ZReactionMenuManager.reset()
                getExtandedBar().hide()
                conversationTitleView?.visibility = View.VISIBLE
                if (searchView?.visibility == View.GONE && isInSearchMode) {
                    searchView?.visibility = View.VISIBLE
                }
                setStatusBarColor(ColorResources.status_bar_color)
            }
            if (bottomSheet != null) {
                bottomSheet!!.backFromReactionMode()
            }

            getExtandedBar().count = _count.toString()
        }

    override fun getContextForVoiceView(): Context {
        return context ?: MainApplication.getMainContext()
    }

    override val conversationContext: Context?
        get() = context

    /**
     * Returns the animation view inside the image item of the given message row, which the image
     * browser uses to animate back to its thumbnail; null when the row is not laid out.
     */
    override fun getCurrentThumbView(id: Long, animationId: Long): AnimatorView? {
        val manager = conversationScreen?.recyclerView?.layoutManager
        manager?.let {
            val position = conversationAdapter?.getPositionById(id) ?: 0
            val item = it.findViewByPosition(position) as? ConversationItemView
            item?.imageVideoItem?.let {
                return it.getCurrentAnimationView(animationId)
            }
        }
        return null
    }

    override fun getGifLayout(): GifLinearLayout? {
        return conversationScreen!!.gifsLinearLayout
    }

    /**
     * Compares the root view height with the bottom of the visible frame: a root of 2000 px and a
     * frame ending at 1200 leaves 800, more than 300, so the keypad counts as open.
     */
    fun getKeypadIsOpen(): Boolean {
        conversationScreen?.let {
            val r = Rect()
            it.getWindowVisibleDisplayFrame(r)
            val screenHeight = it.rootView.height

            val keypadHeight = screenHeight - r.bottom

            // the keypad counts as open once it covers more than 15% of the root view
            return keypadHeight > screenHeight * 0.15
        }
        return false
    }

    fun getRecordState(): ChatSensor.RECORD_STATE? {
        return recordState
    }

    /**
     * The voice panel is created in the toolbar layout on first use and after hideVoicePanel
     * dropped it.
     */
    fun getVoiceItemTopPanel(): VoiceItemTopPanel? {
        if (conversationScreen?.mVoiceItemTopPanel == null) {
            conversationScreen?.createVoicePanel(toolBarRLayout!!)
        }
        return conversationScreen?.mVoiceItemTopPanel
    }

    override fun gifPreviewDestroyed() {
        appBar?.show()
    }

    /**
     * Group events may come from any thread, so handling is posted to the main looper.
     */
    override fun groupEvent(conversation: Conversation?, action: String) {
        Handler(Looper.getMainLooper()).post {
            groupEventOnMainThread(conversation, action)
        }
    }

    private fun groupEventOnMainThread(conversation: Conversation?, action: String) {
        conversation?.let { handleGroupEvent(this, it, action) }
    }

    override fun hasInputText(): Boolean {
        return bottomSheet?.messageInput?.text?.length ?: 0 > 0
    }

    /**
     * Hides the call-back overlay and enables the main tab layout and this screen again.
     */
    protected fun hideCallBackProgress() {
        conversationScreen?.callBackProgressLayout?.visibility = View.GONE
        var tabLayout: View? = null
        MainActivity.getInstance()?.let {
            tabLayout = (it.get() as MainActivity?)?.getTabLayout()
        }
        tabLayout?.isEnabled = true
        enableDisableView(conversationScreen, true)
    }

    override fun hideConversationTitleContactAvatar() {
        conversationTitleView?.setShowOrHideContactAvatar(false)
    }

    override fun hideKeyPadFromBottomSheet(view: View?) {
        hideKeyPad(view)
    }

    /**
     * Resets the lock animation at once; 200 ms later the bottom sheet clips its children again.
     */
    fun hideLockView(animated: Boolean) {
        getLottieAnimationView()?.visibility = View.GONE
        getLottieAnimationView()?.cancelAnimation()
        getLottieAnimationView()?.setAnimationProgress(0f)
        Handler().postDelayed(
            {
                hideLockViewDelayed()
            }, 200
        )
    }

    /**
     * Stops the recording timer and allows voice recording again.
     */
    fun hideRecorderVisualizerView() {
        recordTimer?.cancel()
        recordTimer = null
        ConversationManager.voiceRecordingEnabled = true
    }

    fun hideToolbarSearchView(view: View?) {
        view?.visibility = View.GONE
        toolBarRLayout!!.removeView(view)
    }

    /**
     * Hides the panel only when it shows the given message, unless forced; the reference is
     * dropped so the next use creates a new panel.
     */
    fun hideVoicePanel(message: ZangiMessage?, force: Boolean = false) {
        if (getVoiceItemTopPanel()?.voiceId == message?.msgId || force) {
            getVoiceItemTopPanel()?.hideWithAnimation()
            conversationScreen?.mVoiceItemTopPanel = null
        }
    }

    /**
     * Handles back while fragments are stacked on this screen. An open image browser is closed; a
     * forward screen is removed and popped; any other stacked fragment is popped. It returns true
     * for the first two, so the caller does not also close the chat, and false when nothing is
     * stacked.
     */
    fun imageBrowserIsOpen(activity: FragmentActivity?): Boolean {
        return activity?.run {
            when {
                supportFragmentManager.backStackEntryCount > 1 && imageBrowser != null && supportFragmentManager.findFragmentByTag("ForwardMessageFragment") == null -> {
                    imageBrowser?.let {
                        ImageAnimation.closeImageBrowser(it, false)
                        closeImageBrowser()
                    }
                    imageBrowser = null
                    true
                }
                supportFragmentManager.backStackEntryCount > 1 && supportFragmentManager.findFragmentByTag("ForwardMessageFragment") != null -> {
                    if (!supportFragmentManager.isStateSaved) {
                        try {
                            val forwMessage = supportFragmentManager.findFragmentByTag("ForwardMessageFragment")
                            if (forwMessage != null) {
                                val transac = supportFragmentManager.beginTransaction()
                                transac.remove(forwMessage).commit()
                                supportFragmentManager.popBackStack()
                                // A selection still open after the forward screen closes keeps the
                                // grey status bar of selection mode.
                                if (getExtandedBar().isShow) {
                                    setStatusBarColor(ColorResources.status_bar_gray_color)
                                }
                            }
                        } catch (e: Exception) {
                            onBackPressed()
                        }
                    }
                    true
                }
                supportFragmentManager.backStackEntryCount > 1 -> {
                    if (!supportFragmentManager.isStateSaved) {
                        try {
                            supportFragmentManager.popBackStack()
                        } catch (e: Exception) {
                        }
                    }
                    false
                }
                else -> false
            }
        } ?: false
    }

    /**
     * Opens the security info link only if some app can handle the view intent.
     */
    override fun infoLinkClick() {
        val uri = Uri.parse(ProjectWrapperHolder.getUrlByType(UrlConfigType.SECURITY_LINK.ordinal))
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(MainApplication.getMainContext().packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Builds the footer fade used after a touch ends: it waits 800 ms, fades over 500 ms, then
     * hides the footer.
     */
    fun initAlphaAnimationDateFooter() {
        alphaAnimationHideDateFooter = AlphaAnimation(1.0f, 0.0f)
        alphaAnimationHideDateFooter!!.duration = 500
        alphaAnimationHideDateFooter!!.startOffset = 800
        alphaAnimationHideDateFooter!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                conversationScreen?.dateFooterView?.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
    }

    fun initImageBrowserPipMode(imageBrowser: ImageBrowser) {
        this.imageBrowser = imageBrowser
    }

    override fun isChangeWithAnimation(withAnimation: Boolean) {
        conversationTitleView?.isChangeWithAnimation = withAnimation
    }

    override fun isConversationInSearchMode(): Boolean {
        return isInSearchMode
    }

    fun isDisabledMenuCallButton(disabled: Boolean, iconId: Int) {
        callMenuItem?.setCheckable(!disabled)
        callMenuItem?.setEnabled(!disabled)
        callMenuItem?.setIcon(iconId)
    }

    /**
     * With an empty back stack the screen counts as visible while its activity is alive and it is
     * attached and in front; otherwise the top back stack entry's name must be the tag of this
     * fragment.
     */
    fun isFragmentVisible(): Boolean {
        activity?.let { activity ->
            activity.supportFragmentManager?.let { fragmentManager ->
                if (fragmentManager.backStackEntryCount == 0) {
                    return activity != null && !activity.isFinishing && isAdded && isInFront
                }
                val fragmentTag = fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 1).name
                if (fragmentManager.findFragmentByTag(fragmentTag) === this && isInFront == true) {
                    return true
                }
            }
        }
        return false
    }

    fun isShowCopyButton(visible: Boolean) {
        if (appBar == null) return
        getExtandedBar().isShowInfoOrCopyOrReplyButton(visible, ConversationViewExtendBarTags.COPY_BUTTON.value)
    }

    fun isShowInfoButton(visibility: Boolean) {
        if (appBar == null) return
        getExtandedBar().isShowInfoOrCopyOrReplyButton(visibility, ConversationViewExtendBarTags.INFO_BUTTON.value)
    }

    /**
     * Only above Android 13 can the user grant access to some media only; there a partial grant
     * shows the partial-permission view.
     */
    override fun isShowPartialPermissionView(): Boolean {
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            CheckStoragePermissionManager.INSTANCE.getStorageAccess(context ?: MainApplication.getMainContext()) == CheckStoragePermissionManager.StorageAccess.Partial
        } else false
    }

    /**
     * Groups always count as online; one-to-one chats report the last status received.
     */
    override fun isUserOnline(): Boolean {
        if (conversation?.isGroup == true) {
            return true
        }
        return isUserOnline
    }

    private fun kickBottomonClickCancel(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * A member removed from a group confirms deleting the group's chat: it is deleted and the
     * screen closes.
     */
    private fun kickBottomonClickConfirm(dialog: DialogInterface, which: Int) {
        kickBottomOnClick(this)
    }

    /**
     * Offers a user removed from the group to delete the chat, with uppercase cancel and confirm
     * buttons.
     */
    override fun kickBottomonClick() {
        AlertDialogUtils.getAlertDialog(context).let {
            it.setMessage(getString(StringResourceIds.deleted_from_group_text))
            it.setCancelable(true)
            it.setNegativeButton(getString(StringResourceIds.cancel).uppercase(Locale.getDefault())) { dialog, which ->
                kickBottomonClickCancel(dialog, which)
            }
            it.setPositiveButton(getString(StringResourceIds.deleted_from_group_button_action_text).uppercase(Locale.getDefault()), DialogInterface.OnClickListener { dialog, which ->
                kickBottomonClickConfirm(dialog, which)
            })
            val alert = it.create()
            alert.show()
            alert.window!!.setLayout(AlertDialogUtils.getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT)
            AlertDialogUtils.setCurrentDialog(alert)
        }
    }

    /**
     * The kicked bar is hidden only if the members still include an owner entry for this user.
     */
    override fun leavedFromConversation() {
        if (conversation != null && conversation!!.group != null && conversation!!.group!!.actualMembers != null) {
            if (conversation!!.group!!.actualMembers.contains(
                    GroupMember(
                        username,
                        MemberRole.OWNER
                    )
                )
            ) {
                conversationScreen?.isVisibleKickBottomLayout(false)
            } else {
                conversationScreen?.isVisibleKickBottomLayout(true)
            }
        }
    }

    override fun memoryIsFull() {
        val screen = this
        Handler(Looper.getMainLooper()).post { screen.onMemoryIsFull() }
    }

    /**
     * Redraws the stored message for the deleted id on a background task.
     */
    override fun messageDeleted(msgId: String) {
        val task = RecalculateMessageWidthTask(this)
        task.executeOnExecutor(MainApplication.mainExecutor2, presenter?.getMessageById(msgId))
    }

    override fun messageEdited(message: ZangiMessage) {
        if (message.chat != conversation?.conversationId) return
        val screen = this
        Handler(Looper.getMainLooper()).post { screen.onMessageEdited(message) }
    }

    /**
     * Received messages are handled on the main handler, since list and title changes must happen
     * there.
     */
    override fun messageRecived(message: ZangiMessage) {
        val screen = this
        MainApplication.mainHandler.post { screen.onMessageRecived(message) }
    }

    override fun messageSent(message: ZangiMessage) {
        val screen = this
        Handler(Looper.getMainLooper()).post { screen.showSentMessage(screen, message) }
    }

    /**
     * True once the open conversation shows at least one message.
     */
    private val haveSomeMessage: Boolean
        get() = (conversationAdapter?.itemCount ?: 0) > 0

    /**
     * Set while the screen is paused; a message added then does not move the list.
     */
    private val myPause: Boolean
        get() = !isResumed

    /**
     * A message belongs here when its chat is this conversation's jid or its id; without a jid
     * nothing matches.
     */
    private fun isMessageOfThisConversation(message: ZangiMessage): Boolean {
        val jid = conversation?.conversationJid ?: return false
        return message.chat == jid || message.chat == conversation?.conversationId
    }

    private fun onMessageSent() {
        scrollDown()
    }

    /**
     * A received message goes to messageReceived; one of the open conversation is also marked
     * seen, and counted read, while the screen is in front (nothing else sends that receipt).
     */
    private fun onMessageRecived(message: ZangiMessage) {
        messageReceived(this, message)
        if (isResumed && isMessageOfThisConversation(message)) {
            sendMessageSeen()
            clearReadMessageCount()
        }
    }

    private fun onMessageEdited(message: ZangiMessage) {
        refreshEditedMessage(this, message)
    }

    private fun onMemoryIsFull() {
        showMemoryIsFullAlert(this)
    }

    fun notifyMessageByMsgId(messageId : Long){
        val screen = conversationScreen
        if(screen!=null) {
            screen.recyclerView.post { onNotifyMessageByMsgId(messageId) }
        }

    }

    /**
     * Sends the documents picked in the system file picker: one picked file comes back in data,
     * several in clipData, and each is sent on its own.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_BROWS_FILE && resultCode == Activity.RESULT_OK) {
            val returnUri: Uri?

            //browse file
            if (data?.data != null) {
                returnUri = data.data
                sendUriAsDocument(returnUri!!)
            }
            //browse multiple file
            else if (data?.clipData != null) {
                val mup = data.clipData
                val ucount = mup!!.itemCount
                for (i in 0 until ucount) {
                    val uri = mup.getItemAt(i).uri
                    sendUriAsDocument(uri)
                }

            }

        }
    }

    /**
     * Back handling, one step per press: first an open menu or selection, then an image browser or
     * forward screen, then the smiles panel, then search mode. Only when none is open does the
     * screen reset its state and go back.
     */
    fun onBack() {
        if (ZConversationOptionsMenuManager.isMenuCreated || count > 0) {
            ZConversationOptionsMenuManager.hide()
            closeExtendedBarClick()
            return
        }
        UrlDetectManager.ressetUrlDetectManager()
        val activity = activity ?: return
        if (imageBrowserIsOpen(activity)) return
        if (conversation != null && conversation!!.isPersonal) {
            val mainActivityRef = MainActivity.instance
            val mainActivity = mainActivityRef?.get()
            if (mainActivityRef == null || mainActivity == null || mainActivity.getItemPosition() != 0) {
                MainActivity.instance?.get()?.scrollToChatScreen()
            }
        }

        if (!isMoveClosetConversation && (bottomSheet?.chatSmilesView != null && bottomSheet?.chatSmilesView?.visibility == View.VISIBLE)){
            bottomSheet?.backToFirstState()
            return
        }
        hideKeyPad(bottomSheet?.messageInput)
        if(closeSerchViewAndBottomSheetBackToFirstState() && !isMoveClosetConversation){
            return
        }
        if ((conversation != null && conversation!!.isStealthModeOn)) {
            ConversationManager.turnONScreenRecord()
        } else if ((conversation != null && conversation!!.isPreventCaptureModeOn)) {
            ConversationManager.turnONScreenRecord()
        }
        ConversationManager.selectedMessagesCountChanged(0)
        bottomSheet?.deleteAll()
        hideContactList()
        ConversationManager.conversationScreenRef = null
        activity.onBackPressed()
    }

    override fun onClearButtonClik() {
        searchBy = SearchBy.MESSAGE
        Log.info("CHAT_SEARCH ", "onClearButtonClik ")
    }

    override fun onCloseImageViewClick() {
        onStealthModeNegativeCallback()
    }

    /**
     * After a rotation, landscape hides the top strip while reply or edit is visible; portrait
     * shows it again for an unknown contact outside search.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.DEVICE_WAS_ROTATED, null)
        val rotation = activity?.windowManager?.defaultDisplay?.rotation
        if (rotation != null && rotation == Surface.ROTATION_90 || rotation != null && rotation == Surface.ROTATION_270) {
            val editView = bottomSheet?.mReplyView
            if (bottomSheet == null || editView == null || editView.visibility != View.VISIBLE) {
                val layout = bottomSheet?.editMessageContainer
                if (bottomSheet != null && layout != null && layout.visibility == View.VISIBLE) {
                    hideOrShowTopView(View.GONE)
                }
            } else {
                hideOrShowTopView(View.GONE)
            }
        } else {
            if (!isInSearchMode && !contactIsExist) {
                hideOrShowTopView(View.VISIBLE)
            }
        }
        conversationTitleView?.changeConfiguration()
        bottomSheet?.changeConfiguration()
    }

    /**
     * Creates the presenter and links it both ways, restores the conversation saved before
     * recreation, preloads its first page, and reads the SMS flag, animation flag and saved
     * keyboard height from arguments and settings.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApplication.setConversationViewContext(context)
        TransferModelMessageHelper.groupMessagesCount = 0

        val conversationPresenter = ConversationPresenter()
        conversationPresenter.view = WeakReference(this)
        presenter = conversationPresenter
        ZangiMessagingService.getInstance().presenter = conversationPresenter
        // After recreation the conversation from ConversationManager may be missing, so it is read
        // from storage by the jid saved in onSaveInstanceState.
        if(conversation == null || conversation?.isNew == true){
            val conversationId = savedInstanceState?.getSerializable("conversationId") as? String
            val isOpenedImageBrowser = savedInstanceState?.getSerializable("isOpenedImageBrowser") as? Boolean
            val conv = StorageService.getConversationItemByChat(conversationId)
            if (conv != null) {
                activity?.let { ConversationManager.conversationActivity = WeakReference(it) }
                changeConversation(conv)
            }
            // The image browser was open before recreation; take it off the back stack
            if (isOpenedImageBrowser == true && activity != null && activity!!.supportFragmentManager.backStackEntryCount > 1 && !activity!!.supportFragmentManager.isStateSaved()) {
                try {
                    activity!!.supportFragmentManager.popBackStack()
                } catch (e: Exception) {
                }
            }
        }
        if(conversation != null && conversation?.isNew == false){
            msgList = getMessages()
        }
        if(mSearchedMsgId != null){
            isSearchItemLoaded = false
        }
        ConversationManager.activity = WeakReference(activity!!)
        val args = arguments
        withoutAnimator = args?.getBoolean("com.brilliant.connect.com.bd.conv_without_animator", false) ?: false
        // The argument forces SMS mode on; without it the conversation's own flag decides.
        isOutgoinSMS = if(args != null){
            if (!args.getBoolean("com.brilliant.connect.com.bd.is_outgoing_sms")) {
                conversation?.isOutgoingSMS ?: false
            }else {
                true
            }
        }else {
            conversation?.isOutgoingSMS ?: false
        }
        Constants.KEYBOARD_HEIGHT_HAS_CHECKED = false
            keyBoardHeightFromShared = ZangiConfigurationService.getInt(Constants.KEYBOARD_HEIGHT, 0)
    }

    /**
     * Enter animation lasting 250 ms, with a hardware layer only while it runs. The width of the
     * drawer layout sets how far the screen slides in.
     */
    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        if (enter && !withoutAnimator) {
            val transition = ValueAnimator.ofFloat(1f, 0f)
            conversationScreen?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            transition.interpolator = ScreenEnterInterpolator()
            val height =
                activity?.findViewById<View?>(ResourceIds.drawer_layout)?.width ?: 0
            val screen = this
            transition.addUpdateListener { animator -> screen.onCreateAnimatorUpdate(screen, height, animator) }

            transition.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    conversationScreen?.setLayerType(View.LAYER_TYPE_NONE, null)
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            transition.duration = 250
            return transition
        }
        return null
    }

    /**
     * Builds the screen in a fixed order: bottom sheet, root screen, adapter, app bar, observers,
     * contact picker or list, listeners, then the keyboard provider after layout. The window
     * resizes with the keyboard so the input stays above it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        ConversationManager.conversationScreenRef = WeakReference(this@ConversationView)

        // Stealth and prevent-capture chats block screen capture while open; closing and
        // onDestroyView allow it again.
        if ((conversation != null && conversation!!.isStealthModeOn)) {
            ConversationManager.turnOffScreenRecord()
        } else if ((conversation != null && conversation!!.isPreventCaptureModeOn)) {
            ConversationManager.turnOffScreenRecord()
        }

        ConversationManager.initConversationDrawablesItemsHelper(requireContext())
        if (conversation?.conversationJid != null && !(conversation!!.conversationJid!!.contains("12125550100")) && conversation!!.conversationJid != null && !(conversation!!.conversationJid!!.contains("+12125550100"))) {
            createBottomSheet()
        } else {
            bottomSheet?.visibility = View.GONE
        }
        createConversationScreen()
        createConversationAdapter()
        // The hide-app-bar request is used for one screen and then cleared.
        if (!ConversationManager.notShowAppBar) {
            createAppBarLayout()
        } else {
            ConversationManager.notShowAppBar = false
        }
        initBroadcastReceiveres()
        conversationScreen?.checkUserBackground(conversation, false)
        // A new chat shows the contact picker and hides the input until a number is chosen.
        if (conversation != null && conversation!!.isNew) {
            showContactList()
            bottomSheet?.visibility = View.GONE
        } else {
            hideContactList()
        }
        setMessagesToAdapter()
        initListeners()
        addAdapterScrollListener()
        initZSimpleCallBack()
        val screen = this
        conversationScreen?.recyclerView?.setOnTouchListener { v, event -> onCreateViewTouch(screen, v, event) }
        mLastUpdate = SystemClock.elapsedRealtime()
        updateTitleContactNameAndAvatar()
        LastActivityManager.addModel(this)
        keyboardHeightProvider = ZKeyboardHeightProvider(activity as Activity?)
        conversationScreen?.post { onCreateViewKeyboardStart(screen) }
        if (!ScreenVideoCall.chatFragmentIsVisible) {
            VoiceManager.startManager(this)
        }
        updateStealthMode()
        return conversationScreen
    }

    /**
     * Stops the keyboard provider and the appear timer and clears the reply and room state that
     * only this screen uses.
     */
    final override fun onDestroy() {
        super.onDestroy()

        keyboardHeightProvider?.close()
        invalidateDidApearTimer()
        deInitBroadcastReceiveres()
        ConversationManager.mReplyMessage = null
        RoomManager.conversation = null
        ConversationManager.hasVoiceDraft = false
    }

    /**
     * Tears down what the view set up: capture is allowed again, the voice manager stops unless
     * the calling activity hosts this, caches are cleared and the shared menu and pin managers are
     * reset.
     */
    final override fun onDestroyView() {
        super.onDestroyView()
        ConversationManager.turnONScreenRecord(activity)
        if (activity !is CallingFragmentActivity) {
            VoiceManager.stopManager()
        }
        ConversationAvatar.avatarDrawableMap.clear()
        deInitBroadcastReceiveres()
        MessageCalculation.removeAll()
        ConversationCellProgressManager.cleareAll()
        MainApplication.setConversationViewContext(null)
        ZReactionMenuManager.reset()
        ZReactionSelectedMemberListManager.reset()
        ZConversationOptionsMenuManager.reset()
        ZMessagePinManager.reset()
        ConversationManager.deInitConversationDrawablesItemsHelper()
    }

    override fun onGifLongPress(result: GiphyResult?) {
        result?.let { openGifPreview(it) }
    }

    override fun onGifLongPressFromGifLinearLayout(giphyResult: GiphyResult) {
        openGifPreview(giphyResult)
    }

    /**
     * Hides the join view only when this group's conference is the active one.
     */
    override fun onHideJoinViewIfNeeded() {
        if (ConferenceManager.activeGroupId != conversation?.conversationId) return
        hideOrShowJoinView(View.GONE, false)
    }

    /**
     * Join tap, debounced to one per second: the active call in this group shows the call screen,
     * an active call elsewhere shows a toast, otherwise the call is joined once record-audio
     * permission is held. A later grant runs this method again.
     */
    override fun onJoinViewClick() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()

        MediaAutoPlayNextManager.cancelVoice()
        if (conversation?.getCallId() != null && conversation!!.hasConferenceCall()) {
            if ("" != ConferenceManager.activeGroupId) {
                if (conversation?.conversationId == ConferenceManager.activeGroupId) {
                    getScreenService().showCallScreen()
                } else {
                    showCustomToast(context, StringResourceIds.in_another_cll)
                }
                return
            }
            if (ZangiPermissionUtils.hasPermission(context, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, true) { _, isGranted ->
                    if (isGranted) onJoinViewClick()
                }) {
                ConferenceManager
                    .joinCall(conversation!!.conversationId, conversation?.getCallId())
            }
        }
    }

    /**
     * Any keyboard change closes the floating menus, updates the stored height and marks the
     * keyboard open for any height above 0.
     */
    override fun onKeyboardHeightChanged(keyboardHeight: Int, orientation: Int) {
        ZReactionMenuManager.hide()
        ZConversationOptionsMenuManager.hide()
        changeFloatingActionButtonPosition(keyboardHeight)
        ZReactionSelectedMemberListManager.setKeypadHeight(keyboardHeight)
        this.bottomSheet?.keyboardIsOpen = keyboardHeight > 0
    }

    /**
     * Opens the reply view for a message while recording is allowed. Text without emoji is used as
     * is; text not yet in the emoji cache is parsed into a centred span; otherwise the cached span
     * is used.
     */
    fun onManuReplyButtonClick(isReply: Boolean, zangiMessage: ZangiMessage?) {
        zangiMessage?.let { message ->
            if (ConversationManager.stealthModeExpiredGoToPremiumScreen()) return
            if (ConversationManager.voiceRecordingEnabled) {
                hideOpened(false)
                bottomSheet?.deleteReplyView()
                if (isReply) {
                    if (message.zangiMessageInfo?.hasSmile == 0) {
                        this.bottomSheet?.initReplyView(context, message, message.msg!!)
                    } else if (ConversationAdapterHelper.mSmileysMap != null &&
                        !ConversationAdapterHelper.mSmileysMap!!.containsKey(message.msgId)
                    ) {
                        val emojiStringBuilder = StringBuilder()
                        if (SmileGetterItem.parseEmojisResult(
                                message.msg,
                                emojiStringBuilder
                            )
                        ) {
                            val spanned = Html.fromHtml(
                                emojiStringBuilder.toString(),
                                SmileGetterItem(
                                    context?.resources,
                                    false
                                ), null
                            )
                            setCentredSpan(emojiStringBuilder.length, spanned)
                            this.bottomSheet?.initReplyView(context, message, spanned)
                        } else {
                            this.bottomSheet?.initReplyView(context, message, message.msg!!)
                        }
                    } else {
                        this.bottomSheet?.initReplyView(
                            context,
                            message,
                            ConversationAdapterHelper.mSmileysMap!![message.msgId]!!
                        )
                    }
                }
                this.bottomSheet?.isReplyViewShow = true
                this.bottomSheet?.messageInput?.requestFocus()
            }
        }
    }

    /**
     * Renders the first queued location: msgInfo "a*b" gives latitude a and longitude b, and a
     * missing or unreadable part becomes 0.0. The camera moves there at zoom 14 with one marker,
     * and once the map has loaded a snapshot is taken for that message. With nothing queued, the
     * map view is removed.
     */
    override fun onMapReady() {
        mapLoaded = true

        if (mapObjects.size == 0) {
            conversationScreen?.mapView?.let { it.removeFromSuperview() }
            conversationScreen?.mapView = null
            mapLoaded = false
            return
        }

        val zangiMessage = mapObjects[0]

        // msgInfo holds "latitude*longitude"
        val stringValues = zangiMessage.msgInfo?.split("*")

        var latitude = 0.0

        var longitude = 0.0

        try {
            latitude = stringValues?.getOrNull(0)?.toDouble() ?: 0.0

            longitude = stringValues?.getOrNull(1)?.toDouble() ?: 0.0
        } catch (e: Exception) {
            Log.i(TAG, e.message)
            latitude = 0.0
            longitude = 0.0
        }

        conversationScreen?.mapView?.removeAllMarkers()
        conversationScreen?.mapView?.moveCamera(latitude, longitude, 14.0F)
        conversationScreen?.mapView?.addMarker(ZMarkerOptions(latitude, longitude, -1, false))

        conversationScreen?.mapView?.setOnMapLoadedCallback(object : ZOnMapLoadedCallback {
            override fun onMapLoaded() {
                conversationScreen?.mapView?.let {
                    it.snapshot(MapSnapshotCallback(zangiMessage, this@ConversationView))
                }
            }
        })
    }

    /**
     * The options menu opens only outside SMS mode.
     */
    override fun onMessageClick(
        actionMenuList: List<ZConversationOptionsMenuModel>,
        tag: Any?,
        screenLocation: IntArray,
        contact: Contact?,
        number: ContactNumber?
    ) {
        if (!isOutgoinSMS) initActionMenuFragment(actionMenuList, tag, screenLocation, contact, number)

    }

    /**
     * Handles toolbar menu items and reports them handled, except the background item without a
     * jid and the screenshot item while stealth is on.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> ConversationManager.navigate(context) { ConversationManager.navigateToAppsScreen(context) }

            MenuIds.CALL_MENU_ID.value -> callMenuClick(false)

            MenuIds.VIDEO_CALL_MENU_ID.value -> videoCallMenuClick()

            MenuIds.SHARED_MEDIA_MENU_ID.value -> ConversationManager.navigate(context) { ConversationManager.navigateToSharedMediaActivity(context) }

            MenuIds.ADD_CONTACT_MENU_ID.value -> ConversationManager.navigate(context) { ConversationManager.navigateToAddContactFragment1(context) }

            MenuIds.ARROW_UP_MENU_ID.value -> chatSearchHolder?.goToPrev()

            MenuIds.ARROW_DOWN_MENU_ID.value -> chatSearchHolder?.goToNext()

            MenuIds.SEARCH_MENU_ID.value -> openSearch()

            // Stealth for premium users opens the current-state dialog, whose negative path turns
            // stealth off after a premium check. Non-premium users who started stealth are sent to
            // the premium screen; others see the premium offer.
            MenuIds.STEALTH_MODE_ID.value -> {
                if (PremiumManager.isPremium) {
                    ConversationManager.showStealthModeCurrentDialog(conversation, positiveCallback = ::updateStealthMode) {
                        val isOn = conversation?.isPreventCaptureModeOn ?: false
                        PremiumController.requestStealthMode(StringResourceIds.off, isOn) { isGranted ->
                            if (isGranted) {
                                ConversationManager.changeStealthMedeState(conversation, !conversation!!.isStealthModeOn, isOn)
                            }
                        }
                    }
                } else if (conversation != null && conversation!!.isStealthModeOn && conversation!!.isMeInitiatorStealthMode) {
                    ConversationManager.stealthModeExpiredGoToPremiumScreen()
                } else {
                    ConversationManager.showStealthModeOpenPremiumActivityDialog()
                }
            }

            MenuIds.GIFT_PREMIUM_ID.value -> {
                var contact: Contact? = null
                if (conversation?.group == null) contact = ContactList.getContactByFullNumberOrEmail(conversation?.conversationJid, conversation?.displayEmail)
                ZGiftPremiumManager.open(conversationScreen, contact)
            }


            MenuIds.SET_CHAT_BACKGROUND_ID.value -> {
                conversation?.conversationJid?.let { jid ->
                    if (ZangiPermissionUtils.hasPermission(activity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true) { _, isGranted ->
                            if (isGranted) chatBackground(jid)
                        }) {
                        chatBackground(jid)
                    }
                } ?: return false
            }

            MenuIds.CLEAR_HISTORY_ID.value -> conversationAdapter?.showClearChatDialog()

            // Prevent-capture: premium users get its dialog, others can only turn an active mode
            // off, otherwise the premium offer is shown.
            MenuIds.SCREEN_SHOTE_MENU_ID.value -> {
                if (conversation?.isStealthModeOn == true) return false
                if (PremiumManager.isPremium){
                    ConversationManager.showPreventCaptureModeCurrentDialog(this.conversation)
                }else if (conversation?.isPreventCaptureModeOn == true){
                    ConversationManager.preventCaptureModeOff(this.conversation)
                }else{
                    ConversationManager.showPreventCaptureOpenPremiumActivityDialog()
                }
            }
        }
        return true
    }

    /**
     * Stops playback, detaches the keyboard observer, hides the keypad and menus, and leaves a
     * hidden search. Sensors stop unless proximity tracking started, and the orientation is
     * unlocked on tablets and held in portrait on phones.
     */
    override fun onPause() {
        super.onPause()
        if (VoiceManager.state == VoiceManagerState.player) {
            bottomSheet?.audioPlayerView?.pause()
        }
        if (getRecordService().isMediaPlaying) {
            getRecordService().stopMedia()
        }
        keyboardHeightProvider?.keyboardHeightObserver = null
        isInFront = false
        conversationTitleView?.isChangeWithAnimation = false
        conversationTitleView?.cancelAnimation()
        hideKeyPad(bottomSheet?.messageInput)
        hideOpened(true)
        if (searchView != null) {
            if (searchView?.visibility == View.GONE) {
                searchView?.isVisible = true
                backFromSearchMode()
            }
        }
        if (conversationScreen != null) {
            conversationScreen?.recyclerView?.clearDisappearingChildren()
        }
        if (conversation != null && (!conversation!!.isNew && (chatSensor != null) && !chatSensor!!.proximityStarted)) {
            chatSensor?.stopRaiseToEarSensors()
            chatSensor = null
        }
        if (chatSensor != null && !chatSensor!!.isNear) {
            if (getRecordService().mediaPlayState == MediaRecordAndPlay.MediaState.IN_PLAY) {
                isScreenAwake()
            }
        }
        if (isTablet(context)) {
            (if (ConversationManager.activity != null) ConversationManager.activity!!.get() else null)?.requestedOrientation = SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            (if (ConversationManager.activity != null) ConversationManager.activity!!.get() else null)?.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
        ZReactionSelectedMemberListManager.hide()
        ZConversationOptionsMenuManager.hide()
        ZReactionMenuManager.hide()
    }

    override fun onPinnedMessageClick(messageId: Long) {
        showInChat(messageId)
    }

    override fun onPinnedMessageLongClick() {
        ZMessagePinManager.showPopupMenu()
    }

    /**
     * Rebuilds the menu every time and keeps references to its items. Calls are hidden for groups,
     * the personal chat, SMS mode and one fixed number; stealth and screenshot items are always
     * hidden here; add-contact shows only for an unknown one-to-one peer. Nothing is rebuilt while
     * the image browser hides the menu.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        if (conversation == null || conversation!!.isFromServer) {
            super.onPrepareOptionsMenu(menu)
            return
        }
        if (!inVisibleMenuFromImageBrowser) {
            return
        }
        this.menu = menu
        menu.clear()
        activity?.menuInflater?.inflate(app.resources2.MenuIds.conversation_menu, menu)
        callMenuItem = menu.findItem(MenuIds.CALL_MENU_ID.value)
        videoCallMenuItem = menu.findItem(MenuIds.VIDEO_CALL_MENU_ID.value)
        shareMenuItem = menu.findItem(MenuIds.SHARED_MEDIA_MENU_ID.value)
        stealthModeItem = menu.findItem(MenuIds.STEALTH_MODE_ID.value)
        giftPremiumItem = menu.findItem(MenuIds.GIFT_PREMIUM_ID.value)
        clearHistoryMenuItem = menu.findItem(MenuIds.CLEAR_HISTORY_ID.value)
        chatBackgroundIdItem = menu.findItem(MenuIds.SET_CHAT_BACKGROUND_ID.value)
        screenShotMenuItem = menu.findItem(MenuIds.SCREEN_SHOTE_MENU_ID.value)
        if (conversation?.isGroup == true || conversation?.isPersonal == true || isOutgoinSMS || (conversation?.conversationJid.equals("12124613672") || conversation?.conversationJid.equals("+12124613672"))) {
            callMenuItem?.isVisible = false
            videoCallMenuItem?.isVisible = false
        } else {
            if (conversation?.isDeletedGroup() == false) {
                if (conversation?.isGroup == true && conversation!!.hasConferenceCall() || conversation?.isKicked() == true) {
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
        // A null jid makes both comparisons non-false, so the share item is hidden then as well.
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

    /**
     * Runs a search for the toolbar text. An empty query with the cursor at 0 or later resets to
     * message search; message search goes to the holder, contact search filters the member list.
     * Clearing also removes highlighting and reopens the search-by layout.
     */
    override fun onQueryTextChanged(query: String, cursorPosition: Int) {
        Log.info("CHAT_SEARCH ", "onQueryTextChanged ", "$query, searchBy $searchBy")
        val resetString = query.isEmpty() && (cursorPosition >= query.length)
        if (query.isEmpty() && !resetString) return
        if (query.isEmpty() || resetString) {
            searchBy = SearchBy.MESSAGE
        }
        when (searchBy) {
            SearchBy.MESSAGE -> {
                if (chatSearchHolder != null) {
                    bottomSheet?.showBottomSearchView()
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

    /**
     * Applies a status for the peer only, matched by E.164 number from the jid; personal chats,
     * blocked peers and a detached screen are skipped.
     */
    override fun onReciveStatus(activities: ArrayList<LastActivity>) {
        if (conversation?.isPersonal == true || activity == null) {
            return
        }
        if (BlockContactServiceImpl.getInstance().getZangiBlockNumber(conversation?.e164number) != null){
            return
        }
        activities.forEach { activity ->
            if (conversation?.e164number == ZangiEngineUtils.getNumberFromJid(activity.id)) {
                conversationScreen?.post { showReceivedStatus(activity) }
            }
        }
    }

    /**
     * Brings the screen back: managers are reconnected, the appear timer is started, and the top
     * strip, tag controller and bottom sheet are brought in line with the conversation.
     */
    override fun onResume() {
        super.onResume()
        mSearchedMsgId = ConversationManager.searchMsgId
        // The join view is destroyed unless this is a group with a running conference.
        if (conversation == null || !(conversation?.isGroup ?: true) || conversation?.hasConferenceCall() != true) conversationScreen?.destroyJoinView()

        if (conversation != null && conversation?.isKicked() ?: true) {
            isDisabledMenuCallButton(true, DrawableIds.chat_phone_disable)
        }
        isBlocked = BlockContactServiceImpl.getInstance().getZangiBlockNumber(
            conversation?.e164number
        ) != null

        val voiceManager = VoiceManager
        if (!voiceManager.managerIsStarting() && !ScreenVideoCall.chatFragmentIsVisible) {
            voiceManager.startManager(this)
            conversationScreen?.addView(voiceManager.getVoiceView())
        }
        RegistrationService.setOnBackground(false)

        keyboardHeightProvider?.setKeyboardHeightObserver(this)
        if (ConversationManager.openWithNotification) {
            scrollDown()
            ConversationManager.openWithNotification = false
        }

        ConversationManager.mReplyMessage = null

        conversationScreen?.recyclerView?.clipChildren = false

        isViewAppeard = false
        isInFront = true

        conversationTitleView?.isChangeWithAnimation = true
        setVoiceButtonTransparentInActiveSesion(false)

        // The title is refreshed only when more than 3 seconds passed since the view was built.
        if (SystemClock.elapsedRealtime() - mLastUpdate > 3000) {
            updateTitleContactNameAndAvatar()
        }
        ZangiMessagingService.getInstance().presenter = presenter
        ConversationManager.conversationScreenRef = WeakReference(this)

        ConversationManager.activity = WeakReference(activity!!)

        if (ConversationManager.isNeedUpdate) {
            ConversationManager.isNeedUpdate = false
            setMessagesToAdapter()
        }

        // viewDidAppear runs 600 ms later on the Timer's own thread, which is why it posts its UI
        // work to the main looper.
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
            currentHandler.post { onResumeUpdatePlayItems(this) }
        }

        if (conversation != null && !(conversation!!.isNew)) {
            conversationTitleView?.connectionStatusChanged(SignalingService.isRegistered())
            AsyncTask.THREAD_POOL_EXECUTOR.execute { onResumeStartAsync(this) }
        }
        if (conversationScreen != null) {
            conversationScreen!!.isVisibleKickBottomLayout(conversation != null && conversation!!.isKicked())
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
        // Tag controllers of other chats are reset and dropped, and a new one is made and
        // configured for this chat when it is a group with an input.
        for (conversation in GroupMemberTagChooseViewController.map.keys) {
            GroupMemberTagChooseViewController.map[conversation]?.ressetController()

        }
        GroupMemberTagChooseViewController.map.clear()
        GroupMemberTagChooseViewController.map[conversation] =
            GroupMemberTagChooseViewController(ColorResources.color_group_tag_view_bg_color, ColorResources.transparent_color, ColorResources.color_black)
        GroupMemberTagChooseViewController.map[conversation]?.ressetController()

        if (conversation != null && conversation!!.isGroup && bottomSheet?.messageInput != null && GroupMemberTagChooseViewController.map[this.conversation] != null) {
            GroupMemberTagChooseViewController.map[this.conversation]!!.configureGroupMemberTagChooseViewController(
                conversationScreen!!.conversationBackgroundLayout!!,
                conversation!!,
                bottomSheet!!.messageInput!!,
                conversationScreen!!
            )
        }
        // Groups follow the conference state. For one-to-one chats the strip hides for known
        // contacts or chats without number and email, and shows for unknown contacts outside
        // search, depending on the action bar and conference state.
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
                            hideOrShowTopView(View.VISIBLE)
                        } else if (contactIsExist) {
                            if (conversation?.hasConferenceCall() != true) {
                                hideOrShowTopView(View.VISIBLE)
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
        if (!isInSearchMode) {
            bottomSheet?.openGifLayout()
            if (gifSearchText != null) {
                bottomSheet?.messageInput?.setText(gifSearchText)
            }
        }

        if (bottomSheet != null && bottomSheet!!.keyboardIsOpen) {
            bottomSheet?.messageInput?.isFocusable = true
            showKeyPad(bottomSheet?.messageInput)
        }

        conversationScreen?.dateFooterView?.visibility = View.GONE
    }

    /**
     * Saves the jid and whether an image browser was open; onCreate reads both after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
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

    /**
     * Keeps the picked member only while a search holder exists.
     */
    override fun onSetSearchedContact(contact: Any?) {
        if (chatSearchHolder != null) {
            this.searchedContact = contact as? Pair<String, String>
        }
    }

    /**
     * Reports the selection count to ConversationManager and opens search once if it was requested
     * before the screen started.
     */
    override fun onStart() {
        super.onStart()
        ConversationManager.selectedMessagesCountChanged(count)
        if (ConversationManager.openSearch) {
            ConversationManager.openSearch = false
            openSearch()
        }
    }

    override fun onShowJoinViewIfNeeded() {
        if (ConferenceManager.getActiveGroupId() == conversation?.conversationId) hideOrShowJoinView(View.VISIBLE, true)
    }

    /**
     * Saves the draft unless the conversation was deleted, keeps an edited GIF search text for
     * onResume, drops this chat's tag controller and the pending searched id, and resets voice
     * autoplay.
     */
    override fun onStop() {
        super.onStop()
        if (!isConversationDeleteReceived) {
            saveIncompleteAndDraftText(conversation, bottomSheet?.messageInput?.text.toString(), false)
        }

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
        bottomSheet?.lastText = ""
        GroupMemberTagChooseViewController.map[conversation]?.ressetController()
        GroupMemberTagChooseViewController.map.remove(conversation)
        ConversationManager.searchMsgId = null

        MediaAutoPlayNextManager.isTaken = false
        if (MediaAutoPlayNextManager.isPlaying || MediaAutoPlayNextManager.isPause) {
            MediaAutoPlayNextManager.resset()
        }
    }

    override fun onToolBarLayoutClick() {
        ConversationManager.navigate(context, ToolBarLayoutClick(this))
    }

    /**
     * Tapping the unknown-number strip opens add-contact for one-to-one chats, debounced to one
     * tap per second.
     */
    override fun phoneOrEmailStatusClick() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        val conversation = conversation

        if (conversation != null && !conversation.isGroup) {
            addContact(conversation?.displayNumber, conversation?.displayEmail, "")
        }
    }

    /**
     * Swipe-back gesture and date footer on the message list. Touches on the voice view are
     * consumed, and a busy voice manager blocks the rest. It returns false in all other cases, so
     * the list still scrolls.
     */
    fun onTouchSwipeRefreshConversationListFragment(v: View?, event: MotionEvent?): Boolean {
        if (v == null || event == null)
            return false
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        val point = CGPoint(event.x + location[0], event.y + location[1])
        if (VoiceManager.checkViewTouch(point) != null)
            return true
        if (VoiceManager.state != VoiceManagerState.none)
            return false
        if (event.action == MotionEvent.ACTION_DOWN) {
            hideOpened(false)
            hideKeyBoardInVideoScreen()
        }
        if (ScreenVideoCall.chatFragmentIsVisible || notScrollBack)
            return false

        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                xStart = event.rawX
                yStart = event.rawY
                if(!isDataFooterOnDateBubble()) {
                    changeDateFooterVisibility(true)
                } else {
                    changeDateFooterVisibility(false)
                }
                return false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_UP -> {
                if(date.length > 0) {
                    if (isDataFooterOnDateBubble()) {
                        changeDateFooterVisibility(false)
                    } else {
                        conversationScreen?.dateFooterView!!.startAnimation(alphaAnimationHideDateFooter)
                    }
                } else {
                    changeDateFooterVisibility(false)
                }
                if (scrollStart) {
                    scrollStart = false
                    // On release the swipe closes the chat when the screen moved at least a
                    // quarter of the width left of the start: width 1080 and start 100 give 245,
                    // so 300 closes and 200 snaps back.
                    if (conversationScreen!!.x < (conversationScreen!!.width - xStart) / 4) {
                        conversationScreen?.let {
                            it.animate()?.translationXBy(-conversationScreen!!.x)?.setDuration(200)?.start()
                        }
                    } else {
                        // The listener implements both animation interfaces; a view's property
                        // animator calls the Animator methods, and their end runs onBack with the
                        // swipe flag set.
                        conversationScreen?.animate()?.setListener(object : Animation.AnimationListener, Animator.AnimatorListener{
                            override fun onAnimationRepeat(animation: Animation) {

                            }

                            override fun onAnimationStart(animation: Animation) {
                            }

                            override fun onAnimationEnd(animation: Animation?) {
                                isMoveClosetConversation = true
                                onBack()
                            }

                            override fun onAnimationStart(animation: Animator) {
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                isMoveClosetConversation = true
                                onBack()
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }
                        })?.translationXBy(conversationScreen!!.width.toFloat())?.setDuration(200)?.start()
                    }
                    xStart = 0f
                    yStart = 0f
                    return false
                } else {
                    xStart = 0f
                    yStart = 0f
                    return false
                }

            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_HOVER_MOVE -> {
                val rawOffsetX = event.rawX - xStart
                val rawOffsetY = event.rawY - yStart

                if(!isDataFooterOnDateBubble()) {
                    changeDateFooterVisibility(true)
                } else {
                    changeDateFooterVisibility(false)
                }
                // The swipe continues while vertical movement stays within 30 dp either way and is
                // not larger than the horizontal one; otherwise the screen slides back.
                val horizontalOrientation = scrollStart && !(rawOffsetY > rawOffsetX) && !(rawOffsetY > MAX_DELTA_FOR_SCROLL_Y) && !(rawOffsetY < -MAX_DELTA_FOR_SCROLL_Y)
                if (horizontalOrientation) {
                    conversationScreen!!.x = event.rawX - xStart
                } else if (scrollStart) {
                    scrollStart = false
                    xStart = conversationScreen!!.width.toFloat()
                    conversationScreen?.animate()?.translationXBy(-conversationScreen!!.x)?.setDuration(200)?.start()
                    return false
                } else if (rawOffsetX > DELTA_FOR_SCROLL_START) {
                    xStart = event.rawX
                    yStart = event.rawY
                    scrollStart = true
                }
                // The screen cannot move left of its place.
                if (conversationScreen!!.x < 0) {
                    conversationScreen!!.x = 0f
                }
            }
            else -> {
                return false
            }
        }
        return false
    }

    override fun openCaptureImageAndVideo() {
        takePhotoAndVideolickListener()
    }

    override fun openForwardMessageFragment(selectedMessages: List<String>?) {
        openForwardMessage(selectedMessages ?: return)
    }

    fun openGalleryFromCamera() {
        if (conversation?.conversationId != null) {
            val bundle = Bundle()
            bundle.putBoolean(ZangiFileGalleryActivity.HAVE_SELECTED_LIST, true)
            bundle.putString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY, conversation?.conversationId)
            bundle.putBoolean(ZangiFileGalleryActivity.IS_FOR_GROUP, conversation?.isGroup ?: false)
            getScreenService().openZangiFileGalleryActivity(activity, DestinationType.SELECT_IMAGE_AND_VIDEO, bundle)
        }
    }

    /**
     * Reopens the browser for a message after picture-in-picture, with the same one-second
     * debounce as openImageBrowser.
     */
    fun openImageBrowserAfterPipMode(message: ZangiMessage?, key: String?) {
        if (message == null) {
            return
        }

        hideKeyPad(bottomSheet?.messageInput)
        val milliseconds = System.currentTimeMillis()

        if (milliseconds - imageBrowserClickTime < 1000) return

        imageBrowserClickTime = milliseconds

        ConversationManager.openImageBrowserAfterPipMode(message, key, this, activity)
    }

    /**
     * Queues a captured photo or video for this chat and opens the editor; files above the size
     * limit in KB show an alert.
     */
    fun openImageEditFromCameraActivity(path: String?) {
        Log.i(TAG, "send file")
        if (path == null) {
            return
        }
        val file = File(path)
        val fileSizeInKB = file.length() / 1024
        if (fileSizeInKB > 4000200L) {
            AlertDialogUtils.showAlertWithMessage(context ?: MainApplication.mainContext, StringResourceIds.file_size, false)
            return
        }
        val number = conversation?.conversationId
        val listsExtension = file.extension
        // The extension is compared case-insensitively with the camera's video suffix (".mp4"), so
        // "MP4" and "mp4" both take the video path. Every other file type is treated as a photo.
        if (CameraManager.MOV_FILE_SUFFIX.equals(".$listsExtension", true)) {
            val videoEntry = VideoEntry(path)
            videoEntry.path = path
            GallerySelectedManager.addToList(videoEntry, number ?: "")
        } else {
            val photoEntry = PhotoEntry()
            photoEntry.path = path
            GallerySelectedManager.addToList(photoEntry, number ?: "")
        }

        startZangiImageEditActivity()
    }

    override fun openInfoPageOfReaction(conversatoinNumber: String?, displayName: String?) {
        if (conversatoinNumber.equals(AppUserManager.userNumber)) {
            openPersonalSharedMedia(conversatoinNumber ?: "")
        } else {
            openInfoPage(conversatoinNumber, displayName)
        }
    }

    /**
     * Opens the system picker for any number of openable files of any type, including remote ones;
     * the result reaches onActivityResult.
     */
    override fun openNativeFiles() {
        val fileIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        fileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        fileIntent.type = "*/*"
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE)
        fileIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, false)

        val activity = activity
        if (activity != null && !activity.isFinishing && isAdded) {
            startActivityForResult(fileIntent, REQUEST_CODE_BROWS_FILE)
        }
    }

    override fun openPhotoCamera() {
        takePhotoclickListener()
    }

    /**
     * Enters search: a recording is stopped into the player, the search theme is set, the toolbar
     * search view is made once and shown empty, a new holder is made, the member picker closes,
     * the keyboard opens and an open reply is cancelled.
     */
    fun openSearch() {
        if (VoiceManager.isRecording()) {
            VoiceManager.stopRecordAndPreparePlayer()
        }

        isInSearchMode = true
        setSearchTheme()

        if (toolbarSearchView == null) {
            toolbarSearchView = ToolbarSearchView((context ?: MainApplication.mainContext)!!)
            toolbarSearchView?.delegate = WeakReference<ToolbarSearchView.ToolbarSearchViewDelegate>(this)
        }
        if (ConversationManager.activity != null && toolbarSearchView != null) {
            toolbarSearchView?.getSearchEditText()?.enableInput(true)
            toolbarSearchView?.getSearchEditText()?.setText("")
            ConversationManager.showToolbarSearchView(toolbarSearchView!!.getSearchBar())
        }

        createSearchHolder()

        showSearchBottomView()

        GroupMemberTagChooseViewController.map[conversation]?.closeGroupMemberPicker()

        showKeyPad(toolbarSearchView?.getSearchEditText())

        if (bottomSheet != null && bottomSheet?.mReplyView != null && bottomSheet?.mReplyView?.visibility == View.VISIBLE && bottomSheet != null) bottomSheet?.replyCancelButtonClick()
    }

    /**
     * Opens the emoji panel for a reaction; the reaction manager waits for the emoji chosen there.
     */
    override fun openSmilesViewForReaction() {
        ZReactionMenuManager.apply {
            isWaitForEmojiFromChatSmileView = true
            ZConversationOptionsMenuManager.hide()
            hide()
        }
        bottomSheet?.onSmileButtonClick(SmileTag.REACTION)
    }

    override fun openVideoCamera() {
        takeVideoClickListener()
    }

    override fun profileChanged(numb: String) {
        Handler(Looper.getMainLooper()).post { handleProfileChanged(this) }
    }

    /**
     * A changed profile (name or avatar) of the peer is shown in the title and the rows of the open
     * conversation.
     */
    private fun handleProfileChanged(view: ConversationView) {
        view.profileChanged.run()
    }

    fun recordStateChanged(state: MediaRecordAndPlay.MediaState) {
        when (state) {
            MediaRecordAndPlay.MediaState.STOP_RECORDING -> {
                if (showScrollButton) {
                    conversationScreen?.scrollButton?.visibility = View.VISIBLE
                }
            }
            else -> {}
        }
    }

    /**
     * Six connection events refresh title and status on the main handler; other events are
     * ignored.
     */
    override fun registrationEvent(arg: RegistrationEventArgs) {
        arg?.let {
            Log.i(TAG, "ScreenChat Signal Receive " + it.eventType + "!!!!!!!!!!")
            when (it.eventType) {
                RegistrationEventTypes.UserPasswordCorrect, RegistrationEventTypes.ResoureAcquired, RegistrationEventTypes.NetworkStatusConnected, RegistrationEventTypes.NetworkStatusDisconnected, RegistrationEventTypes.ClientKickedForMultipleLogin, RegistrationEventTypes.NoInternetConnection -> {
                    MainApplication.mainHandler.post { handleRegistrationEvent(this) }
                }
                else -> {}
            }
        } ?: Log.e(TAG, "Invalid event args")
    }

    /**
     * After a change of the connection (signed in, network back or lost, kicked by another login)
     * the peer's title and online status are fetched again.
     */
    private fun handleRegistrationEvent(view: ConversationView) {
        if (view.isAdded) {
            view.updateTitleContactNameAndAvatar()
            view.requestOnlineStatus()
        }
    }

    override fun removeGifLayout() {
        conversationScreen?.apply {
            removeGifLayout()
        }
    }

    /**
     * Replaces the old item for this chat only, with the stored message of the new id, on the main
     * handler.
     */
    override fun replaceMessage(jid: String?, msgId1: String, msgId2: String) {
        if (jid == null || conversation?.conversationJid == null || conversation?.conversationJid != jid) return
        presenter?.getMessageById(msgId2)?.let { message ->
            MainApplication.mainHandler.post {
                replaceMessageOnMain(this, msgId1, message)
            }
        }
    }

    /**
     * The item of the message stored under oldMsgId now shows the stored message that replaced it.
     */
    private fun replaceMessageOnMain(view: ConversationView, oldMsgId: String, message: ZangiMessage) {
        view.replaceItem(oldMsgId, message)
    }

    /**
     * Requests online status for one-to-one chats with a jid.
     */
    fun requestOnlineStatus() {
        if (conversation?.isGroup != null && !conversation?.isGroup!! && conversation?.conversationJid != null) {
            val users: ArrayList<String> = ArrayList()
            users.add(conversation?.conversationJid!!)
            MessagingService.requestUsersOnlineStatuses(users)
        }
    }

    /**
     * Nothing is saved before finishViewDidAppear has restored the draft, since until then the
     * input may not hold it.
     */
    override fun saveIncompleteAndDraftText() {
        // No draft is kept for the conversation with this fixed number
        if (isViewAppeard && conversation?.conversationJid != "15555550100" &&
            conversation?.conversationJid != "+15555550100"
        ) {
            DraftTextManager.saveIncompleteAndDraftText(bottomSheet?.messageInput?.text, conversation, presenter)
            updateConversationWithMessage(null, conversation?.conversationJid)
        }
    }

    override fun scrollButtonClick() {
        scrollDown()
    }

    /**
     * Brings the row of the message with the given database id to the upper third of the list,
     * when the adapter holds it.
     */
    private fun scrollToMessageView(view: ConversationView, msgId: Long, screen: ConversationScreen) {
        val position = view.conversationAdapter?.getPositionById(msgId) ?: return
        if (position < 0) return
        // The row is placed a third of the screen below the top.
        screen.linearLayoutManager.scrollToPositionWithOffset(position, screen.height / 3)
    }

    /**
     * The messages loaded around a searched message replace the shown ones, then the list moves
     * to it.
     */
    private fun scrollToSearchMessageInList(messageList: List<ZangiMessage>?, view: ConversationView, msgId: Long) {
        view.conversationScreen?.searchMsgProgressLayout?.visibility = View.GONE
        if (!view.isAdded || messageList.isNullOrEmpty()) return
        view.setAdapterItems(messageList, false)
        val screen = view.conversationScreen ?: return
        screen.recyclerView.post { scrollToMessageView(view, msgId, screen) }
    }

    /**
     * Acts only when a target is pending and clears it after posting the scroll.
     */
    fun scrollByMsgId(msgId: Long) {
        if (mScrollMsgID >= 0) {
            conversationScreen?.apply {
                recyclerView.post {
                    scrollToMessageView(this@ConversationView, msgId, this)
                }
            }
            mScrollMsgID = -1
        }
    }

    /**
     * Opens a message chosen in global search once, with its text highlighted, then clears the
     * request everywhere.
     */
    fun scrollToMsgId() {
        if (mSearchedMsgId != null) {
            conversationAdapter?.setSearchKey(ConversationManager.searchText)
            scrollToSearchMessageById(mSearchedMsgId!!)
            mSearchedMsgId = null
            ConversationManager.searchMsgId = null
            ConversationManager.searchText = null
        }
    }

    /**
     * Scrolls to a message by database id; if it is not loaded, up to 300 messages around it are
     * read on an IO coroutine with a progress view shown.
     */
    fun scrollToSearchMessageById(msgId: Long) {
        val items: List<ZangiMessage>? = conversationAdapter?.items
        items?.let {
            if (items.isNotEmpty()) {
                for (item in items) {
                    if (item.id == msgId) {
                        setScrollMsgID(msgId)
                        scrollByMsgId(msgId)
                        conversationAdapter?.updateAllList()
                        return
                    }
                }
            }
        }

        conversationScreen?.searchMsgProgressLayout?.visibility = View.VISIBLE

        // The message is not loaded yet: load messages around it, then scroll on the main thread
        lifecycleScope.launch(Dispatchers.IO) {
            val messageList: List<ZangiMessage>? = presenter?.getMessages(conversation?.conversationJid, 300, 0, msgId)

            withContext(Dispatchers.Main) {
                scrollToSearchMessageInList(messageList, this@ConversationView,msgId)
            }
        }
    }

    fun scrollToVoiceItem(msgId: Long?) {
        if (msgId == null) return
        if (conversationScreen?.recyclerView?.layoutManager != null) {
            setScrollMsgID(msgId)
            scrollByMsgId(msgId)
        }
    }

    /**
     * Starts search by member: the old filter list is dropped, the layout stays open and the list
     * is shown.
     */
    override fun searchByContactClick() {
        conversationScreen?.destroyOldContactFilterListView()
        closeSearchByLayout(false)
        searchBy = SearchBy.CONTACTS
        conversationScreen?.contactFilterListView?.visibility = View.VISIBLE
        val isVisible = conversation != null && conversation?.isGroup == true
        if (isVisible) conversationScreen?.searchByContactLayout?.visibility = View.VISIBLE else conversationScreen?.searchByContactLayout?.visibility = View.GONE
    }

    /**
     * Opens a date picker for search by date. The dialog is its own positive-button listener, so
     * the relabelled button still delivers the date; button colours are set after show because the
     * buttons do not exist before.
     */
    override fun searchByDateClick() {
        searchBy = SearchBy.DATE
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            requireContext(), StyleIds.DatePickerDialogStyle, onDateSetListener,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(StringResourceIds.jump_to_date), datePickerDialog)
        datePickerDialog.setOnShowListener(datePickerDialogShowListener)
        datePickerDialog.setOnCancelListener(datePickerDialogCancelListener)
        datePickerDialog.show()

        val color = ContextCompat.getColor(MainApplication.mainContext, ColorResources.color_black_universal)
        datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color)
        datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color)
    }

    override fun seekTo(audioWaveView: AudioWaveView) {
        getRecordService().seekToPos(getRecordService().getOutPutFileName(), MSG_ID, audioWaveView, audioWaveView.getProgress().toInt())
    }

    override fun sendButtonClick(selectedItems: List<ImageVideoTransferModel>) {
        Log.i(TAG, "confe -> sendButtonClick")
        if (conversation == null && selectedItems.size == 0) {
            Log.i(TAG, "confe -> conversation == null && selectedItems.size == 0")
            return
        }
        sendSingleMessage(selectedItems)
    }

    override fun sendEditedMessage() {
        sendEditedMessage(bottomSheet?.editedMessage!!,bottomSheet?.messageInput?.text.toString())
    }

    /**
     * Sends location text with the manager's reply, clears that reply and adds the message to the
     * list.
     */
    fun sendLocation(longitude: Double, latitude: Double, canBeCountDown: Float = 0.0F) {
        val message = presenter?.sendLocation("$longitude*$latitude", conversation!!.isGroup, "", ConversationManager.mReplyMessage)
        ConversationManager.mReplyMessage = null
        conversationAdapter?.addItem(message)
    }

    /**
     * Sends by the type codes of the companion object. Text over 15000 characters is refused with
     * a toast, and in edit mode text goes out as an edit.
     */
    fun sendMessageFromChatScreen(stype: Int, message: ZangiMessage?, filePath: String, millisecond: Int, msgId: String, key: String, x: Double, y: Double) {
        when (stype) {
            0 -> {
                val charCount = bottomSheet?.messageInput?.length() ?: 0
                if (charCount <= 15000) {
                    if (bottomSheet != null && bottomSheet!!.isEditMode && bottomSheet?.editedMessage != null) {
                        sendEditedMessage(bottomSheet?.editedMessage!!,bottomSheet?.messageInput?.text.toString())
                    } else {
                        sendMessage1()
                    }
                } else Toast.makeText(context, resources.getString(StringResourceIds.character_limit), Toast.LENGTH_SHORT).show()
            }
            1 -> sendFile(message)
            2 -> sendAudioMessage(filePath, millisecond, msgId)
            3 -> sendSticker(key)
            4 -> sendLocation(x, y)
            -1 -> {
                sendSMStoGSM(ZangiEngineUtils.getNumberFromJid(message!!.to), message.msg!!, message.msgId!!)
            }
        }
    }

    override fun sendMessageSeen() {
        if (conversation?.conversationJid != null) presenter?.sendMessagesSeen(conversation?.conversationJid!!)
    }

    override fun sendStickerMessage(name: String) {
        sendMessageFromChatScreen(3, null, "", 0, "", name, 0.0, 0.0)
    }

    override fun sendTextMessage() {
        sendMessage1()
    }

    /**
     * Sends a voice recorded by the voice manager, with the reply taken from the screen
     * ConversationManager points to.
     */
    override fun sendVoice(voiceParamtrs: VoiceTransferModelParametrs) {
        val transferModel = VoiceTransferModel()
        transferModel.voiceParametrs = voiceParamtrs
        transferModel.conversationId = conversation!!.conversationId
        val chatConversationScreen = (ConversationManager.conversationScreenRef?.get() as ConversationView?)
        transferModel.replyId = chatConversationScreen?.bottomSheet?.mReplyMessage?.msgId
        transferModel.createMessageToDBAndSendFile()
    }

    fun setAppBarHeight(appBarHeight: Int) {
        conversationScreen?.appBarHeight = appBarHeight
    }

    fun setScrollMsgID(mScrollMsgID: Long) {
        this.mScrollMsgID = mScrollMsgID
    }

    override fun setInvisiblyConversationViewMenu(visibility: Boolean) {
        inVisibleMenuFromImageBrowser = visibility
    }

    /**
     * Null status or value is ignored.
     */
    override fun setOnlineStatus(onlineStatusEnum: ConversationTitleView.OnlineStatusEnum?, value: Any?) {
        if (onlineStatusEnum == null || value == null) {
            return
        }
        conversationTitleView?.setOnlineStatus(onlineStatusEnum, value)
    }

    /**
     * A non-empty title is shown; null or empty hides the title view.
     */
    override fun setTitle(title: String?) {
        if (title != null && title.isNotEmpty() && context != null) {
            conversationTitleView?.setConversationTitle(title)
            conversationTitleView?.titleView?.visibility = View.VISIBLE
            isRtl = OrientationManager.isRtl
        } else {
            conversationTitleView?.titleView?.visibility = View.GONE
        }
    }

    /**
     * Shows the contact picker for a new chat, for a group call or a single chat, in place of the
     * conversation background; nothing is shown without the container or an activity.
     */
    fun showContactList() {
        synchronized(this@ConversationView) {
            contactsListFragment = ScreenTabContacts()
            contactsListFragment!!.registerItemClicksCallBack(mClickCallBacksObj)
            contactsListFragment!!.setListener(WeakReference(this@ConversationView))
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
        if( conversationScreen?.recyclerView?.layoutManager != null) {
            setScrollMsgID(messId)
            scrollToSearchMessageById(messId)
        }
    }

    override fun showKeyPadFromBottomSheet(view: View?) {
        showKeyPad(view)
    }

    /** The delayed half of hideLockView: the bottom sheet clips its children again (showLockView turned that off). */
    private fun hideLockViewDelayed() {
        setBottomSheetClipChildren(this)
    }

    /**
     * The lock animation slides 100 px up over 100 ms and may draw outside the bottom sheet, so
     * clipping is turned off first.
     */
    fun showLockView() {
        if (bottomSheet != null) {
            bottomSheet!!.clipChildren = false
        }
        getLottieAnimationView()?.visibility = View.VISIBLE
        val animate = translateYAnimation(getLottieAnimationView(), 100F, 0F, 100L)
        animate?.start()
    }

    /**
     * The view is removed before being added, since a view may have only one parent.
     */
    fun showToolbarSearchView(searchView: View) {
        this.searchView = searchView
        toolBarRLayout!!.removeView(searchView)
        searchView.visibility = View.VISIBLE
        toolBarRLayout!!.addView(searchView)
    }

    /**
     * Dialog to unpin every pinned message; nothing opens without an activity or a current
     * conversation.
     */
    override fun showUnpinAllMessagesDialog() {
        val activity = activity ?: return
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
            // Confirming dismisses the dialog and unpins all messages.
            onUnpinDialogConfirm(alert, this@ConversationView)
        }
    }

    /**
     * Disables new recordings and slides the visualizer into place in 100 ms, making it visible
     * when the slide starts.
     */
    fun showVisualizerView() {
        ConversationManager.isVoiceRecordingEnabled = false
        conversationScreen?.visualizerBackground?.let {
            it
                .animate()
                .setDuration(100)
                .translationY(0f)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        conversationScreen?.visualizerBackground?.visibility = View.VISIBLE
                    }
                })
                .start()
        }
    }

    /**
     * The panel is set up again only for a different message; the play or pause icon is always
     * updated.
     */
    fun showVoicePanelOrChangePlayOrPauseMode(message: ZangiMessage?, mode: Int) {
        if (getVoiceItemTopPanel()?.voiceId != message?.msgId) {
            getVoiceItemTopPanel()?.showWithAnimation()
            getVoiceItemTopPanel()?.voiceId = message?.msgId ?: ""
            getVoiceItemTopPanel()?.msg = message
            getVoiceItemTopPanel()?.setUserName(message?.from,message?.email)
        }
        changeVoicePanelPlayPauseMode(mode)
    }

    override fun showWaitingNetwork(showWaitingForNetwork: Boolean?) {
        if (null == showWaitingForNetwork) {
            return
        }
        Log.i("ConversationTitleView", "connectionStatusChanged -> from on show waiting for network function")
        conversationTitleView?.connectionStatusChanged(!showWaitingForNetwork)
    }

    /**
     * Only a successful download redraws the message, on the main thread.
     */
    override fun singleStickerDownloaded(isGetted: Boolean, zangiMessage: ZangiMessage) {
        if (isGetted) {
            Handler(Looper.getMainLooper()).post {
                conversationAdapter!!.updateItem(zangiMessage)
            }
        }
    }

    override fun startRecording() {
        conversationAdapter?.updatePlayItems()
    }

    /**
     * A finished recording with a file is sent as a voice message, with the current time as its id
     * part.
     */
    override fun stopRecording(filePath: String?, duration: Long) {
        conversationAdapter?.updatePlayItems()
        if (filePath == null || filePath.isEmpty()) return
        sendMessageFromChatScreen(2, null, filePath, duration.toInt(), System.currentTimeMillis().toString() + "", "", 0.0, 0.0)
    }

    override fun takePhotoAndVideo() {
        takePhotoAndVideolickListener()
    }

    override fun tarnsferIdCreated(conversationId: String, message: ZangiMessage) {
        TransferIdTracker.onTransferIdCreated(conversation?.conversationJid, conversationId, false)
    }

    /**
     * Unpins every pinned message of the conversation; with isSend the other side is told to do
     * the same.
     */
    private fun unpinAllPinnedMessagesStep(isSend: Boolean, view: ConversationView) {
        if (isSend) {
            ZMessagePinManager.sendAllMessageUnPin(view.conversation)
        }
        ZMessagePinManager.initOldPinnedMessages()
        StorageService.unpinAllPinnedMessages(view.conversation?.conversationJid)
        CoroutineScope(Dispatchers.Main).launch {
            view.unpinAllPinnedMessagesPinnedOnlyByMeUpdate()
        }
    }

    /**
     * After pins were removed, the pin bar follows the stored pins and the rows drop their marks.
     */
    internal fun unpinAllPinnedMessagesPinnedOnlyByMeUpdate() {
        if (!isAdded) return
        ZMessagePinManager.resetIfNeeded()
        conversationAdapter?.updateAllList()
    }

    /**
     * Unpinning runs on a background coroutine; only the list refresh returns to the main thread.
     */
    override fun unpinAllPinnedMessages(deleteFromDb: Boolean) {
        CoroutineScope(Dispatchers.Default).launch {
            unpinAllPinnedMessagesStep(deleteFromDb, this@ConversationView)
        }
    }

    override fun unpinAllPinnedMessagesPinnedOnlyByMe(deleteFromDb: Boolean) {
        CoroutineScope(Dispatchers.Default).launch {
            this@ConversationView.unpinAllPinnedMessagesPinnedOnlyByMeStep(deleteFromDb)
        }
    }

    /**
     * A message for this chat is added on the main thread and counted read; the list scrolls down
     * only when it already had messages and the screen is resumed.
     */
    override fun updateConversationWithMessage(message: ZangiMessage?, conversationId: String?) {
        if (conversation?.conversationJid == conversationId) {
            Handler(Looper.getMainLooper()).post {
                if (message != null) {
                    conversationAdapter?.addItem(message)
                    clearReadMessageCount()
                    if ((haveSomeMessage) && !myPause) onMessageSent()
                }
            }
        }
    }

    fun updateDurationInPanel(duration: String, position: Long) {
        getVoiceItemTopPanel()?.durationLabelUI?.text = duration
        getVoiceItemTopPanel()?.changeProgress(position)
    }

    /**
     * Redraws a message of this chat in the list and the image browser. An incoming message also
     * fills in a one-to-one chat's missing email and stores it.
     */
    fun updateItem(message: ZangiMessage?) {
        if (message != null && message.chat == conversation?.conversationId) {
            if (conversation != null && !conversation!!.isGroup &&
                TextUtils.isEmpty(conversation!!.displayEmail) && !TextUtils.isEmpty(message.email) && message.isIncoming
            ) {
                conversation?.displayEmail = message.email
                StorageService.updateConversation(conversation)
            }
            conversationAdapter?.updateItem(message)
            imageBrowser?.updateMessage(message)
        } else {
            Log.i(TAG, "!!!!!Update Message is null")
        }
    }

    fun updateItemStatus(message: ZangiMessage?) {
        if (message != null) {
            conversationAdapter?.updateItemStatus(message)
        } else {
            Log.i(TAG, "!!!!!Update Message is null")
        }
    }

    /**
     * Redraws a status change and follows it to the bottom only when the last message was in view.
     */
    override fun updateMessageItem(message: ZangiMessage) {
        Handler(Looper.getMainLooper()).post {
            message.isSendMessageItemstatusUpdate = false
            updateItem(message)
            if (conversationScreen!!.lastMessageIsVisible) {
                scrollDown()
            }
        }
    }

    override fun updateMessageStatus(message: ZangiMessage, chatId: String) {
        if (conversation?.conversationJid == chatId) {
            updateItemStatus(message)
        }
    }

    /**
     * Recomputes a message's emoji flag and marks its width and link check to be done again,
     * creating and storing the info when the message has none, then stores any link the text
     * contains.
     */
    fun updateOrAddMessageInfo(message: ZangiMessage) {
        val builder = StringBuilder()
        val hasEmoji: Boolean =
            SmileGetterItem.parseEmojisResult(message.msg, builder)
        val spannable = Html.fromHtml(
            builder.toString(),
            SmileGetterItem(this.resources, false),
            null
        )
        setCentredSpan(builder.length, spannable!!)
        if (message.zangiMessageInfo == null) {
            val messageInfo = ZangiMessageInfo()
            if (hasEmoji) {
                messageInfo.setHasSmile(1)
            } else {
                messageInfo.setHasSmile(0)
            }
            messageInfo.setHasLink(-1)
            messageInfo.setWidth(-1f)
            messageInfo.setlWidth(-1f)
            messageInfo.setMsgId(message.msgId)
            StorageService.addMessageInfo(messageInfo)
            message.zangiMessageInfo = messageInfo
            MessageDao.updateMessageMessageInfo(message)
        } else {
            if (hasEmoji) {
                message.zangiMessageInfo?.setHasSmile(1)
            } else {
                message.zangiMessageInfo?.setHasSmile(0)
            }
            message.zangiMessageInfo
                ?.setHasLink(-1) //This message has not been checked
            message.zangiMessageInfo?.setWidth(-1f)
            message.zangiMessageInfo?.setlWidth(-1f)
            StorageService.updateMessageInfo(message.zangiMessageInfo)
        }
        StorageService.saveLinkIfMessageContainsLink(message)
    }

    /**
     * Switches the screen to another conversation. The voice manager is restarted without
     * animation for a new jid; the old draft is saved before the switch, so it stays with the old
     * chat; then edit, draft, reply, background, input, picker, title and status are set up for
     * the new one.
     */
    fun updateUIWithConversation(conv: Conversation?, resetInput: Boolean) {
        if (conv?.conversationJid != conversation?.conversationJid) {
            val voiceManager = VoiceManager
            if (voiceManager.state != VoiceManagerState.none) {
                val voiceAnimations = VoiceAnimations
                voiceAnimations.canAnimateViews = false
                voiceManager.stopManager()
                voiceAnimations.canAnimateViews = true
                conversationScreen?.addView(voiceManager.getVoiceView())
                voiceManager.startManager(this)
            }
        }
        saveIncompleteAndDraftText()
        changeConversation(conv)
        checkHasEditOrNo(conv)
        getIncompleteTextIfInNotGifState(conv)
        checkHasReplyOrNo(conv)
        checkUserBackground()
        if (resetInput) {
            if (conv != null && !conv.isFromServer) {
                bottomSheet?.visibility = View.VISIBLE
            }
            hideKeyPad(bottomSheet?.messageInput)
            bottomSheet?.backToFirstState()
        } else {
            if (conv != null && !conv.isFromServer) {
                bottomSheet?.visibility = View.VISIBLE
            }
        }
        if (conv != null) {
            if (conv.isNew) {
                showContactList()
            } else {
                hideContactList()
            }
            updateTitleContactNameAndAvatar()
        }
        if ((conversation == null) || (!conversation!!.isGroup)) {
            if (conversation?.isSystemMessage == true) {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.SYSTEM_MESSAGE, -1)
            } else {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.TAB_FOR_INFO, -1)
            }
        } else if (conv != null) {
            conversationTitleView?.setOnlineStatus(
                ConversationTitleView.OnlineStatusEnum.GROUP,
                (conv.getConversationMembersString(
                    getString(StringResourceIds.members_lowercase_text),
                    getString(StringResourceIds.group_delete_title)
                ) ?: "")
            )
        }
        if (ScreenVideoCall.chatFragmentIsVisible) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else if (activity != null && activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        if ((conversation == null || !conversation!!.isGroup) &&
            (conversation == null || !conversation!!.isPersonal) && didAppearTimer != null
        ) {
            val contact = conv?.contactNumber?.firstContact
            if (contact == null) {
                val h = Handler(Looper.getMainLooper())
                h.post {
                    conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.NOT_SHOW_STATUS, "")
                }
            }
        }
        // For an existing chat the sensors start and every stored message is read on a pool
        // thread, with voice messages that are not call logs queued for the voice manager; the
        // time-sorted list replaces the first page through setAdapter.
        if (conv != null && !conv.isNew) {
            createSensor()
            if (chatSensor != null) {
                val chatSensorListenerReFFReference =
                    WeakReference(chatSensorListener!!)
                val viewReference = WeakReference<ChatStateListener>(
                    this
                )
                chatSensor!!.startRaiseToEarSensors(
                    chatSensorListenerReFFReference,
                    viewReference
                )
            }

            // Runs off the main thread: badges are cleared, then every stored message is loaded
            // and voice messages are queued into VoiceManager.
            AsyncTask.THREAD_POOL_EXECUTOR.execute {
                clearBadges()
                val conversationMessages = StorageService.getMessages(conv.conversationJid, 0, Int.MAX_VALUE).toMutableList()
                val humanMessageArrayList = VoiceManager.humanMessageArrayList
                for (conversationMessage in conversationMessages) {
                    if (conversationMessage.isVoiceMessage && (!(conversationMessage.isCallLogMessage || conversationMessage.isCallStatusMessage))) {
                        humanMessageArrayList.add(VoiceHumanMessageModel(conversationMessage))
                    }
                }
                conversationMessages.sortWith { item1: ZangiMessage, item2: ZangiMessage ->
                    item1.time.compareTo(item2.time)
                }
                scrollIfAdded = conversationMessages.size
                messages.addAll(conversationMessages)
                Handler(Looper.getMainLooper()).post { setAdapter(conversation) }
            }
        }
        // Shows a first page at once, while the full load is still running.
        setMessagesToAdapter()

        if (conversation != null && conversation!!.group != null &&
            conversation!!.group!!.actualMembers != null
        ) {
            if (conversation!!.group!!.actualMembers.contains(
                    GroupMember(
                        getUsername(), MemberRole.OWNER
                    )
                )
            ) {
                conversationScreen?.isVisibleKickBottomLayout(false)
            } else {
                conversationScreen?.isVisibleKickBottomLayout(true)
            }
        } else {
            if (conversationScreen?.mKickBottomLayout != null) {
                conversationScreen?.isVisibleKickBottomLayout(false)
            }
        }

        clearBadges()
        activity?.invalidateOptionsMenu()
        recordState = ChatSensor.RECORD_STATE.NONE
        scrollDown()
        updateStealthMode()
        if (conversation?.isStealthModeOn == true || conversation?.isPreventCaptureModeOn == true) {
            ConversationManager.turnOffScreenRecord()
        }
    }

    /**
     * Finds the played voice row and the row of the item before it in the autoplay order on an IO
     * coroutine, then updates both views on the main thread; failures are only logged.
     */
    fun updateVoiceItemIfNeeded(msgId: Long, isTimeChanged: Boolean = false, isOnPlay: Boolean = false) {
        GlobalScope.launch(Dispatchers.IO) {
            val recyclerView = conversationScreen?.recyclerView
            val manager = recyclerView?.layoutManager ?: return@launch
            try {
                val position = conversationAdapter?.getPositionById(msgId) ?: 0
                val itemView = manager.findViewByPosition(position)
                val previousPosition = conversationAdapter?.getPositionById(MediaAutoPlayNextManager.getPreviousItem(msgId)) ?: 0
                val nextItemView = manager.findViewByPosition(previousPosition)
                withContext(Dispatchers.Main) { updateVoiceItemView(itemView, isOnPlay, position, isTimeChanged, nextItemView, previousPosition) }
            } catch (ex: Exception) {
                Log.i(TAG, "crash onupdate voice item " + ex.message)
            }
        }
    }

    /**
     * Runs on the appear timer's thread: it shows add-contact for an unknown peer, creates and
     * starts the raise-to-ear sensor, and sets up panel sounds. The rest of the screen work is
     * posted to the main thread, then the profile, group info and stickers are refreshed.
     */
    fun viewDidAppear() {
        // For one-to-one chats with no resolved contact, the add-contact item is shown once the
        // appear timer has been set.
        if (conversation?.isGroup != true && conversation?.isPersonal != true) {
            if (didAppearTimer != null && conversation?.contactNumber?.firstContact == null) {
                Handler(Looper.getMainLooper()).post {
                    addContactItemIfDidAppear()
                }

            }
        }

        // With a call running, the sensor starts only if that call did not start as video.
        if (chatSensor == null) {
            if (AVSession.getActiveSession() != null) {
                if (conversation != null && !conversation!!.isNew && AVSession.getActiveSession()?.isCallStartFromVideo == false) {
                    createSensor()
                }
            } else {
                if (conversation != null && !conversation!!.isNew) {
                    createSensor()
                }

            }
        }
        if (chatSensor?.presenterListener == null && chatSensorListener != null) {
            try {
                chatSensorListener?.let { chatSensor?.startRaiseToEarSensors(WeakReference(it), WeakReference(this)) }
            } catch (e: Exception) {
                Log.e(TAG, e.localizedMessage)
            }
        }
        SoundService.initOpenPanelSound(StringIds.open_panel)
        SoundService.initChatButtonsSound(StringIds.chat_buttons)
        SoundService.initClosePanelSound(StringIds.close_panel)
        Handler(Looper.getMainLooper()).post {
            conversationScreen?.setPadding()
            finishViewDidAppear()
        }

        if (!isOptimizedConversation && conversation?.isPersonal != true) {
            ZangiProfileServiceImpl.GetUserProfileFromServerAsync(conversation?.e164number, ConversationViewViewDidAppear3()).executeOnExecutor(MainApplication.requestServiceExecutor)
        }

        if (conversation?.isKicked() != true) {
            if (conversation?.lastMessage != null && conversation?.isGroup == true) {
                ZangiMessagingService.getInstance().updateGroupInfo(conversation?.conversationJid)
            }
        }
        if (Constants.IS_STICKER_MARKET_ENABLED) {
            ZangiStickerServiceImpl.getInstance().loadFeaturedStickers()
        }
    }

    /**
     * Applies an edit. Unchanged text only ends edit mode. Changed text updates and stores the
     * message with its info reset for new measuring, drops its link preview, then sends an edit
     * message pointing to the old id with the same time. A last message also updates the
     * conversation.
     */
    private fun sendEditedMessage(editedMessage: ZangiMessage, s: String?) {
        s?.trim { it <= ' ' }
        bottomSheet?.setText("")
        bottomSheet?.changeSendButtonVisability(false)
        bottomSheet?.editedMessage = null
        if (s == editedMessage.msg) {
            conversationAdapter?.finishEdit()
            return
        }
        editedMessage.msg = s ?: ""
        editedMessage.isEdited = true
        val info = editedMessage.zangiMessageInfo
        info?.width = -1f
        info?.setlWidth(-1f)
        info?.hasSmile = -1
        info?.hasLink = 0
        StorageService.updateMessageInfo(info)
        editedMessage.imageUrl = null
        editedMessage.extra = ""
        editedMessage.title = ""
        editedMessage.description = ""
        editedMessage.cannonicalUrl = null
        ConversationAdapterHelper.mSmileysMap?.remove(editedMessage.msgId)
        StorageService.deleteMessageLink(editedMessage.msgId)
        conversationAdapter?.updateItem(editedMessage)
        StorageService.updateMessage(editedMessage)
        val message = ZangiMessage()
        message.to = conversation!!.conversationJid
        message.chat = conversation!!.conversationJid
        message.from = getUsername()
        message.isIncoming = false
        message.isGroup = conversation!!.isGroup
        message.msg = s ?: ""
        message.messageType = MessageType.edit
        message.msgInfo = ""
        message.rel = editedMessage.msgId
        message.msgId = "msgId" + System.currentTimeMillis()
        message.time = editedMessage.time
        message.convId = editedMessage.convId
        message.imageUrl = null
        ZMessagePinManager.updateEditedMessageIfNeeded(message)
        recalculateWidthMessage(editedMessage)
        ZangiMessagingService.getInstance().storeOutgoingMessage(message, CryptType.NEED_TO_ENCRYPT)
        // The personal chat stores the edit but sends nothing.
        if (!message.isPersonal) {
            ZangiMessagingService.getInstance().sendMessagePacket(message)
        }

        conversationAdapter?.finishEdit()

        val lastMessage = StorageService.getLastMessage(conversation!!.conversationJid)
        if (lastMessage?.id == editedMessage.id) {
            StorageService.setConversationLastMessage(conversation, editedMessage, null)
            updateConversationWithMessage(editedMessage, editedMessage.chat)
            val cIntent = Intent()
            cIntent.putExtra("com.brilliant.connect.com.bd.c_jid", conversation!!.conversationJid)
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONVERSATION_CHANGED, cIntent)
        }
    }

    /**
     * Opens the chat for a picked contact. A single number opens directly, or an invalid-number
     * toast is shown; several numbers ask which one to use.
     */
    private fun contactItemClickFunctional(number: String?, userName: String?) {
        val contact = ContactsManager.getContactByNumber(number)
        val contactNumbers = ArrayList<String?>()
        if (contact != null) {
            for (contactNumber in contact.contactNumbers) {
                if (!contactNumber.number.isNullOrEmpty()) {
                    contactNumbers.add(contactNumber.number!!)
                }
            }
        } else {
            contactNumbers.add(number)
        }
        if (contactNumbers.isEmpty()) {
            return
        }
        if (contactNumbers.size == 1) {
            if (updateConversationWithNumber(contactNumbers[0], userName, contact)) {
                hideContactList()
            } else {
                showCustomToast(activity, StringResourceIds.invalid_number)
            }
        } else {
            val alertAdapter = AledtDialogAdapter(activity, contact, if (conversation?.isNew == true) AledtDialogAdapter.LOAD_TYPE.ALL else AledtDialogAdapter.LOAD_TYPE.ZANGI_CONTACTS)
            val builder = AlertDialogUtils.getAlertDialog(activity)
            builder.setTitle(StringResourceIds.choose_number)
            builder.setAdapter(alertAdapter) { dialog: DialogInterface?, which: Int ->
                updateConversationWithNumber(contactNumbers[which], userName, contact)
            }
            val alertDialog = builder.create()
            alertDialog.setCanceledOnTouchOutside(true)
            alertDialog.show()
            alertDialog.window!!.setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT)
            alertDialog.setOnDismissListener { dialog: DialogInterface? ->
            }
            AlertDialogUtils.setCurrentDialog(alertDialog)
        }
    }

    override fun notZangiUser(outgoingMesssage: ZangiMessage) {}

    override fun onReceiveContactsOnlineStatuses(activities: kotlin.collections.ArrayList<LastActivity?>) {}

    private fun hideKeyBoardInConversationViewClick() {}

    /**
     * Saves the draft text and the reply and edit ids after the view has appeared, except for one
     * fixed number; in GIF mode nothing is saved unless invoiseHide is set.
     */
    private fun saveIncompleteAndDraftText(conversation: Conversation?, newText: CharSequence?, invoiseHide: Boolean) {
        // No draft is kept for this fixed number
        if (isViewAppeard && conversation?.conversationJid != "15555550100" && conversation?.conversationJid != "+15555550100") {
            if (!(bottomSheet?.chatSmilesView?.bottomBar?.bottomBarState === BottomBar.BottomBarState.GIF && !invoiseHide)) {
                this.conversation?.replyMessageId = bottomSheet?.mReplyMessage?.id
                this.conversation?.editMessageId = bottomSheet?.editedMessage?.id
                DraftTextManager.saveIncompleteAndDraftText(newText, conversation, presenter)
            }
        }
    }

    fun changesendImageVoiceItemBAckgroundAndImage(mute: Boolean, isPlaying: Boolean) {}

    private fun startConferenceCall(group: Group?) {}

    interface blockNumberCallback {
        fun callback(isBlock: Boolean)
    }

    override fun onToolBarLayoutLongClick() {
        val onStealthModePositive = this::onStealthModePositiveCallback
        val onStealthModeNegative = this::onStealthModeNegativeCallback
    }

    override fun setSwipingEnabled(enabled: Boolean) {

    }

    override fun stopButtonClick() {

    }

    // Drops the cached width of a message in the background and refreshes its item afterwards.
    private class RecalculateMessageWidthTask(ref: ConversationView) : AsyncTask<ZangiMessage, Void, ZangiMessage>() {
        private val conversationViewReference: WeakReference<ConversationView> = WeakReference(ref)

        /**
         * Runs off the main thread; the width is dropped and info rebuilt only while the screen is
         * still attached.
         */
        override fun doInBackground(vararg messages: ZangiMessage): ZangiMessage? {
            val message = messages[0]
            val ref = conversationViewReference?.get()
            if (ref != null && ref.isAdded && message != null) {
                ref.conversationAdapter?.dynamicWidthMap?.remove(message.msgId)
                ref.updateOrAddMessageInfo(message)
                return message
            }
            return null
        }

        /**
         * A playing voice message that was deleted is stopped, and the item is redrawn only if the
         * screen still shows its chat.
         */
        @SuppressLint("NewApi")
        override fun onPostExecute(result: ZangiMessage?) {
            if (getRecordService().currentVoiceId == result?.msgId && getRecordService().mediaPlayState == MediaRecordAndPlay.MediaState.IN_PLAY) {
                getRecordService().stopMedia()
            }
            val converationId = result?.chat
            if (converationId == conversationViewReference?.get()?.conversation?.conversationId) {
                conversationViewReference?.get()?.conversationAdapter?.updateItem(result)
            }
        }
    }

    /**
     * Maps each menu action to its resource id, so onOptionsItemSelected and onPrepareOptionsMenu
     * compare item ids through these values.
     */
    enum class MenuIds private constructor(val value: Int) {
        CALL_MENU_ID(ResourceIds.call_menu_id),
        ADD_CONTACT_MENU_ID(ResourceIds.add_contact_menu_id),
        SEARCH_MENU_ID(ResourceIds.search_menu_id),
        SHARED_MEDIA_MENU_ID(ResourceIds.shared_media_menu_id),
        ARROW_UP_MENU_ID(ResourceIds.arrow_up_menu_id),
        ARROW_DOWN_MENU_ID(ResourceIds.arrow_down_menu_id),
        VIDEO_CALL_MENU_ID(ResourceIds.video_call_menu_id),
        STEALTH_MODE_ID(ResourceIds.stealth_mode_id),
        GIFT_PREMIUM_ID(ResourceIds.gift_premium_id),
        SET_CHAT_BACKGROUND_ID(ResourceIds.set_chat_background_id),
        CLEAR_HISTORY_ID(ResourceIds.clear_history_id),
        SCREEN_SHOTE_MENU_ID(ResourceIds.screen_shote_menu_id)
    }
}

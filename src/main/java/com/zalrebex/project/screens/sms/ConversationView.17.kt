package com.zalrebex.project.screens.sms

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.core.UserLastActivity.LastActivityManager
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.enums.SearchBy
import com.zalrebex.project.core.fileWorker.TransferModelMessageHelper
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.IConversationPresenter
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.keypadUtils.ZKeyboardHeightProvider
import com.zalrebex.project.map.ZOnMapReadyCallback
import com.zalrebex.project.mediabrowser.BrowserCloseListener
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationPresenter
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.ExtendedBar
import com.zalrebex.project.screens.IConversationView
import com.zalrebex.project.screens.StealthModeTopViewDelegate
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.gifs.GifPreviewFragment
import com.zalrebex.project.screens.phone.ScreenVideoCall
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.utils.UrlDetectManager
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import com.zalrebex.project.voice.managers.VoiceManager
import interpolation.ScreenEnterInterpolator
import java.lang.ref.WeakReference
import app.resources2.ResourceIds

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

    companion object

    private var conversation: Conversation? = null
    private var presenter: IConversationPresenter? = null

    override fun leavedFromConversation() {
        // A member who still holds OWNER keeps the input; anyone else sees the kicked layout.
        // Nothing changes when the conversation, group or member list is missing.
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
        // Presenter callbacks may arrive off the main thread, so UI work is posted to the main
        // looper.
        val screen = this
        Handler(Looper.getMainLooper()).post { screen.onMemoryIsFull() }
    }

    override fun messageDeleted(msgId: String) {
        // The width is recalculated on a background executor; the message may be null if the
        // presenter no longer has it.
        val task = RecalculateMessageWidthTask(this)
        task.executeOnExecutor(MainApplication.mainExecutor2, presenter?.getMessageById(msgId))
    }

    override fun messageEdited(message: ZangiMessage) {
        // Edits from other chats are ignored.
        if (message.chat != conversation?.conversationId) return
        val screen = this
        Handler(Looper.getMainLooper()).post { screen.onMessageEdited(message) }
    }

    override fun messageRecived(message: ZangiMessage) {
        val screen = this
        MainApplication.mainHandler.post { screen.onMessageRecived(message) }
    }

    override fun messageSent(message: ZangiMessage) {
        val screen = this
        Handler(Looper.getMainLooper()).post { screen.onMessageSent(message) }
    }

    private var conversationScreen: ConversationScreen? = null
    private var conversationTitleView: ConversationTitleView? = null
    private var bottomSheet: BottomSheet? = null
    private var contactIsExist = false
    private var isInSearchMode = false
    private var isMoveClosetConversation = false
    private var withoutAnimator = false

    private var keyBoardHeightFromShared = 0
    private var keyboardHeightProvider : ZKeyboardHeightProvider? = null
    private var isOutgoinSMS = false

    private var msgList: List<ZangiMessage>? = null

    private var mLastUpdate = 0L

    private var searchBy: SearchBy? = null

    private var mSearchedMsgId: Long? = null

    fun notifyMessageByMsgId(messageId : Long){
        val screen = conversationScreen
        if(screen!=null) {
            // Posted to the recycler view so it runs after pending layout; without a screen the
            // call is dropped.
            screen.recyclerView.post { onNotifyMessageByMsgId(messageId) }
        }

    }
    private var isSearchItemLoaded : Boolean = false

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

    fun onBack() {
        // Back first closes an open options menu or the selection bar, and does nothing more on
        // that press.
        if (ZConversationOptionsMenuManager.isMenuCreated() || getCount() > 0) {
            ZConversationOptionsMenuManager.hide()
            closeExtendedBarClick()
            return
        }
        UrlDetectManager.ressetUrlDetectManager()
        val activity = activity ?: return
        // While the image browser is open, back is left to it.
        if (imageBrowserIsOpen(activity)) return
        if (conversation != null && conversation!!.isPersonal) {
            val mainActivityRef = MainActivity.instance
            val mainActivity = mainActivityRef?.get()
            // When MainActivity is gone or not on position 0, the chat list is scrolled into view
            // before leaving.
            if (mainActivityRef == null || mainActivity == null || mainActivity.getItemPosition() != 0) {
                MainActivity.instance?.get()?.scrollToChatScreen()
            }
        }

        // An open smiles panel is closed first unless moving to the closest conversation.
        if (!isMoveClosetConversation && (bottomSheet?.chatSmilesView != null && bottomSheet?.chatSmilesView?.visibility == View.VISIBLE)){
            bottomSheet?.backToFirstState()
            return
        }
        hideKeyPad(bottomSheet?.messageInput)
        // Closing the search view or resetting the bottom sheet uses up this press, except when
        // moving to the closest conversation.
        if(closeSerchViewAndBottomSheetBackToFirstState() && !isMoveClosetConversation){
            return
        }
        if ((conversation != null && conversation!!.isStealthModeOn)) {
            ConversationManager.turnONScreenRecord()
        } else if ((conversation != null && conversation!!.isPreventCaptureModeOn)) {
            ConversationManager.turnONScreenRecord()
        }
        // Selection, drafts and the screen reference are cleared before the activity handles back,
        // so no stale state reaches the next conversation.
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

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.DEVICE_WAS_ROTATED, null)
        val rotation = activity?.windowManager?.defaultDisplay?.rotation
        // In landscape the top view is hidden while the reply view or the edit container is
        // visible. In portrait it is shown again unless search or the contact list is active.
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApplication.setConversationViewContext(context)
        // The group message counter is reset whenever a conversation screen is created.
        TransferModelMessageHelper.groupMessagesCount = 0

        val conversationPresenter = ConversationPresenter()
        // The presenter holds the view weakly so it does not keep the fragment alive after it is
        // destroyed.
        conversationPresenter.view = WeakReference(this)
        presenter = conversationPresenter
        ZangiMessagingService.getInstance().presenter = conversationPresenter
        // After process death or recreation the field is empty, so the conversation is looked up
        // again by the id stored in the saved state; if no stored conversation matches, nothing is
        // changed.
        if(conversation == null || conversation?.isNew == true){
            val conversationId = savedInstanceState?.getSerializable("conversationId") as? String
            val isOpenedImageBrowser = savedInstanceState?.getSerializable("isOpenedImageBrowser") as? Boolean
            val conv = StorageService.INSTANCE.getConversationItemByChat(conversationId)
            if (conv != null) {
                activity?.let { ConversationManager.conversationActivity = WeakReference(it) }
                changeConversation(conv)
            }
            // The image browser was open before recreation; take it off the back stack
            if (isOpenedImageBrowser == true && activity != null && activity!!.supportFragmentManager.backStackEntryCount > 1 && !activity!!.supportFragmentManager.I0()) {
                try {
                    activity!!.supportFragmentManager.d1()
                } catch (e: Exception) {
                }
            }
        }
        // Messages are loaded only for an existing conversation; a new one has no history yet.
        if(conversation != null && conversation?.isNew == false){
            msgList = getMessages()
        }
        if(mSearchedMsgId != null){
            isSearchItemLoaded = false
        }
        ConversationManager.setActivity(WeakReference(activity!!))
        val args = arguments
        // The argument is read with a default of false, so a missing key keeps the enter
        // animation.
        withoutAnimator = args?.getBoolean("com.brilliant.connect.com.bd.conv_without_animator", false) ?: false
        // The argument can only force outgoing SMS on; when it is absent or false, the
        // conversation's own flag decides, and a missing conversation counts as false.
        isOutgoinSMS = if(args != null){
            if (!args.getBoolean("com.brilliant.connect.com.bd.is_outgoing_sms")) {
                conversation?.isOutgoingSMS ?: false
            }else {
                true
            }
        }else {
            conversation?.isOutgoingSMS ?: false
        }
        // The flag is reset on each creation so the keyboard height is checked again, while the
        // stored height (0 if never saved) serves as the starting value.
        Constants.KEYBOARD_HEIGHT_HAS_CHECKED = false
            keyBoardHeightFromShared = ZangiConfigurationService.INSTANCE.getInt(Constants.KEYBOARD_HEIGHT, 0)
    }

    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        // A custom animator is built only on enter; exit and the no-animation case return null so
        // the default transition applies.
        if (enter && !withoutAnimator) {
            // The value runs from 1 to 0 over 250 ms and is passed with the drawer layout's width,
            // or 0 if the layout is not found.
            val transition = ValueAnimator.ofFloat(1f, 0f)
            // The hardware layer is kept only while the animation runs and is dropped in
            // onAnimationEnd. Cancel does not drop it.
            conversationScreen?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            transition.interpolator = ScreenEnterInterpolator()
            val height =
                activity?.findViewById<View?>(ResourceIds.drawer_layout)?.width ?: 0
            val screen = this
            transition.addUpdateListener { animator -> screen.onCreateAnimator(animator, height) }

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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        ConversationManager.conversationScreenRef = WeakReference(this@ConversationView)

        // Screen capture is turned off while a stealth or prevent-capture conversation is open;
        // onBack turns it back on under the same two conditions, so both checks must stay matched.
        if ((conversation != null && conversation!!.isStealthModeOn)) {
            ConversationManager.turnOffScreenRecord()
        } else if ((conversation != null && conversation!!.isPreventCaptureModeOn)) {
            ConversationManager.turnOffScreenRecord()
        }

        ConversationManager.initConversationDrawablesItemsHelper(requireContext())
        // The bottom sheet is created only when a jid exists and does not contain this number in
        // either form; otherwise any existing sheet is hidden.
        if (conversation?.conversationJid != null && !(conversation!!.conversationJid!!.contains("12125550100")) && conversation!!.conversationJid != null && !(conversation!!.conversationJid!!.contains("+12125550100"))) {
            createBottomSheet()
        } else {
            bottomSheet?.visibility = View.GONE
        }
        createConversationScreen()
        createConversationAdapter()
        // The flag hides the app bar for a single creation and is cleared here, so the next open
        // shows it again.
        if (!ConversationManager.notShowAppBar) {
            createAppBarLayout()
        } else {
            ConversationManager.notShowAppBar = false
        }
        initBroadcastReceiveres()
        conversationScreen?.checkUserBackground(conversation, false)
        // A new conversation opens on the contact picker with the input hidden; an existing one
        // hides the list.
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
        conversationScreen?.recyclerView?.setOnTouchListener { v, event -> onCreateView(screen, v, event) }
        mLastUpdate = SystemClock.elapsedRealtime()
        updateTitleContactNameAndAvatar()
        LastActivityManager.INSTANCE.addModel(this)
        // The keyboard height provider needs the hosting activity, so it is created per view
        // creation.
        keyboardHeightProvider = ZKeyboardHeightProvider(activity as Activity?)
        conversationScreen?.post { onCreateView(screen) }
        // The voice manager is not started while the video call screen shows the chat, so the two
        // do not both handle voice.
        if (!ScreenVideoCall.chatFragmentIsVisible) {
            VoiceManager.startManager(this)
        }
        updateStealthMode()
        return conversationScreen
    }

}

/*
 * Shows the chat list tab: conversations are loaded from StorageService into a ChatSearchAdapter,
 * and NotificationCenter observers refresh one row or the whole list when conversations, groups,
 * mutes, avatars, profiles or contacts change. While a conversation is open,
 * canUpdateConversationList turns each update into the isNeedReloadList flag, and onResume replays
 * it as a full reload. Long presses fill selectedItems and an icon map, from which
 * createExtendedBar builds an ExtendedBar; its button tags come back through buttonsClick to mute,
 * pin, delete or open a popup. Typing in the SimpleSearchView runs SearchChatHelper, whose results
 * return through onSearchFinished. Observers are added in onCreateView and removed in
 * onDestroyView.
 */
package com.zalrebex.project.screens.sms

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.resources2.AnimationResources
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.MenuIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds

import com.zalrebex.project.Engine
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ChatSearchAdapter
import com.zalrebex.project.core.enums.ObjTypesEnum
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.managers.TypingManager
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.mute.Mute
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.Group
import com.zalrebex.project.core.model.sms.LiveDuration
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.BadgeManager
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.services.impl.ZangiMuteService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ObjectType
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.asyncThreadNormal
import com.zalrebex.project.core.removeFromSuperview
import com.zalrebex.project.core.setTextWithDividerIfNeeded
import com.zalrebex.project.interfaces.BaseClickListeners
import com.zalrebex.project.interfaces.SelectedListListener
import com.zalrebex.project.interfaces.SetVisibilityListener
import com.zalrebex.project.interfaces.TabSmsMenuListener
import com.zalrebex.project.items.ConversationListItem
import com.zalrebex.project.items.ILoadingView
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.managers.InviteController
import com.zalrebex.project.mediabrowser.ImageBrowser
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ExtendedBar
import com.zalrebex.project.screens.HomeActivity
import com.zalrebex.project.screens.contacts.ScreenTabContacts.ForWhichScreen
import com.zalrebex.project.screens.settings.more.settings.ChatSettingsFragment
import com.zalrebex.project.screens.settings.more.settings.AppPrivateNumberFragment
import com.zalrebex.project.screens.settings.passCode.EnterPassCodeFragment
import com.zalrebex.project.screens.settings.passCode.EnterPassCodeFragmentView
import com.zalrebex.project.screens.settings.passCode.LockPasswordFragment
import com.zalrebex.project.screens.settings.premium.PremiumActivity
import com.zalrebex.project.screens.sms.search.SearchChatHelper
import com.zalrebex.project.screens.sms.search.enums.FilterType
import com.zalrebex.project.screens.sms.search.simplesearchview.SimpleSearchView
import com.zalrebex.project.screens.utils.highlightTextBySpecialChar
import com.zalrebex.project.screens.viewholders.ChatHeaderView
import com.zalrebex.project.services.PassCodeController
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.EsyLoader
import com.zalrebex.project.utils.ShareManger
import com.zalrebex.project.voice.managers.MediaAutoPlayNextManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import com.zalrebex.project.databinding.ScreenTabSmsBinding

/**
 * The fragment is its own adapter listener, adapter delegate, extended-bar delegate and menu
 * listener, so selection, search results and bar buttons all call back into this one object, and
 * selectedItems is the state they share.
 */
class ScreenTabSMS : BaseScreen(), TabSmsMenuListener, ChatSearchAdapter.ChatSearchAdapterDelegate,
    ExtendedBar.ExtendedBarDelegate, SelectedListListener {
    private val TAG = ScreenTabSMS::class.java.simpleName
    /**
     * Tag-to-drawable map for the extended bar. addOrRemove replaces it on every toggle and
     * createExtendedBar adds to it. It stays null until the first addOrRemove, and until then
     * createExtendedBar does nothing. LinkedHashMap keeps entries in insertion order.
     */
    private var map: LinkedHashMap<Int, Int>? = null
    var myDataset: List<Any>? = null
    /**
     * Only FORWARD_SCREEN changes behaviour here: getHistoryListBySearchKey then tells
     * SearchChatHelper to drop groups the user has left.
     */
    private var forWhichScreen: ForWhichScreen = ForWhichScreen.SMS_TAB
    private var additionalObjForScreen: Any? = null
    private var mMenuItem: MenuItem? = null

    /**
     * Asks for confirmation. On DELETE it wipes every stored conversation and recalculates badges,
     * then reruns the search with searchStr and no filter so the adapter shows the emptied store,
     * and finally restores the normal toolbar.
     */
    fun deletHistoryClickFunctional() {
        val alertDialog = AlertDialogUtils.getAlertDialog(this.activity)
        alertDialog.setTitle(StringResourceIds.delete_all)
        alertDialog.setMessage(StringResourceIds.delete_all_conversations)
        alertDialog.setPositiveButton(activity!!.getString(StringResourceIds.delete).uppercase(Locale.getDefault()), DialogInterface.OnClickListener { di: DialogInterface?, i: Int ->
            StorageService.removeAllConversations()
            BadgeManager.calculateMessageBadges()
            getHistoryListBySearchKey(
                searchStr,
                FilterType.NONE
            )
            // getInstance() returns a holder whose get() may also be null, so both levels are
            // checked before the toolbar is touched.
            val instance = MainActivity.getInstance()
            if (instance != null) {
                val mainActivity = instance.get()
                if (mainActivity != null) {
                    mainActivity.setVisibilityToolbar()
                }
            }
            // Runs after the store is cleared and the list refreshed.
            isDeleteContact("ScreenTAbSms all")
        })

        alertDialog.setNegativeButton(
            activity!!.getString(StringResourceIds.cancel).uppercase(Locale.getDefault()),
            null
        )
        // The size is set after show(), when the dialog window exists: width from
        // AlertDialogUtils.getAlertSize(), height wrapping its content.
        val dialog = alertDialog.create()
        dialog.show()
        val window = dialog.getWindow()
        if (window != null) {
            window.setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Opens chat settings through the screen service. The toolbar menu and the bar's popup menu
     * both come here.
     */
    fun settingsClickFunctional() {
        getScreenService().showFragment(ChatSettingsFragment::class.java)
    }

    /**
     * Jids of the selected conversations, in the order they were picked. The delete dialog takes
     * its title from the first one, the "exactly one" checks use its size, and every bar action
     * ends by clearing it.
     */
    private val selectedItems: MutableList<String> = ArrayList<String>()

    var mItemBaseClickListeners: BaseClickListeners? = null
    /**
     * Net vertical scroll in pixels since the view was made, because dy is negative when scrolling
     * up. updateSingleItem scrolls to the top only while this is under one item height. For
     * example, with 40 px scrolled and a 72 px item the list jumps to row 0, but with 200 px it
     * stays where it is.
     */
    private var overallYScroll: Float = 0f
    /**
     * Set only when the host activity implements SetVisibilityListener. It switches the activity
     * between its normal toolbar and the selection menu.
     */
    private var activityL: SetVisibilityListener? = null
    private var searchItem: MenuItem? = null
    private var lockItem: MenuItem? = null
    private var selectAllItem: MenuItem? = null
    private var wipePasscodeItem: MenuItem? = null

    /**
     * Does nothing once the selection is empty. Callers therefore run it before
     * selectedItems.clear(): called after the clear, the rows would not be redrawn and the toolbar
     * would not come back.
     */
    override fun updateAdapter() {
        if (selectedItems.size > 0)
            if (mAdapter != null) {
                mAdapter!!.notifyDataSetChanged()
                if (activityL != null) {
                    activityL!!.setVisibilityToolbar()
                }
            }
    }

    override fun isAnySelectedItems(): Boolean {
        return selectedItems.size > 0
    }

    /**
     * Passes each conversation's jid to the adapter's addOrRemove and then builds the bar. The !!
     * means a null list throws. The delete button is shown only if the result is a single
     * selection.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun selectAll(conversations: List<Conversation>?) {
        for (conversation in conversations!!) {
            mAdapter?.addOrRemove(conversation.conversationJid)
        }

        createExtendedBar()
        showOrHideExtendedBarDeleteButton(selectedItems.size == 1)
        mAdapter?.notifyDataSetChanged()
    }

    override fun getSelectedItems(): MutableList<String> {
        return selectedItems
    }

    /**
     * Lets the adapter ask whether a row's jid is in the selection when it binds that row.
     */
    override fun contains(_key: String): Boolean {
        return selectedItems.contains(_key)
    }

    /**
     * Toggles one jid and returns true if it was added, false if it was removed. On each call it
     * rebuilds map from scratch and updates the count, the toolbar and the visibility of the mute,
     * unmute and delete buttons. The bar itself is only rebuilt by createExtendedBar.
     */
    override fun addOrRemove(_jid: String): Boolean {
        var ret: Boolean
        map = LinkedHashMap()
        if (selectedItems.contains(_jid)) {
            map!!.put(
                ScreenTabSMSToolBarTags.UNMUTE_MESSAGE_BUTTON.getValue(),
                DrawableIds.ic_action_mute
            )
            selectedItems.remove(_jid)
            ret = false
        } else {
            selectedItems.add(_jid)
            // The first selection switches the host to its selection menu.
            if (selectedItems.size == 1) {
                if (activityL != null) {
                    activityL!!.setVisibilityMenu()
                }
            }
            ret = true
        }

        showOrHideExtendedBarDeleteButton(selectedItems.size == 1)

        // Shows the new count while anything is still selected. Removing the last one restores the
        // normal toolbar.
        if (isAnySelectedItems()) {
            if (extendedBar != null && extendedBar!!.countOfSelectionTextView != null) {
                extendedBar!!.countOfSelectionTextView!!.text = "" + selectedItems.size
            }
        } else {
            if (activityL != null) {
                activityL!!.setVisibilityToolbar()
            }
        }

        // Exactly one personal conversation selected: both mute buttons are hidden for it.
        // getSelectedConversationsList is empty when the jid is not among the adapter items, and
        // the else branch then runs.
        if (selectedItems.size == 1 && getSelectedConversationsList().isNotEmpty() && getSelectedConversationsList()[0].isPersonal) {
            if (extendedBar != null) {
                extendedBar!!.isShowInfoOrCopyOrReplyButton(
                    false,
                    ScreenTabSMSToolBarTags.MUTE_MESSAGE_BUTTON.getValue()
                )
                extendedBar!!.isShowInfoOrCopyOrReplyButton(
                    false,
                    ScreenTabSMSToolBarTags.UNMUTE_MESSAGE_BUTTON.getValue()
                )
            }
        } else {
            // Only one mute tag gets an icon here. If any selected chat is muted,
            // MUTE_MESSAGE_BUTTON shows the unmute icon; if none is, UNMUTE_MESSAGE_BUTTON shows
            // the mute icon. For example, with two chats selected and one of them muted, the map
            // gets MUTE_MESSAGE_BUTTON → ic_action_unmute.
            if (isAnyMutedInSelectedItems()) {
                map!!.put(
                    ScreenTabSMSToolBarTags.MUTE_MESSAGE_BUTTON.getValue(),
                    DrawableIds.ic_action_unmute
                )
            } else {
                map!!.put(
                    ScreenTabSMSToolBarTags.UNMUTE_MESSAGE_BUTTON.getValue(),
                    DrawableIds.ic_action_mute
                )
            }
            if (extendedBar != null) {
                extendedBar!!.isShowInfoOrCopyOrReplyButton(
                    true,
                    ScreenTabSMSToolBarTags.MUTE_MESSAGE_BUTTON.getValue()
                )
                extendedBar!!.isShowInfoOrCopyOrReplyButton(
                    true,
                    ScreenTabSMSToolBarTags.UNMUTE_MESSAGE_BUTTON.getValue()
                )
            }
        }

        // Same choice for pinning: any pinned chat in the selection puts the unpin icon on
        // PIN_MESSAGE_BUTTON, otherwise UNPIN_MESSAGE_BUTTON gets the pin icon.
        if (isAnyPinnedInSelectedItems()) {
            map!!.put(
                ScreenTabSMSToolBarTags.PIN_MESSAGE_BUTTON.getValue(),
                DrawableIds.ic_action_unpin
            )
        } else {
            map!!.put(
                ScreenTabSMSToolBarTags.UNPIN_MESSAGE_BUTTON.getValue(),
                DrawableIds.ic_action_pin
            )
        }
        return ret
    }

    private var toolbar: Toolbar? = null


    private var mAdapter: ChatSearchAdapter? = null
    /**
     * Created fresh each time the search view opens. Searches started before that only update
     * searchText and the progress bar.
     */
    var searchChatHelper: SearchChatHelper? = null

    /**
     * Last key passed to getHistoryListBySearchKey. While it is non-empty, updateSingleItem adds
     * no rows and onSearchFinished leaves the delete-history menu item alone.
     */
    private var searchText = ""
    private var searchStr = ""
    private var mIsClearHistoryButtonEnabled = false
    private var searchView: SimpleSearchView? = null
    private var tabLayout: TabLayout? = null
    private var extendedBar: ExtendedBar? = null
    private lateinit var binding: ScreenTabSmsBinding
    /**
     * Set by canUpdateConversationList when a notification was skipped because a conversation was
     * open. Cleared by updateConversationAllListIfNeeded after it reloads.
     */
    private var isNeedReloadList = false
    /**
     * The full list last read from storage, without search filtering. "Select all" and the
     * empty-state check use it, not the adapter items.
     */
    private var conversations: MutableList<Conversation> = ArrayList()
    var delegate: ScreenTabSMSDelegate? = null


    /**
     * Shows the account email when one exists and email display is on, otherwise the user number.
     * The share button shows shareProgress until ShareManger's callback hides it again.
     */
    private fun initPrivateNumberView() {
        val userEmail =
            if (AppUserManager.isHaveEmail && Constants.IS_DISPLAY_EMAIL_TURN_ON)
                AppUserManager.userEmail
            else AppUserManager.userNumber.toString()
        binding.textHint.setTextWithDividerIfNeeded(userEmail)
        val context = getContext()
        val shareText = context?.getString(StringResourceIds.share_private_number_title)
        shareText?.let {
            // Marks the title span given by the '*' character in the main blue colour.
            binding.sharePrivateNumberTitle.text = highlightTextBySpecialChar(
                '*',
                it,
                true,
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        MainApplication.getMainContext(),
                        ColorResources.app_main_blue_color
                    )
                )
            )
        }
        binding.sharePrivateNumberButton.setOnClickListener {
            getContext()?.let {
                binding.shareProgress.setVisibility(View.VISIBLE)
                val manger = ShareManger
                manger.sharePrivateNumber(
                    it.resources.getString(StringResourceIds.share_in_profile_text),
                    userEmail,
                    it
                ) {
                    binding.shareProgress.setVisibility(View.GONE)
                }
            }
        }
        binding.privateNumberInfoButton.setOnClickListener {
            getScreenService().showFragment(
                AppPrivateNumberFragment::class.java
            )
        }
    }

    /**
     * Order matters: the binding and toolbar references come first, the adapter is set on the list
     * before the initial load fills it, and the observers are added last, so no notification
     * arrives before mAdapter exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        binding = ScreenTabSmsBinding.inflate(inflater, container, false)
        val mainActivity: MainActivity? = activity as MainActivity?
        if (mainActivity != null) {
            toolbar = mainActivity.getToolbar()
            searchView = mainActivity.searchView
            tabLayout = mainActivity.getTabLayout()
        }

        // Tapping this view hides the keyboard of the search action view, if the search menu item
        // exists yet.
        binding.hideKeyboardView.setOnClickListener {
            searchItem?.let { searchItem1 ->
                this.hideKeyPad(searchItem1.actionView)
            }
        }

        myDataset = ArrayList()
        // The listener is kept in a field and made only once, so it survives the view being
        // recreated.
        if (mItemBaseClickListeners == null) {
            mItemBaseClickListeners = object : BaseClickListeners {
                override fun OnClickListener(view: View, position: Int) {
                    // Ignores a tap that comes within 1000 ms of the last recorded time.
                    // Constants.lastTime is shared state, so a tap elsewhere that updates it also
                    // blocks taps here.
                    if (SystemClock.elapsedRealtime() - Constants.lastTime < 1000) {
                        return
                    }
                    Constants.lastTime = SystemClock.elapsedRealtime()
                    val tvGroup: TextView? =
                        view.findViewById<TextView>(ResourceIds.display_name)
                    var name: CharSequence = ""
                    if (tvGroup != null) {
                        name = tvGroup.text
                    }
                    // From API 23 on, the open is passed to showWhiteListPopUpIfNeeded as a
                    // callback instead of running at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        showWhiteListPopUpIfNeeded { onItemClickFunctional(position, name) }
                    } else {
                        onItemClickFunctional(position, name)
                    }
                    // After a tap from search, the window stops resizing for the keyboard, the
                    // keypad is hidden and the search collapses.
                    if (isSearchViewExpanded()) {
                        this@ScreenTabSMS.activity?.getWindow()
                            ?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                        this@ScreenTabSMS.hideKeyPad(this@ScreenTabSMS.searchItem!!.actionView)
                        this@ScreenTabSMS.collapseSearchView()
                    }
                }

                override fun OnLongClickListener(view: View, position: Int) {
                    onIthemLongClickFunctional(position)
                }

                override fun inviteOnClick(contact: Contact, item: ILoadingView) {
                }
            }
        }
        // The adapter gets this fragment both as its selection listener and as its search
        // delegate.
        mAdapter = ChatSearchAdapter(this, mItemBaseClickListeners)
        mAdapter!!.setSelectedListListener(this)
        mAdapter!!.delegate = this
        if (activity is SetVisibilityListener) {
            activityL = activity as SetVisibilityListener
        }

        // Only adds up dy. The total is read in updateSingleItem.
        binding.conversationsList.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                overallYScroll += (dy)
            }
        })

        // Item changes do not change the RecyclerView's own size, so changes to the adapter don't
        // make it lay itself out again.
        binding.conversationsList.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(mainActivity)
        binding.conversationsList.setLayoutManager(mLayoutManager)
        binding.conversationsList.setAdapter(mAdapter)

        // The default animator is present, so !! holds. Turning off change animations lets
        // rebinding a row update it in place without a cross-fade.
        val itemAnimator: RecyclerView.ItemAnimator = binding.conversationsList.getItemAnimator()!!
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.setSupportsChangeAnimations(false)
        }

        // The initial fill runs before addObservers, so the first load comes straight from
        // storage.
        updateHistoryListItems()

        addObservers()
        activity!!.supportFragmentManager.addOnBackStackChangedListener { }
        return binding.root
    }

    /**
     * Every handler first calls canUpdateConversationList. While a conversation is open, that only
     * sets isNeedReloadList, and the list is reloaded on the next onResume.
     */
    private fun addObservers() {
        NotificationCenter.addObserver(
            this,
            NotificationCenter.NotificationType.UPDATE_ALL_CONVERSATIONS
        ) {
            // Full reload row by row, then the empty-state view is hidden.
            if (!canUpdateConversationList()) return@addObserver
            updateHistoryListItems()
            binding.noMessagesLayout.setVisibility(View.GONE)
            hideShoePrivateNumberUi()
        }

        NotificationCenter.addObserver(
            this,
            NotificationCenter.NotificationType.GROUP_CHANGED
        ) {
            if (!canUpdateConversationList()) return@addObserver
            // For GROUP_CHANGED and GROUP_KICK the payload is a Conversation. For
            // CONVERSATION_DELETED it is the jid string.
            val conversationItem: Conversation = it as Conversation
            val chatJid = conversationItem.conversationJid
            Intent().putExtra("com.brilliant.connect.com.bd.c_jid", chatJid)
            updateSingleItem(chatJid, false)
        }

        NotificationCenter.addObserver(
            this,
            NotificationCenter.NotificationType.CONVERSATION_DELETED
        ) {
            if (!canUpdateConversationList()) return@addObserver
            val chatJid = it as String
            // Removes just that row. The no-messages view is hidden afterwards.
            mAdapter!!.deleteSingleItem(chatJid)
            visibleMessageYetLayout()
            hideShoePrivateNumberUi()
        }

        // One handler for both badge and content changes. The payload is an Intent with the c_jid
        // extra and the c_update_position flag, which defaults to false. The typing state is reset
        // before the row is updated.
        NotificationCenter.addObserver(
            this,
            {
                if (!canUpdateConversationList()) return@addObserver
                val intent = it as Intent
                TypingManager.typingObject = null
                TypingManager.notifyForTyping()
                val conversationJid: String? = intent.getStringExtra("com.brilliant.connect.com.bd.c_jid")
                val updatePosition: Boolean =
                    intent.getBooleanExtra("com.brilliant.connect.com.bd.c_update_position", false)
                updateSingleItem(conversationJid, updatePosition)
            },
            NotificationCenter.NotificationType.CONVERSATION_BADGES_CHANGED,
            NotificationCenter.NotificationType.CONVERSATION_CHANGED
        )

        NotificationCenter.addObserver(
            this,
            NotificationCenter.NotificationType.GROUP_AVATAR_CHANGED
        ) {
            if (!canUpdateConversationList()) return@addObserver
            val intent: Intent = it as Intent
            val chatJid = intent.getStringExtra("com.brilliant.connect.com.bd.c_jid")
            // Clears the cached avatar under both the room id and the jid, and EsyLoader's copy
            // under the jid, so the row loads the new image when it is rebound.
            CacheManager.removeFromCache(intent.getStringExtra("com.brilliant.connect.com.bd.GROUP_CHAT_ROOMID").toString())
            CacheManager.removeFromCache(intent.getStringExtra("com.brilliant.connect.com.bd.c_jid"))
            chatJid?.let { EsyLoader.removeFromCache(it) }
            updateSingleItem(chatJid, false)
        }

        NotificationCenter.addObserver(
            this,
            NotificationCenter.NotificationType.MUTE_CHANGED
        ) {
            if (!canUpdateConversationList()) return@addObserver
            val intent: Intent = it as Intent
            // Looks the conversation up by the id extra, which defaults to 0L. If nothing is
            // found, the first adapter item is used when it is a Conversation. With neither,
            // nothing is updated.
            var conversation = StorageService.getConversationItemById(
                intent.getLongExtra(
                    "com.brilliant.connect.com.bd.MUTE_CHANGED_CONVID",
                    0L
                )
            )
            if (conversation == null) {
                val item = mAdapter!!.getItem(0)
                if (item is Conversation) conversation = item
            }
            if (conversation != null) {
                // Writes the jid back into the notification's intent before updating that row.
                intent.putExtra("com.brilliant.connect.com.bd.c_jid", conversation.conversationJid)
                updateSingleItem(conversation.conversationJid, false)
            }
        }

        NotificationCenter.addObserver(
            this,
            NotificationCenter.NotificationType.PROFILE_CHANGED
        ) {
            if (!canUpdateConversationList()) return@addObserver
            val intent: Intent = it as Intent
            val number = intent.getStringExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_USER_NUMBER")
            // Goes to a background thread and then posts back to the main handler, so the row
            // update runs on the UI thread.
            asyncThreadNormal {
                MainApplication.getMainHandler().post {
                    // The tab may have left its activity meanwhile (the home screen rebuilt).
                    if (isAdded) updateSingleItem(number, false)
                }
            }
        }

        NotificationCenter.addObserver(
            this,
            NotificationCenter.NotificationType.GROUP_KICK
        ) {
            if (!canUpdateConversationList()) return@addObserver
            val conversationItem: Conversation = it as Conversation
            updateSingleItem(conversationItem.conversationJid, false)
        }

        // Contact list changes and image-cache updates both make the adapter refresh its display
        // names on the main thread.
        NotificationCenter.addObserver(
            this,
            {
                if (!canUpdateConversationList()) return@addObserver
                Log.i(TAG, "contct change recent update")
                if (mAdapter != null) {
                    mAdapter!!.getItems()
                    MainApplication.getMainExecutor2().submit {
                        MainApplication.getMainHandler().post {
                            mAdapter!!.updateContactNames()
                        }
                    }
                }
            },
            NotificationCenter.NotificationType.UPDATE_IMAGE_CACHE_UI_KEY,
            NotificationCenter.NotificationType.UPDATE_CONTACT_LIST
        )
    }

    /**
     * Returns false while a conversation is open and marks the list for reload, so the observers
     * don't change rows behind the open chat.
     */
    private fun canUpdateConversationList(): Boolean {
        if (ConversationManager.isConversationOpened()) {
            isNeedReloadList = true
            return false
        }
        return true
    }

    private fun cancelSearchTask() {
        if (searchChatHelper != null) {
            searchChatHelper!!.cancelJod()
        }
    }

    /**
     * Decides by looking up ImageBrowser.TAG in the host's support fragment manager.
     */
    private fun imageBrowserIsOpen(activity: FragmentActivity?): Boolean {
        @SuppressLint("RestrictedApi") val imageBrowserFragment =
            getActivity()?.getSupportFragmentManager()?.findFragmentByTag(ImageBrowser.TAG)
        return imageBrowserFragment != null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.privateNumberLayout.setVisibility(View.GONE)
    }

    private fun unregisterBradcastReceivers() {
        NotificationCenter.removeObserver(this)
    }

    /**
     * For each selected jid it finds the Conversation among the adapter items. If a jid is not
     * there, the method returns at once, skipping the remaining jids and leaving the selection as
     * it is. An active group without isForAll is left through sendLeaveGroup instead of being
     * deleted. With isForAll, a delete by conversationId is also sent.
     */
    private fun deleteAllMessages(isForAll: Boolean) {
        for (i in selectedItems.indices) {
            val chatJid = selectedItems[i]
            var conversationItem: Conversation? = null
            for (item in getItems()) {
                if (item is Conversation) {
                    if (item.conversationJid == chatJid) {
                        conversationItem = item
                        break
                    }
                }
            }
            if (conversationItem == null) {
                return
            }
            if (conversationItem.isGroup && conversationItem.isActive && !isForAll) {
                ZangiMessagingService.getInstance().sendLeaveGroup(conversationItem, true)
            } else {
                StorageService.deleteConversation(conversationItem)
            }
            // Badge and custom thumbnails are cleaned for the jid whichever path, leave or delete,
            // was taken.
            ConversationManager.calculateDeletedMessagesBadge(chatJid)
            ConversationManager.deleteCustomThumbDir(chatJid)

            if (isForAll) {
                MessagingService.sendDeleteConversation(conversationItem.conversationId)
            }
        }

        // Runs only when the loop finished: the toolbar is restored and the selection is emptied.
        if (selectedItems.size > 0) {
            if (activityL != null) {
                activityL!!.setVisibilityToolbar()
            }
            selectedItems.clear()
        }
    }

    /**
     * Builds the delete dialog for the selection and names the first selected conversation in it.
     * The "also delete everywhere" checkbox is hidden for groups where the user is not OWNER and
     * for personal chats. It is visible only for other non-personal conversations.
     */
    private fun showDeleteChatForEveryWareDialog() {
        val context = activity ?: return
        if (selectedItems.size == 0) {
            return
        }
        val chatJid = selectedItems[0]
        var conversationItem: Conversation? = null
        for (item in getItems()) {
            if (item is Conversation) {
                if (item.conversationJid == chatJid) {
                    conversationItem = item
                    break
                }
            }
        }
        // An empty title is used when the first jid is not among the adapter items.
        var titleString: String = conversationItem?.name ?: ""

        val alertDialog = AlertDialogUtils.getAlertDialog(activity)
        val customDeleteView = context.layoutInflater.inflate(
            LayoutIds.custom_delete_chat_dialog_layout,
            null
        )
        alertDialog.setView(customDeleteView)
        val titleText = customDeleteView.findViewById<TextView>(ResourceIds.title_id)!!
        val deleteChat = customDeleteView.findViewById<TextView>(ResourceIds.delete_btn)!!
        val cancelChat = customDeleteView.findViewById<TextView>(ResourceIds.cancel_btn)!!
        val deleteEveryWarCheck =
            customDeleteView.findViewById<CheckBox>(ResourceIds.delete_message_everywhere_check_box)!!
        if (conversationItem != null && conversationItem.isGroup && conversationItem.getMemberType(
                AppUserManager.userNumber
            ) != MemberRole.OWNER
        ) {
            titleText.text = String.format(
                context.getString(StringResourceIds.are_you_sure_you_want_to_permanently_delete_this_conversation_with),
                titleString
            )
            deleteEveryWarCheck.text = context.getString(
                StringResourceIds.permanently_delete_also_for_all_members_text
            )
            deleteEveryWarCheck.setVisibility(View.GONE)
        } else {
            titleText.text = String.format(
                context.getString(StringResourceIds.are_you_sure_you_want_to_permanently_delete_this_conversation_with),
                titleString
            )
            deleteEveryWarCheck.text = String.format(
                context.getString(
                    StringResourceIds.permanently_delete_also_text
                ),
                titleString
            )
            if (conversationItem != null && !conversationItem.isPersonal) {
                deleteEveryWarCheck.setVisibility(View.VISIBLE)
            } else {
                deleteEveryWarCheck.setVisibility(View.GONE)
            }
        }

        // The custom buttons get their listeners after show(). Each one dismisses the dialog
        // itself, because the dialog has no standard buttons.
        val dialog = alertDialog.create()
        dialog.show()

        // updateAdapter runs before the clear, so the rows are redrawn while the selection still
        // exists.
        cancelChat.setOnClickListener {
            dialog.dismiss()
            updateAdapter()
            selectedItems.clear()
        }

        deleteChat.setOnClickListener {
            dialog.dismiss()
            updateAdapter()
            // Deleting everywhere needs premium. Without it the selection is cleared, the premium
            // dialog is shown and nothing is deleted.
            if (deleteEveryWarCheck.isChecked) {
                val manager = PremiumManager
                if (manager.isPremium()) {
                    deleteAllMessages(true)
                    val conversationDeletedString = String.format(
                        context.getString(StringResourceIds.conversation_with_user_has_been_permanently_deleted),
                        titleString
                    )
                    showCustomToast(context, conversationDeletedString)
                } else {
                    selectedItems.clear()
                    manager.showDialogForPremium(
                        context,
                        StringResourceIds.this_feature_is_only_available_for_premium_users_text
                    )
                }
            } else {
                deleteAllMessages(false)
                val conversationDeletedString = String.format(
                    context.getString(StringResourceIds.conversation_with_user_has_been_permanently_deleted),
                    titleString
                )
                showCustomToast(context, conversationDeletedString)
            }
        }
    }

    /**
     * Plain confirmation without the everywhere option. DELETE deletes only locally. The dialog is
     * also registered as AlertDialogUtils' current dialog.
     */
    private fun showDeleteChatDialog() {
        val alertDialog = AlertDialogUtils.getAlertDialog(this.context)
        alertDialog.setMessage(StringResourceIds.delete_selected_conversation)

        alertDialog.setPositiveButton(
            this.context!!.getString(StringResourceIds.delete).uppercase(Locale.getDefault())
        ) { _, _ ->
            updateAdapter()
            deleteAllMessages(false)
        }

        alertDialog.setNegativeButton(
            this.context!!.getString(StringResourceIds.cancel).uppercase(Locale.getDefault())
        ) { _, _ ->
            updateAdapter()
            selectedItems.clear()
        }
        val dialog = alertDialog.create()
        dialog.show()
        val window = dialog.window
        window?.setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT)
        AlertDialogUtils.setCurrentDialog(dialog)
    }

    /**
     * Needs the map built by addOrRemove. Delete and menu are added after the toggle-specific
     * entries, so in the LinkedHashMap they come last. The bar holds this fragment only through a
     * WeakReference. The finished bar is handed to delegate, which places it.
     */
    private fun createExtendedBar() {
        if (map == null) {
            return
        }
        map!!.put(
            ScreenTabSMSToolBarTags.DELETE_MESSAGE_BUTTON.getValue(),
            DrawableIds.ic_drowbale_delete_button_tab_sms_screen
        )
        map!!.put(
            ScreenTabSMSToolBarTags.MENU_MESSAGE_BUTTON.getValue(),
            DrawableIds.ic_more
        )

        // A bar shown by an earlier long press is taken down before the new one is added.
        extendedBar?.removeFromSuperview()
        extendedBar = ExtendedBar(
            context,
            map,
        )
        extendedBar?.count = selectedItems.size.toString()
        extendedBar?.delegate = WeakReference<ExtendedBar.ExtendedBarDelegate>(this)
        delegate?.onItemLongClicked(extendedBar)
    }

    /**
     * Tells each selected row to uncheck through CONVERSATION_LIST_ITEM_SET_UNCHECKED before the
     * selection is cleared. After that the adapter's own selection is cleared too, even when
     * nothing was selected here.
     */
    fun adapterSetUnSelectState() {
        if (selectedItems.size > 0 && mAdapter != null) {
            if (activityL != null) {
                this.activityL!!.setVisibilityToolbar()
            }
            for (i in selectedItems.indices) {
                NotificationCenter.postNotificationName(
                    NotificationCenter.NotificationType.CONVERSATION_LIST_ITEM_SET_UNCHECKED,
                    selectedItems[i]
                )
            }
            selectedItems.clear()
        }
        clearSelects()
    }

    override fun clearSelects() {
        mAdapter?.clearSelectedItems()
    }

    /**
     * Unchecked cast of the adapter's list. Throws when mAdapter is null.
     */
    override fun getItems(): MutableList<Any> {
        return mAdapter!!.getItems() as MutableList<Any>
    }

    /**
     * onCreateView adds the observers each time, so removing them all here matches each view with
     * one set of observers. A running search is cancelled first.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cancelSearchTask()
        unregisterBradcastReceivers()
    }

    override fun onItemLongClicked(item: ConversationListItem?) {
        createExtendedBar()
    }

    /**
     * Tag 0 cancels the selection. Tags 1 and 2 both open the mute dialog. Tags 3 and 4 pin and
     * unpin. Tag 5 asks to delete, and tag 6 opens the more menu. The mute dialog gets its own
     * copy of the conversations, so clearing selectedItems right after does not change it.
     */
    override fun buttonsClick(tag: Int) {
        when (tag) {
            0 -> adapterSetUnSelectState()

            1 -> {
                val selectedList = getSelectedConversationsList()
                if (selectedList.isNotEmpty()) showMuteDialog(selectedList)
                updateAdapter()
                selectedItems.clear()
            }

            2 -> {
                val selectedList = getSelectedConversationsList()
                if (selectedList.isNotEmpty()) showMuteDialog(selectedList)
                updateAdapter()
                selectedItems.clear()
            }

            3 -> {
                // The toast is computed before itemsToPin changes the stored state, so it reads
                // isPinned from before the change.
                showPinStatus()
                itemsToPin(getSelectedConversationsList(), true)
                updateAdapter()
                selectedItems.clear()
            }

            4 -> {
                showPinStatus()
                itemsToPin(getSelectedConversationsList(), false)
                updateAdapter()
                selectedItems.clear()
            }

            5 -> {
                showDeleteChatForEveryWareDialog()
            }

            // Applies ConversationTheme to the context before the popup is made, anchored at the
            // bar's menu button, which must exist because of the !!.
            6 -> {
                if (context == null) {
                    return
                }
                context?.setTheme(StyleIds.ConversationTheme)
                val popup = PopupMenu(
                    context!!, extendedBar!!.getItemByTag(
                        ScreenTabSMSToolBarTags.MENU_MESSAGE_BUTTON.getValue()
                    )!!
                )
                popup.getMenuInflater().inflate(
                    MenuIds.extend_bar_menu,
                    popup.getMenu()
                )
                popup.setGravity(Gravity.END)
                popup.setOnMenuItemClickListener { item ->
                    moreSettings(item)
                    false
                }
                popup.show()
            }
        }
    }

    /**
     * Both the bar's popup and the toolbar menu come here. Items other than the two handled ids
     * are ignored.
     */
    override fun moreSettings(item: MenuItem) {
        if (item.getItemId() == ResourceIds.settings_button_more) {
            settingsClickFunctional()
        }
        if (item.getItemId() == ResourceIds.delete_history_list_more) {
            deletHistoryClickFunctional()
        }
    }

    /**
     * Keeps the selection order and drops jids no longer among the adapter items. For example,
     * selection [a, b] with items [b, c] gives [b]. Cost is selection size times item count.
     */
    private fun getSelectedConversationsList(): MutableList<Conversation> {
        val list: MutableList<Conversation> = mutableListOf()
        for (element in selectedItems) {
            for (item in getItems()) {
                if (item is Conversation) {
                    if (item.conversationJid == element) {
                        list.add(item)
                        break
                    }
                }
            }
        }
        return list
    }

    /**
     * Saves each pinned flag, then sortList reorders the rows before a full redraw.
     */
    override fun itemsToPin(convJID: List<Conversation>, pinned: Boolean) {
        for (i in convJID.indices) {
            StorageService.updateConversationPinned(convJID[i], pinned)
        }
        mAdapter!!.sortList()
        notifyDataChange()
    }

    /**
     * Asks the mute service by jid instead of the adapter items. A null mute type counts as not
     * muted.
     */
    private fun isAnyMutedInSelectedItems(): Boolean {
        val muteService = ZangiMuteService.getInstance()
        for (i in selectedItems.indices) {
            val muteType = muteService.getMutedType(selectedItems[i])
            if (muteType != null && muteType !== Mute.MuteType.NOT_MUTED) {
                return true
            }
        }
        return false
    }

    private fun isAnyPinnedInSelectedItems(): Boolean {
        val list = getSelectedConversationsList()
        for (i in list.indices) {
            if (list[i].isPinned) {
                return true
            }
        }
        return false
    }

    override fun hideShoePrivateNumberUi() {
        val isSearchOpen  = searchView != null && searchView!!.isSearchOpen
        if (isSearchOpen) {
            binding.privateNumberLayout.setVisibility(View.GONE)
        } else {
            if (mAdapter?.getItems() != null && mAdapter?.getItems()
                    ?.size == 1 && mAdapter?.getItems() != null
            ) {
                val item = if (mAdapter != null && mAdapter?.getItems() != null) {
                    mAdapter!!.getItems()
                        ?.get(0)
                } else null
                if (item is Conversation) {
                    if (item.isPersonal) {
                        binding.privateNumberLayout.setVisibility(View.GONE)
                    } else {
                        binding.privateNumberLayout.setVisibility(View.GONE)
                    }
                } else {
                    binding.privateNumberLayout.setVisibility(View.GONE)
                }
            } else if ((mAdapter?.getItems()
                    ?.size != null) && mAdapter!!.getItems()!!.size > 1
            ) {
                binding.privateNumberLayout.setVisibility(View.GONE)
            } else {
                binding.privateNumberLayout.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Despite its name, it hides noMessagesLayout. It is called after rows are inserted or
     * deleted.
     */
    fun visibleMessageYetLayout() {
        binding.noMessagesLayout.setVisibility(View.GONE)
    }


    /**
     * Acts only when the stored list is empty. If conversations exist but a search with an empty
     * key returns nothing, the views are left unchanged.
     */
    private fun setVisibleNoNoMessagesYetText() {
        if (conversations.isEmpty()) {
            hideShoePrivateNumberUi()
            binding.noMessagesLayout.setVisibility(View.VISIBLE)
            binding.noMessagesText.setVisibility(View.VISIBLE)
            binding.conversationsLayout.setVisibility(View.GONE)
            binding.noMessagesText.setText(StringResourceIds.no_messages_title)
        }
    }

    private fun setVisibleNoResultText() {
        hideShoePrivateNumberUi()
        binding.privateNumberLayout.setVisibility(View.GONE)
        binding.noMessagesLayout.setVisibility(View.VISIBLE)
        binding.noMessagesText.setVisibility(View.VISIBLE)
        binding.conversationsLayout.setVisibility(View.GONE)
        binding.noMessagesText.setText(StringResourceIds.no_found_results)
    }

    private fun setVisibleAdapter() {
        binding.conversationsLayout.setVisibility(View.VISIBLE)
        binding.noMessagesLayout.setVisibility(View.GONE)
        hideShoePrivateNumberUi()
    }

    override fun showMuteDialog(convList: List<Conversation>) {
        showMuteDialogList(convList)
    }

    /**
     * Stores the state as well, so onCreateOptionsMenu applies it again to a freshly inflated
     * menu.
     */
    private fun menuItemEnability(item: MenuItem?, state: Boolean) {
        mIsClearHistoryButtonEnabled = state
        if (item != null) {
            item.isEnabled = state
        }
    }

    override fun notifyDataChange() {
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun dontCloseSearchView(value: Boolean) {
        searchView?.setDontClose(true)
    }

    /**
     * Runs only with no active AV session and no open conversation. It reloads deferred updates,
     * starts the mute timer that onPause stops, and schedules viewDidAppear. It locks phones to
     * portrait and reopens the selection menu if items are still selected on tab 0.
     */
    override fun onResume() {
        super.onResume()

        if (!AVSession.hasActiveSession() && !ConversationManager.isConversationOpened()) {
            updateConversationAllListIfNeeded()
            ZangiMuteService.getInstance().startMuteCheckTimer()
            configureConversationActivityForOpen()

            // isTablet comes from BaseScreen. Tablets may rotate freely.
            if (isTablet(context)) {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            if (selectedItems.size > 0) {
                val instance = MainActivity.getInstance()
                if (instance != null) {
                    val mainActivity = instance.get()
                    if (mainActivity != null && HomeActivity.currentTabId == 0) {
                        (MainActivity.getInstance()?.get() as MainActivity?)?.setVisibilityMenu(
                            false
                        )
                    }
                }
            }

            changeWipePasscodeItemVisibility()
        }
    }

    override fun onPause() {
        super.onPause()
        ZangiMuteService.getInstance().stopMuteCheckTimer()

        // The toolbar is put back on pause unless the image browser is the reason the tab is
        // paused.
        if (!imageBrowserIsOpen(activity)) {
            val instance = MainActivity.getInstance()
            if (instance != null) {
                val mainActivity = instance.get()
                if (mainActivity != null) {
                    mainActivity.setVisibilityToolbar()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Set by a row tap so that the next onPrepareOptionsMenu leaves the menu alone while the
     * conversation opens. It resets itself after skipping once.
     */
    private var notPrepareOptionsMenu = false
    /**
     * Rebuilds the tab menu each time it is prepared. Delete-history and select-all are shown only
     * while the adapter has items, lock is always hidden, and the search view is wired to the new
     * search item.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        if (notPrepareOptionsMenu || ConversationManager.isConversationOpened()) {
            notPrepareOptionsMenu = false
            return super.onPrepareOptionsMenu(menu)
        }
        if (activity == null) return
        menu.clear()
        activity!!.menuInflater.inflate(MenuIds.tab_sms_menu, menu)
        mMenuItem = menu.findItem(ResourceIds.delete_history_list).setEnabled(true)
        searchItem = menu.findItem(ResourceIds.searchSms)
        lockItem = menu.findItem(ResourceIds.lock)
        selectAllItem = menu.findItem(ResourceIds.select_all_list)
        wipePasscodeItem = menu.findItem(ResourceIds.wipe_passcode)
        if (mMenuItem != null) {
            mMenuItem!!.isVisible = mAdapter!!.getItemCount() > 0
        }
        searchItem?.isVisible = true
        lockItem?.isVisible = false
        if (selectAllItem != null) {
            selectAllItem!!.isVisible = mAdapter!!.getItemCount() > 0
        }
        changeWipePasscodeItemVisibility()
        setupSearchView(menu)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Skipped while the conversation activity is on top, so the tab does not replace that screen's
     * menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (ConversationManager.isConversationActivityInTop()) {
            return
        }
        menu.clear()
        inflater.inflate(MenuIds.tab_sms_menu, menu)
        mMenuItem = menu.findItem(ResourceIds.delete_history_list)
            .setEnabled(mIsClearHistoryButtonEnabled)
        searchItem = menu.findItem(ResourceIds.searchSms)
        lockItem = menu.findItem(ResourceIds.lock)
        selectAllItem = menu.findItem(ResourceIds.select_all_list)
        wipePasscodeItem = menu.findItem(ResourceIds.wipe_passcode)
    }

    /**
     * Home closes an open image browser only when no conversation fragment is present. Select-all
     * uses the stored list, not the search results. Lock locks now when a passcode is set, and
     * otherwise opens the passcode setup.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            val activity = getActivity()
            if (activity != null) {
                val conversationFragment: Fragment? =
                    activity.getSupportFragmentManager()
                        .findFragmentByTag(ConversationManager.conversationViewTag)
                if (conversationFragment == null && imageBrowserIsOpen(activity)) {
                    activity.onBackPressed()
                    ConversationManager.isFromPipMode = false
                }
            }
        } else if (id == ResourceIds.settings_button) {
            settingsClickFunctional()
        } else if (id == ResourceIds.delete_history_list) {
            deletHistoryClickFunctional()
        } else if (id == ResourceIds.select_all_list) {
            selectAll(conversations)
        } else if (id == ResourceIds.lock) {
            val passCodeEnable = PassCodeController.passCodeIsEnable()
            if (passCodeEnable) {
                PassCodeController.setManualLock(true)
                PassCodeController.openUnLockScreen(true)
            } else {
                Engine.getInstance().getScreenService().showFragment(LockPasswordFragment::class.java)
            }
        }
        return super.onOptionsItemSelected(item)
    }


    private fun updateAllList(conversationJid: String?) {
        updateHistoryListItems()
        Log.i(TAG, "!!!!!Receive $conversationJid")
    }

    /**
     * An empty jid returns at once, so the null-or-empty branch is reached only for null, which
     * reloads everything. With search text, no row is added; a hidden conversation only triggers
     * the hidden-badge notification. Otherwise the adapter adds or moves the row, and the list
     * jumps to the top if it is scrolled less than one item height.
     */
    private fun updateSingleItem(conversationJid: String?, updatePosition: Boolean) {
        if (conversationJid == "") return
        if (conversationJid.isNullOrEmpty()) {
            updateAllList(conversationJid)
        } else if (searchText.isNotEmpty()) {
            val conv =
                StorageService.getConversationItemByChat(conversationJid) ?: return
            if (PassCodeController.conversationHideFutureIsEnable() &&
                conv.visibilityStatus == 1)
            {
                NotificationCenter.postNotificationName(
                    NotificationCenter.NotificationType.UPDATE_HIDE_CONVERSATION_BADGE,
                    null
                )
            }
        } else {
            mAdapter!!.addItemToListIfNeeded(conversationJid, updatePosition)
            visibleMessageYetLayout()
            hideShoePrivateNumberUi()
            if (overallYScroll < activity!!.resources.getDimensionPixelOffset(DimensionIds.searched_conv_item_height)) {
                binding.conversationsList.scrollToPosition(0)
            }
        }
    }

    /**
     * Clicks on search results come here by their object type. Conversations open directly.
     * Messages open their stored conversation at that message id. Internal contacts start a chat,
     * and other contacts get an invite with their phones and emails.
     */
    private fun onItemClickFunctional(position: Int, prevName: CharSequence?) {
        notPrepareOptionsMenu = true
        val item: Any? = mAdapter!!.getItem(position)
        if (item is ObjectType) {
            when (item.getType()) {
                ObjTypesEnum.CHAT_CONTACTS -> {
                    val conversationItem = item as Conversation
                    val isOutgoing =
                        conversationItem.zangiMessages?.isOutgoingSMS ?: false
                    ConversationManager.openConversation(
                        conversationItem,
                        activity,
                        ResourceIds.drawer_layout,
                        null,
                        isOutgoing,
                        false
                    )
                }

                ObjTypesEnum.ZANGI_CONTACT -> {
                    val contact = item as Contact
                    if (contact.isInternal()) {
                        startConversation(contact)
                    } else {
                        val phones = ContactsManagerHelper.getFullNumbersFromContactNumbers(
                            contact.getContactNumbers()
                        )
                        val emails = ContactsManagerHelper.getEmailsFromContactNumbers(
                            contact.getContactNumbers()
                        )
                        InviteController.showInviteShareMessage(
                            phones.filterNotNull(),
                            emails.filterNotNull(),
                            true,
                            this,
                            null,
                            null,
                            null
                        )
                    }
                }

                ObjTypesEnum.ZANGI_MESSAGE -> {
                    val zangiMessage = item as ZangiMessage
                    val conv =
                        StorageService.getConversationItemByChat(zangiMessage.chat)
                    if (conv != null) {
                        val isOutgoing = conv.zangiMessages?.isOutgoingSMS ?: false
                        conv.isComplete = true
                        ConversationManager.openConversation(
                            conv,
                            activity,
                            ResourceIds.drawer_layout,
                            zangiMessage.id,
                            isOutgoing,
                            false
                        )
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * One-shot Timer, 1000 ms after resume. It runs on the timer's own thread, not the main
     * thread. Each call creates a new Timer.
     */
    private fun configureConversationActivityForOpen() {
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                LiveDuration.checkLiveDurationTimes()
                mAdapter!!.viewDidAppear()
            }
        }
        Timer().schedule(task, 1000)
    }

    /**
     * When the tab becomes hidden with a selection, the rows are redrawn and the toolbar restored.
     * The selection itself is kept.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (activity == null) return
        if (!isVisibleToUser && isAnySelectedItems()) {
            updateAdapter()
        }
    }

    /**
     * Called with the helper's results. Empty results with an empty key show no-messages only if
     * storage is empty; with a key they show no-results. The delete-history item is updated only
     * when no search text is set, and a list holding only a ChatHeaderView counts as empty.
     * mMenuItem must exist by then.
     */
    override fun onSearchFinished(searchItems: List<Any>?, string: String?) {
        binding.searchProgress.setVisibility(View.GONE)
        if (mAdapter == null) return
        mAdapter!!.update(searchItems!!, string)

        if (searchItems.isEmpty()) {
            if (TextUtils.isEmpty(string)) {
                setVisibleNoNoMessagesYetText()
            } else {
                setVisibleNoResultText()
            }
        } else if (this.isAdded() && !searchItems.isEmpty()) {
            binding.noMessagesLayout.setVisibility(View.GONE)
        }

        if (searchText.isNotEmpty()) {
            return
        }
        menuItemEnability(mMenuItem, !searchItems.isEmpty())
        if (searchItems.isEmpty() || (searchItems.size == 1 && searchItems[0] is ChatHeaderView)) {
            mMenuItem!!.isVisible = false
        } else {
            mMenuItem!!.isVisible = true
        }
    }

    /**
     * The delete button is shown only when exactly one chat is selected.
     */
    private fun showOrHideExtendedBarDeleteButton(isSingleSelected: Boolean) {
        extendedBar?.isShowInfoOrCopyOrReplyButton(
            selectedItems.size == 1,
            ScreenTabSMSToolBarTags.DELETE_MESSAGE_BUTTON.getValue()
        )
    }

    /**
     * Picks singular or plural by selection size, and "unpinned" wording if any selected chat is
     * pinned now. For example, two chats with one pinned give chats_unpinned.
     */
    private fun showPinStatus() {
        val string = if (selectedItems.size == 1) {
            if (isAnyPinnedInSelectedItems()) {
                context!!.resources.getString(StringResourceIds.chat_unpinned)
            } else {
                context!!.resources.getString(StringResourceIds.chat_pinned)
            }
        } else if (isAnyPinnedInSelectedItems()) {
            context!!.resources.getString(StringResourceIds.chats_unpinned)
        } else {
            context!!.resources.getString(StringResourceIds.chats_pinned)
        }
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show()
    }

    /**
     * Long press on a conversation row opens a single-chat delete dialog. For groups the title is
     * the group's filedName, or "Group" when there is none. Otherwise the number is turned into
     * E.164 and resolved to a contact name, then its display number, then the raw displayNumber.
     */
    fun onIthemLongClickFunctional(position: Int) {
        val item: Any? = mAdapter!!.getItem(position)
        if (item is ObjectType) {
            if (item.getType() === ObjTypesEnum.CHAT_CONTACTS) {
                val conversationItem: Conversation = item as Conversation
                var title: String? = "Group"
                if (conversationItem.isGroup) {
                    val group: Group? = conversationItem.group
                    title = if (group != null) group.filedName else title
                } else {
                    val jid = ZangiEngineUtils.getE164(
                        conversationItem.displayNumber,
                        ZangiEngineUtils.getZipCode(),
                        false
                    )
                    val contactNumber = StorageService.getContactNumber(jid, null)
                    val contact: Contact? = contactNumber?.firstContact
                    title = if (contact != null) {
                        if (null != contact.getName()) {
                            contact.getName()
                        } else contact.getDisplayNumber()
                    } else conversationItem.displayNumber
                }
                val alertDialog = AlertDialogUtils.getAlertDialog(activity)
                alertDialog.setTitle(title)
                alertDialog.setMessage(StringResourceIds.delete_conversation)

                alertDialog.setPositiveButton(
                    activity!!.getString(StringResourceIds.delete).uppercase(Locale.getDefault())
                ) { _, _ ->
                    StorageService.deleteConversation(conversationItem)
                    BadgeManager.calculateMessageBadges()
                    if (isSearchViewExpanded()) {
                        collapseSearchView()
                    }
                }

                alertDialog.setNegativeButton(
                    activity!!.getString(StringResourceIds.cancel).uppercase(Locale.getDefault()),
                    null
                )
                val dialog = alertDialog.create()
                dialog.show()
                val window = dialog.window
                window?.setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    /**
     * Runs on every menu prepare, binding the search view to the new menu item. Showing the search
     * creates a fresh SearchChatHelper. A filter chip searches with an empty key, while a cleared
     * query also stops voice autoplay.
     */
    private fun setupSearchView(menu: Menu) {
        val item = menu.findItem(ResourceIds.searchSms)
        searchView?.setMenuItem(item)
        if (tabLayout != null) {
            searchView?.setTabLayout(tabLayout!!)
        }
        searchView?.let { search ->
            search.setSearchViewUnderView(binding.conversationsList)
            search.setOnSearchViewListener(object : SimpleSearchView.SearchViewListener {
                override fun onSearchViewShown() {
                    searchChatHelper = SearchChatHelper()
                    val instance = MainActivity.getInstance()
                    if (instance != null) {
                        val mainActivity = instance.get()
                        if (mainActivity != null) {
                            mainActivity.hideView(true)
                        }
                    }
                    binding.privateNumberLayout.setVisibility(View.GONE)
                    onSearchStart()
                }

                override fun onSearchViewClosed() {
                    val instance = MainActivity.getInstance()
                    if (instance != null) {
                        val mainActivity = instance.get()
                        if (mainActivity != null) {
                            mainActivity.hideView(false)
                        }
                    }
                    onSearchClose()
                }
            })

            search.setOnSelectFilterListener(object : SimpleSearchView.SelectFilterListener {
                override fun selectFilter(filterType: FilterType) {
                    getHistoryListBySearchKey("", filterType)
                }
            })

            search.setOnQueryTextListener(object : SimpleSearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    Log.e(TAG, query)
                    return false
                }

                override fun onQueryTextChange(newText: String, filterType: FilterType): Boolean {
                    Log.e(TAG, newText)
                    getHistoryListBySearchKey(newText, filterType)
                    return false
                }

                override fun onQueryTextCleared(): Boolean {
                    MediaAutoPlayNextManager.cancelVoice()
                    getHistoryListBySearchKey("", FilterType.NONE)
                    return false
                }
            })
        }
    }

    /**
     * The progress bar appears only for a non-empty key or a filter. For example, an empty key
     * with NONE shows none. Results come back through onSearchFinished because this fragment is
     * set as the helper's delegate.
     */
    fun getHistoryListBySearchKey(searchKey: String, filterType: FilterType) {
        if (!TextUtils.isEmpty(searchKey) || filterType != FilterType.NONE) {
            binding.searchProgress.setVisibility(View.VISIBLE)
        }
        searchText = searchKey
        mAdapter?.searchKey = searchKey
        searchChatHelper?.setFilterType(filterType)
        searchChatHelper?.setDelegate(this)
        searchChatHelper?.setRemoveLeftGroups(forWhichScreen === ForWhichScreen.FORWARD_SCREEN)
        searchChatHelper?.performFiltering(searchKey)
    }

    fun isSearchViewExpanded(): Boolean {
        return searchItem != null && MenuItemCompat.isActionViewExpanded(searchItem!!)
    }

    /**
     * Closes the search view and collapses the action view. Returns false when the menu has not
     * been made yet.
     */
    fun collapseSearchView(): Boolean {
        if (searchItem != null) {
            searchView?.closeSearch(false)
            MenuItemCompat.collapseActionView(searchItem!!)
            return true
        }
        return false
    }

    /**
     * Scroll flags 0 keep the toolbar from scrolling away during a search.
     */
    private fun onSearchStart() {
        if (toolbar != null) {
            val params = toolbar?.getLayoutParams() as AppBarLayout.LayoutParams
            params.setScrollFlags(0)
            lockItem?.isVisible = false
            wipePasscodeItem?.isVisible = false
        }
    }

    private fun onSearchClose() {
        MediaAutoPlayNextManager.cancelVoice()
        if (toolbar != null) {
            lockItem?.isVisible = false
            wipePasscodeItem?.isVisible = false
        }
    }

    /**
     * Replaces the adapter content in one update, unlike the row-by-row updateHistoryListItems.
     * When the hide feature is on, only visible conversations are loaded. The flag is cleared even
     * when mAdapter is null.
     */
    fun updateConversationAllListIfNeeded() {
        if (!ConversationManager.isConversationOpened() && isNeedReloadList) {
            // While the search view is shown with an open search, the list stays as it is
            if (searchView != null && searchView!!.visibility == View.VISIBLE && searchView!!.isSearchOpen) {
                return
            }
            if (mAdapter != null) {
                conversations = if (PassCodeController.conversationHideFutureIsEnable()) {
                    StorageService.getVisibilityConversations().toMutableList()
                } else {
                    StorageService.getConversations().toMutableList()
                }
                if (conversations.isNotEmpty()) {
                    mAdapter?.update(conversations, searchText)
                    if (isAdded) {
                        setVisibleAdapter()
                    }
                } else {
                    mAdapter!!.deleteAllItems()
                    setVisibleNoNoMessagesYetText()
                }
            }
            isNeedReloadList = false
        }
    }

    /**
     * Loads storage and feeds each jid through updateSingleItem with updatePosition true. While
     * searchText is non-empty those calls add no rows, so only the empty-store case changes the
     * adapter directly.
     */
    fun updateHistoryListItems() {
        if (mAdapter != null) {
            conversations = if (PassCodeController.conversationHideFutureIsEnable()) {
                StorageService.getVisibilityConversations().toMutableList()
            } else {
                StorageService.getConversations().toMutableList()
            }
            if (conversations.isNotEmpty()) {
                for (conversation in conversations) {
                    updateSingleItem(conversation.conversationJid, true)
                }
                if (isAdded) {
                    setVisibleAdapter()
                }
            } else {
                mAdapter!!.deleteAllItems()
                setVisibleNoNoMessagesYetText()
                binding.noMessagesText.setText(StringResourceIds.no_messages_title)
            }
        }
    }

    /**
     * Redraws only when the orientation differs from the one stored last time, then stores the new
     * one, with 1 as the fallback.
     */
    fun updateItems() {
        if (context?.resources?.configuration?.orientation == screenOrientation) return
        mAdapter?.notifyDataSetChanged()
        screenOrientation = context?.resources?.configuration?.orientation ?: 1
    }

    /**
     * On OK, non-premium users go to the premium screen. Premium users get the passcode entry in
     * WIPE_CODE mode with its title locked. The dialog is shown only while the activity is alive
     * and the fragment is added.
     */
    private fun turnOnWipePassCode() {
        val dialogClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                val manager = PremiumManager
                if (!manager.isPremium()) {
                    openPremiumActivity()
                } else {
                    val bundle = Bundle()
                    bundle.putInt("CODE_TYPE", EnterPassCodeFragmentView.ScreenType.WIPE_CODE.ordinal)
                    bundle.putBoolean("CAN_CHANGE_TITLE", false)
                    openEnterPassCodeFragment(bundle)
                }
            }
        if (activity != null && !activity!!.isFinishing() && this.isAdded()) {
            AlertDialogUtils.showAlertWithMessage(
                activity,
                StringResourceIds.app_name,
                StringResourceIds.wipe_pass_code_info,
                StringResourceIds.ok,
                StringResourceIds.cancel,
                dialogClickListener,
                null,
                true
            )
        }
    }

    private fun openPremiumActivity() {
        val intent = Intent(activity, PremiumActivity::class.java)
        startActivity(intent)
    }

    /**
     * Replaces android.R.id.content and adds to the back stack, so back returns here.
     * commitAllowingStateLoss lets the commit go through even after the state has been saved.
     */
    private fun openEnterPassCodeFragment(bundle: Bundle) {
        val enterPassCode: Fragment = EnterPassCodeFragment()
        enterPassCode.setArguments(bundle)
        val activity = this.activity
        val fragmentManager = activity?.supportFragmentManager
        val fragmentTransaction = fragmentManager?.beginTransaction()
        fragmentTransaction
            ?.setCustomAnimations(
                AnimationResources.slide_left_open,
                0,
                0,
                AnimationResources.slide_right_close
            )
            ?.addToBackStack(null)
            ?.replace(android.R.id.content, enterPassCode)
            ?.commitAllowingStateLoss()
    }

    private fun changeWipePasscodeItemVisibility() {
        val passCodeEnable: Boolean = PassCodeController.passCodeIsEnable()
        val wipePassCodeIsEnable = PassCodeController.wipePassCodeIsEnable()
        wipePasscodeItem?.setVisible(false)
    }

    /**
     * Starts at 0. The init block runs before the fragment is attached, when context is null, so
     * it sets 1, which is Configuration.ORIENTATION_PORTRAIT.
     */
    private var screenOrientation: Int = 0

    /**
     * screenId and screenType identify this screen to BaseScreen.
     */
    init {
        screenOrientation = context?.resources?.configuration?.orientation ?: 1
        screenId = TAG
        screenType = BaseScreen.SCREEN_TYPE.TAB_SMS_T
    }

    /**
     * Returns this so it can be chained right after construction.
     */
    fun setForWhichScreen(
        _forScreen: ForWhichScreen,
        additionalObjForScreen: Any?
    ): ScreenTabSMS {
        forWhichScreen = _forScreen
        this.additionalObjForScreen = additionalObjForScreen
        return this
    }
}

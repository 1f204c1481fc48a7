package com.zalrebex.project.screens.contacts

import android.content.DialogInterface
import android.os.Handler
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ContactTabAdapter
import com.zalrebex.project.adapter.NumbersBottomSheetAdapter
import com.zalrebex.project.core.enums.SearchFilterType
import com.zalrebex.project.core.managers.RoomModel
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.interfaces.BaseClickListeners
import com.zalrebex.project.items.ILoadingView
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.CallingFragmentActivity
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.interfaces.ContactTabAdapterDelegate
import com.zalrebex.project.utils.AlertDialogUtils
import java.io.Serializable
import java.lang.ref.WeakReference
import kotlinx.coroutines.runBlocking

class ScreenTabContacts : BaseScreen(), Serializable, BaseClickListeners, RoomModel, ContactTabAdapterDelegate {
    enum class ForWhichScreen : Serializable {
        CONTACTS_TAB, FORWARD_SCREEN, SINGLE_CHAT, GROUP_CHAT, GROUP_INFO, GROUP_CALL, CONTACTS_TAB_With_BUTTONS, CREATE_CHANNEL, CREATE_GROUP
    }

    private enum class ScreenState {
        all, zangi, favorite, search
    }

    interface ScreenTabContactsDelegate {
        fun setTitle(title: String)

        fun isChangeWithAnimation(animation: Boolean)

        fun setOnlineStatus(onlineStatusEnum: ConversationTitleView.OnlineStatusEnum?, statusText: Any?)

        fun showWaitingNetwork(animation: Boolean?)

        fun hideConversationTitleContactAvatar()
    }

    var mAdapter: ContactTabAdapter? = null

    private lateinit var forWhichScreen: ForWhichScreen

    private var loaderBar: LinearLayout? = null

    private var menu: Menu? = null

    var recyclerView: RecyclerView? = null

    private var inviteLayout: LinearLayout? = null

    private var permissionLayout: ScrollView? = null
    private var tvNoFound: TextView? = null
    private var tvNoContact: TextView? = null

    private var zangiContactTitle: TextView? = null
    private var zangiContactText: TextView? = null
    private var zangiContactPlace: TextView? = null

    private var searchItem: MenuItem? = null
    private var confirmItem: MenuItem? = null

    private var progressLayout: LinearLayout? = null

    lateinit var selectedContactFilterType: SearchFilterType

    private var currentScreen: ScreenState? = null

    private var groupChatMembersScrollView: HorizontalScrollView? = null

    private var mIsForChat = false

    private var isNewCreatedConferenceCallWaiting = false


    private var baseActivityToolBar: Toolbar? = null

    private var mChatScreenListener: WeakReference<ScreenTabContactsDelegate>? = null

    private var isAnyContacts = false

    private var zContCount = 0

    private val selectedContactList = HashMap<Int, ContactNumber?>()

    /**
     * Writes the title and the member-count subtitle either through the chat delegate or to the
     * activity toolbar. Returns early when the fragment is not attached, because resources and
     * getString need a context.
     */
    private fun setTitleSubtitle() {
        if (!isAdded) return
        val selectedIndexList = selectedContactList.size
        var subtitle = ""
        if (forWhichScreen === ForWhichScreen.GROUP_CALL || forWhichScreen === ForWhichScreen.CREATE_GROUP) {
            // The member limit is 3 when the premium item applies and the screen was not opened
            // from group info. Otherwise it is 1000. For example, 2 selected with the premium item
            // gives "2 / 3 members".
            zContCount = if (isShowNeedPremiumItem() && !isFromGroupInfo()) 3 else 1000

            subtitle = String.format(
                    "%s / %s",
                    selectedIndexList,
                    zContCount.toString() + " " + resources.getString(StringResourceIds.members_lowercase_text)
                )
        }

        // These screens show no member count, so any subtitle built above is dropped.
        if (forWhichScreen === ForWhichScreen.CREATE_CHANNEL || forWhichScreen === ForWhichScreen.SINGLE_CHAT || forWhichScreen === ForWhichScreen.CONTACTS_TAB_With_BUTTONS) {
            subtitle = ""
        }

        val title = when (forWhichScreen) {
            ForWhichScreen.GROUP_CALL -> getString(StringResourceIds.new_call)
            else -> getString(StringResourceIds.new_chat)
        }

        // The delegate, when present, takes precedence over the activity toolbar. An empty
        // subtitle hides the status line, and a non-empty one shows it in group style.
        if (checkChatScreenListenerNullSafe()) {
            mChatScreenListener!!.get()!!.setTitle(title)
            mChatScreenListener!!.get()!!.hideConversationTitleContactAvatar()
            if (TextUtils.isEmpty(subtitle)) {
                mChatScreenListener!!.get()!!.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.NOT_SHOW_STATUS, subtitle)
            } else {
                mChatScreenListener!!.get()!!.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.GROUP, subtitle)
            }
        } else if (baseActivityToolBar != null) {
            baseActivityToolBar!!.title = title
            // These two screens always get an empty toolbar subtitle. The subtitle variable is
            // already empty for them, so the explicit assignment mirrors the branch above.
            if (forWhichScreen == ForWhichScreen.CREATE_CHANNEL || forWhichScreen == ForWhichScreen.SINGLE_CHAT) {
                baseActivityToolBar!!.subtitle = ""
            } else {
                baseActivityToolBar!!.subtitle = subtitle
            }
        }
    }

    private fun showContactPermissionDialog() {
        if (activity?.isFinishing == true) return

        val acceptListener = getContactPermissionDialogAcceptClick()
        val declineListener = DialogInterface.OnClickListener { dialog, _ ->
            dialog?.dismiss()
            hideContactsLoader()
        }
        AlertDialogUtils.createContactPermissionDialog(
            context = activity,
            titleId = StringResourceIds.app_name,
            messageId = StringResourceIds.permission_contact,
            positiveTextId = StringResourceIds.user_answer_button,
            negativeTextId = StringResourceIds.decline_btn,
            positiveListener = acceptListener,
            negativeListener = declineListener,
            cancelable = true
        )
    }

    private fun showLoaderBarIfHidden() {
        // Uses a non-null assertion, so this must only be called after the loader bar view has
        // been bound.
        if (loaderBar!!.visibility == View.GONE) {
            loaderBar!!.visibility = View.VISIBLE
        }
        // The permission button is hidden while loading.
        changeAskPermissionButtonFunctional(AskPermissionButtonType.NONE)
    }

    private fun showDialog(adapter: NumbersBottomSheetAdapter, activity: FragmentActivity, view: ILoadingView) {
        val bottomSheetMenu = BottomSheetMenu()
        bottomSheetMenu.setOnItemClickListener { ix ->
            val number = adapter.getZangiNumbers()[ix]
            buttonSheetAction(number, view)
        }
        bottomSheetMenu.setAdapter(adapter)
        bottomSheetMenu.show(activity.supportFragmentManager, "Numbers Bottom Sheet")

    }

    private fun showInviteLayout() {
        if (activity == null) return
        // Returns early when no permission request is needed. The invite layout is shown only
        // while contact permission is still outstanding.
        val needAskPermission = ContactsManager.askContactPermissionIfNeeded(false, null)
        if (!needAskPermission) return

        inviteLayout?.visibility = View.VISIBLE
        zangiContactPlace?.visibility = View.GONE
        zangiContactTitle?.visibility = View.GONE
        zangiContactText?.visibility = View.GONE
        tvNoFound?.visibility = View.GONE
        permissionLayout?.visibility = View.GONE
        changeAskPermissionButtonFunctional(AskPermissionButtonType.SHOW_CONTACTS_PERMISSION_BUTTON)
        // The "no contact" text is shown only when the contact list is empty.
        if (isAnyContacts) {
            tvNoContact?.visibility = View.GONE
        } else {
            tvNoContact?.visibility = View.VISIBLE
        }
    }

    private fun showInviteZangiDialog(i: Int) {
        val visibility = tvNoFound?.visibility
        // An empty result on the zangi tab shows the invite or permission layout. Otherwise the
        // secondary layouts are hidden, unless the "not found" text is currently visible.
        if (i == 0 && currentScreen === ScreenState.zangi ) {
            showInviteLayout()
        } else if (visibility != View.VISIBLE ){
            hideSecondaryLayouts()
        }
    }

    private fun showPermissionLayout() {
        // Posted to the UI thread, so this may be called from a background thread. It does nothing
        // when the fragment has no activity.
        activity?.runOnUiThread {
            permissionLayout?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
            inviteLayout?.visibility = View.GONE
            tvNoFound?.visibility = View.GONE
            tvNoContact?.visibility = View.GONE
            changeAskPermissionButtonFunctional(AskPermissionButtonType.SHOW_CONTACTS_PERMISSION_BUTTON)
        }
    }

    private fun showPremiumDialog() {
        AlertDialogUtils.showAlertWithMessage(
            context = context,
            titleText = StringResourceIds.maximum_capacity_reached_text,
            messageText = StringResourceIds.you_have_reached_maximum_number_of_participants_text,
            positiveButtonId = StringResourceIds.try_premium_text,
            negativeButtonId = StringResourceIds.cancel,
            positiveListener = { _, _ ->
                onPremiumItemInGroupCallClick()
            },
            negativeListener = null,
            cancelable = true,
            rtlLayout = false
        )
    }

    private fun showSelectedMembers() {
        groupChatMembersScrollView?.visibility = View.VISIBLE
    }

    /**
     * Posts to a Handler bound to the calling thread's Looper after delay milliseconds, 12 seconds
     * by default. Each guard below is checked when the delay ends, not when the call is made, so
     * state changes during the wait decide the outcome.
     */
    private fun startConversationWithDelayIfNeeded(conversation: Conversation?, delay: Long = 12000) {
        Handler().postDelayed({
            // Nothing happens unless the progress layout is still visible when the delay ends. A
            // layout that was hidden in the meantime cancels the pending start.
            if (progressLayout != null && progressLayout!!.visibility != View.GONE) {
                if (!isNewCreatedConferenceCallWaiting) return@postDelayed
                if (forWhichScreen !== ForWhichScreen.GROUP_CALL) return@postDelayed
                progressLayout!!.visibility = View.GONE
                // The conversation is started only when no calling activity exists and no AV
                // session is active. This keeps the delayed start from opening a second call over
                // one already running.
                if ((CallingFragmentActivity.instance == null) && (!AVSession.hasActiveSession())) {
                    if (!SystemServiceManager.isNetworkConnected()) {
                        showInfoMessage(StringResourceIds.not_connected_system_error)
                    }
                    // The waiting flag is left set to true here. It is not cleared, so a later
                    // delayed post can pass the earlier waiting check again.
                    isNewCreatedConferenceCallWaiting = true
                    // If the fragment is not resumed, the progress layout has already been hidden,
                    // so the conversation is dropped for this post.
                    if (!isResumed) return@postDelayed
                    conversation?.complete = true
                    startConversation(conversation)
                }
            }
        }, delay)
    }

    // ****************************  Implements ******************************

    override fun OnClickListener(view: View, position: Int) {
        onItemClickFunctional(position)
    }


    /**
     * Reconfigures the adapter for the new target screen. It then re-runs the filter with an empty
     * query so the list rebuilds under the new mode, and refreshes the title and the premium item.
     */
    fun changeForWithScreen(forWhichScreen: ForWhichScreen, mIsForChat: Boolean) {
        this.forWhichScreen = forWhichScreen
        this.mIsForChat = mIsForChat
        confirmItem?.isVisible = true
        mAdapter?.setForWhichScreen(forWhichScreen)
        mAdapter?.setForChat(this.mIsForChat)
        mAdapter?.setContactTabWithButtons(forWhichScreen === ForWhichScreen.CONTACTS_TAB_With_BUTTONS)
        mAdapter?.filter?.filter("")

        setTitleSubtitle()
        val needPrem = isShowNeedPremiumItem()
        setPremiumItemInGroupCallVisibility(needPrem)
    }

    fun changeMenuItemColorByClick(item: MenuItem?, isAllContacts: Boolean) {
        if (item == null) return
        // Falls back to the application context when the fragment is detached. The assertion
        // throws if both are null.
        val context = (context ?: MainApplication.mainContext)!!
        val spanString = SpannableString(item.title.toString())
        if (isAllContacts) {
            spanString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context,ColorResources.app_main_blue_color))
                    , 0, spanString.length, 0)
        } else {
            spanString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context,ColorResources.color_black))
                    , 0, spanString.length, 0)
        }
        item.title = spanString
    }

    /**
     * The chosen filter is stored by ordinal under "lastSelectedMenuOption" so it can be restored
     * later. Reordering SearchFilterType would change what a stored value maps to.
     */
    fun changeShowContactType(type: SearchFilterType) {
        selectedContactFilterType = type
        inviteLayoutVisibilty()
        askContactPermission()
        ZangiConfigurationService.putInt("lastSelectedMenuOption", type.getOrdinal())
        mAdapter?.setSearchType(type)
        mAdapter?.filter?.filter("")
    }

    fun checkHideConversation(number: ContactNumber?) {
        // Blocks the calling thread, here the UI thread, until the suspend call returns.
        runBlocking {
            AppUtils.isEnable(true)
        }
        val phone = number?.number
        val zipCodeWithOutPlus = ZangiEngineUtils.getE164WithoutPlus(phone, ZangiEngineUtils.getZipCode(), false)
        // A number that cannot be normalised to E.164 is rejected before any storage lookup or
        // navigation.
        if (zipCodeWithOutPlus == null) {
            showInfoMessage(StringResourceIds.invalid_number)
            return
        }
        val conversationItem = StorageService.getConversationItemByChat(zipCodeWithOutPlus)
        conversationItem?.conversationJid
        openConversationWithContactNumber(number)
    }

    fun clearMenu() {
        menu?.clear()
    }

    /**
     * Returns whether a search menu item existed, not whether the collapse actually happened.
     */
    fun collapseSearchView(): Boolean {
        val searchItem = searchItem
        return if (searchItem != null) {
            MenuItemCompat.collapseActionView(searchItem)
            true
        } else {
            false
        }
    }

    fun createGroupClickFunctionality() {
        val conversation = Conversation()
        conversation.isNew = true
        conversation.isGroup = false
        conversation.isGroupCall = false
        // Sets a global flag before opening the new-conversation screen. Any code reading it will
        // see the FAB as selected from this point on.
        Constants.IS_FAB_BUTTON_SELECTED = true
        ConversationManager.openConversation(conversation, MainActivity.instance?.get(), ResourceIds.drawer_layout, null, groupCall = false, fromRoot = false)
    }

    fun expandSearchView(): Boolean {
        val searchItem = searchItem
        return searchItem != null && MenuItemCompat.expandActionView(searchItem)
    }

   }

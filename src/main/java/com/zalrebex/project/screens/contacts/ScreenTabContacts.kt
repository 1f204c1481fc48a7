package com.zalrebex.project.screens.contacts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ContactTabAdapter
import com.zalrebex.project.call.CallHelper
import com.zalrebex.project.core.enums.SearchFilterType
import com.zalrebex.project.core.managers.RoomModel
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.ImportContactsManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.interfaces.BaseClickListeners
import com.zalrebex.project.interfaces.ClickCallBacksObj
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.interfaces.ContactTabAdapterDelegate
import com.zalrebex.project.screens.utils.AvatarLoader
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger
import android.Manifest
import android.os.Build
import android.text.TextUtils
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zalrebex.project.adapter.AledtDialogAdapter
import com.zalrebex.project.core.model.contact.ContactFavoriteNumber
import com.zalrebex.project.core.model.contact.ContactWrapper
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.http.ResultBody
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.items.ILoadingView
import com.zalrebex.project.managers.InviteController
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProjectUtils
import app.resources2.ResourceIds
import android.view.WindowManager
import com.zalrebex.project.core.managers.RoomManager
import com.zalrebex.project.core.model.http.SearchWithNickNameRequestUserModel
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.GroupChatRoundAvatar
import android.annotation.SuppressLint
import android.content.DialogInterface
import androidx.core.app.ActivityCompat
import com.zalrebex.project.MainActivity
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.model.sms.MemberConfigeState
import com.zalrebex.project.core.model.sms.MemberRole
import kotlin.jvm.internal.Ref
import android.view.MotionEvent
import com.zalrebex.project.screens.settings.premium.PremiumActivity
import androidx.appcompat.widget.SearchView
import com.zalrebex.project.AbstractZangiActivity
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.screens.BaseFragmentActivity
import com.zalrebex.project.screens.GroupMembersActivity
import android.os.Handler
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.FragmentActivity
import app.resources2.ColorResources
import com.zalrebex.project.adapter.NumbersBottomSheetAdapter
import com.zalrebex.project.screens.CallingFragmentActivity
import kotlinx.coroutines.runBlocking
import android.app.Activity
import android.os.Bundle
import android.view.Window
import com.zalrebex.project.Engine
import com.zalrebex.project.enums.MultySelectType
import java.util.Locale
import android.view.LayoutInflater
import androidx.recyclerview.widget.DefaultItemAnimator
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.utils.ChatUtils
import android.content.IntentFilter
import android.util.TypedValue
import android.widget.EditText
import app.resources2.MenuIds
import com.zalrebex.project.core.model.ModelForContactInfoFragment
import com.zalrebex.project.screens.sms.ConversationView
import com.zalrebex.project.core.setTextWithDividerIfNeeded
import android.os.AsyncTask
import com.zalrebex.project.core.managers.GroupCommand

/**
 * Registered with RoomManager as a RoomModel only in GROUP_INFO mode and removed in onDestroy;
 * list taps from the adapter arrive through the BaseClickListeners overrides.
 */
public class ScreenTabContacts : BaseScreen(), Serializable, BaseClickListeners, RoomModel, ContactTabAdapterDelegate {

    /**
     * Set in onCreateView only when the host is a BaseFragmentActivity; setTitleSubtitle writes to
     * it when no chat-screen delegate is set.
     */
    private var baseActivityToolBar: Toolbar? = null
    /**
     * Dialog width in dp; ProjectUtils.dpToPx converts it before it is passed to Window.setLayout.
     */
    private val alertSize = 310
    private lateinit var mView: View
    /**
     * True when the list shows only internal contact wrappers instead of all wrappers;
     * onCreateView derives it from the mode, and changeForWithScreen can override it later.
     */
    private var mIsForChat: Boolean = false

    /**
     * Decides tap handling, menu items, title text and selection limits. setForWhichScreen sets it
     * before onCreateView, the FOR_WHICH_SCREEN intent extra replaces it when present, and
     * changeForWithScreen changes it at run time.
     */
    var forWhichScreen = ForWhichScreen.CONTACTS_TAB

    /**
     * Held weakly, so the caller must keep the callback alive. Once it is collected,
     * onItemClickFunctional and the favorite click do nothing, while
     * openConversationWithContactNumber and the single-chat confirm fall back to starting the
     * conversation themselves.
     */
    var mClickCallBacksObj: WeakReference<ClickCallBacksObj>? = null

    private var mChatScreenListener: WeakReference<ScreenTabContactsDelegate>? = null

    /**
     * In GROUP_INFO mode this is expected to be the group Conversation; isKicked, applyInfoChanged
     * and the GROUP_INFO confirm branch read it.
     */
    private var additionalObjForScreen: Any? = null

    private var channelConversation: Conversation? = null

    /**
     * This field and the two after it come from intent extras in onCreateView. They drive the
     * delayed automatic pick or activity result at the end of that method.
     */
    private var mSelectedNumber: String? = null
    private var mSelectedContactId: String? = null
    private var mSelectedEmail: String? = null

    private var contactListUpdateUIReceiver: BroadcastReceiver? = null
    private var contactLoadFailReceiver: BroadcastReceiver? = null

    /**
     * Checkbox state keyed by contact id. setContactSelection creates it on first use and hands it
     * to the adapter after each change.
     */
    private var checkBoxSelectedMap: HashMap<Long, Boolean>? = null
    /**
     * Numbers of members already in the group, built from currentActualMembers in onCreateView. A
     * second tap on one of these shows the already-member dialog instead of removing it.
     */
    private var actualContactListForCheck: ArrayList<ContactNumber>? = null

    private var progressLayout: LinearLayout? = null
    private var tvNoFound: TextView? = null
    private var tvNoContact: TextView? = null
    /**
     * Selection limit: 3 when the premium item applies outside group info, otherwise 1000.
     * fillSelectedContactList refuses a new pick once the map size equals it.
     */
    private var zContCount: Int = 0
    /**
     * The IS_CONFERENCE_CALL_STARTED observer clears this. While it stays true, the delayed task
     * from startConversationWithDelayIfNeeded may open the new call's conversation itself.
     */
    private var isNewCreatedConferenceCallWaiting = true

    /**
     * Starts as zangi and becomes all once createRecyclerListWithAdapter finishes a build. After
     * that, the invite-layout branch of showInviteZangiDialog no longer runs.
     */
    private var currentScreen: ScreenState = ScreenState.zangi
    internal var selectedContactFilterType: SearchFilterType = SearchFilterType.SORTED_BY_LAST_SEEN

    /**
     * Current picks, keyed by the value of index at insertion. The chip for each pick uses the
     * same number as its view id, which is how removal finds it.
     */
    private val selectedContactList = HashMap<Int, ContactNumber>()
    private val actualContactList = ArrayList<ContactNumber>()

    internal var mAdapter: ContactTabAdapter? = null

    private var letter: TextView? = null
    internal var recyclerView: RecyclerView? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var mImageLoader: AvatarLoader? = null

    private var inviteLayout: LinearLayout? = null
    private var loaderBar: LinearLayout? = null
    private var not_con_layout: LinearLayout? = null
    private var groupChatMembersScrollView: HorizontalScrollView? = null
    private var groupChatMembersLayout: LinearLayout? = null
    /**
     * Members of the group being edited, taken from actualMembers in onCreateView. Chip taps skip
     * numbers found here; the GROUP_INFO confirm branch strips them from the picks and then sets
     * this to null.
     */
    private var currentActualMembers: List<GroupMember>? = null
    /**
     * Consumed once by onCreateView, which moves it to currentActualMembers and clears it.
     */
    private var actualMembers: List<GroupMember>? = null

    private var zangiContactTitle: TextView? = null
    private var zangiContactText: TextView? = null
    private var zangiContactPlace: TextView? = null
    /**
     * Last query text. createRecyclerListWithAdapter reapplies it so a rebuilt list keeps the
     * current filter, and onSearchClose resets it to empty.
     */
    private var searachText: String? = ""

    private var menu: Menu? = null

    private var searchItem: MenuItem? = null
    private var sortByNameItem: MenuItem? = null
    private var sortByLastSeenItem: MenuItem? = null
    private var confirmItem: MenuItem? = null
    /**
     * The chat and group confirm branches set this to false; onPrepareOptionsMenu then makes the
     * search text field unfocusable.
     */
    private var isFoqusSearchTextView = true


    /**
     * Built in onViewCreated and attached to the confirm item each time onPrepareOptionsMenu runs.
     */
    private var confirmClickListener: MenuItem.OnMenuItemClickListener? = null

    private var goToContactTabButton: Button? = null

    /**
     * Instance copy of the tag. Inside this class TAG resolves to this field, while
     * ScreenTabContacts.TAG and the nested UpdateItemListAsync reach the companion copy.
     */
    @set:JvmName("TAGValue")
    var TAG: String? = ScreenTabContacts::class.java.canonicalName
    private var isAnyContacts: Boolean = false

    var onFavoriteClickLsitener: onFavoriteClick? = null

    private var permissionLayout: ScrollView? = null
    private var premiumItemInGroupCall: LinearLayout? = null
    private var tabToGoingContactTabLayout: LinearLayout? = null

    /**
     * Source of selection keys. addAndGet(1) makes the first key 1, so no pick is ever stored
     * under 0.
     */
    private val index = AtomicInteger()

    companion object {
        private var TAG: String? = ScreenTabContacts::class.java.canonicalName

        // Separate from the instance field of the same name. The companion getter and setter touch
        // only this copy, and onCreateView reads the instance field.
        private var actualMembers: List<GroupMember>? = null

        // Scans the entries in order and returns the key of the first value equal to valueToFind.
        // It returns 0 when nothing matches, a key never used, so a later remove(0) changes
        // nothing. Both arguments must be non-null.
        private fun mapGetIndexOfValue(mapToSearch: Map<Int, ContactNumber>?, valueToFind: ContactNumber?): Int {
            for ((key, v) in mapToSearch!!) {
                if (valueToFind!! == v) {
                    return key
                }
            }
            return 0
        }

        // Runs under ContactList.contactListLock from the UpdateItemListAsync worker. For each
        // identifier with a stored contact it posts UPDATE_CONTACT_AFTER_NATIVE_CHANGE carrying
        // that contact's ppUriSuffix, then posts one UPDATE_CONTACT_LIST. For example, three
        // identifiers of which two are stored give three posts.
        private fun updateContactList(incomeZangiIdentifiers: ArrayList<String>?) {
            synchronized(ContactList.contactListLock) {
                // When storage holds no contacts nothing is posted at all, not even the final list
                // update.
                if (StorageService.getContactsList().isEmpty()) {
                    return@synchronized
                }
                for (identifire in incomeZangiIdentifiers!!) {
                    val contact: Contact? = StorageService.getContactByIdentifire(identifire)
                    if (contact != null) {
                        val ppUriSuffix: String? = contact.ppUriSuffix
                        val intent: Intent = Intent()
                        intent.putExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_USER_NUMBER", ppUriSuffix)

                        NotificationCenter.postNotificationName(
                                NotificationCenter.NotificationType.UPDATE_CONTACT_AFTER_NATIVE_CHANGE, intent
                        )
                    }
                }
                NotificationCenter.postNotificationName(
                        NotificationCenter.NotificationType.UPDATE_CONTACT_LIST, null
                )
            }
        }

        fun getActualMembers(): List<GroupMember>? {
            return actualMembers
        }

        fun getTAG(): String? {
            return TAG
        }

        public fun setActualMembers(actualMembers: List<GroupMember>?) {
            Companion.actualMembers = actualMembers
        }

        public fun setTAG(TAG: String?) {
            Companion.TAG = TAG
        }
    }

    interface onFavoriteClick {
        fun onClick(contact: Contact?)
        fun onLongClick(contact: Contact)
    }

    interface ScreenTabContactsDelegate {
        fun hideConversationTitleContactAvatar()

        fun isChangeWithAnimation(isChange: Boolean)

        fun setOnlineStatus(status: ConversationTitleView.OnlineStatusEnum?, value: Any?)

        fun setTitle(title: String?)

        fun showWaitingNetwork(show: Boolean?)
    }

    /**
     * Serializable so it can travel in the FOR_WHICH_SCREEN intent extra that onCreateView reads.
     */
    enum class ForWhichScreen : Serializable {
        CONTACTS_TAB,
        FORWARD_SCREEN,
        SINGLE_CHAT,
        GROUP_CHAT,
        GROUP_INFO,
        GROUP_CALL,
        CONTACTS_TAB_With_BUTTONS,
        CREATE_CHANNEL,
        CREATE_GROUP,
        SMS_TAB
    }

    /**
     * Of these states, only zangi and all are ever assigned in this class; see currentScreen.
     */
    private enum class ScreenState {
        all,
        zangi,
        favorite,
        search
    }

    /**
     * Registers the screen id and type, and builds the favorite click handler that the adapter
     * calls.
     */
    init {
        setScreenId(TAG)
        setScreenType(BaseScreen.SCREEN_TYPE.TAB_CONTACTS)

        onFavoriteClickLsitener = object : onFavoriteClick {
            override fun onClick(contact: Contact?) {
                if (contact == null) {
                    return
                }
                // In chat, group, group-info and group-call modes a favorite is picked like any
                // other row. In other modes its identifier goes to the registered callback, or the
                // info page opens when no callback is registered.
                when (forWhichScreen) {
                    ForWhichScreen.SINGLE_CHAT, ForWhichScreen.GROUP_CHAT, ForWhichScreen.GROUP_INFO, ForWhichScreen.GROUP_CALL -> contactItemClickFunctional(contact)
                    else -> {
                        val number = contact.identifire
                        if (mClickCallBacksObj != null) {
                            val clickCallBack = mClickCallBacksObj!!.get() as ClickCallBacksObj?
                            clickCallBack?.onClick(number, null)
                        } else {
                            openInfoView(contact)
                        }
                    }
                }
            }

            // A long press opens the favorites dialog in every mode.
            override fun onLongClick(contact: Contact) {
                itemFavoriteClickFunctional(contact)
            }
        }

    }

    private fun _audioCall(dialNumber: String, email: String) {
        CallHelper.callVideo(false)
        CallHelper._makeCall(activity, dialNumber, email)
        ZangiConfigurationService.putString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", dialNumber, true)
    }

    /**
     * Called from onViewCreated. Every NotificationCenter observer is registered with this
     * fragment as owner, so the single removeObserver(this) in onDestroy detaches them all.
     */
    private fun addObservers() {
        // Registered in onResume for the load-failure broadcast and unregistered in onPause; on
        // receipt it re-evaluates the invite layout.
        contactLoadFailReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Log.i(ScreenTabContacts.TAG, "!!!!!INFO_CONTACT_LOAD_FAILED")
                inviteLayoutVisibilty()
            }
        }

        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.CONTACT_CHANGED) { data ->
            if (mAdapter != null) {
                mAdapter!!.contactChanged(data)
            }
        }

        // Makes sure a conversation exists for the started group, with data possibly null. It then
        // clears the waiting flag so the delayed fallback in startConversationWithDelayIfNeeded
        // does nothing.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.IS_CONFERENCE_CALL_STARTED) { data ->
            if (data == null || data is String) {
                StorageService.createOrGetConversationForGroup(data as String?)
            }
            isNewCreatedConferenceCallWaiting = false
        }

        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.UPDATE_LAST_ACTIVITY_STATUS_INTERNAL_CONTACT_NUMBERS) {
            if (mAdapter != null) {
                mAdapter!!.onReciveActivities()
            }
        }

        // Acts only while the loader is showing, so an import that finishes after the list is
        // already shown causes no rebuild.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.IMPORT_CONTACT_FINISH) {
            if (loaderBar!!.visibility == View.VISIBLE) {
                inviteLayoutVisibilty()
                createRecyclerListWithAdapter(false)
                loaderBar!!.visibility = View.GONE
            }
        }

        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.BLOCK_AND_UNBLOCK_CONTACT) {
            if (mAdapter != null) {
                mAdapter!!.filter.filter("")
            }
        }

        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.ADD_FAVORITE) {
            mAdapter!!.filter.filter("")
        }

        contactListUpdateUIReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val updatedContaExternactID = intent.getStringExtra("com.brilliant.connect.com.bd.updatedcontactextid")
                val updatedContactListId = intent.getIntegerArrayListExtra("com.brilliant.connect.com.bd.updateContactListUI_EXTID")
                if (updatedContactListId != null && updatedContactListId.size > 0) {
                    recyclerView!!.recycledViewPool.clear()
                    UpdateItemListAsync().executeOnExecutor(MainApplication.contactExecutor, mAdapter, updatedContactListId, selectedContactFilterType)
                }
                Log.i(TAG, "!!!!!UPDATE_CONTACT_LIST_UI_KEY $updatedContaExternactID")

                if (updatedContaExternactID != null) {
                    updateAvatar(updatedContaExternactID)
                }
                inviteLayoutVisibilty()
            }
        }

        // Refreshes one avatar when an external id is given, removes a deleted contact when a
        // deleteUser id is present, and then rebuilds the list.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.CONTACT_LIST_CHANGED) {
            val intentSynch = it as Intent?
            val updatedContaExternactID = intentSynch?.getStringExtra("com.brilliant.connect.com.bd.updatedcontactextid")
            // -1 is the default when the extra is missing and means no contact was deleted.
            val deleteUserId = intentSynch?.getLongExtra("deleteUser", -1)
            Log.i(TAG, "!!!!!UPDATE_CONTACT_LIST_UI_KEY $updatedContaExternactID")
            Log.i(TAG, "!!!!!////////////// $deleteUserId")

            if (updatedContaExternactID != null) {
                updateAvatar(updatedContaExternactID)
            }
            inviteLayoutVisibilty()
            if (deleteUserId != -1L) {
                isDeleteContact(deleteUserId.toString())
            }
            createRecyclerListWithAdapter(false)

        }
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.CONTACTS_LOADED_FROM_DB) {
            inviteLayoutVisibilty()
            createRecyclerListWithAdapter(false)
        }
        // The loader hides only once importing is over and ContactList has finished initializing;
        // otherwise it stays or becomes visible.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.CONTACT_FINISH_IMPORT) {
            inviteLayoutVisibilty()
            createRecyclerListWithAdapter(false)

            if (!ImportContactsManager.importingContacts && ContactList.initializeFinish) {
                loaderBar?.visibility = View.GONE
            } else {
                loaderBar?.visibility = View.VISIBLE
            }
        }
        // Redraws every row instead of looking up the single contact whose avatar changed.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.UPDATE_SINGLE_CONTACT_AVATAR) {
            mainThread {
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Shows the permission layout when askContactPermissionIfNeeded(false, null) returns false and
     * nothing has been picked yet, so existing picks are never covered by it.
     */
    internal fun askContactPermission() {
        if (!ContactsManager.askContactPermissionIfNeeded(false, null)) {
            if (selectedContactList.size < 1) {
                showPermissionLayout()
            }
        }
    }

    /**
     * Offers this app's system settings page through a confirmation dialog. When no activity can
     * handle that intent, only a toast is shown.
     */
    private fun askForOpeningAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", activity?.packageName, null)
        intent.data = uri
        // MATCH_DEFAULT_ONLY limits the check to activities that accept the intent as a default
        // action, the same way startActivity resolves it.
        val res = activity?.packageManager?.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (res == null) {
            Toast.makeText(activity, context?.resources?.getString(StringResourceIds.zangi_has_no_access_to_contacts_text), Toast.LENGTH_SHORT).show()
        } else {
            val builder = AlertDialog.Builder(activity!!, StyleIds.CustomAlertDialog).setTitle(context?.resources?.getString(StringResourceIds.zangi_has_no_access_to_contacts_text)).setMessage(context?.resources?.getString(StringResourceIds.zangi_needs_access_to_your_phones_contacts)).setPositiveButton(context?.resources?.getString(StringResourceIds.indicator_settings)) { _, _ -> startActivity(intent) }.create()
            builder.show()
        }
    }

    private fun audioCall(dialNumber: String, email: String) {
        if (ZangiPermissionUtils.hasPermission(activity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, true) { _, isGranted ->
                    if (isGranted) {
                        _audioCall(dialNumber, email)
                    }
                }) {
            _audioCall(dialNumber, email)
        }
    }

    /**
     * True only when both the weak reference and its referent exist. The title, search and loader
     * code check this before calling the chat-screen delegate.
     */
    private fun checkChatScreenListenerNullSafe(): Boolean {
        if (mChatScreenListener == null || mChatScreenListener?.get() == null) {
            return false
        }
        return true
    }

    /**
     * Sets up the permission layout's button for one of three states. NONE hides both layouts; the
     * contacts-permission state decides visibility itself; the go-to-contacts state only relabels
     * and rewires the button and leaves visibility as it is.
     */
    private fun changeAskPermissionButtonFunctional(type: AskPermissionButtonType) {
        val description = mView!!.findViewById<TextView?>(ResourceIds.description_textView)
        when (type) {
            AskPermissionButtonType.NONE -> {
                tabToGoingContactTabLayout?.visibility = View.GONE
                permissionLayout?.visibility = View.GONE
                return
            }
            AskPermissionButtonType.SHOW_CONTACTS_PERMISSION_BUTTON -> {
                if (activity == null) return
                // The layout is hidden when contacts exist and READ_CONTACTS is granted, or while
                // the loader is visible. Example: permission granted, zero contacts and the loader
                // hidden gives a visible layout with the enable-access button.
                if (!(ContactList.size == 0 || ContextCompat.checkSelfPermission(activity!!, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) || loaderBar!!.visibility == View.VISIBLE) {
                    tabToGoingContactTabLayout?.visibility = View.GONE
                    permissionLayout?.visibility = View.GONE
                } else {
                    tabToGoingContactTabLayout?.visibility = View.GONE
                    permissionLayout?.visibility = View.VISIBLE
                    goToContactTabButton?.setText(context?.resources?.getString(StringResourceIds.enable_access_text))
                    if (description != null) {
                        description.text = context?.resources?.getString(StringResourceIds.allow_zangi_access_to_your_contacts)
                    }
                    goToContactTabButton?.setOnClickListener {
                        showContactPermissionDialog()
                    }
                }
            }
            // Used when the filtered list is empty in the with-buttons mode or no app-user
            // contacts are stored; the button then leads to the main contacts tab.
            AskPermissionButtonType.SHOW_GO_TO_CONTACTS_BUTTON -> {
                tabToGoingContactTabLayout?.visibility = View.GONE
                goToContactTabButton?.setText(context?.resources?.getString(StringResourceIds.indicator_contacts))
                if (description != null) {
                    description.text = context?.resources?.getString(StringResourceIds.not_have_contact_tap_to_going_contact_tab_text)
                }
                goToContactTabButton?.setOnClickListener {
                    goToContatTab()
                }
            }
        }
    }

    private fun buttonSheetAction(number: ContactNumber, view: ILoadingView?) {
        InviteController.showInviteShareMessage(number.e164Number, number.email, true, this, view, null, null)
    }

    /**
     * Handles a row tap in the picking modes; null input does nothing. Favorite numbers and
     * wrapped contacts are toggled in the selection, and a favorite contact toggles all its
     * numbers. Free text that the list did not match is resolved against storage and, failing
     * that, against the server on a worker thread.
     */
    private fun contactItemClickFunctional(obj: Any?) {
        if (obj == null) return
        val v = this
        // A favorite number is toggled only when its isZangi flag is 1, and the favorite number
        // itself is passed as the number to toggle.
        if (obj is ContactFavoriteNumber) {
            val favoriteNumber = obj
            if (favoriteNumber.isZangi == 1) {
                val contact = favoriteNumber.firstContact
                if (contact != null) {
                    setContactSelection(null, fillSelectedContactList(null, contact, obj))
                }
            }
        } else if (obj is ContactWrapper) {
            val contactWrapper = obj
            val contact = contactWrapper.contactObj
            if (contact != null) {
                // The user's own contact is refused with a toast first. One app number is toggled
                // directly, several open a chooser dialog, and a contact with none is ignored.
                val zangiNumbers = contact.onlyZangiNumbersList
                if (contact.isMe) {
                    showCustomToast(MainApplication.mainContext, MainApplication.mainContext.getString(StringResourceIds.you_are_already_in_this_chat))
                } else if (zangiNumbers != null && zangiNumbers.size == 1) {
                    val zangiNumber = zangiNumbers[0] as ContactNumber
                    setContactSelection(contactWrapper, fillSelectedContactList(contactWrapper, contact, zangiNumber))
                } else if (zangiNumbers != null && zangiNumbers.size > 0) {
                    if (activity == null || activity!!.isFinishing) return
                    val dialogAdapter = AledtDialogAdapter(activity!!, contact, AledtDialogAdapter.LOAD_TYPE.ZANGI_CONTACTS)
                    val alertDialogBuilder = AlertDialogUtils.getAlertDialog(activity!!)
                    alertDialogBuilder.setTitle(StringResourceIds.choose_number)
                    alertDialogBuilder.setAdapter(dialogAdapter) { dialog, which ->
                        val zangiNumber = zangiNumbers[which] as ContactNumber
                        setContactSelection(obj, fillSelectedContactList(obj, contact, zangiNumber))
                    }
                    val alertDialog = alertDialogBuilder.create()
                    alertDialog.setCanceledOnTouchOutside(true)
                    alertDialog.show()
                    val window = alertDialog.window
                    // The width is applied after show(), once the dialog window exists; the height
                    // wraps the content.
                    window!!.setLayout(ProjectUtils.dpToPx(alertSize), ViewGroup.LayoutParams.WRAP_CONTENT)
                    AlertDialogUtils.setCurrentDialog(alertDialog)
                }
            } else if (contactWrapper.favoriteObj != null) {
                // Toggles every number of an internal favorite, stopping at the first one that
                // ends unselected. The last result decides the row's checkbox.
                val favoriteObj: Contact = contactWrapper.favoriteObj!!
                if (favoriteObj != null && favoriteObj.isInternal) {
                    if (favoriteObj!!.contactNumbers.size > 0) {
                        var isSelect = false
                        for (number in favoriteObj!!.contactNumbers as List<ContactNumber>) {
                            isSelect = fillSelectedContactList(obj, favoriteObj!!, number)
                            if (!isSelect) {
                                break
                            }
                        }
                        setContactSelection(obj, isSelect)
                    }
                }
            } else if (contactWrapper.notFinded != null) {
                // Free text typed into the search that matched no row; it may be a phone number or
                // an email.
                val contactNumber = contactWrapper.notFinded
                var normalizedNumber: String?
                if (contactNumber == null) return
                if (contactNumber!!.contains("@") && contactNumber!!.contains(" ")) {
                    normalizedNumber = contactNumber!!.replace(" ", "")
                } else {
                    normalizedNumber = contactNumber
                }
                var number = normalizedNumber
                // The number is rewritten only when contacts are not sent to the server and the
                // text has no letters or special characters.
                if (!Constants.IS_CONTACTS_SEND_TO_SERVER && !ContactsManager.isNumberContainsLetterOrSpecialCharacter(number)) {
                    number = ContactsManager.getAndReChangeNumberIfNeeded(number)
                }

                var c2: ContactNumber? = null
                // Email text is looked up by email, anything else by number.
                if (normalizedNumber!!.contains("@")) {
                    c2 = StorageService.getContactNumber(null, number)
                } else {
                    c2 = StorageService.getContactNumber(number, null)
                }

                // A stored number counts only if ContactList also knows it; otherwise the code
                // below does the server lookup.
                if (c2 != null) {
                    if (ContactList.getContactByFullNumberOrEmail(c2!!.fullNumber, c2!!.email) == null) {
                        c2 = null
                    }
                }

                // With no usable stored number, the user's own number is refused and text with no
                // phone form and no '@' is rejected. The remaining text is checked with the
                // server.
                if (c2 == null) {
                    val zangiPhoneNumberWithoutPlus = ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), false)
                    val ownEmail = ZangiConfigurationService.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", null) ?: ""

                    // A normalized number that contains the value stored under the identity key is
                    // treated as the user's own and refused.
                    if (zangiPhoneNumberWithoutPlus != null && zangiPhoneNumberWithoutPlus!!.contains(ownEmail)) {
                        showCustomToast(MainApplication.mainContext, MainApplication.mainContext.getString(StringResourceIds.you_are_already_in_this_chat))
                        return
                    }

                    // Text with no phone form must contain '@'. Otherwise numeric text gets the
                    // invalid-number message and anything else the invalid-email message.
                    if (zangiPhoneNumberWithoutPlus == null) {
                        val isEmail = if (TextUtils.isEmpty(number)) {
                            false
                        } else {
                            number!!.contains("@")
                        }
                        if (!isEmail) {
                            if (ZangiFileUtils.isNumeric(number)) {
                                showInfoMessage(StringResourceIds.invalid_number)
                            } else {
                                showInfoMessage(StringResourceIds.invalid_email)
                            }
                            return
                        }
                    }

                    // Shown while the server lookup runs; the worker hides it through
                    // runOnUiThread as soon as the request returns.
                    progressLayout!!.visibility = View.VISIBLE
                    val finalNumber = number
                    // The lookup sends exactly one entry: the normalized number when there is one,
                    // otherwise the typed text as an email.
                    Thread {
                        val numbers = ArrayList<String>()
                        val emails = ArrayList<String?>()

                        var zangiPhoneNumber = finalNumber
                        var isEmail = false

                        if (zangiPhoneNumberWithoutPlus != null) {
                            numbers.add(zangiPhoneNumberWithoutPlus!!)
                            isEmail = false
                            zangiPhoneNumber = zangiPhoneNumberWithoutPlus
                        } else {
                            emails.add(finalNumber)
                            zangiPhoneNumber = finalNumber
                            isEmail = true
                        }

                        // Blocking network request, which is why it runs on this worker thread
                        // rather than the main thread.
                        val zangiResult = ZangiHTTPServices.getInstance().checkUserIsZangi(emails, numbers, false)

                        if (v.activity != null && v.activity != null) {
                            v.activity!!.runOnUiThread {
                                progressLayout!!.visibility = View.GONE
                            }
                        }

                        // A failed request or a missing body leads to the network-error toast at
                        // the end.
                        if (zangiResult != null && zangiResult.isOk() && zangiResult.body != null) {
                            val listBody = zangiResult.body!! as List<ResultBody?>
                            if (listBody.toString() != "INVALID" && listBody.size > 0 && listBody[0]!!.profileInfo != null ||
                                v.activity == null || v.activity == null
                            ) {
                                if (listBody.size > 0) {
                                    // A returned username that contains the identity value means
                                    // the user looked up themselves.
                                    if (listBody[0]!!.username != null) {
                                        val username = listBody[0]!!.username
                                        if (username.contains(ownEmail)) {
                                            MainApplication.mainHandler.post {
                                                showCustomToast(MainApplication.mainContext, MainApplication.mainContext.getString(StringResourceIds.you_are_already_in_this_chat))
                                            }
                                            return@Thread
                                        }
                                    }
                                    // A blocked number is not picked; the unblock dialog is
                                    // offered instead and the worker stops.
                                    val blockedNumber = BlockContactServiceImpl.getInstance().getZangiBlockNumber(zangiPhoneNumber)
                                    if (blockedNumber != null && v.activity != null && v.activity != null) {
                                        v.activity!!.runOnUiThread {
                                            // Activity.isDestroyed exists only from API 17, so
                                            // older versions check isFinishing before touching the
                                            // activity.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                                if (v.activity != null && v.activity!!.isDestroyed) return@runOnUiThread
                                            } else {
                                                if (v.activity != null && v.activity!!.isFinishing) return@runOnUiThread
                                            }
                                            ZangiEngineUtils.getUnblockContactDialog(v.activity, true, zangiPhoneNumber, null)
                                        }
                                        return@Thread
                                    }
                                    // For an email, the server username becomes both number and
                                    // full number and the typed email is kept. For a phone number,
                                    // the typed text and its normalized form are used. isZangi is
                                    // set to 1 either way.
                                    val cn = ContactNumber()
                                    if (isEmail) {
                                        cn.number = listBody[0]!!.username
                                        cn.email = finalNumber
                                        cn.fullNumber = listBody[0]!!.username
                                    } else {
                                        cn.number = finalNumber
                                        cn.fullNumber = zangiPhoneNumberWithoutPlus
                                    }
                                    cn.isZangi = 1

                                    // Copies the server profile locally. A profile never stored is
                                    // saved with state 2 and its avatar downloaded. A stored one
                                    // is rewritten when the names differ, and its avatar is
                                    // fetched again when the image hash changed.
                                    if (listBody[0]!!.profileInfo != null) {
                                        val oldProfile = listBody[0]!!.profileInfo
                                        val newProfile = Profile()
                                        newProfile.setFirstName(oldProfile!!.firstName)
                                        newProfile.setLastName(oldProfile!!.lastName)
                                        newProfile.setImg(oldProfile!!.imageHash)

                                        val userProfile = StorageService.getUserProfile(cn.fullNumber)
                                        if (userProfile == null) {// profile not downloaded before add profile to database
                                            newProfile.setState(2)
                                            ZangiProfileServiceImpl.getInstance().saveUserProfileValues(newProfile, cn.fullNumber)
                                            ZangiProfileServiceImpl.getInstance().downloadProfilesBucketFromAmazon(newProfile, cn.fullNumber, "avatar")
                                        } else { //profile downloaded before
                                            if (newProfile.getDisplayName() != userProfile.firstName || newProfile.getLastName() != userProfile.lastName) {
                                                newProfile.setState(2)
                                                StorageService.updateProfile(newProfile, cn.fullNumber)
                                            }
                                            // A null stored hash is treated as empty before
                                            // comparing, so a differing non-null new hash triggers
                                            // the download.
                                            if (userProfile.img == null) {
                                                userProfile.img = ""
                                            }
                                            if (newProfile.getImg() != null) {
                                                if (newProfile.getImg() != userProfile.img) {
                                                    ZangiProfileServiceImpl.getInstance().downloadProfilesBucketFromAmazon(newProfile, cn.fullNumber, "avatar")
                                                }
                                            }
                                        }
                                        cn.profile = newProfile
                                    }
                                    // Selection runs on the UI thread because it adds a chip view
                                    // and updates the title.
                                    if (v.activity != null && v.activity != null) {
                                        v.activity!!.runOnUiThread {
                                            setContactSelection(obj, fillSelectedContactList(obj, null, cn))
                                        }
                                    }
                                    val list = ArrayList<String?>()
                                    list.add(zangiPhoneNumberWithoutPlus)
                                } else {
                                    // The response body had no entry, so the looked-up numbers and
                                    // emails are offered an invitation instead.
                                    if (v.activity != null && v.activity != null) {
                                        v.activity!!.runOnUiThread {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                                if (v.activity != null && v.activity!!.isDestroyed) return@runOnUiThread
                                            } else {
                                                if (v.activity != null && v.activity!!.isFinishing) return@runOnUiThread
                                            }
                                            showInvidieMessageDialog(numbers, emails)
                                        }
                                    }
                                }
                            } else {
                                // The server returned no usable profile, so an invite sheet opens,
                                // filled with the typed email when an email was looked up.
                                v.activity!!.runOnUiThread {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        if (v.activity != null && v.activity!!.isDestroyed) return@runOnUiThread
                                    } else {
                                        if (v.activity != null && v.activity!!.isFinishing) return@runOnUiThread
                                    }
                                    val inviteNumber = ContactNumber()
                                    if (emails.isNotEmpty()) {
                                        inviteNumber.email = emails[0]
                                    }
                                    buttonSheetAction(inviteNumber, null)
                                }
                            }
                        } else {
                            // The request failed or returned nothing, so a network toast is shown
                            // unless the activity is gone.
                            if (v.activity != null && v.activity != null) {
                                v.activity!!.runOnUiThread {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        if (v.activity != null && v.activity!!.isDestroyed) return@runOnUiThread
                                    } else {
                                        if (v.activity != null && v.activity!!.isFinishing) return@runOnUiThread
                                    }
                                    showCustomToast(activity, MainApplication.mainContext.resources.getString(StringResourceIds.please_check_your_network))
                                }
                            }
                        }
                    }.start()
                } else {
                    // The stored number is known: its contact is attached to the row so the row
                    // shows as that contact, and the number is picked only if it belongs to an app
                    // user.
                    val c = ContactList.getContactByFullNumberOrEmail(c2!!.fullNumber, c2!!.email)
                    if (c != null) {
                        contactWrapper.contactObj = c
                    }
                    if (c2!!.isZangi == 1) {
                        setContactSelection(obj, fillSelectedContactList(obj, null, c2))
                    }
                }
            }
        }
    }

    private fun onMemberOfGroupDialogOkClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun onFavoriteDialogCloseClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Shows the blocked-number toast for a nickname search result.
     */
    private fun onBlockedNumberClicked(screen: ScreenTabContacts) {
        screen.notFondedItemClickWhenCreateChannelAndGroupToast()
    }

    /**
     * Picks the number made from a nickname search result and redraws the list.
     */
    private fun onNotFoundedContactNumberCreated(screen: ScreenTabContacts, wrapper: ContactWrapper, number: ContactNumber, position: Int) {
        screen.selectNotFondedItem(wrapper, number, position)
    }

    /**
     * A touch on the list closes the keyboard; the touch itself goes on to the list.
     */
    private fun onRecyclerViewTouch(screen: ScreenTabContacts, view: View, event: MotionEvent): Boolean {
        return screen.onTouchHideKeyPad(view, event)
    }

    /**
     * Bound to the settings button of the permission layout in onCreateView.
     */
    private fun openAppSettings() {
        askForOpeningAppSettings()
    }

    private fun showInvalidEmailOrNumberMessage(emailList: List<*>, screen: ScreenTabContacts) {
        if (emailList.size != 0) {
            screen.showInfoMessage(StringResourceIds.invalid_email)
        } else {
            screen.showInfoMessage(StringResourceIds.invalid_number)
        }
    }

    private fun showAlreadyInThisChatToast() {
        showCustomToast(MainApplication.mainContext, MainApplication.mainContext
            .getString(StringResourceIds.you_are_already_in_this_chat))
    }

    private fun showCouldNotAddBlockedNumberToast(screen: ScreenTabContacts) {
        showCustomToast(screen.getActivity(), StringResourceIds.could_not_add_blocked_num)
    }

    private fun selectWrapperNumber(screen: ScreenTabContacts, item: Any, number: ContactNumber) {
        val wrapper = item as ContactWrapper
        // No Contact is passed, so the result only reflects whether number itself is now selected.
        screen.setContactSelection(wrapper, screen.fillSelectedContactList(wrapper, null, number))
    }

    private fun showNotZangiNumberMessage(screen: ScreenTabContacts) {
        screen.showInfoMessage(StringResourceIds.titel_not_zangi_number)
    }

    private fun showNotConnectedMessage(screen: ScreenTabContacts) {
        screen.showInfoMessage(StringResourceIds.not_connected_system_error)
    }

    /**
     * Turns a nickname search result into a ContactNumber marked as an app user. It reuses a
     * stored one for the same number or email, overwrites its fields, and copies the result's name
     * and avatar into local profile storage.
     */
    private fun createAndGetContactNumberBySearchRequest(model: SearchWithNickNameRequestUserModel): ContactNumber {
        var item = StorageService.getContactNumber(model.number, model.email)
        if (item == null) {
            item = ContactNumber()
        }
        item!!.fullNumber = model.number
        item.number = model.number
        item.email = model.email
        item.isZangi = 1

        val tmp = Profile()
        tmp.firstName = model.firstname
        tmp.lastName = model.lastname
        tmp.img = model.avatarHash
        val profile = StorageService.getUserProfile(item.fullNumber)
        if (profile == null) {
            tmp.state = 2
            ZangiProfileServiceImpl.getInstance().saveUserProfileValues(tmp, item.fullNumber)
            ZangiProfileServiceImpl.getInstance().downloadProfilesBucketFromAmazon(tmp, item.fullNumber, "avatar")
        } else {
            // && binds tighter than ||, so the profile is rewritten when the display name differs,
            // or when a non-empty last name differs.
            if (tmp.displayName != profile.firstName || !TextUtils.isEmpty(tmp.lastName) && tmp.lastName != profile.lastName) {
                tmp.state = 2
                StorageService.updateProfile(tmp, item.fullNumber)
            }
            // A null stored hash is treated as empty before the comparison below.
            if (profile.img == null) {
                profile.img = ""
            }

            // The avatar is fetched again only when the result carries a hash that differs from
            // the stored one.
            if (tmp.img != null && tmp.img != profile.img) {
                ZangiProfileServiceImpl.getInstance().downloadProfilesBucketFromAmazon(tmp, item.fullNumber, "avatar")
            }
        }
        item.profile = tmp
        return item
    }

    /**
     * Builds one selected-member chip whose id is the selection key i; fillSelectedContactList
     * uses that id to find and remove it. The label prefers the contact's first name, then a
     * stored profile, then email or number, and the avatar is loaded by the matching key.
     */
    private fun createNewView(wrapper: ContactWrapper?, contact: Contact?, number: ContactNumber?, i: Int): LinearLayout {
        var context = getContext()
        if (context == null) {
            context = MainApplication.mainContext
        }
        val avatar = GroupChatRoundAvatar(context!!)
        avatar.id = i
        avatar.isClickable = true
        val avatarImageView = avatar.avatarImageView
        val deleteImage = avatar.deleteImage
        val contactName = avatar.contactName
        contactName.setTextColor(ContextCompat.getColor(context, ColorsManger.contact_name_color))
        // Group info looks the profile up by the raw number. Other modes use the full number and
        // fall back to the profile carried by the number.
        when (forWhichScreen!!.ordinal) {
            ForWhichScreen.GROUP_INFO.ordinal -> {
                val userProfile = ZangiProfileServiceImpl.getInstance().getUserProfile(number?.number)
                if (contact != null) {
                    if (!TextUtils.isEmpty(contact.firstName)) {
                        contactName.text = contact.firstName
                    } else {
                        contactName.text = contact.name
                    }
                    avatarImageView.loadAvatar(number?.fullNumber, false)
                } else {
                    if (userProfile != null) {
                        if (!TextUtils.isEmpty(userProfile.firstName)) {
                            contactName.text = userProfile.firstName
                        } else if (!TextUtils.isEmpty(userProfile.displayName)) {
                            contactName.text = userProfile.displayName
                        } else {
                            contactName.text = userProfile.key
                        }
                        avatarImageView.loadAvatar(userProfile.key, false)
                    } else {
                        // The email is shown when one exists and email display is on, or when
                        // there is no number; otherwise the number is shown. The same text keys
                        // the avatar.
                        val path: String?

                        if (!TextUtils.isEmpty(number?.email) && Constants.IS_DISPLAY_EMAIL_TURN_ON ||
                            TextUtils.isEmpty(number?.number)) {
                            contactName.text = number!!.email
                            path = number.email
                        } else {
                            contactName.text = number!!.number
                            path = number.number
                        }

                        avatarImageView.loadAvatar(path, false)
                    }
                }
            }
            else -> {
                var profile: Profile? = ZangiProfileServiceImpl.getInstance().getUserProfile(number?.fullNumber)
                if (profile == null) {
                    profile = number?.profile
                }
                if (contact != null) {
                    if (!TextUtils.isEmpty(contact.firstName)) {
                        contactName.text = contact.firstName
                    } else {
                        contactName.text = contact.name
                    }
                    avatarImageView.loadAvatar(number?.fullNumber, false)
                } else {
                    // The profile is used only when its display name is non-empty. A profile with
                    // only a first name falls through to email or number.
                    if (profile != null && profile.displayName != null && profile.displayName!!.length != 0) {
                        if (!TextUtils.isEmpty(profile.firstName)) {
                            contactName.text = profile.firstName
                        } else if (!TextUtils.isEmpty(profile.displayName)) {
                            contactName.text = profile.displayName
                        } else {
                            contactName.text = profile.key
                        }
                        avatarImageView.loadAvatar(profile.key, false)
                    } else {
                        var path: String?

                        if (!TextUtils.isEmpty(number?.email) && Constants.IS_DISPLAY_EMAIL_TURN_ON ||
                            TextUtils.isEmpty(number?.number)) {
                            contactName.text = number!!.email
                            path = number.email
                        } else {
                            path = number?.number ?: ""
                            contactName.text = path
                            path = number?.number ?: ""
                        }

                        avatarImageView.loadAvatar(path, false)
                    }
                }
            }
        }
        // When the delete icon is not on screen, a tap toggles the pick again, which removes the
        // chip. Numbers of existing group members are left alone.
        avatar.setOnClickListener {
            if (deleteImage.isShown) {
                deleteImage.visibility = View.VISIBLE
            } else {
                // Members are matched by comparing the number with the number part of each member
                // jid.
                var isMember = false
                if (number != null && number.number != null) {
                    if (currentActualMembers != null) {
                        for (member in currentActualMembers!!) {
                            val jid = ZangiEngineUtils.getNumberFromJid(member.memberJid)
                            if (number.number == jid) {
                                isMember = true
                                break
                            }
                        }
                    }
                }
                if (!isMember) {
                    setContactSelection(wrapper, fillSelectedContactList(wrapper, contact, number))
                }
            }
        }

        return avatar
    }

    // Adds the number to the selection or removes it if already selected; returns whether the contact
    // still has a selected number.
    private fun fillSelectedContactList(wrapper: ContactWrapper?, contact: Contact?, number: ContactNumber?): Boolean {
        var done = false
        // Validation applies only when the number has both a full number and a number; otherwise
        // the code goes straight to the toggle.
        if (number != null && number.fullNumber != null && number.number != null) {
            if (BlockContactServiceImpl.getInstance().getZangiBlockNumber(number.number!!) != null) {
                // Blocked numbers are refused with an alert in every mode except group info, where
                // they pass on.
                if (forWhichScreen == null || forWhichScreen!!.ordinal != ForWhichScreen.GROUP_INFO.ordinal) {
                    CallHelper.blockedContactCallOrSendMessageAlert(getActivity(), number.number, null)
                    return false
                }
            }
            // Numbers that do not normalize to a full phone number are refused with a toast.
            if (ZangiEngineUtils.getE164WithoutPlus(number.number!!, ZangiEngineUtils.getZipCode(), false) == null) {
                showCustomToast(getActivity(), StringResourceIds.invalid_number_for_message)
                return false
            }
        }
        // Size before the change; it is compared below to show or hide the chips strip.
        val size = selectedContactList.size
        var isFindNum = false

        val setCollection = selectedContactList.values
        // Membership uses ContactNumber equality, so an equal but separate instance counts as
        // already picked.
        if (setCollection.contains(number)) {
            isFindNum = true
        }
        if (isFindNum) {
            var isGroupInfo = false
            if (forWhichScreen!!.ordinal == ForWhichScreen.GROUP_INFO.ordinal) {
                isGroupInfo = true
            }
            // In group info, a number that is already a member is not removed. A dialog explains
            // this, and done stays false.
            if (isGroupInfo && actualContactListForCheck != null && actualContactListForCheck!!.contains(number)) {
                val builder = AlertDialogUtils.getAlertDialog(getActivity())

                builder.setMessage(StringResourceIds.number_is_member_of_group)
                builder.setCancelable(true)
                builder.setPositiveButton(getActivity()!!.getString(StringResourceIds.ok).uppercase()) { dialog, which -> onMemberOfGroupDialogOkClick(dialog, which) }

                val alert = builder.create()
                alert.show()
                alert.getWindow()!!.setLayout(AlertDialogUtils.getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT)
                AlertDialogUtils.setCurrentDialog(alert)
            } else {
                // Removes both the chip, found by its view id, and the map entry under the same
                // key.
                val i = mapGetIndexOfValue(selectedContactList, number)
                if (groupChatMembersLayout != null) {
                    groupChatMembersLayout!!.removeView(groupChatMembersLayout!!.findViewById(i))
                }
                selectedContactList.remove(i)
                done = false
            }
        } else {
            // The limit is checked before anything is added. At the limit, users who need premium
            // see the premium dialog and others get a toast naming the limit. Example: GROUP_CALL
            // without premium has a limit of 3, so the fourth pick is refused.
            if (selectedContactList.size == zContCount) {
                if (isShowNeedPremiumItem()) {
                    showPremiumDialog()
                } else {
                    showCustomToast(getContext(), getContext()!!.getString(StringResourceIds.group_members_limit, zContCount))
                }
                return false
            }
            val conversation: Conversation? = RoomManager.conversation
            // While RoomManager.conversation has a conference call, a separate cap of 4 applies,
            // or 1000 with premium.
            if (conversation != null && conversation.hasConferenceCall() && selectedContactList.size >= maxGroupMembersSizeInCall) {
                if (isShowNeedPremiumItem()) {
                    showPremiumDialog()
                } else {
                    showCustomToast(getContext(), getContext()!!.getString(StringResourceIds.group_members_limit, zContCount))
                }
                return false
            }
            // The number is normalized once more; a null number or no full form aborts without any
            // change.
            val fullNumber = ZangiEngineUtils.getE164WithoutPlus(number?.number, ZangiEngineUtils.getZipCode(), false)
            if (number == null || fullNumber == null) {
                return false
            }
            // New keys come from index, so the map key and the chip id are the same value.
            selectedContactList.put(index.addAndGet(1), number)
            done = true
            if (getActivity() != null) {
                // The chip is built only while the fragment has an activity; the pick is kept
                // either way.
                val viewNew = createNewView(wrapper, contact, number, index.get())
                if (groupChatMembersLayout != null) {
                    groupChatMembersLayout!!.visibility = View.VISIBLE
                }
                if (groupChatMembersLayout != null) {
                    groupChatMembersLayout!!.addView(viewNew)
                }

                if (groupChatMembersScrollView != null) {
                    // Posted with a 100 ms delay so the scroll runs after the new chip has been
                    // added to the layout.
                    groupChatMembersScrollView!!.postDelayed({ scrollGroupChatMembersToEnd(this) }, 100L)
                }
            }
        }
        // Only the first pick shows the chips strip, and only removing the last pick hides it.
        if (selectedContactList.size == 0 && size == 1) {
            hideSelectedMembers()
        } else if (selectedContactList.size == 1 && size == 0) {
            showSelectedMembers()
        }
        setTitleSubtitle()
        // With a contact given, the result is true when any of its numbers is still picked.
        // Example: removing one of two picked numbers of a contact still returns true.
        if (contact != null) {
            for (number1 in contact.contactNumbers) {
                if (selectedContactList.containsValue(number1)) {
                    done = true
                    break
                }
            }
        }
        return done
    }

    /**
     * Rebuilds the adapter's items from ContactList. The loader is shown first; if ContactList has
     * not finished initializing it stays up and nothing else happens, and the loading observers
     * call this again later. force also pushes the mode flags to the adapter.
     */
    private fun createRecyclerListWithAdapter(force: Boolean) {
        val list = ContactList
        // Remembered for showInviteLayout, which shows the no-contacts text when this is false.
        isAnyContacts = list.size != 0
        if (loaderBar != null) {
            loaderBar!!.visibility = View.VISIBLE
        }
        if (!list.initializeFinish) {
            return
        }
        ConversationManager.onContactsChanged()

        var contactList: ArrayList<ContactWrapper>? = null

        // Chat modes list only internal contact wrappers; other modes list all wrappers.
        if (mIsForChat) {
            if (recyclerView != null) {
                recyclerView!!.setPadding(0, 0, 0, 0)
            }
            contactList = list.internalContactWrappers
        } else {
            if (recyclerView != null) {
                recyclerView!!.setPadding(0, 0, 0, 0)
            }
            contactList = list.allContactWrappers
        }

        if (mAdapter != null) {
            mAdapter!!.setSearchType(selectedContactFilterType)
        }
        inviteLayoutVisibilty()
        if (mAdapter != null) {
            mAdapter!!.setItems(contactList)
        }

        // After this first full build, the invite-layout branch in showInviteZangiDialog no longer
        // applies.
        this.currentScreen = ScreenState.all

        if (force) {
            if (mAdapter != null) {
                mAdapter!!.setSearchType(selectedContactFilterType)
            }
            if (mAdapter != null) {
                mAdapter!!.setForChat(mIsForChat)
            }
            if (mAdapter != null) {
                mAdapter!!.setContactTabWithButtons(forWhichScreen == ForWhichScreen.CONTACTS_TAB_With_BUTTONS)
            }
        }
        // The last query is reapplied so a rebuild during a search keeps the filtered rows.
        if (mAdapter != null && mAdapter!!.filter != null) {
            mAdapter!!.filter.filter(searachText)
        }
        if (loaderBar != null) {
            loaderBar!!.visibility = View.GONE
        }
        if (recyclerView != null) {
            recyclerView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Leaves the current screen for the main contacts tab. It removes this tab fragment if one is
     * registered under its tag, goes back, and asks MainActivity to scroll to the contacts page;
     * any exception is logged and ignored.
     */
    private fun goToContatTab() {
        if (activity != null && !activity!!.isFinishing && !activity!!.isDestroyed) {
            try {
                val tabContact = fragmentManager?.findFragmentByTag(BaseScreen.SCREEN_TYPE.TAB_CONTACTS.toString()) as ScreenTabContacts?
                if (tabContact != null) {
                    activity?.supportFragmentManager?.beginTransaction()?.remove(tabContact)?.commit()
                }
                activity?.onBackPressed()
                (MainActivity.instance?.get() as MainActivity?)?.scrollToContactScreen()
            } catch (e: Exception) {
                Log.e(TAG, "error -> $e")
            }
        }
    }

    /**
     * A new listener is built each time this property is read.
     */
    private val contactPermissionDialogAcceptClick: DialogInterface.OnClickListener
        get() = DialogInterface.OnClickListener { _, _ ->
            if (activity != null && activity!!.isFinishing) {
                return@OnClickListener
            }

            // When the permission arrives later through this callback, contacts are loaded
            // whatever the answer, and the loader shows only if permission was granted.
            val result = ZangiPermissionUtils.OnPermissionResult { permission, result ->
                    if (result) {
                        showContactsLoader()
                    }
                    ContactsManager.loadOrInportContacts()
            }
            // 1016 is the request code of the contacts permission
            if (ZangiPermissionUtils.hasPermissionForRegistration(context, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CONTACTS_IN_REGISTRATION, result)) {
                showContactsLoader()
                ContactsManager.loadOrInportContacts()
            }
        }

    /**
     * Opens a conversation for a row the list did not match; the with-buttons mode uses it. A
     * stored app-user number known to ContactList opens at once. Otherwise the text is validated
     * and checked by processNotFinded on a worker thread, with progress shown meanwhile.
     */
    private fun notFinded(wrapper: ContactWrapper) {
        val findedContact: String? = wrapper.notFinded
        val contactManager = ContactsManager
        var notFindedCopy: String? = findedContact
        // Holds the stored number so the worker can reuse it as the ContactNumber it fills.
        val zang = Ref.ObjectRef<ContactNumber?>()
        // Same space rule as in contactItemClickFunctional: spaces are removed only from text
        // containing '@'.
        if (notFindedCopy != null && notFindedCopy.contains("@") && notFindedCopy.contains(" ")) {
            notFindedCopy = notFindedCopy.replace(" ", "")
        }

        val changeNumber = if (!Constants.IS_CONTACTS_SEND_TO_SERVER && !contactManager.isNumberContainsLetterOrSpecialCharacter(notFindedCopy)) {
            contactManager.getAndReChangeNumberIfNeeded(notFindedCopy)
        } else {
            notFindedCopy
        }

        zang.element = if (notFindedCopy?.contains("@") == true) StorageService.getContactNumber(null, changeNumber) else StorageService.getContactNumber(changeNumber, null)
        if (zang.element != null
                && ContactList.getContactByFullNumberOrEmail(zang.element!!.fullNumber, zang.element!!.email) == null) {
            zang.element = null
        }

        // An app-user number known to ContactList needs no server lookup; its contact is attached
        // to the row and the chat opens.
        if (zang.element != null && zang.element!!.isZangi == 1) {
            val finded = ContactList.getContactByFullNumberOrEmail(zang.element!!.fullNumber, zang.element!!.email)
            if (finded != null) {
                wrapper.contactObj = finded
            }
            if (zang.element!!.isZangi == 1) {
                checkHideConversation(zang.element!!)
            }
            return
        }

        val e164WithoutPlus = ZangiEngineUtils.getE164WithoutPlus(changeNumber, ZangiEngineUtils.getZipCode(), false)
        val myNumber = ZangiConfigurationService.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", null) ?: ""
        // The user's own number is refused with the already-in-chat toast.
        if (e164WithoutPlus != null && e164WithoutPlus.contains(myNumber)) {
            showCustomToast(MainApplication.mainContext, MainApplication.mainContext.getString(StringResourceIds.you_are_already_in_this_chat))
            return
        }

        // Text with no phone form and no '@' is rejected. Numeric text gets the invalid-number
        // message, anything else the invalid-email message.
        if (e164WithoutPlus == null && (TextUtils.isEmpty(changeNumber) || !changeNumber!!.contains("@"))) {
            if (ZangiFileUtils.isNumeric(changeNumber)) {
                showInfoMessage(StringResourceIds.invalid_number)
                return
            }
            showInfoMessage(StringResourceIds.invalid_email)
            return
        }

        progressLayout!!.visibility = View.VISIBLE
        val finalChangeNumber = changeNumber
        // the number is resolved off the main thread
        Thread(Runnable {
            processNotFinded(e164WithoutPlus, finalChangeNumber, this, myNumber, zang)
        }).start()
    }

    /**
     * Handles the enable-access menu item. It reports an already granted permission, offers the
     * settings page when no rationale is due, and otherwise requests again with request code 1,
     * which onRequestPermissionsResult handles.
     */
    private fun goToContactTabButtonClick() {
        val activity = activity ?: return
        val isRequest = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
        if (isRequest == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activity, "Contacts permission is granted", Toast.LENGTH_SHORT).show()
        } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
            askForOpeningAppSettings()
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_CONTACTS), 1)
        }
    }

    private fun getSelectedMembers(): String {
        val sb = java.lang.StringBuilder()
        if (selectedContactList == null || selectedContactList.isEmpty()) {
            return sb.toString()
        }
        if (selectedContactList.size == 1) {
            for ((_, num) in selectedContactList) {
                if (!num.fullNumber.isNullOrEmpty()) {
                    return num.fullNumber.toString()
                } else if (!num.number.isNullOrEmpty()) {
                    return num.number.toString()
                }
            }
        }
        for ((_, num) in selectedContactList) {
            if (!num.fullNumber.isNullOrEmpty()) {
                sb.append(num.fullNumber).append(",")
            } else if (!num.number.isNullOrEmpty()) {
                sb.append(num.number).append(",")
            }
        }
        return sb.toString()
    }

    /**
     * Cap on picks while a conference call is active: 4 without premium, 1000 with it.
     */
    private val maxGroupMembersSizeInCall: Int
        get() = if (PremiumManager.isPremium()) 1000 else 4

    private fun listViewSetVisibility() {
        if (activity != null) {
            activity!!.runOnUiThread { hideSecondaryLayouts() }
        }
    }

    /**
     * Runs when a search finds nothing. With a non-empty query it hides the list and the other
     * layouts and shows the not-found text.
     */
    private fun noFoundContactSetVisibility() {
        if (searchText.isNotEmpty()) {
            if (tvNoContact != null) {
                tvNoContact!!.visibility = View.GONE
            }

            if (inviteLayout != null) {
                inviteLayout!!.visibility = View.GONE
            }

            if (zangiContactPlace != null) {
                zangiContactPlace!!.visibility = View.GONE
            }

            if (zangiContactTitle != null) {
                zangiContactTitle!!.visibility = View.GONE
            }

            if (zangiContactText != null) {
                zangiContactText!!.visibility = View.GONE
            }

            if (recyclerView != null) {
                recyclerView!!.visibility = View.GONE
            }

            if (permissionLayout != null) {
                permissionLayout!!.visibility = View.GONE
            }

            if (tvNoFound != null) {
                tvNoFound!!.visibility = View.VISIBLE
            }

            // Runs last, so its own rules may show the permission layout again after the code
            // above hid it.
            changeAskPermissionButtonFunctional(AskPermissionButtonType.SHOW_CONTACTS_PERMISSION_BUTTON)
        }
    }

    /**
     * Chooses between the invite layout and a plain list based on the current ContactList size.
     */
    @SuppressLint("StaticFieldLeak")
    internal fun inviteLayoutVisibilty() {
        showInviteZangiDialog(ContactList.size)
    }

    /**
     * Clears every secondary layout and shows the list. The permission layout may come back
     * through the call just before the list is shown.
     */
    private fun hideSecondaryLayouts() {
        permissionLayout?.visibility = View.GONE
        inviteLayout?.visibility = View.GONE
        tvNoFound?.visibility = View.GONE
        tvNoContact?.visibility = View.GONE

        changeAskPermissionButtonFunctional(AskPermissionButtonType.SHOW_CONTACTS_PERMISSION_BUTTON)
        recyclerView?.visibility = View.VISIBLE
    }

    /**
     * Hides the strip of chips; fillSelectedContactList calls this when the last pick is removed.
     */
    private fun hideSelectedMembers() {
        groupChatMembersScrollView?.visibility = View.GONE
    }

    /**
     * Group info is exempt from the 3-pick premium limit.
     */
    private val isFromGroupInfo: Boolean
        get() = forWhichScreen == ForWhichScreen.GROUP_INFO

    /** A contact handed in by another screen is picked only while this screen still stands. */
    private val shouldSendSelect: Boolean
        get() = isAdded && activity?.isFinishing == false

    /** Shows the contact just picked for the other screen in the list. */
    private fun selectedContact() {
        mAdapter?.notifyDataSetChanged()
    }

    /** Whether the number is known here as an app user's number. */
    private fun isBidirectionalContact(number: ContactNumber): Boolean {
        return StorageService.getContactNumber(number.number, number.email)?.isZangi == 1
    }

    /**
     * Scrolls the chips strip fully right so the newest chip is visible.
     */
    private fun scrollGroupChatMembersToEnd(screen: ScreenTabContacts) {
        screen.groupChatMembersScrollView?.fullScroll(View.FOCUS_RIGHT)
    }

    /**
     * Hides the loader only when it is visible; loaderBar must already be set, so onCreateView
     * must have run.
     */
    private fun hideContactsLoaderOnUi(screen: ScreenTabContacts) {
        if (screen.loaderBar!!.visibility == View.VISIBLE) {
            screen.loaderBar!!.visibility = View.GONE
        }
    }

    // leaves the screen when only admins may add members and this user is a plain member
    private fun applyInfoChanged(screen: ScreenTabContacts, conversation: Conversation) {
        val add = screen.additionalObjForScreen
        // Matches the changed conversation to the one this screen was opened for by
        // conversationJid, so a change to any other conversation is ignored.
        if (add is Conversation
                && add.conversationJid != null
                && add.conversationJid!! == conversation.conversationJid
                && conversation.addMemberState == MemberConfigeState.ONLY_ADMINS
                && conversation.me != null
                && conversation.me!!.memberType == MemberRole.MEMBER
                && screen.activity != null) {
            screen.activity!!.onBackPressed()
            screen.activity!!.onBackPressed()
        }
    }

    /**
     * True when the stored conversation for the screen's Conversation no longer lists the current
     * username. Any failure along the way, such as a missing conversation or group or an extra
     * object that is not a Conversation, gives false.
     */
    private fun isKicked(): Boolean {
        try {
            val c = StorageService.getConversationItemById((additionalObjForScreen as Conversation).conversationFildId)
            val g = c!!.group
            return !g!!.containsMember(getUsername())
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Worker-thread part of notFinded. It looks the text up on the server, validates the answer,
     * refuses the user's own and blocked numbers, copies the profile locally, and then opens the
     * conversation on the UI thread. The email parameter carries the typed text, which may be a
     * phone number.
     */
    private fun processNotFinded(
        number: String?,
        email: String?,
        contactsTab: ScreenTabContacts,
        myNumber: String,
        finalZangiNumber1: Ref.ObjectRef<*>
    ) {
        var notFindedNumber: String? = null
        val numbers = mutableListOf<String>()
        val emails = mutableListOf<String?>()
        // A normalized number is looked up as a number; without one, the raw text is looked up as
        // an email.
        val isSearchEmail: Boolean = if (number != null) {
            numbers.add(number)
            notFindedNumber = number
            false
        } else {
            emails.add(email)
            notFindedNumber = email
            true
        }
        // Blocking network request, which is why this method runs off the main thread.
        val result = ZangiHTTPServices.getInstance().checkUserIsZangi(emails, numbers, false)
        // Progress is hidden as soon as the request returns, whatever the outcome.
        activity?.runOnUiThread { progressLayout!!.visibility = View.GONE }
        // No result and no body both count as a connection failure.
        if (result == null) {
            activity?.runOnUiThread {
                showInfoMessage(StringResourceIds.not_connected_system_error)
            }
            return
        }
        val isZangi = result.body
        if (isZangi == null) {
            activity?.runOnUiThread {
                showInfoMessage(StringResourceIds.not_connected_system_error)
            }
            return
        }
        if (result.isOk) {
            // No profile in the first entry means the text does not belong to an app user. The
            // message names email when an email was looked up.
            if ((isZangi.toString().equals("INVALID") || isZangi.size == 0 || isZangi[0].profileInfo == null) && activity != null) {
                activity!!.runOnUiThread {
                    if (emails.size != 0) {
                        showInfoMessage(StringResourceIds.invalid_email)
                    } else {
                        showInfoMessage(StringResourceIds.invalid_number)
                    }
                }

            } else if (isZangi.size > 0) {
                // A returned username that contains the identity value belongs to the user
                // themselves.
                if (isZangi[0].username != null) {
                    val fullNumber = isZangi[0].username
                    if (fullNumber.contains(myNumber)) {
                        MainApplication.mainHandler.post {
                            BaseScreen.showCustomToast(
                                MainApplication.getMainContext(),
                                MainApplication.getMainContext().getString(
                                    StringResourceIds.you_are_already_in_this_chat))
                        }

                        return
                    }
                }

                // Blocked numbers are refused with a toast. The check uses the normalized number,
                // or the typed text when looking up an email.
                if (BlockContactServiceImpl.getInstance().getZangiBlockNumber(notFindedNumber) != null && activity != null) {
                    activity!!.runOnUiThread {
                        BaseScreen.showCustomToast(
                            activity,
                            StringResourceIds.could_not_add_blocked_num
                        )
                    }
                    return
                }

                // Fall back to a fresh number when no existing one was handed in
                var finalZangiNumber = ContactNumber()
                val existingZangiNumber = finalZangiNumber1.element
                if (existingZangiNumber != null) {
                    finalZangiNumber = existingZangiNumber as ContactNumber
                }

                // An email lookup takes the server username as number and full number. A phone
                // lookup keeps the typed text as number and the normalized form as full number.
                if (isSearchEmail) {
                    finalZangiNumber.number = isZangi[0].username
                    finalZangiNumber.email = email
                    finalZangiNumber.fullNumber = isZangi[0].username
                } else {
                    finalZangiNumber.number = email
                    finalZangiNumber.fullNumber = number

                }

                finalZangiNumber.isZangi = 1
                // The profile is copied by the same rules as in contactItemClickFunctional: saved
                // when new, rewritten when names differ, avatar fetched when the hash differs.
                if (isZangi[0].profileInfo != null) {
                    val detailUserProfile = isZangi[0].profileInfo
                    val profile = Profile()
                    profile.firstName = detailUserProfile.firstName
                    profile.lastName = detailUserProfile.lastName
                    profile.img = detailUserProfile.imageHash
                    val storedProfile = StorageService.getUserProfile(finalZangiNumber.fullNumber)

                    if (storedProfile == null) {
                        profile.state = 2
                        ZangiProfileServiceImpl.getInstance().saveUserProfileValues(profile, finalZangiNumber.fullNumber)
                        ZangiProfileServiceImpl.getInstance().downloadProfilesBucketFromAmazon(profile, finalZangiNumber.fullNumber, "avatar")
                    } else {
                        if (profile.getDisplayName() != storedProfile.firstName || profile.lastName != storedProfile.lastName) {
                            profile.state = 2
                            StorageService.updateProfile(profile, finalZangiNumber.fullNumber)
                        }
                        if (storedProfile.img == null) {
                            storedProfile.img = ""
                        }
                        if (profile.img != null && profile.img != storedProfile.img) {
                            ZangiProfileServiceImpl.getInstance().downloadProfilesBucketFromAmazon(profile, finalZangiNumber.fullNumber, "avatar")
                        }
                    }
                    finalZangiNumber.profile = profile
                }
                // checkHideConversation opens the chat and touches views, so it is posted to the
                // UI thread.
                activity?.runOnUiThread {
                    contactsTab.checkHideConversation(finalZangiNumber)
                }
                val numbers = mutableListOf<String?>()
                numbers.add(number)
            } else {
                activity?.runOnUiThread { showInfoMessage(StringResourceIds.titel_not_zangi_number) }
            }
        } else {
            activity?.runOnUiThread {
                showInfoMessage(StringResourceIds.not_connected_system_error)
            }
        }
    }

    private fun notFondedItemClickWhenCreateChannelAndGroupToast() {
        BaseScreen.showCustomToast(activity, StringResourceIds.could_not_add_blocked_num)
    }

    /**
     * Toggles the number made from a search result, then redraws all rows so the row's checkbox
     * state shows.
     */
    private fun selectNotFondedItem(contactWrapper: ContactWrapper, finalZangiNumber: ContactNumber, pos: Int) {
        setContactSelection(contactWrapper, fillSelectedContactList(contactWrapper, null, finalZangiNumber))
        mainThread {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Toast for a granted request with request code 1.
     */
    private fun onContactsPermissionGranted() {
        Toast.makeText(activity, "Contacts permission is granted", Toast.LENGTH_SHORT).show()
    }

    private fun onCreateViewPremiumClick(v: View) {
        onPremiumItemInGroupCallClick()
    }

    private fun onCreateViewPermissionClick(v: View) {
        showContactPermissionDialog()
    }

    private fun onContactSelected(contactObj: Contact?, finalZangiNumber: ContactNumber) {
        val contactWrapper: ContactWrapper = ContactWrapper()
        contactWrapper.contactObj = contactObj
        setContactSelection(contactWrapper, fillSelectedContactList(contactWrapper, contactObj, finalZangiNumber))
    }

    private fun onWrapperSelected(contactWrapperObj: ContactWrapper, finalZangiNumber: ContactNumber) {
        setContactSelection(contactWrapperObj, fillSelectedContactList(contactWrapperObj, null, finalZangiNumber))
    }

    private fun onNotFindedSelected() {
        val contactWrapperObj = ContactWrapper()
        contactWrapperObj.notFinded = if (mSelectedNumber == null) "" else mSelectedNumber!!
        contactItemClickFunctional(contactWrapperObj)
    }

    /**
     * Routes a row tap by mode. Picking modes toggle the row, the with-buttons mode opens a
     * conversation, and the remaining modes pass the row's identifier to the registered callback
     * or open the contact's info page.
     */
    private fun onItemClickFunctional(pos: Int) {
        val item = mAdapter?.getItem(pos) as ContactWrapper?
        when (forWhichScreen) {
            ForWhichScreen.SINGLE_CHAT, ForWhichScreen.GROUP_CHAT, ForWhichScreen.GROUP_INFO, ForWhichScreen.GROUP_CALL, ForWhichScreen.CREATE_GROUP, ForWhichScreen.CREATE_CHANNEL -> {
                contactItemClickFunctional(item)
            }
            ForWhichScreen.CONTACTS_TAB_With_BUTTONS -> {
                openConversationWithItemClick(item)
            }
            else -> {
                // number is never filled here, so the callback always gets null as its second
                // argument.
                var contact: Contact? = null
                var nmb: String? = null
                var number: ContactNumber? = null
                if (item != null) {
                    if (item.contactObj != null) {
                        contact = item.contactObj
                        nmb = item.contactObj!!.identifire
                    } else if (item.favoriteObj != null) {
                        contact = item.favoriteObj
                        nmb = item.favoriteObj!!.identifire
                    } else if (item.notFinded != null) {
                        nmb = item.notFinded
                    }
                    if (mClickCallBacksObj != null) {
                        val callBacksObj = mClickCallBacksObj!!.get()
                        callBacksObj?.onClick(nmb, number)
                    } else {
                        // Free-text rows have no contact, so openInfoView returns at once for
                        // them.
                        if (nmb is String) {
                            openInfoView(contact)
                        }
                    }
                }
            }
        }
    }

    private fun onPremiumItemInGroupCallClick() {
        val intent = Intent(context, PremiumActivity::class.java)
        startActivity(intent)
    }

    /**
     * When a chat-screen delegate exists it is told whether to animate, and then the same start or
     * close runs again below. Losing focus while the search is expanded closes the search; any
     * other change starts it.
     */
    private fun onSearchFocusChanged(v: View, hasFocus: Boolean) {
        if (checkChatScreenListenerNullSafe()) {
            if (!hasFocus && isSearchViewExpanded()) {
                mChatScreenListener?.get()?.isChangeWithAnimation(true)
                onSearchClose()
            } else {
                mChatScreenListener?.get()?.isChangeWithAnimation(false)
                onSearchStart()
            }
        }
        if (!hasFocus && isSearchViewExpanded()) {
            onSearchClose()
        } else {
            onSearchStart()
        }
    }

    private fun onSearchClose() {
        searachText = ""
        // The premium item is updated only on the plain contacts tab, as in onSearchStart.
        if (forWhichScreen == ForWhichScreen.CONTACTS_TAB) {
            setPremiumItemInGroupCallVisibility(isShowNeedPremiumItem())
        }
        if (activity != null) {
            // One second later the resize input mode replaces the ADJUST_NOTHING set by
            // onSearchStart. The activity is checked again because it may be gone by then.
            MainApplication.mainHandler.postDelayed({
                if (activity != null) {
                    activity!!.window
                            .setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                }
            }, 1000)
        }
    }

    /** Opening and closing the search item start and end the search, as the field's focus does. */
    private inner class SearchExpandListener : MenuItem.OnActionExpandListener {
        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
            onSearchStart()
            return true
        }

        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
            onSearchClose()
            return true
        }
    }

    private fun onSearchStart() {
        if (forWhichScreen == ForWhichScreen.CONTACTS_TAB) {
            setPremiumItemInGroupCallVisibility(false)
        }
        // ADJUST_NOTHING keeps the layout from resizing when the keyboard opens during a search.
        if (activity != null) {
            activity!!.window
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
    }

    /**
     * Returns false so the list still receives the touch and scrolls.
     */
    private fun onTouchHideKeyPad(v: View, event: MotionEvent): Boolean {
        hideKeyPad(v)
        return false
    }

    /**
     * Confirm handler. Depending on the mode it turns the picks into a conference call, a single
     * or group chat, or group join requests; all other modes do nothing.
     */
    private fun onMenuItemSelected(item: MenuItem?): Boolean {
        when (forWhichScreen) {
            ForWhichScreen.GROUP_CALL -> {
                // The checks run in this order: signaling online, at least one pick, no other
                // active call, no request already in progress, network connected.
                if (!SignalingService.isOnline()) {
                    showInfoMessage(StringResourceIds.not_connected_system_error)
                    return false
                }
                if (selectedContactList.isEmpty()) {
                    showInfoMessage(StringResourceIds.select_contact)
                    return false
                }
                hideKeyPad(searchItem!!.actionView)
                if (AVSession.hasActiveSession()) {
                    showInfoMessage(StringResourceIds.is_on_anoter_call)
                    return false
                }
                // A visible progress layout means a call is already being set up, so a second tap
                // is ignored.
                if (progressLayout?.visibility == View.VISIBLE) return false
                if (!SystemServiceManager.isNetworkConnected) {
                    showInfoMessage(StringResourceIds.not_connected_system_error)
                    return false
                }
                progressLayout!!.visibility = View.VISIBLE

                val groupName =
                    ConferenceManager.getGroupNameByContactsNumber(selectedContactList.values)
                val conversation = ConferenceManager.createGroup(ArrayList(selectedContactList.values), groupName)
                // The 12-second fallback opens the conversation only if no call-started
                // notification arrived in the meantime.
                startConversationWithDelayIfNeeded(conversation)
            }

            ForWhichScreen.SINGLE_CHAT -> {
                // Being offline blocks the action only when something is picked.
                if (selectedContactList.size > 0 && !ZangiNetworkService.isOnline()) {
                    showInfoMessage(StringResourceIds.not_connected)
                    return true
                }
                // Keeps the search field from taking focus again when the menu is rebuilt.
                isFoqusSearchTextView = false
                hideKeyPad(searchItem!!.actionView)
                if (selectedContactList.size == 1) {
                    val number = selectedContactList.values.iterator().next()
                    // With personal messages disabled, the user cannot start a chat with their own
                    // registered id.
                    if (!Constants.IS_PERSONAL_MESSAGES_ENABLED) {
                        if (number.fullNumber!!.contains(ZangiEngineUtils.getCurrentRegisteredUserId())) {
                            showInfoMessage(StringResourceIds.same_number_as_registered_chat)
                            return false
                        }
                    }
                    val conversationNumber = number.number
                    val email : String? = if (number.email.isNullOrEmpty()) null else number.email

                    // A live registered callback receives the pick instead of this screen opening
                    // the conversation.
                    if (mClickCallBacksObj != null && conversationNumber != null && mClickCallBacksObj!!.get() != null) {
                        mClickCallBacksObj!!.get()?.onClick(conversationNumber, email)
                        return false
                    }
                    // When started from a BaseFragmentActivity, the host activity is closed
                    // afterwards.
                    startConversation(conversationNumber, false)
                    if (activity is BaseFragmentActivity) {
                        activity!!.finish()
                    }
                    return false
                } else if (selectedContactList.size > 0) {
                    val memberList = ArrayList<ContactNumber>()
                    for (cn: ContactNumber in selectedContactList.values) {
                        memberList.add(cn)
                    }
                    // Several picks go to GroupMembersActivity through this static field, which
                    // must be set before the activity starts, because the intent carries no
                    // members.
                    ConversationManager.groupChatMembersForTransfer = memberList
                    val intent = Intent(MainApplication.mainContext, GroupMembersActivity::class.java)
                    intent.putExtra("ABC", "FROM_HOME_ACTIVITY")
                    startActivity(intent)
                    // A contact info screen that is still alive is finished as well.
                    if (ContactInfoFragmentView.sInstance?.get() != null) {
                        val activity = ContactInfoFragmentView.sInstance?.get()?.activity
                        activity?.finish()
                    }
                    return false
                } else {
                    showInfoMessage(StringResourceIds.enter_contact_number)
                }
            }

            ForWhichScreen.GROUP_CHAT, ForWhichScreen.CREATE_GROUP -> {
                if (selectedContactList.size > 0 && !ZangiNetworkService.isOnline()) {
                    showInfoMessage(StringResourceIds.not_connected)
                    return true
                }
                isFoqusSearchTextView = false
                hideKeyPad(searchItem!!.actionView)
                if (selectedContactList.size > 0) {
                    val memberList = ArrayList<ContactNumber>()
                    for (cn: ContactNumber in selectedContactList.values) {
                        memberList.add(cn)
                    }
                    ConversationManager.groupChatMembersForTransfer = memberList
                    val intent = Intent(MainApplication.mainContext, GroupMembersActivity::class.java)
                    intent.putExtra("ABC", "FROM_HOME_ACTIVITY")
                    startActivity(intent)

                    if (ContactInfoFragmentView.sInstance?.get() != null) {
                        val activity = ContactInfoFragmentView.sInstance?.get()?.activity
                        activity?.finish()
                    }
                    return false
                } else {
                    showInfoMessage(StringResourceIds.enter_contact_number)
                }
            }

            // Adds the picks to the group given as additionalObjForScreen. The screen is left at
            // once when the user was removed from the group or the conversation is not a group.
            ForWhichScreen.GROUP_INFO -> if (additionalObjForScreen != null) {
                if (isKicked()) {
                    back()
                    return false
                }
                val conversation = additionalObjForScreen as Conversation
                if (!conversation.isGroup) {
                    back()
                    return false
                }
                val group = conversation.group
                // Picks that are already members are removed from the selection first, matched by
                // e164Number; each member removes at most one pick.
                if (currentActualMembers != null) {
                    for (groupMember: GroupMember in currentActualMembers!!) {
                        val number = ZangiEngineUtils.getNumberFromJid(groupMember.memberJid)
                        for (cn : ContactNumber in selectedContactList.values) {
                            if (number == cn.e164Number) {
                                val i = mapGetIndexOfValue(selectedContactList, cn)
                                selectedContactList.remove(i)
                                break
                            }
                        }
                    }
                }
                // The member list is cleared, so chip taps no longer check against it.
                currentActualMembers = null

                val conversationNumbers: MutableList<ContactNumber> =
                    ArrayList(selectedContactList.values)
                for (i in conversationNumbers.indices) {
                    val cn: ContactNumber = conversationNumbers[i]
                    val number = ZangiEngineUtils.getE164WithoutPlus(
                        cn.number,
                        ZangiEngineUtils.getZipCode(),
                        false
                    )
                    // Each pick becomes a MEMBER carrying the group's ids and, if the pick has an
                    // email, that email.
                    if (number != null && group != null) {
                        val groupMember = GroupMember(number, MemberRole.MEMBER)
                        groupMember.groupUid = group.filedUid
                        groupMember.groupId = group.filedId
                        if (cn.isHaveEmail) {
                            if (groupMember.memberEmail == null || groupMember.memberEmail!!.isEmpty()) {
                                groupMember.memberEmail = cn.email
                            }
                        }
                        // Only the last join request is sent with isSave true; with three picks
                        // the flags are false, false, true.
                        val isSave = i == conversationNumbers.size - 1
                        ZangiMessagingService.getInstance().sendJoinToGroup(conversation, groupMember, isSave)
                    } else {
                        showInfoMessage(StringResourceIds.invalid_number)
                    }
                }
                // The screen is left after the requests are sent, even if some numbers were
                // invalid.
                back()
            }

            else -> {}
        }

        // Every branch that reaches the end returns false.
        return false
    }

    /**
     * Opens a conversation for a tapped row in the with-buttons mode. A contact opens with its
     * first app number; a favorite toggles its numbers and opens its first number. A contact
     * without app numbers, or a free-text row, goes through notFinded.
     */
    private fun openConversationWithItemClick(obj: Any?) {
        if (obj == null) {
            return
        }

        if (obj is ContactFavoriteNumber) {
            val cn = obj as ContactNumber?
            if (cn!!.isZangi.toInt() == 1) {
                val contact = cn.firstContact
                if (contact != null) {
                    checkHideConversation(contact.firstContactNumber)
                }
            }
        } else if (obj is ContactWrapper) {
            if (obj.contactObj != null) {
                val cntObj = obj.contactObj

                // One app number or several both open the first one.
                val numbers = cntObj!!.onlyZangiNumbersList
                if (cntObj.isMe) {
                    BaseScreen.showCustomToast(MainApplication.mainContext, MainApplication.mainContext.getString(StringResourceIds.you_are_already_in_this_chat))
                } else if (numbers != null && numbers.size == 1) {
                    checkHideConversation(numbers[0])
                } else if (numbers != null && numbers.size > 0) {
                    checkHideConversation(numbers[0])
                } else {
                    notFinded(obj)
                }
            } else if (obj.favoriteObj != null) {
                val favObj = obj.favoriteObj

                if (favObj != null && favObj.isInternal()) {
                    if (favObj.contactNumbers.size > 0) {
                        for (cn: ContactNumber in favObj.contactNumbers) {
                            if (!fillSelectedContactList(obj, favObj, cn)) break
                        }
                        checkHideConversation(favObj.firstContactNumber)
                    }
                }
            } else {
                notFinded(obj)
            }
        }
    }

    /**
     * Opens a chat with cn, which must not be null. With personal messages disabled the user's own
     * id is refused; a live registered callback gets the number and email; otherwise the
     * conversation starts here.
     */
    internal fun openConversationWithContactNumber(cn: ContactNumber?) {
        if (!Constants.IS_PERSONAL_MESSAGES_ENABLED && cn != null) {
            if (cn.fullNumber != null) {
                if (cn.fullNumber!!.contains(ZangiEngineUtils.getCurrentRegisteredUserId())) {
                    showInfoMessage(StringResourceIds.same_number_as_registered_chat)
                    return
                }
            }
        }
        val conversationNumber = cn!!.number
        // An empty email is passed on as null.
        val email : String? = if (cn.email.isNullOrEmpty()) null else cn.email

        if (mClickCallBacksObj != null && conversationNumber != null && mClickCallBacksObj!!.get() != null) {
            mClickCallBacksObj!!.get()?.onClick(conversationNumber, email)
            return
        }
        startConversation(conversationNumber, false)
        if (activity is BaseFragmentActivity) {
            activity!!.finish()
        }
    }

    /**
     * Publishes the contact through ContactsManagerHelper statics before starting the info
     * activity, which receives no contact argument itself.
     */
    private fun openInfoView(contact: Contact?) {
        if (contact == null) {
            return
        }
        ContactsManagerHelper.zangiCurrentContact = contact
        ContactsManagerHelper.zangiCurrentContactId = contact.identifire
        ContactsManagerHelper.isRecentInfo = false
        AbstractZangiActivity.startContactInfoACtivity(context, false)
    }

    /**
     * Shows a pick result in the row's checkbox; a null select changes nothing. Only rows with a
     * contact id get a checkbox entry, and afterwards an open search is cleared. Always returns
     * true.
     */
    private fun setContactSelection(contactWrapper: ContactWrapper?, select: Boolean?): Boolean {
        if (select == null) {
            return true
        }
        if (contactWrapper != null && contactWrapper.contactObj != null && contactWrapper.contactObj!!.id != null) {
            if (checkBoxSelectedMap == null) {
                checkBoxSelectedMap = HashMap()
            }
            if (checkBoxSelectedMap != null) {
                checkBoxSelectedMap!![contactWrapper.contactObj!!.id!!] = select
            }
            if (mAdapter != null) {
                mAdapter!!.setCheckBoxSelectedMap(checkBoxSelectedMap)
            }

            // In group info, the contact also carries the add-to-group flag.
            if (forWhichScreen.ordinal == ForWhichScreen.GROUP_INFO.ordinal) {
                contactWrapper.contactObj!!.addGroup = select
            }

            // The single changed row is refreshed only when no search text is typed. The recycled
            // view pool is cleared first so no cached row view is reused.
            val searchView = searchItem?.actionView as SearchView?
            if (searchView != null && searchView.query != null && searchView.query.length == 0) {
                mainThread {
                  var index = mAdapter?.getPosition(contactWrapper.identifier)?:-1
                    recyclerView?.recycledViewPool?.clear()
                    mAdapter?.notifyItemChanged(index)
                }
            }
        }

        // After every pick, an expanded search is reset to an empty query.
        if (isSearchViewExpanded()) {
            val searchView: SearchView = searchItem!!.actionView as SearchView
            searchView.setQuery("", true)
        }

        return true
    }

    /**
     * Sets title and subtitle on the chat-screen delegate, or on the host toolbar when there is no
     * delegate; only group call and create group show a count subtitle. Returns early while the
     * fragment is not attached, since it reads resources.
     */
    private fun setTitleSubtitle() {
        if (!isAdded) return
        val selectedIndexList = selectedContactList.size
        var subtitle = ""
        if (forWhichScreen === ForWhichScreen.GROUP_CALL || forWhichScreen === ForWhichScreen.CREATE_GROUP) {
            // The limit is recomputed here because the mode may have changed since onCreateView.
            zContCount = if (isShowNeedPremiumItem() && !isFromGroupInfo) 3 else 1000

            // Example: two picks with a limit of 3 give '2 / 3' followed by the members text.
            subtitle = String.format(
                    "%s / %s",
                    selectedIndexList,
                    zContCount.toString() + " " + resources.getString(StringResourceIds.members_lowercase_text)
                )
        }

        if (forWhichScreen === ForWhichScreen.CREATE_CHANNEL || forWhichScreen === ForWhichScreen.SINGLE_CHAT || forWhichScreen === ForWhichScreen.CONTACTS_TAB_With_BUTTONS) {
            subtitle = ""
        }

        val title = when (forWhichScreen) {
            ForWhichScreen.GROUP_CALL -> getString(StringResourceIds.new_call)
            else -> getString(StringResourceIds.new_chat)
        }

        // An empty subtitle hides the delegate's status line; a non-empty one shows it as a group
        // status.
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
            if (forWhichScreen == ForWhichScreen.CREATE_CHANNEL || forWhichScreen == ForWhichScreen.SINGLE_CHAT) {
                baseActivityToolBar!!.subtitle = ""
            } else {
                baseActivityToolBar!!.subtitle = subtitle
            }
        }
    }

    private fun showContactPermissionDialog() {
        if (activity?.isFinishing == true) return

        val acceptListener = contactPermissionDialogAcceptClick
        // Declining dismisses the dialog and hides the loader; accepting uses
        // contactPermissionDialogAcceptClick.
        val declineListener = DialogInterface.OnClickListener { dialog, _ ->
            dialog?.dismiss()
            hideContactsLoader()
        }
        AlertDialogUtils.createContactPermissionDialog(
            activity,
            StringResourceIds.app_name,
            StringResourceIds.permission_contact,
            StringResourceIds.user_answer_button,
            StringResourceIds.decline_btn,
            acceptListener,
            declineListener,
            true
        )
    }

    private fun showLoaderBarIfHidden() {
        if (loaderBar!!.visibility == View.GONE) {
            loaderBar!!.visibility = View.VISIBLE
        }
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

    /**
     * Offers to invite the looked-up numbers and emails whose owners are not app users (the
     * server found no profile for them).
     */
    private fun showInvidieMessageDialog(numbers: List<String>, emails: List<String?>) {
        InviteController.showInviteShareMessage(numbers, emails.filterNotNull(), true, this, null)
    }

    /**
     * Shows the invite layout only when askContactPermissionIfNeeded(false, null) returns true,
     * the opposite case to askContactPermission.
     */
    private fun showInviteLayout() {
        if (activity == null) return
        val needAskPermission = ContactsManager.askContactPermissionIfNeeded(false, null)
        if (!needAskPermission) return

        inviteLayout?.visibility = View.VISIBLE
        zangiContactPlace?.visibility = View.GONE
        zangiContactTitle?.visibility = View.GONE
        zangiContactText?.visibility = View.GONE
        tvNoFound?.visibility = View.GONE
        permissionLayout?.visibility = View.GONE
        changeAskPermissionButtonFunctional(AskPermissionButtonType.SHOW_CONTACTS_PERMISSION_BUTTON)
        // The no-contacts text shows when ContactList was empty at the last build.
        if (isAnyContacts) {
            tvNoContact?.visibility = View.GONE
        } else {
            tvNoContact?.visibility = View.VISIBLE
        }
    }

    /**
     * i is the ContactList size. Zero contacts before the first full build show the invite layout.
     * Otherwise the secondary layouts are cleared, unless the not-found text is showing for a
     * search.
     */
    private fun showInviteZangiDialog(i: Int) {
        val visibility = tvNoFound?.visibility
        if (i == 0 && currentScreen === ScreenState.zangi ) {
            showInviteLayout()
        } else if (visibility != View.VISIBLE ){
            hideSecondaryLayouts()
        }
    }

    /**
     * Wrapped in runOnUiThread so callers on any thread can use it.
     */
    private fun showPermissionLayout() {
        activity?.runOnUiThread {
            permissionLayout?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
            inviteLayout?.visibility = View.GONE
            tvNoFound?.visibility = View.GONE
            tvNoContact?.visibility = View.GONE
            changeAskPermissionButtonFunctional(AskPermissionButtonType.SHOW_CONTACTS_PERMISSION_BUTTON)
        }
    }

    /**
     * The try-premium button opens PremiumActivity; cancel only closes the dialog.
     */
    private fun showPremiumDialog() {
        AlertDialogUtils.showAlertWithMessage(
            context,
            StringResourceIds.maximum_capacity_reached_text,
            StringResourceIds.you_have_reached_maximum_number_of_participants_text,
            StringResourceIds.try_premium_text,
            StringResourceIds.cancel,
            DialogInterface.OnClickListener { _, _ ->
                onPremiumItemInGroupCallClick()
            },
            null,
            true
        )
    }

    private fun showSelectedMembers() {
        groupChatMembersScrollView?.visibility = View.VISIBLE
    }

    /**
     * Fallback for a new conference call. After delay, 12 seconds by default, it opens the
     * conversation itself if progress still shows, no call-started notification has cleared the
     * flag, the mode is still GROUP_CALL, and no call screen or session exists.
     */
    private fun startConversationWithDelayIfNeeded(conversation: Conversation?, delay: Long = 12000) {
        // Handler() binds to the looper of the calling thread, here the thread handling the menu
        // click.
        Handler().postDelayed({
            if (progressLayout != null && progressLayout!!.visibility != View.GONE) {
                if (!isNewCreatedConferenceCallWaiting) return@postDelayed
                if (forWhichScreen !== ForWhichScreen.GROUP_CALL) return@postDelayed
                progressLayout!!.visibility = View.GONE
                if ((CallingFragmentActivity.instance == null) && (!AVSession.hasActiveSession())) {
                    if (!SystemServiceManager.isNetworkConnected) {
                        showInfoMessage(StringResourceIds.not_connected_system_error)
                    }
                    isNewCreatedConferenceCallWaiting = true
                    // The flag is reset before this check, and the conversation opens only while
                    // the fragment is resumed.
                    if (!isResumed) return@postDelayed
                    conversation?.isComplete = true
                    startConversation(conversation)
                }
            }
        }, delay)
    }

    // ****************************  Implements ******************************

    override fun OnClickListener(view: View, position: Int) {
        // Adapter row taps arrive here with the adapter position.
        onItemClickFunctional(position)
    }


    /**
     * Switches the mode at run time and pushes it to the adapter. The confirm item becomes
     * visible, the list is refiltered, and the title and premium item are updated.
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

    /**
     * Colors the whole title span: app blue for the active choice, black otherwise.
     */
    fun changeMenuItemColorByClick(item: MenuItem?, isAllContacts: Boolean) {
        if (item == null) return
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
     * Saves the choice under lastSelectedMenuOption, the key that onCreateView and
     * onPrepareOptionsMenu read, and refilters with an empty query.
     */
    fun changeShowContactType(type: SearchFilterType) {
        selectedContactFilterType = type
        inviteLayoutVisibilty()
        askContactPermission()
        ZangiConfigurationService.putInt("lastSelectedMenuOption", type.getOrdinal())
        mAdapter?.setSearchType(type)
        mAdapter?.filter?.filter("")
    }

    /**
     * Checks that the number normalizes before opening a chat with it; a number with no full form
     * shows the invalid-number message.
     */
    fun checkHideConversation(number: ContactNumber?) {
        // runBlocking holds the calling thread until isEnable returns.
        runBlocking {
            isEnable()
        }
        val phone = number?.number
        val zipCodeWithOutPlus = ZangiEngineUtils.getE164WithoutPlus(phone, ZangiEngineUtils.getZipCode(), false)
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
     * Returns false only when the menu has not been prepared yet.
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
        conversation.setGroup(false)
        conversation.isGroupCall = false
        Constants.IS_FAB_BUTTON_SELECTED = true
        ConversationManager.openConversation(conversation, MainActivity.instance?.get(), ResourceIds.drawer_layout, null)
    }

    fun expandSearchView(): Boolean {
        val searchItem = searchItem
        return searchItem != null && MenuItemCompat.expandActionView(searchItem)
    }

    /**
     * Current SearchView query, or empty when the menu or its search view is not set up.
     */
    val searchText: String
        get() = if (searchItem != null && searchItem!!.actionView != null && searchItem!!.actionView is SearchView) {
            (searchItem!!.actionView as SearchView).query.toString()
        } else ""

    /**
     * Posted to the main handler so any thread can call it; the view must already exist.
     */
    fun hideContactsLoader() {
        MainApplication.mainHandler.post {
            hideContactsLoaderOnUi(this)
        }
    }

    /**
     * Posted to the main handler; applyInfoChanged does the actual check.
     */
    override fun infoChanged(conversation: Conversation) {
        MainApplication.mainHandler.post {
            applyInfoChanged(this, conversation)
        }
    }

    /**
     * Without a loading view nothing happens. A null contact opens the general invite; otherwise
     * the contact's full numbers and emails are offered, with nulls dropped.
     */
    override fun inviteOnClick(contact: Contact?, view: ILoadingView?) {
        view ?: return
        if (contact == null) {
            InviteController.showInviteShareMessage(null, null, true, this, view, null, null)
        } else {
            InviteController.showInviteShareMessage(ContactsManagerHelper.getFullNumbersFromContactNumbers(contact.contactNumbers).filterNotNull(), ContactsManagerHelper.getEmailsFromContactNumbers(contact.contactNumbers).filterNotNull(), true, this, view, null, null)
        }
    }


    /**
     * The adapter calls this with whether the current result is empty. Apart from resetting the
     * permission button, it acts only in create-group and with-buttons modes.
     */
    override fun isEmptyContact(isEmpty: Boolean) {
        changeAskPermissionButtonFunctional(AskPermissionButtonType.SHOW_CONTACTS_PERMISSION_BUTTON)
        if (forWhichScreen == ForWhichScreen.CREATE_GROUP || forWhichScreen == ForWhichScreen.CONTACTS_TAB_With_BUTTONS){
            if(isEmpty) {
                permissionLayout?.visibility = View.GONE
                recyclerView?.visibility = View.GONE
                tvNoContact?.visibility = View.GONE
                changeAskPermissionButtonFunctional(AskPermissionButtonType.SHOW_CONTACTS_PERMISSION_BUTTON)
                tvNoFound?.visibility = View.GONE
                // In create group, a visible chips strip hides the no-contacts layout. Otherwise
                // that layout appears, unless there are no contacts and no permission, and the
                // search expands.
                if(forWhichScreen == ForWhichScreen.CREATE_GROUP) {
                    if(groupChatMembersLayout?.visibility == View.VISIBLE){
                        not_con_layout?.visibility = View.GONE
                        permissionLayout?.visibility = View.GONE
                        return
                    }
                    val activity: Activity = activity ?: return
                    // 0 is PackageManager.PERMISSION_GRANTED, so this returns when no contacts are
                    // loaded and the permission is missing.
                    if(ContactList.size == 0 && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != 0){
                        return
                    }
                    not_con_layout?.visibility = View.VISIBLE
                    if (forWhichScreen == ForWhichScreen.CREATE_GROUP || forWhichScreen == ForWhichScreen.GROUP_CALL) {
                        expandSearchView()
                    }
                } else {
                    // The with-buttons mode keeps the list visible and offers the button that
                    // leads to the contacts tab.
                    recyclerView?.visibility = View.VISIBLE
                    not_con_layout?.visibility = View.GONE
                    permissionLayout?.visibility = View.GONE
                    changeAskPermissionButtonFunctional(AskPermissionButtonType.SHOW_GO_TO_CONTACTS_BUTTON)
                }
            } else {
                recyclerView?.visibility = View.VISIBLE
                not_con_layout?.visibility = View.GONE
                permissionLayout?.visibility = View.GONE
                // With results, the go-to-contacts button is offered only when storage has no
                // app-user contacts.
                if (StorageService.getZangiContacts().isEmpty()) {
                    changeAskPermissionButtonFunctional(AskPermissionButtonType.SHOW_GO_TO_CONTACTS_BUTTON)
                } else {
                    changeAskPermissionButtonFunctional(AskPermissionButtonType.NONE)
                }
            }
        }
    }

    fun isSearchViewExpanded(): Boolean {
        return searchItem != null && MenuItemCompat.isActionViewExpanded(searchItem)
    }

    /**
     * Premium users never see it, nor do the create-group and with-buttons modes; every other mode
     * does.
     */
    fun isShowNeedPremiumItem(): Boolean {
        if(PremiumManager.isPremium())
        {
            return false
        }
        if(forWhichScreen == ForWhichScreen.CREATE_GROUP || forWhichScreen == ForWhichScreen.CONTACTS_TAB_With_BUTTONS) {
            return false
        }

        return true
    }

    fun itemAddToFavoriteClick() {
        val intent = Intent()
        // The multi-select screen is told to list only app users when the app-user filter is
        // active.
        intent.putExtra(Constants.LOAD_ONLY_NOT_ZANGI_CONTACTS, if (selectedContactFilterType == SearchFilterType.ZANGI) {
            MultySelectType.ADD_TO_FAVORITES_ZANGI
        } else {
            MultySelectType.ADD_TO_FAVORITES_All
        })
        (Engine.getInstance() as Engine).screenService.showFragment(MultiSelectListFragment::class.java, intent, null, false)
    }

    fun itemCreateChannelClick() {
        val intent = Intent(context, GroupMembersActivity::class.java)
        intent.putExtra("ABC", "FROM_HOME_ACTIVITY")
        intent.putExtra("IS_CHANNEL_BUTTON_CLICKED", true)
        // onActivityResult matches 7879 to pick up the created channel.
        startActivityForResult(intent, 7879)
    }

    fun itemCreateGroupClick() {
        changeForWithScreen(ForWhichScreen.CREATE_GROUP, true)
    }

    /**
     * Shows the favorites dialog for a long-pressed favorite; nothing happens when the activity is
     * missing or finishing.
     */
    fun itemFavoriteClickFunctional(contact: Contact?) {
        if (activity == null || activity!!.isFinishing) {
            return
        }
        val alertDialog = AlertDialogUtils.getAlertDialog(activity!!)
        alertDialog.setTitle(StringResourceIds.favorites)
        alertDialog.setMessage(StringResourceIds.favorite_long_click_text)
        alertDialog.setCancelable(true)
        alertDialog.setPositiveButton(activity!!.getString(StringResourceIds.remove).uppercase(Locale.getDefault())) { _, _ ->
            mAdapter?.notifyDataSetChanged()
        }
        alertDialog.setNegativeButton(activity!!.getString(StringResourceIds.close).uppercase(Locale.getDefault())) { di: DialogInterface, i: Int ->
            onFavoriteDialogCloseClick(di, i)
        }
        val currentDialog = alertDialog.create()
        currentDialog.show()
        val window: Window? = currentDialog.window
        // alertSize is in dp and converted to px; the height wraps the content.
        // setLayout is called after show() because the dialog window is created by then.
        window!!.setLayout(ProjectUtils.dpToPx(alertSize), ViewGroup.LayoutParams.WRAP_CONTENT)
        AlertDialogUtils.setCurrentDialog(currentDialog)
    }

    fun itemGroupCallClick() {
        changeForWithScreen(ForWhichScreen.GROUP_CALL, true)
    }

    fun itemInviteFrinedsClick(view: ILoadingView?) {
        InviteController.showInviteShareMessage(null, null, false, this, view, null, null)
    }

    /**
     * Picks a nickname search result in the create-channel and create-group flows. Rows without a
     * search model are ignored, and the user's own number and blocked numbers are refused. Any
     * other result becomes a ContactNumber that is toggled on the UI thread.
     */
    fun notFondedItemClickWhenCreateChannelAndGroup(position: Int) {
        val wrapper = mAdapter!!.getItem(position) as ContactWrapper
        val model = wrapper.searchWithNickNameRequestUserModel ?: return
        val username: String = ZangiConfigurationService.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", null) ?: ""

        model.number?.let {
            if (it.contains(username)) {
                showCustomToast(MainApplication.mainContext, MainApplication.mainContext.getString(StringResourceIds.you_are_already_in_this_chat))
                return
            }
        }
        val zb = BlockContactServiceImpl.getInstance().getZangiBlockNumber(model.number)
        if(zb != null && activity != null && activity != null){
            activity!!.runOnUiThread {
               onBlockedNumberClicked(this)
            }
            return
        }

        // Building the number here also writes the result's profile, before the pick is posted.
        val number = createAndGetContactNumberBySearchRequest(model)
        if(activity != null && activity!=null) {
            activity!!.runOnUiThread {
                onNotFoundedContactNumberCreated(this, wrapper, number, position)
            }
        }
    }

    /**
     * Attaches the list's touch and scroll listeners once the activity exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView?.setOnTouchListener { view, event -> onRecyclerViewTouch(this, view, event) }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Avatar loading pauses during a fling and resumes in any other scroll state.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    mImageLoader?.setPauseWork(true)
                } else {
                    mImageLoader?.setPauseWork(false)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The first visible row's name goes into the letter view, unless the chips strip
                // is on screen.
                val contactWrapper = mAdapter?.getItem(linearLayoutManager?.findFirstVisibleItemPosition() ?: 0) as ContactWrapper? ?: return
                if (contactWrapper.contactObj != null) {
                    val firstName = contactWrapper.name
                    if (firstName.length != 0 && firstName != " ") {
                        if (groupChatMembersScrollView?.visibility == View.VISIBLE) {
                            return
                        }
                        letter?.text = firstName
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // The channel screen returns its conversation in a bundle under data; it is kept and the
        // screen switches to CREATE_CHANNEL.
        if (resultCode == Activity.RESULT_OK && requestCode == 7879 && data != null) {
            val bundle = data.getBundleExtra("data")
            if (bundle != null) {
                val serializableExtra = bundle?.getSerializable("conversation")
                channelConversation = serializableExtra as Conversation?
                changeForWithScreen(ForWhichScreen.CREATE_CHANNEL, true)
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the view and sets up state in a fixed order. The order is: views, limits, intent
     * extras (which may replace forWhichScreen), preselected group members, adapter, mode flags,
     * filter type, first list build, and finally the automatic pick or result for a number passed
     * in by another screen.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.i(TAG, "OnCreateView")
        // The menu is wired only through this flag; onPrepareOptionsMenu does the rest.
        this.setHasOptionsMenu(true)

        val baseFragmentActivity = activity
        if (baseFragmentActivity is BaseFragmentActivity) {
            baseActivityToolBar = baseFragmentActivity.toolbar
        }

        mView = inflater.inflate(LayoutIds.screen_tab_contacts, container, false)
        loaderBar = mView.findViewById(ResourceIds.loader_bar)
        not_con_layout = mView.findViewById(ResourceIds.not_con_layout)
        tabToGoingContactTabLayout = mView.findViewById(ResourceIds.not_have_contact_tap_to_going_contact_tab)
        goToContactTabButton = mView.findViewById(ResourceIds.go_to_contact_tab)
        premiumItemInGroupCall = mView.findViewById(ResourceIds.premium_item_in_group_call_id)
        recyclerView = mView.findViewById(ResourceIds.rv_contacts)
        if (recyclerView != null) {
            recyclerView!!.setHasFixedSize(true)
        }

        letter = mView.findViewById(ResourceIds.abc_letter)
        inviteLayout = mView.findViewById(ResourceIds.invite_layout)
        permissionLayout = mView.findViewById(ResourceIds.contacts_permission_layout)

        val permissionSettingsButton = mView.findViewById<Button>(ResourceIds.permission_settings_button)
        groupChatMembersLayout = mView.findViewById(ResourceIds.group_chat_members_layout)
        groupChatMembersScrollView = mView.findViewById(ResourceIds.members_horizontal_scroll_view)
        progressLayout = mView.findViewById(ResourceIds.progress_layout)
        zangiContactPlace = mView.findViewById(ResourceIds.zangi_contact_place)
        zangiContactTitle = mView.findViewById(ResourceIds.zangi_contact_invite_title)
        zangiContactText = mView.findViewById(ResourceIds.zangi_contact_invite_text)
        tvNoFound = mView.findViewById(ResourceIds.tv_no_found)
        tvNoContact = mView.findViewById(ResourceIds.tv_no_contact)

        setPremiumItemInGroupCallVisibility(isShowNeedPremiumItem())
        premiumItemInGroupCall?.setOnClickListener { onBuySubscriptionClick(context) }
        permissionSettingsButton.setOnClickListener { openAppSettings() }

        mImageLoader = AvatarLoader.getInstance(DrawableIds.ic_default_contact_avatar)
        // Example: GROUP_CALL without premium gives 3; GROUP_INFO or premium gives 1000.
        zContCount = if (isShowNeedPremiumItem() && !isFromGroupInfo) 3 else 1000
        val intent = activity!!.intent
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                // Extras override whatever setForWhichScreen stored before.
                if (extras.containsKey("FOR_WHICH_SCREEN")) {
                    forWhichScreen = extras.get("FOR_WHICH_SCREEN") as ForWhichScreen
                }

                if (extras.containsKey("KEY_SELECTED_NUMBER")) {
                    mSelectedNumber = extras.getString("KEY_SELECTED_NUMBER", null)
                }
                if (extras.containsKey("KEY_SELECTED_EMAIL")) {
                    mSelectedEmail = extras.getString("KEY_SELECTED_EMAIL", null)
                }
                if (extras.containsKey("com.brilliant.connect.com.bd.selectedcontactextid")) {
                    mSelectedContactId = extras.getString("com.brilliant.connect.com.bd.selectedcontactextid", null)
                }
            }
        }

        // Group members handed in through setActualMembers are preselected as chips and kept for
        // the already-member check; the field is cleared so this happens only once. The adapter
        // does not exist yet, so only the selection map and chips change.
        if (actualMembers != null) {
            currentActualMembers = actualMembers
            actualMembers = null

            actualContactListForCheck = ArrayList()

            for (i in currentActualMembers!!.indices) {
                val memberJid = currentActualMembers!![i].memberJid
                val displayName = ZangiEngineUtils.getNumberFromJid(memberJid)

                val contactNumber = ChatUtils.createSingleZangiNumber(displayName, currentActualMembers!![i].memberEmail)
                actualContactListForCheck!!.add(contactNumber)

                val wrapper = ContactWrapper()
                wrapper.notFinded = displayName!!

                val number = StorageService.getContactNumber(memberJid, null)
                val contact = number?.firstContact
                // Members whose number has no full form are kept for the check but not
                // preselected.
                val zangiNumber = ZangiEngineUtils.getE164WithoutPlus(contactNumber.number, ZangiEngineUtils.getZipCode(), false)
                zangiNumber?.let {
                    fillSelectedContactList(wrapper, contact, contactNumber)
                }
            }
        }

        // The adapter gets weak references to this fragment and the activity.
        mAdapter = ContactTabAdapter(WeakReference<ScreenTabContacts>(this), WeakReference<Context>(activity), forWhichScreen, this)
        mAdapter!!.selectedContactList = selectedContactList

        linearLayoutManager = NpaLinearLayoutManager(context)

        recyclerView?.layoutManager = linearLayoutManager
        recyclerView?.recycledViewPool?.clear()
        recyclerView?.adapter = mAdapter
        recyclerView?.itemAnimator = DefaultItemAnimator()
        // Chat modes, forward and group call list only internal contacts.
        mIsForChat = forWhichScreen == ForWhichScreen.SINGLE_CHAT ||
                forWhichScreen == ForWhichScreen.GROUP_CHAT ||
                forWhichScreen == ForWhichScreen.GROUP_INFO ||
                forWhichScreen == ForWhichScreen.FORWARD_SCREEN ||
                forWhichScreen == ForWhichScreen.GROUP_CALL

        // Only group info listens for room changes; onDestroy removes the model in every mode.
        if (forWhichScreen == ForWhichScreen.GROUP_INFO) {
            RoomManager.addModel(this)
        }
        selectedContactFilterType = SearchFilterType.fromOrdinal(ZangiConfigurationService.getInt("lastSelectedMenuOption", SearchFilterType.SORTED_BY_LAST_SEEN.getOrdinal()))
        // Example: a saved app-user filter on the plain contacts tab is reset to sort by last seen
        // and saved back.
        if (selectedContactFilterType == SearchFilterType.ZANGI && !mIsForChat && forWhichScreen == ForWhichScreen.CONTACTS_TAB) {
            selectedContactFilterType = SearchFilterType.SORTED_BY_LAST_SEEN
            ZangiConfigurationService.putInt("lastSelectedMenuOption", selectedContactFilterType.getOrdinal())
        }
        // Chat modes and the with-buttons mode always use the app-user filter and save it, which
        // also changes what the plain tab restores next time.
        if (mIsForChat || forWhichScreen == ForWhichScreen.CONTACTS_TAB_With_BUTTONS) {
            selectedContactFilterType = SearchFilterType.ZANGI
            ZangiConfigurationService.putInt("lastSelectedMenuOption", selectedContactFilterType.getOrdinal())
        }
        // force is true so the adapter also receives the mode flags.
        createRecyclerListWithAdapter(true)
        // Group info shows the chips strip from the start, chat and call modes leave it as is, and
        // other modes hide it.
        when (forWhichScreen) {
            ForWhichScreen.GROUP_CHAT, ForWhichScreen.SINGLE_CHAT, ForWhichScreen.GROUP_CALL -> {
            }
            ForWhichScreen.GROUP_INFO -> groupChatMembersLayout?.visibility = View.VISIBLE
            else -> groupChatMembersLayout?.visibility = View.GONE
        }
        //Note : selected contact from another screen
        if (mSelectedNumber != null) {
            // A number passed by another screen is picked or returned after a delay of 500 ms or
            // 1000 ms, once the list exists; each delayed task checks shouldSendSelect first.
            val zipCode = ZangiEngineUtils.getZipCode()
            val selectedContact = ZangiEngineUtils.getE164WithoutPlus(mSelectedNumber, zipCode, false)
            // With a contact id, the stored contact is found by the number without '+', and its
            // number whose full form equals the passed one is used.
            if (mSelectedContactId != null) {
                val number = ContactNumberDao.getContactNumber(mSelectedNumber?.replace("+", ""))
                var contact: Contact? = null
                if (number != null) {
                    contact = number.firstContact
                }

                var cn: ContactNumber? = null

                if (selectedContact != null && contact != null) {
                    for (n in contact.contactNumbers) {
                        val contactNumber = ZangiEngineUtils.getE164WithoutPlus(n.number, zipCode, false)
                        if (selectedContact == contactNumber) {
                            cn = n
                            break
                        }
                    }
                }

                if (cn != null) {
                    val finalZangiNumber = cn
                    val finalContact = contact
                    mView.postDelayed({
                        if (this@ScreenTabContacts.shouldSendSelect) {
                            // Outside the plain contacts tab and with more than one row, the
                            // number is picked in the list. Otherwise it is returned as the
                            // activity result and the host finishes.
                            if ((forWhichScreen !== ForWhichScreen.CONTACTS_TAB) && mAdapter!!.itemCount > 1) {
                                var wrapper: ContactWrapper? = null
                                if (finalContact != null) {
                                    wrapper = ContactWrapper()
                                    wrapper.contactObj = finalContact
                                }
                                fillSelectedContactList(wrapper, finalContact, finalZangiNumber)
                                this@ScreenTabContacts.selectedContact()
                                return@postDelayed
                            }
                            val i = Intent()
                            i.putExtra(Constants.CONTACT_NUMBER_EXT_ID, finalContact?.identifire)
                            activity?.setResult(Activity.RESULT_OK, i)
                            activity?.finish()
                        }
                    }, 500)
                }
            } else if (!TextUtils.isEmpty(mSelectedEmail)) {
                // With an email, a ContactNumber marked as an app user is built; it is picked in
                // the list only when storage also holds it as an app user.
                val number = ContactNumber()
                number.number = mSelectedNumber
                if (Constants.IS_CONTACTS_SEND_TO_SERVER && number.isZangi != 1) {
                    number.email = mSelectedEmail
                } else {
                    number.email = mSelectedNumber
                }
                number.isZangi = 1
                number.fullNumber = selectedContact
                val wrapper = ContactWrapper()
                // The row text and the returned result carry the email when contacts are sent to
                // the server, otherwise the number.
                if (Constants.IS_CONTACTS_SEND_TO_SERVER) {
                    wrapper.notFinded = mSelectedEmail!!
                } else {
                    wrapper.notFinded = mSelectedNumber ?: ""
                }

                mView.postDelayed({
                    if (this@ScreenTabContacts.shouldSendSelect) {
                        if ((forWhichScreen !== ForWhichScreen.CONTACTS_TAB) && isBidirectionalContact(number) && mAdapter!!.itemCount > 1) {
                            fillSelectedContactList(wrapper, null, number)
                            this@ScreenTabContacts.selectedContact()
                            return@postDelayed
                        }
                        val i = Intent()
                        i.putExtra(Constants.SELECTED_NUMBER, if (Constants.IS_CONTACTS_SEND_TO_SERVER) mSelectedEmail else mSelectedNumber)
                        activity?.setResult(Activity.RESULT_OK, i)
                        activity?.finish()
                    }
                }, 500)
            } else if (selectedContact != null) {
                // A plain number is picked as a new single app number after one second, or
                // returned as the result.
                mView.postDelayed({
                    if (this@ScreenTabContacts.shouldSendSelect) {
                        if ((forWhichScreen !== ForWhichScreen.CONTACTS_TAB) && mAdapter!!.itemCount > 1) {
                            var contactNumber: ContactNumber? = null
                            if (!TextUtils.isEmpty(mSelectedNumber)) {
                                contactNumber = ChatUtils.createSingleZangiNumber(mSelectedNumber, mSelectedEmail)
                            }
                            fillSelectedContactList(null, null, contactNumber)
                            this@ScreenTabContacts.selectedContact()
                            return@postDelayed
                        }
                        val i = Intent()
                        i.putExtra(Constants.SELECTED_NUMBER, mSelectedNumber)
                        activity?.setResult(Activity.RESULT_OK, i)
                        activity?.finish()
                    }
                }, 1000)
            }
        }

        // The loader shows while contacts are importing or ContactList is not initialized.
        if (ImportContactsManager.importingContacts || !ContactList.initializeFinish) {
            loaderBar?.visibility = View.VISIBLE
        } else {
            loaderBar?.visibility = View.GONE
        }
        // Progress is hidden while the conference flag is still true, that is while no
        // call-started notification has cleared it.
        if (isNewCreatedConferenceCallWaiting) {
            progressLayout?.visibility = View.GONE
        }
        return mView
    }

    private fun onBuySubscriptionClick(context: Context?) {
    }

    /**
     * Removes every NotificationCenter observer owned by this fragment and calls
     * RoomManager.removeModel in every mode.
     */
    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.removeObserver(this)
        RoomManager.removeModel(this)
    }

    private val logTag = ScreenTabContacts::class.java.canonicalName

    /**
     * Handles menu items by id; the sort items recolor, save and apply their filter, and sorting
     * by name maps to SearchFilterType.ALL.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.itemId
        if (id == ResourceIds.search) {
        } else if (id == ResourceIds.invite_friends) {
            itemInviteFrinedsClick(null)
        } else if (id == ResourceIds.enable_access) {
            goToContactTabButtonClick()
        } else if (id == ResourceIds.sort_filter_item) {
            // Triggers onPrepareOptionsMenu again so the menu is rebuilt.
            activity?.invalidateOptionsMenu()
        } else if (id == ResourceIds.sort_by_last_seen) {
            changeMenuItemColorByClick(sortByLastSeenItem, true)
            changeMenuItemColorByClick(sortByNameItem, false)
            ZangiConfigurationService.putInt(
                "lastSelectedMenuOption",
                SearchFilterType.SORTED_BY_LAST_SEEN.getOrdinal()
            )
            selectedContactFilterType = SearchFilterType.SORTED_BY_LAST_SEEN
            changeShowContactType(SearchFilterType.SORTED_BY_LAST_SEEN)
        } else if (id == ResourceIds.sort_by_name) {
            changeMenuItemColorByClick(sortByNameItem, true)
            changeMenuItemColorByClick(sortByLastSeenItem, false)
            ZangiConfigurationService.putInt(
                "lastSelectedMenuOption",
                SearchFilterType.ALL.getOrdinal()
            )
            selectedContactFilterType = SearchFilterType.ALL
            changeShowContactType(SearchFilterType.ALL)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Unregisters the load-failure receiver. unregisterReceiver throws IllegalArgumentException
     * when the receiver was not registered, for example after onResume returned early during a
     * call.
     */
    override fun onPause() {
        super.onPause()
        mImageLoader?.setPauseWork(false)
        val activity = activity
        val r = contactLoadFailReceiver
        if (r != null && activity != null) {
            try {
                activity.unregisterReceiver(r)
            } catch (e: IllegalArgumentException) {
                Log.e(logTag, "error -> " + e.message)
            }
        }
    }

    /**
     * Runs each time the menu is prepared: it inflates the menu, restores the sort colors, sets
     * item visibility by mode and permission, and wires the search view. It needs an attached
     * activity.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        if (activity == null) return
        menu.clear()
        val inflater = activity?.menuInflater
        inflater?.inflate(MenuIds.tab_contact_menu, menu)
        searchItem = menu!!.findItem(ResourceIds.search)

        sortByLastSeenItem = menu.findItem(ResourceIds.sort_by_last_seen)
        sortByNameItem = menu.findItem(ResourceIds.sort_by_name)

        // Read again from settings so changes made elsewhere show in the sort items.
        selectedContactFilterType = SearchFilterType.fromOrdinal(
            ZangiConfigurationService.getInt(
                "lastSelectedMenuOption",
                SearchFilterType.SORTED_BY_LAST_SEEN.getOrdinal()
            )
        )
        if (selectedContactFilterType == SearchFilterType.SORTED_BY_LAST_SEEN) {
            changeMenuItemColorByClick(sortByLastSeenItem, true)
            changeMenuItemColorByClick(sortByNameItem, false)
        } else {
            changeMenuItemColorByClick(sortByLastSeenItem, false)
            changeMenuItemColorByClick(sortByNameItem, false)
        }

        val inviteFriendsItem = menu.findItem(ResourceIds.invite_friends)
        val sortItem = menu.findItem(ResourceIds.sort_filter_item)
        val enableAccessItem = menu.findItem(ResourceIds.enable_access)

        val activity: FragmentActivity? = activity
        if (forWhichScreen == ForWhichScreen.CREATE_GROUP || forWhichScreen == ForWhichScreen.CONTACTS_TAB_With_BUTTONS) {
            enableAccessItem.isVisible = false
        } else {
            enableAccessItem.isVisible = true
        }

        // The enable-access item is hidden once READ_CONTACTS is granted, in any mode.
        if (activity != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            enableAccessItem.isVisible = false
        }

        if (!Constants.HAS_INVITE_FRIENDS) {
            inviteFriendsItem.isVisible = false
        }

        val searchView = searchItem?.actionView as SearchView
        searchView.maxWidth = Int.MAX_VALUE
        val searchText = searchView.findViewById<View>(androidx.appcompat.R.id.search_src_text) as SearchView.SearchAutoComplete?
        searchView.setOnQueryTextFocusChangeListener { v, hasFocus ->
            onSearchFocusChanged(v, hasFocus)
        }
        val searchPlate =
            searchView.findViewById<View>(androidx.appcompat.R.id.search_edit_frame) as LinearLayout?
        if (searchPlate != null) {
            val searchPlateParams =
                searchPlate.layoutParams as LinearLayout.LayoutParams
            // Removes the left and right margins of the search field and keeps the top and bottom
            // ones.
            searchPlateParams.setMargins(
                0,
                searchPlateParams.topMargin,
                0,
                searchPlateParams.bottomMargin
            )
            searchText!!.layoutParams = searchPlateParams
        }
        searchText!!.setPadding(0, searchText.paddingTop, 0, searchText.paddingBottom)
        searchText.setTextColor(resources.getColor(ColorResources.color_white))
        searchText.setHintTextColor(resources.getColor(ColorResources.color_white_trans_9))
        // After a chat or group confirm, the field is made unfocusable.
        if (!isFoqusSearchTextView) {
            searchText.isFocusable = false
        }
        // This hint color replaces the one set a few lines above.
        searchText.setHintTextColor(resources.getColor(ColorResources.search_view_text_color))
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                if (mAdapter != null) {
                    mAdapter!!.getFilter()?.filter(query)
                }
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                searachText = newText
                // Empty text and the chat, group and call modes keep the selected filter; the
                // with-buttons mode searches app users only; other modes search all contacts.
                if (newText.isEmpty() || forWhichScreen == ForWhichScreen.SINGLE_CHAT || forWhichScreen == ForWhichScreen.GROUP_CHAT || forWhichScreen == ForWhichScreen.CREATE_GROUP || forWhichScreen == ForWhichScreen.GROUP_CALL) {
                    mAdapter?.setSearchType(selectedContactFilterType)
                } else if (forWhichScreen == ForWhichScreen.CONTACTS_TAB_With_BUTTONS) {
                    mAdapter?.setSearchType(SearchFilterType.ZANGI)
                } else {
                    mAdapter?.setSearchType(SearchFilterType.ALL)
                }
                if (mAdapter != null) {
                    // The filter callback reports the row count: any rows clear the secondary
                    // layouts, and none shows the not-found text.
                    mAdapter?.filter?.filter(newText) { count ->
                        if (count > 0) {
                            hideSecondaryLayouts()
                        } else {
                            noFoundContactSetVisibility()
                        }
                    }
                }
                // When contacts are not sent to the server, number-only input is reformatted in
                // place with dividers.
                if (!(Constants.IS_CONTACTS_SEND_TO_SERVER) && !(ContactsManager.isNumberContainsLetterOrSpecialCharacter(
                        searachText
                    ))
                ) {
                    val editText =
                        searchView.findViewById<View>(androidx.appcompat.R.id.search_src_text) as EditText
                    editText.setTextWithDividerIfNeeded(searachText)
                }
                return false
            }
        })
        searchItem?.setOnActionExpandListener(SearchExpandListener())
        confirmItem = menu.findItem(ResourceIds.confirm_button)
        // The confirm item is wired again each time because the menu is inflated again.
        confirmItem?.setOnMenuItemClickListener(confirmClickListener)
        if (forWhichScreen == ForWhichScreen.CONTACTS_TAB_With_BUTTONS) {
            confirmItem?.setVisible(false)
        }
        val inviteFriend = menu.findItem(ResourceIds.invite_friends)
        // Per-mode menu: forward hides sort and confirm; chat and info modes hide sort and invite
        // and expand the search except in single chat and with-buttons; group call hides invite
        // and sort; the rest hide confirm.
        when (forWhichScreen) {
            ForWhichScreen.FORWARD_SCREEN -> {
                sortItem?.isVisible = false
                confirmItem?.isVisible = false
                searchText.setHint(StringResourceIds.search)
            }

            ForWhichScreen.SINGLE_CHAT, ForWhichScreen.GROUP_CHAT, ForWhichScreen.CONTACTS_TAB_With_BUTTONS, ForWhichScreen.GROUP_INFO ->{
                searchText.setHint(StringResourceIds.enter_name_or_num_or_email_text)
                setTitleSubtitle()
                if (!(forWhichScreen == ForWhichScreen.SINGLE_CHAT || forWhichScreen == ForWhichScreen.CONTACTS_TAB_With_BUTTONS)) {
                    expandSearchView()
                }
                sortItem?.isVisible = false
                inviteFriend.isVisible = false
            }

            ForWhichScreen.GROUP_CALL -> {
                searchText.setHint(StringResourceIds.enter_name_or_num_or_email_text)
                setTitleSubtitle()
                inviteFriend.isVisible = false
                sortItem?.isVisible = false
            }

            else -> {
                confirmItem?.isVisible = false
                searchText.setHint(StringResourceIds.search)
            }
        }
        this.menu = menu
        super.onPrepareOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Request code 1 comes from goToContactTabButtonClick. On denial from API 23 on, the
            // settings dialog is offered when no rationale is due; otherwise a toast is shown.
            1 -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onContactsPermissionGranted()
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                        askForOpeningAppSettings()
                    } else {
                        Toast.makeText(activity, "Permission denied", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Does nothing beyond the base call while a call session or a conversation is open.
     */
    override fun onResume() {
        super.onResume()
        if (AVSession.hasActiveSession() || ConversationManager.isConversationOpened()) return
        Log.i(logTag, "!!!!!onResume")

        if (activity != null) {
            // Registered here and unregistered in onPause.
            registerBroadcast(
                contactLoadFailReceiver,
                IntentFilter("com.brilliant.connect.com.bd.info_contact_load_failed")
            )
        }
        // Starts loading or importing contacts on every resume.
        ContactsManager.loadOrInportContacts()
        inviteLayoutVisibilty()
        askContactPermission()
        // Online status is requested only while MainActivity shows the contacts tab.
        if (MainActivity.getInstance() != null && MainActivity.getInstance()!!.get() != null && MainActivity.getInstance()!!.get()!!
                .isContactTabVisible
        ) {
            sendContactsOnlineStatusRequestIfNedded()
        }

        // Clears focus in a conversation view that ConversationManager still holds.
        if (ConversationManager.conversationScreenRef != null && ConversationManager.conversationScreenRef!!.get() != null) {
            val cv =
                ConversationManager.conversationScreenRef!!.get() as ConversationView?
            cv!!.cleareFocuse()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.i(TAG, "!!!!!onViewCreated")
        recyclerView!!.visibility = View.VISIBLE
        recyclerView!!.isNestedScrollingEnabled = true
        // Observers are added once the view exists, since several of them touch views.
        addObservers()
        confirmClickListener =
            MenuItem.OnMenuItemClickListener { item -> onMenuItemSelected(item) }
    }

    /**
     * Opens the info page for a nickname search result. It builds the info model, stores the
     * number, updates a matching contact if one exists, and then starts the info activity.
     */
    fun openContactInfoPage(contactWrapper: ContactWrapper) {
        val request = contactWrapper.searchWithNickNameRequestUserModel ?: return
        val modelForContactInfoFragment = ModelForContactInfoFragment()
        modelForContactInfoFragment.date = System.currentTimeMillis()
        modelForContactInfoFragment.displayName = request.nickname
        modelForContactInfoFragment.displayNumber = request.number
        modelForContactInfoFragment.isInternal = true
        modelForContactInfoFragment.email = request.nickname
        // Name example: first 'A' and last 'B' give 'A B'; only one of them gives that one;
        // neither gives empty.
        val fullName: String =
            if (!TextUtils.isEmpty(request.firstname) && !TextUtils.isEmpty(request.lastname)) {
                request.firstname + " " + request.lastname
            } else if (!TextUtils.isEmpty(request.firstname)) {
                request.firstname!!
            } else if (!TextUtils.isEmpty(request.lastname)) {
                request.lastname!!
            } else {
                ""
            }
        modelForContactInfoFragment.name = fullName
        val list = ArrayList<ContactNumber>()
        val number = createAndGetContactNumberBySearchRequest(request)
        list.add(number)
        StorageService.addOrUpdateContactNumber(number)
        // The contact is looked up by number first, then by the nickname as an email.
        var contact = ContactsManager.getContactByNumber(request.number)
        if (contact == null) {
            contact = ContactsManager.getContactByEmail(request.nickname)
        }

        if (contact != null) {
            modelForContactInfoFragment.identifier = contact.identifire
            contact.setFirstName(request.firstname)
            contact.setLastName(request.lastname)
            contact.addContactNumbers(list)
            ContactsManagerHelper.zangiCurrentContact = contact
            StorageService.addOrUpdateContact(contact)
        }
        modelForContactInfoFragment.numbers = list
        ContactsManagerHelper.contactInfo = modelForContactInfoFragment
        AbstractZangiActivity.startContactInfoACtivity(MainApplication.getMainContext(), true)
    }

    override fun requestResponce(command: GroupCommand, conversation: Conversation, message: String?) {
    }

    override fun requestFaild(command: GroupCommand, jid: String, message: String?) {
    }

    override fun rollChanged(jid: String) {
    }

    /**
     * Stores the search result's number and opens a chat with it; rows without a search model are
     * ignored.
     */
    fun openConversationInContactsSearch(contactWrapper: ContactWrapper): Unit {
        val model: SearchWithNickNameRequestUserModel? = contactWrapper.searchWithNickNameRequestUserModel
                ?: return
        val entryList: MutableList<ContactNumber> = ArrayList<ContactNumber>()
        val contactNumber: ContactNumber = createAndGetContactNumberBySearchRequest(model as SearchWithNickNameRequestUserModel)
        entryList.add(contactNumber)
        StorageService.addOrUpdateContactNumber(contactNumber)
        startConversation(ZangiEngineUtils.getNumberFromJidWithPlus(ZangiEngineUtils.getNumberFromJidWithPlus(model.number)), false, true)
    }

    /**
     * Starts a chat with the number and closes a BaseFragmentActivity host.
     */
    fun personalClickFunctionality(number: String?): Unit {
        startConversation(number, false)
        if (getActivity() is BaseFragmentActivity) {
            getActivity()!!.finish()
        }
    }

    /**
     * Runs onPrepareOptionsMenu again on the menu saved there, if there is one.
     */
    fun prepareMenu() {
        menu?.let { onPrepareOptionsMenu(it) }
    }

    /**
     * Held weakly; see mClickCallBacksObj for what happens once it is collected.
     */
    fun registerItemClicksCallBack(callbacks: ClickCallBacksObj?): Unit {
        mClickCallBacksObj = WeakReference(callbacks)
    }

    /**
     * Requested only after contacts are imported and while sorting by last seen.
     */
    fun sendContactsOnlineStatusRequestIfNedded() {
        if (ImportContactsManager.isContactsImported() && selectedContactFilterType == SearchFilterType.SORTED_BY_LAST_SEEN) {
            ContactsManager.requestUsersStatus()
        }
    }

    /**
     * Appends only numbers whose isZangi is 1; null or empty input is ignored, and earlier entries
     * stay.
     */
    fun setActualContactList(entryList: List<ContactNumber>?): Unit {
        if (entryList == null || entryList.size == 0) {
            return
        }
        for (contactNumber in entryList) {
            if (contactNumber.isZangi == 1) {
                actualContactList.add(contactNumber)
            }
        }
    }

    /**
     * Must be called before onCreateView, which reads this once and clears it.
     */
    public fun setActualMembers(actualMembers: List<GroupMember>?) {
        this.actualMembers = actualMembers
    }

    fun setListener(listener: WeakReference<ScreenTabContactsDelegate>?): Unit {
        mChatScreenListener = listener
    }

    fun setPremiumItemInGroupCallVisibility(isSelected: Boolean) {
        if (premiumItemInGroupCall == null) {
            return
        }
        if (isSelected) {
            premiumItemInGroupCall?.visibility = View.GONE
        } else {
            premiumItemInGroupCall?.visibility = View.GONE
        }
    }

    fun setTAG(tag: String?) {
        TAG = tag
    }

    override fun OnLongClickListener(view: View, tag: Int) {
    }

    /**
     * Posts a CONNECTING status with value -1 to the chat-screen delegate on the main handler.
     */
    fun showContactsLoader() {
        MainApplication.mainHandler.post {
            mChatScreenListener?.get()?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.CONNECTING, -1)
            mChatScreenListener?.get()?.isChangeWithAnimation(true)
        }
    }

    override fun destroy() {
    }

    fun getOrderType() {
    }

    override fun onMembersChanged() {
    }

    /**
     * Clears the recycled pool so no cached row view is reused, then refreshes the row whose
     * identifier matches.
     */
    fun updateAvatar(identifier: String?) {
        mainThread {
            if (recyclerView != null) {
                recyclerView!!.recycledViewPool?.clear()
            }
            if (mAdapter != null) {
                mAdapter!!.notifyItemChanged(mAdapter?.getPosition(identifier) ?: -1)
            }
        }
    }

    /**
     * Must be called before onCreateView; a FOR_WHICH_SCREEN intent extra, if present, replaces
     * the mode.
     */
    fun setForWhichScreen(_forScreen: ForWhichScreen, additionalObj: Any?): Unit {
        forWhichScreen = _forScreen
        additionalObjForScreen = additionalObj
    }

    /**
     * Runs updateContactList on the executor given to executeOnExecutor, then refilters the
     * adapter with the saved filter type when it completes.
     */
    class UpdateItemListAsync : AsyncTask<Any?, Void?, Boolean>() {
        var adapter: ContactTabAdapter? = null
        var identifiers: ArrayList<String>? = null
        var type: SearchFilterType? = null

        // Expects the adapter, the changed identifiers and the filter type, in that order
        protected override fun doInBackground(vararg objects: Any?): Boolean {
            // A failed cast of the identifiers or the type is logged and leaves that field null.
            adapter = objects[0] as ContactTabAdapter
            try {
                identifiers = objects[1] as ArrayList<String>
                type = objects[2] as SearchFilterType
            } catch (e: Exception) {
                Log.d(TAG, "UpdateItemListAsync cast exception = " + e.message)
            }
            // Always returns true, so onPostExecute acts whenever the type was read.
            updateContactList(identifiers)
            return true
        }

        protected override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            if (result) {
                // Without a type, nothing is refiltered.
                if (type != null) {
                    if (adapter != null) {
                        adapter!!.setSearchType(type!!)
                    }
                    if (adapter != null && adapter!!.filter != null) {
                        adapter!!.filter.filter("")
                    }
                }
            }
        }
    }
}

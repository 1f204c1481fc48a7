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

public class ScreenTabContacts : BaseScreen(), Serializable, BaseClickListeners, RoomModel, ContactTabAdapterDelegate {

    private var baseActivityToolBar: Toolbar? = null
    private val alertSize = 310
    private var mView: View? = null
    private var mIsForChat: Boolean = false

    var forWhichScreen = ForWhichScreen.CONTACTS_TAB

    var mClickCallBacksObj: WeakReference<ClickCallBacksObj>? = null

    private var mChatScreenListener: WeakReference<ScreenTabContactsDelegate>? = null

    private var additionalObjForScreen: Any? = null

    private var channelConversation: Conversation? = null

    private var mSelectedNumber: String? = null
    private var mSelectedContactId: String? = null
    private var mSelectedEmail: String? = null

    private var contactListUpdateUIReceiver: BroadcastReceiver? = null
    private var contactLoadFailReceiver: BroadcastReceiver? = null

    private var checkBoxSelectedMap: HashMap<Long, Boolean>? = null
    private var actualContactListForCheck: ArrayList<ContactNumber>? = null

    private var progressLayout: LinearLayout? = null
    private var tvNoFound: TextView? = null
    private var tvNoContact: TextView? = null
    private var zContCount: Int = 0
    private var isNewCreatedConferenceCallWaiting = true

    private var currentScreen: ScreenState = ScreenState.zangi
    /**
     * Contacts are sorted by last seen until the user picks another filter.
     */
    internal var selectedContactFilterType: SearchFilterType? = SearchFilterType.SORTED_BY_LAST_SEEN

    /**
     * Selected contacts are keyed by an Int. askContactPermission reads its size to decide whether
     * to show the permission layout.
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
    private var currentActualMembers: List<GroupMember>? = null
    private var actualMembers: List<GroupMember>? = null

    private var zangiContactTitle: TextView? = null
    private var zangiContactText: TextView? = null
    private var zangiContactPlace: TextView? = null
    private var searachText: String? = ""

    private var menu: Menu? = null

    private var searchItem: MenuItem? = null
    private var sortByNameItem: MenuItem? = null
    private var sortByLastSeenItem: MenuItem? = null
    private var confirmItem: MenuItem? = null
    private var isFoqusSearchTextView = true


    private var confirmClickListener: MenuItem.OnMenuItemClickListener? = null

    private var goToContactTabButton: Button? = null

    var TAG: String? = ScreenTabContacts::class.java.canonicalName
    private var isAnyContacts: Boolean = false

    private var onFavoriteClickLsitener: onFavoriteClick? = null

    private var permissionLayout: ScrollView? = null
    private var premiumItemInGroupCall: LinearLayout? = null
    private var tabToGoingContactTabLayout: LinearLayout? = null

    /**
     * This counter is atomic, so increments are not lost if it is touched from more than one
     * thread.
     */
    private val index = AtomicInteger()

    companion object {
        private var actualMembers: List<GroupMember>? = null
        private const val alertSize = 310
        var TAG: String? = ScreenTabContacts::class.java.canonicalName
    }

    interface onFavoriteClick {
        fun onClick(contact: Contact?)
        fun onLongClick(contact: Contact)
    }

    interface ScreenTabContactsDelegate {
        fun setTitle(title: String?)
        fun setOnlineStatus(typeEnum: ConversationTitleView.OnlineStatusEnum, `object`: Any?)
        fun showWaitingNetwork(isMainScreen: Boolean?)
        fun isChangeWithAnimation(isChange: Boolean)
        fun hideConversationTitleContactAvatar()
    }

    enum class ForWhichScreen : Serializable {
        CONTACTS_TAB,
        FORWARD_SCREEN,
        SINGLE_CHAT,
        GROUP_CHAT,
        GROUP_INFO,
        GROUP_CALL,
        CONTACTS_TAB_With_BUTTONS,
        CREATE_CHANNEL,
        CREATE_GROUP
    }

    private enum class ScreenState {
        all,
        zangi,
        favorite,
        search
    }

    /**
     * The screen id and type are set during construction, before any lifecycle callback can use
     * them.
     */
    init {
        setScreenId(TAG)
        setScreenType(BaseScreen.SCREEN_TYPE.TAB_CONTACTS)

        onFavoriteClickLsitener = object : onFavoriteClick {
            override fun onClick(contact: Contact?) {
                // A null contact is ignored, so the click does nothing.
                if (contact == null) {
                    return
                }
                // Chat, group and group-call screens route the tap to contactItemClickFunctional.
                // Every other screen hands the contact identifier to the click callback when one
                // is set, and otherwise opens the contact info view.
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

            // A long press always goes to itemFavoriteClickFunctional, whichever screen is
            // showing.
            override fun onLongClick(contact: Contact) {
                itemFavoriteClickFunctional(contact)
            }
        }

    }

    /**
     * Video is switched off before the call is placed, so this always starts an audio call. The
     * dialled number is stored only after _makeCall has been invoked.
     */
    private fun _audioCall(dialNumber: String, email: String) {
        CallHelper.callVideo(false)
        CallHelper._makeCall(activity, dialNumber, email)
        ZangiConfigurationService.putString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", dialNumber, true)
    }

    private fun addObservers() {
        // A failed contact load only refreshes the invite layout. The list itself is left as it
        // was.
        contactLoadFailReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Log.i(ScreenTabContacts.TAG, "!!!!!INFO_CONTACT_LOAD_FAILED")
                inviteLayoutVisibilty()
            }
        }

        // Contact changes are forwarded only when an adapter exists.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.CONTACT_CHANGED) { data ->
            if (mAdapter != null) {
                mAdapter!!.contactChanged(data)
            }
        }

        // A String payload, or null, is passed on as the group id. Payloads of any other type skip
        // the conversation lookup. Either way the waiting flag is cleared.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.IS_CONFERENCE_CALL_STARTED) { data ->
            if (data == null || data is String) {
                StorageService.createOrGetConversationForGroup(data as String?)
            }
            isNewCreatedConferenceCallWaiting = false
        }

        // Activity status updates are ignored while no adapter exists.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.UPDATE_LAST_ACTIVITY_STATUS_INTERNAL_CONTACT_NUMBERS) {
            if (mAdapter != null) {
                mAdapter!!.onReciveActivities()
            }
        }

        // This only acts while the loader is visible. A second finish notification, or one
        // arriving after the loader was hidden, does not rebuild the list again.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.IMPORT_CONTACT_FINISH) {
            if (loaderBar!!.visibility == View.VISIBLE) {
                inviteLayoutVisibilty()
                createRecyclerListWithAdapter(false)
                loaderBar!!.visibility = View.GONE
            }
        }

        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.BLOCK_AND_UNBLOCK_CONTACT) {
            if (mAdapter != null) {
                // Filtering with an empty query re-runs the adapter filter without a search term,
                // so block state changes show up in the list.
                mAdapter!!.filter.filter("")
            }
        }

        // This uses the same empty-query refilter, so the favorite change is reflected in the
        // list.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.ADD_FAVORITE) {
            mAdapter!!.filter.filter("")
        }

        contactListUpdateUIReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val updatedContaExternactID = intent.getStringExtra("com.brilliant.connect.com.bd.updatedcontactextid")
                val updatedContactListId = intent.getIntegerArrayListExtra("com.brilliant.connect.com.bd.updateContactListUI_EXTID")
                // Nothing happens for a missing or empty id list. The recycled view pool is
                // cleared before the async update, so views bound to the old contact data are not
                // reused.
                if (updatedContactListId != null && updatedContactListId.size > 0) {
                    recyclerView!!.recycledViewPool.clear()
                    UpdateItemListAsync().executeOnExecutor(MainApplication.getContactExecutor(), mAdapter, updatedContactListId, selectedContactFilterType)
                }
                Log.i(TAG, "!!!!!UPDATE_CONTACT_LIST_UI_KEY $updatedContaExternactID")

                // The avatar is refreshed only when the broadcast names an external contact id.
                if (updatedContaExternactID != null) {
                    updateAvatar(updatedContaExternactID)
                }
                inviteLayoutVisibilty()
            }
        }

        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.CONTACT_LIST_CHANGED) {
            val intentSynch = it as Intent?
            val updatedContaExternactID = intentSynch?.getStringExtra("com.brilliant.connect.com.bd.updatedcontactextid")
            // -1 is the default when the intent has no "deleteUser" extra. The delete handling
            // below is skipped in that case.
            val deleteUserId = intentSynch?.getLongExtra("deleteUser", -1)
            Log.i(TAG, "!!!!!UPDATE_CONTACT_LIST_UI_KEY $updatedContaExternactID")
            Log.i(TAG, "!!!!!////////////// $deleteUserId")

            if (updatedContaExternactID != null) {
                updateAvatar(updatedContaExternactID)
            }
            // The invite layout is refreshed first. Any deleted contact is handled next, and only
            // then is the adapter rebuilt, so the new list comes from the updated state.
            inviteLayoutVisibilty()
            if (deleteUserId != -1L) {
                isDeleteContact(deleteUserId.toString())
            }
            createRecyclerListWithAdapter(false)

        }
        // Once contacts are loaded from the database, the invite layout and the list are refreshed
        // in the same order as after an import.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.CONTACTS_LOADED_FROM_DB) {
            inviteLayoutVisibilty()
            createRecyclerListWithAdapter(false)
        }
        // The list is rebuilt on every import notification. The loader stays visible while an
        // import is still running, or while ContactList has not finished initializing.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.CONTACT_FINISH_IMPORT) {
            inviteLayoutVisibilty()
            createRecyclerListWithAdapter(false)

            // The loader is hidden only when both conditions hold: no import in progress and
            // initialization finished.
            if (!ImportContactsManager.importingContacts && ContactList.initializeFinish) {
                loaderBar?.visibility = View.GONE
            } else {
                loaderBar?.visibility = View.VISIBLE
            }
        }
        // The adapter refresh is posted to the main thread because RecyclerView adapters must be
        // notified on the UI thread.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.UPDATE_SINGLE_CONTACT_AVATAR) {
            mainThread {
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    internal fun askContactPermission() {
        // The permission layout is shown only when the permission request reports no access and no
        // contacts are currently selected.
        if (!ContactsManager.askContactPermissionIfNeeded(false, null)) {
            if (selectedContactList.size < 1) {
                showPermissionLayout()
            }
        }
    }

    /**
     * This opens the system app-details screen for this package, where the user can grant contacts
     * access by hand.
     */
    private fun askForOpeningAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", activity?.packageName, null)
        intent.data = uri
        val res = activity?.packageManager?.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        // No activity can handle the settings intent here, so a toast is shown in place of the
        // dialog.
        if (res == null) {
            Toast.makeText(activity, context?.resources?.getString(StringResourceIds.zangi_has_no_access_to_contacts_text), Toast.LENGTH_SHORT).show()
        } else {
            // The positive button starts the same intent that was resolved above.
            val builder = AlertDialog.Builder(activity!!, StyleIds.CustomAlertDialog).setTitle(context?.resources?.getString(StringResourceIds.zangi_has_no_access_to_contacts_text)).setMessage(context?.resources?.getString(StringResourceIds.zangi_needs_access_to_your_phones_contacts)).setPositiveButton(context?.resources?.getString(StringResourceIds.indicator_settings)) { _, _ -> startActivity(intent) }.create()
            builder.show()
        }
    }

    private fun audioCall(dialNumber: String, email: String) {
        // _audioCall runs on exactly one path. It runs right away when hasPermission returns true.
        // Otherwise it runs from the callback, and only if the user grants the request.
        if (ZangiPermissionUtils.hasPermission(activity, 1001, true) { _, isGranted ->
                    if (isGranted) {
                        _audioCall(dialNumber, email)
                    }
                }) {
            _audioCall(dialNumber, email)
        }
    }
}

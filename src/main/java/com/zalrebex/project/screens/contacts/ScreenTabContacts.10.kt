package com.zalrebex.project.screens.contacts

import android.Manifest
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import app.resources2.MenuIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.AbstractZangiActivity
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ContactTabAdapter
import com.zalrebex.project.core.enums.SearchFilterType
import com.zalrebex.project.core.managers.RoomModel
import com.zalrebex.project.core.model.ModelForContactInfoFragment
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.contact.ContactWrapper
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.interfaces.BaseClickListeners
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.interfaces.ContactTabAdapterDelegate
import com.zalrebex.project.screens.sms.ConversationView
import com.zalrebex.project.screens.utils.AvatarLoader
import com.zalrebex.project.core.setTextWithDividerIfNeeded
import java.io.Serializable
import java.util.ArrayList

class ScreenTabContacts : BaseScreen(), Serializable, BaseClickListeners, RoomModel,
    ContactTabAdapterDelegate {
    private val logTag = ScreenTabContacts::class.java.canonicalName
    var selectedContactFilterType: SearchFilterType? = null

    private var mImageLoader: AvatarLoader? = null
    private var menu: Menu? = null

    private var confirmItem: MenuItem? = null
    private var searchItem: MenuItem? = null
    private var sortByLastSeenItem: MenuItem? = null
    private var sortByNameItem: MenuItem? = null

    private var searachText: String? = null
    private var forWhichScreen: ForWhichScreen? = null
    private var confirmClickListener: MenuItem.OnMenuItemClickListener? = null
    private var isFoqusSearchTextView = false

    var mAdapter: ContactTabAdapter? = null

    private var contactLoadFailReceiver: BroadcastReceiver? = null

    var recyclerView: RecyclerView? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.itemId
        if (id == ResourceIds.search) {
        } else if (id == ResourceIds.invite_friends) {
            itemInviteFrinedsClick(null)
        } else if (id == ResourceIds.enable_access) {
            goToContactTabButtonClick()
        } else if (id == ResourceIds.sort_filter_item) {
            // Invalidating forces onPrepareOptionsMenu to run again, which clears, re-inflates and
            // re-highlights the menu from the stored option.
            activity?.invalidateOptionsMenu()
        } else if (id == ResourceIds.sort_by_last_seen) {
            changeMenuItemColorByClick(sortByLastSeenItem, true)
            changeMenuItemColorByClick(sortByNameItem, false)
            // The ordinal is persisted so that onPrepareOptionsMenu can restore the same filter
            // the next time the menu is built.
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

    override fun onPause() {
        super.onPause()
        mImageLoader?.pauseWork = false
        val activity = activity
        val r = contactLoadFailReceiver
        if (r != null && activity != null) {
            // Unregistering a receiver that was never registered throws IllegalArgumentException;
            // it is logged and ignored.
            try {
                activity.unregisterReceiver(r)
            } catch (e: IllegalArgumentException) {
                Log.e(logTag, "error -> " + e.message)
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        if (activity == null) return
        // The menu is cleared and re-inflated on every prepare, so item references and listeners
        // set below are replaced each time and must not be cached across calls.
        menu.clear()
        val inflater = activity?.menuInflater
        inflater?.inflate(MenuIds.tab_contact_menu, menu)
        searchItem = menu!!.findItem(ResourceIds.search)

        sortByLastSeenItem = menu.findItem(ResourceIds.sort_by_last_seen)
        sortByNameItem = menu.findItem(ResourceIds.sort_by_name)

        selectedContactFilterType = SearchFilterType.fromOrdinal(
            ZangiConfigurationService.getInt(
                "lastSelectedMenuOption",
                SearchFilterType.SORTED_BY_LAST_SEEN.getOrdinal()
            )
        )
        // A missing or unknown stored value falls back to SORTED_BY_LAST_SEEN here, so the
        // last-seen item starts highlighted on a fresh install.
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

        // Once READ_CONTACTS is granted the enable-access item is always hidden, regardless of the
        // screen-based visibility chosen just above.
        if (activity != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            enableAccessItem.isVisible = false
        }

        if (!Constants.HAS_INVITE_FRIENDS) {
            inviteFriendsItem.isVisible = false
        }

        // The cast assumes the search item always has a SearchView action view; otherwise this
        // throws.
        val searchView = searchItem?.actionView as SearchView
        searchView.maxWidth = Int.MAX_VALUE
        val searchText = searchView.findViewById<View>(androidx.appcompat.R.id.search_src_text) as SearchView.SearchAutoComplete?
        searchView.setOnQueryTextFocusChangeListener { v, hasFocus ->
            onSearchFocusChanged(
                this@ScreenTabContacts,
                v,
                hasFocus
            )
        }
        val searchPlate =
            searchView.findViewById<View>(androidx.appcompat.R.id.search_edit_frame) as LinearLayout?
        if (searchPlate != null) {
            val searchPlateParams =
                searchPlate.layoutParams as LinearLayout.LayoutParams
            searchPlateParams.setMargins(
                0,
                searchPlateParams.topMargin,
                0,
                searchPlateParams.bottomMargin
            )
            // The search text takes the plate's layout params with zero start and end margins, so
            // it fills the plate's full width.
            searchText!!.layoutParams = searchPlateParams
        }
        searchText!!.setPadding(0, searchText.paddingTop, 0, searchText.paddingBottom)
        searchText.setTextColor(resources.getColor(ColorResources.color_white))
        searchText.setHintTextColor(resources.getColor(ColorResources.color_white_trans_9))
        // The field stays non-focusable until isFoqusSearchTextView is set, which keeps the
        // keyboard from opening when the menu is prepared.
        if (!isFoqusSearchTextView) {
            searchText.isFocusable = false
        }
        // This hint colour replaces the one set a few lines above, so only this colour takes
        // effect.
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
                // An empty query, or any of the chat, group and group-call pickers, keeps the
                // user's chosen sort filter; the plain contacts tab falls back to ALL, and the tab
                // with buttons to ZANGI.
                if (newText.isEmpty() || forWhichScreen == ForWhichScreen.SINGLE_CHAT || forWhichScreen == ForWhichScreen.GROUP_CHAT || forWhichScreen == ForWhichScreen.CREATE_GROUP || forWhichScreen == ForWhichScreen.GROUP_CALL) {
                    mAdapter?.searchType = selectedContactFilterType
                } else if (forWhichScreen == ForWhichScreen.CONTACTS_TAB_With_BUTTONS) {
                    mAdapter?.searchType = SearchFilterType.ZANGI
                } else {
                    mAdapter?.searchType = SearchFilterType.ALL
                }
                if (mAdapter != null) {
                    // The filter reports its result count asynchronously; zero matches shows the
                    // "not found" layout instead of the secondary layouts.
                    mAdapter?.filter?.filter(newText) { count ->
                        if (count > 0) {
                            hideSecondaryLayouts()
                        } else {
                            noFoundContactSetVisibility()
                        }
                    }
                }
                // When contacts are not sent to the server and the query is only a number, the
                // field text is rewritten with dividers; this writes back into the same field that
                // triggered the change.
                if (!(Constants.IS_CONTACTS_SEND_TO_SERVER) && !(ContactsManager.isNumberContainsLetterOrSpecialCharacter(
                        searachText
                    ))
                ) {
                    val editText =
                        searchView.findViewById<View>(androidx.appcompat.R.id.search_src_text) as EditText
                    setTextWithDividerIfNeeded(editText, searachText)
                }
                return false
            }
        })
        searchItem?.setOnActionExpandListener(SearchExpandListener())
        confirmItem = menu.findItem(ResourceIds.confirm_button)
        confirmItem?.setOnMenuItemClickListener(confirmClickListener)
        if (forWhichScreen == ForWhichScreen.CONTACTS_TAB_With_BUTTONS) {
            confirmItem?.setVisible(false)
        }
        val inviteFriend = menu.findItem(ResourceIds.invite_friends)
        when (forWhichScreen) {
            ForWhichScreen.FORWARD_SCREEN -> {
                sortItem?.isVisible = false
                confirmItem?.isVisible = false
                searchText.setHint(StringResourceIds.search)
            }

            ForWhichScreen.SINGLE_CHAT, ForWhichScreen.GROUP_CHAT, ForWhichScreen.CONTACTS_TAB_With_BUTTONS, ForWhichScreen.GROUP_INFO ->{
                searchText.setHint(StringResourceIds.enter_name_or_num_or_email_text)
                setTitleSubtitle()
                // GROUP_CHAT and GROUP_INFO open with the search already expanded, while
                // SINGLE_CHAT and the tab with buttons stay collapsed.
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
            // Request code 1 is the contacts permission request; grantResults is indexed without a
            // size check, so an empty result would throw.
            1 -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onContactsPermissionGranted()
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // With no rationale to show after a denial, the user chose "don't ask again",
                    // so only the app settings can grant the permission.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                        askForOpeningAppSettings()
                    } else {
                        Toast.makeText(activity, "Permission denied", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The tab skips all refresh work while a call session is active or a conversation is open.
        if (AVSession.hasActiveSession() || ConversationManager.isConversationOpened()) return
        Log.i(logTag, "!!!!!onResume")

        // The receiver is registered on each resume and unregistered in onPause, so the two calls
        // stay paired across the lifecycle.
        if (activity != null) {
            registerBroadcast(
                contactLoadFailReceiver,
                IntentFilter("com.brilliant.connect.com.bd.info_contact_load_failed")
            )
        }
        ContactsManager.loadOrInportContacts()
        inviteLayoutVisibilty()
        askContactPermission()
        // Online-status requests go out only while the contacts tab is the visible tab of the main
        // activity.
        if (MainActivity.getInstance() != null && MainActivity.getInstance()!!.get() != null && MainActivity.getInstance()!!.get()!!
                .isContactTabVisible()
        ) {
            sendContactsOnlineStatusRequestIfNedded()
        }

        if (ConversationManager.getConversationScreenRef() != null && ConversationManager.getConversationScreenRef()!!.get() != null) {
            val cv =
                ConversationManager.getConversationScreenRef()!!.get() as ConversationView?
            cv!!.cleareFocuse()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.i(TAG, "!!!!!onViewCreated")
        recyclerView!!.visibility = View.VISIBLE
        recyclerView!!.isNestedScrollingEnabled = true
        addObservers()
        // The confirm listener is created here, after the view exists, and attached to the confirm
        // item each time the menu is prepared.
        confirmClickListener =
            MenuItem.OnMenuItemClickListener { item -> onConfirmItemClicked(this@ScreenTabContacts, item) }
    }

    fun openContactInfoPage(contactWrapper: ContactWrapper) {
        // This does nothing unless the wrapper came from a nickname search.
        val request = contactWrapper.searchWithNickNameRequestUserModel ?: return
        val modelForContactInfoFragment = ModelForContactInfoFragment()
        modelForContactInfoFragment.setDate(System.currentTimeMillis())
        modelForContactInfoFragment.setDisplayName(request.nickname)
        modelForContactInfoFragment.setDisplayNumber(request.number)
        modelForContactInfoFragment.setInternal(true)
        modelForContactInfoFragment.setEmail(request.nickname)
        // Uses the first and last name joined by a space, or whichever one is non-empty, or an
        // empty string when both are missing.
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
        modelForContactInfoFragment.setName(fullName)
        val list = ArrayList<ContactNumber>()
        val number = createAndGetContactNumberBySearchRequest(request)
        list.add(number)
        StorageService.addOrUpdateContactNumber(number)
        // Lookup goes by number first and by nickname-as-email only when no contact matches the
        // number.
        var contact = ContactsManager.getContactByNumber(request.number)
        if (contact == null) {
            contact = ContactsManager.getContactByEmail(request.nickname)
        }

        // An existing contact is overwritten with the search result's names and gains the new
        // number before it is stored; with no match, only the number is saved.
        if (contact != null) {
            modelForContactInfoFragment.setIdentifier(contact.identifire)
            contact.setFirstName(request.firstname)
            contact.setLastName(request.lastname)
            contact.addContactNumbers(list)
            ContactsManagerHelper.setZangiCurrentContact(contact)
            StorageService.addOrUpdateContact(contact)
        }
        modelForContactInfoFragment.setNumbers(list)
        ContactsManagerHelper.setContactInfo(modelForContactInfoFragment)
        // The info screen reads its data from ContactsManagerHelper, so setContactInfo must come
        // before the activity starts.
        AbstractZangiActivity.startContactInfoACtivity(MainApplication.getMainContext(), true)
    }

    companion object {
        private val TAG = ScreenTabContacts::class.java.canonicalName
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
}

package com.zalrebex.project.screens.contacts

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.b0_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.StringResourceIds
import com.zalrebex.project.Engine
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ContactTabAdapter
import com.zalrebex.project.core.enums.SearchFilterType
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.managers.RoomModel
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactWrapper
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.enums.MultySelectType
import com.zalrebex.project.interfaces.BaseClickListeners
import com.zalrebex.project.interfaces.ClickCallBacksObj
import com.zalrebex.project.items.ILoadingView
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.managers.InviteController
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.GroupMembersActivity
import com.zalrebex.project.screens.interfaces.ContactTabAdapterDelegate
import com.zalrebex.project.screens.utils.AvatarLoader
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProjectUtils
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.Locale

class ScreenTabContacts : BaseScreen(), Serializable, BaseClickListeners, RoomModel, ContactTabAdapterDelegate {
    val TAG = ScreenTabContacts::class.java.canonicalName

    private var searchItem: MenuItem? = null
    private var tvNoContact: TextView? = null
    private var mImageLoader: AvatarLoader? = null
    var recyclerView: RecyclerView? = null
    var selectedContactFilterType: SearchFilterType? = null
    private var tvNoFound: TextView? = null
    private var not_con_layout: LinearLayout? = null
    private var permissionLayout: ScrollView? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    var mAdapter: ContactTabAdapter? = null

    private val alertSize = 0
    var onFavoriteClickLsitener: onFavoriteClick? = null

    private var groupChatMembersScrollView: HorizontalScrollView? = null
    private var groupChatMembersLayout: LinearLayout? = null

    private var channelConversation: Conversation? = null

    var confirmClickListener: MenuItem.OnMenuItemClickListener? = null

    var forWhichScreen: ForWhichScreen? = null
    private var letter: TextView? = null

    var actualMembers: List<GroupMember>? = null
    var mClickCallBacksObj: WeakReference<ClickCallBacksObj>? = null

    /**
     * Returns "" when there is no search menu item or its action view is not a SearchView.
     */
    val searchText: String
        get() = if (searchItem != null && searchItem!!.actionView != null && searchItem!!.actionView is SearchView) {
            (searchItem!!.actionView as SearchView).query.toString()
        } else ""

    /**
     * Posted to the main handler so it can be called from any thread; infoChanged below uses the
     * same pattern.
     */
    fun hideContactsLoader() {
        MainApplication.mainHandler.post {
            hideContactsLoaderOnUi(this)
        }
    }

    override fun infoChanged(conversation: Conversation) {
        MainApplication.mainHandler.post {
            applyInfoChanged(this, conversation)
        }
    }

    override fun inviteOnClick(contact: Contact?, view: ILoadingView?) {
        // Without a loading view nothing is shown. A null contact opens the generic invite, and
        // otherwise the contact's numbers and emails are prefilled.
        view ?: return
        if (contact == null) {
            InviteController.showInviteShareMessage(null, null, true, this, view, null, null)
        } else {
            InviteController.showInviteShareMessage(ContactsManagerHelper.getFullNumbersFromContactNumbers(contact.contactNumbers), ContactsManagerHelper.getEmailsFromContactNumbers(contact.contactNumbers), true, this, view, null, null)
        }
    }


    override fun isEmptyContact(isEmpty: Boolean) {
        // The permission button is first reset to the contacts-permission state on every call;
        // each branch below then narrows it to the state that fits the current screen and data.
        changeAskPermissionButtonFunctional(AskPermissionButtonType.SHOW_CONTACTS_PERMISSION_BUTTON)
        if (forWhichScreen == ForWhichScreen.CREATE_GROUP || forWhichScreen == ForWhichScreen.CONTACTS_TAB_With_BUTTONS){
            if(isEmpty) {
                permissionLayout?.visibility = View.GONE
                recyclerView?.visibility = View.GONE
                tvNoContact?.visibility = View.GONE
                changeAskPermissionButtonFunctional(AskPermissionButtonType.SHOW_CONTACTS_PERMISSION_BUTTON)
                tvNoFound?.visibility = View.GONE
                if(forWhichScreen == ForWhichScreen.CREATE_GROUP) {
                    // In CREATE_GROUP, a visible selected-members strip means the user has already
                    // picked people, so the "no contacts" layout stays hidden even when the
                    // filtered list is empty.
                    if(groupChatMembersLayout?.visibility == View.VISIBLE){
                        not_con_layout?.visibility = View.GONE
                        permissionLayout?.visibility = View.GONE
                        return
                    }
                    val activity: Activity = activity ?: return
                    // Stop before showing the empty-state layout when the contact list is empty
                    // and READ_CONTACTS is not granted. checkSelfPermission returns 0 for
                    // PERMISSION_GRANTED, so any other value means denied, and the permission
                    // prompt stays in charge of the screen.
                    if(ContactList.getSize() == 0 && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != 0){
                        return
                    }
                    not_con_layout?.visibility = View.VISIBLE
                    if (forWhichScreen == ForWhichScreen.CREATE_GROUP || forWhichScreen == ForWhichScreen.GROUP_CALL) {
                        expandSearchView()
                    }
                } else {
                    recyclerView?.visibility = View.VISIBLE
                    not_con_layout?.visibility = View.GONE
                    permissionLayout?.visibility = View.GONE
                    changeAskPermissionButtonFunctional(AskPermissionButtonType.SHOW_GO_TO_CONTACTS_BUTTON)
                }
            } else {
                recyclerView?.visibility = View.VISIBLE
                not_con_layout?.visibility = View.GONE
                permissionLayout?.visibility = View.GONE
                // With local contacts present but no app contacts stored, the user is pointed to
                // the contacts screen; once any app contact exists, the button is hidden.
                if (StorageService.getZangiContacts().isEmpty()) {
                    changeAskPermissionButtonFunctional(AskPermissionButtonType.SHOW_GO_TO_CONTACTS_BUTTON)
                } else {
                    changeAskPermissionButtonFunctional(AskPermissionButtonType.NONE)
                }
            }
        }
    }

    fun isSearchViewExpanded(): Boolean {
        // Only true when a search item exists and the helper reports it as expanded.
        return searchItem != null && b0_2.c(searchItem)
    }

    /**
     * Premium users never see the premium item, and neither do the CREATE_GROUP and the
     * contacts-tab-with-buttons modes. Every other mode shows it.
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
        // The ZANGI filter opens the multi-select list limited to app contacts; any other filter,
        // including null, offers all contacts.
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
        startActivityForResult(intent, 7879)
    }

    fun itemCreateGroupClick() {
        changeForWithScreen(ForWhichScreen.CREATE_GROUP, true)
    }

    fun itemFavoriteClickFunctional(contact: Contact?) {
        // Stops when the fragment is detached or its activity is finishing, because showing a
        // dialog on a finishing activity fails.
        if (activity == null || activity!!.isFinishing) {
            return
        }
        val alertDialog = AlertDialogUtils.getAlertDialog(activity!!)
        alertDialog.n(StringResourceIds.favorites)
        alertDialog.f(StringResourceIds.favorite_long_click_text)
        alertDialog.b(true)
        alertDialog.l(activity!!.getString(StringResourceIds.remove).uppercase(Locale.getDefault())) { _, _ ->
            mAdapter?.notifyDataSetChanged()
        }
        alertDialog.h(activity!!.getString(StringResourceIds.close).uppercase(Locale.getDefault())) { di: DialogInterface, i: Int ->
            onFavoriteDialogCloseClick(di, i)
        }
        val currentDialog = alertDialog.create()
        currentDialog.show()
        val window: Window? = currentDialog.window
        // alertSize is 0, so the width passed is dpToPx(0); -2 is WRAP_CONTENT for the height.
        // setLayout is called after show() because the dialog window is created by then.
        window!!.setLayout(ProjectUtils.dpToPx(alertSize), -2)
        AlertDialogUtils.setCurrentDialog(currentDialog)
    }

    fun itemGroupCallClick() {
        changeForWithScreen(ForWhichScreen.GROUP_CALL, true)
    }

    fun itemInviteFrinedsClick(view: ILoadingView?) {
        InviteController.showInviteShareMessage(null, null, false, this, view, null, null)
    }

    fun notFondedItemClickWhenCreateChannelAndGroup(position: Int) {
        // Throws if the adapter is null or the item at this position is not a ContactWrapper. Rows
        // without a search-by-nickname model are ignored.
        val wrapper = mAdapter!!.getItem(position) as ContactWrapper
        val model = wrapper.searchWithNickNameRequestUserModel ?: return
        val username: String = ZangiConfigurationService.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", null) ?: ""

        model.number?.let {
            // A match against the signed-in username means the searched user is this account, so
            // it is not added. With no stored username the check compares against "", which any
            // number contains.
            if (it.contains(username)) {
                showCustomToast(MainApplication.mainContext, MainApplication.mainContext.getString(StringResourceIds.you_are_already_in_this_chat))
                return
            }
        }
        // A blocked number is not turned into a contact. The block handler runs on the UI thread,
        // and the method returns before any contact number is created.
        val zb = BlockContactServiceImpl.getInstance().getZangiBlockNumber(model.number)
        if(zb != null && activity != null && activity != null){
            activity!!.runOnUiThread {
               onBlockedNumberClicked(this)
            }
            return
        }

        // The contact number is built on the calling thread, and only the handler that updates the
        // list is posted to the UI thread.
        val number = createAndGetContactNumberBySearchRequest(model)
        if(activity != null && activity!=null) {
            activity!!.runOnUiThread {
                onNotFoundedContactNumberCreated(this, wrapper, number, position)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView?.setOnTouchListener { view, event -> onRecyclerViewTouch(this, view, event) }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Avatar loading pauses only during a fling (SETTLING) and resumes for the idle
                // and dragging states, so images still load while the finger is on the list.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    mImageLoader?.setPauseWork(true)
                } else {
                    mImageLoader?.setPauseWork(false)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Uses the first visible row, or row 0 when there is no layout manager, and
                // returns when the adapter yields no wrapper. Only rows backed by a contact update
                // the letter, and names that are empty or a single space are skipped.
                val contactWrapper = mAdapter?.getItem(linearLayoutManager?.findFirstVisibleItemPosition() ?: 0) as ContactWrapper? ?: return
                if (contactWrapper.contactObj != null) {
                    val firstName = contactWrapper.name
                    if (firstName.length != 0 && firstName != " ") {
                        // The letter label is left unchanged while the selected-members strip is
                        // shown.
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

        // 7879 is the request code used by itemCreateChannelClick. Only a successful result
        // carrying a "data" bundle switches the screen to CREATE_CHANNEL, and the returned
        // conversation is kept for that mode.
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

    interface onFavoriteClick {
        fun onClick(contact: Contact)
        fun onLongClick(contact: Contact)
    }
}

/*
 * Shows the call history tab: loading, searching, calling back, opening contact or group info,
 * joining or starting group calls, and deleting calls one group at a time or all together. A
 * reload goes through UpdateAllRecentGroup, which reads the grouped recents in the background and
 * narrows them with smailListInUpdateAllRecent when there is a search key. It then hands the
 * result to logicOnPostExecute, which sets the empty-state views and passes the list to
 * RecentAdapter through updateList. The fragment is the delegate for that task, for RecentAdapter
 * row events and for the ExtendedBar shown during multi-select. NotificationCenter observers are
 * registered in onCreateView and removed in onDestroy, which also cancels the pending tasks.
 */
package com.zalrebex.project.screens.recent

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.AbstractZangiActivity
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.R
import com.zalrebex.project.adapter.RecentAdapter
import com.zalrebex.project.call.CallHelper
import com.zalrebex.project.core.removeFromSuperview
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.managers.RoomManager
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.recent.RecentStatus
import com.zalrebex.project.core.model.recent.ZangiRecentGroup
import com.zalrebex.project.core.model.sms.Group
import com.zalrebex.project.core.services.BadgeManager
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.services.impl.ZangiRecentService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiListUtils
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.core.utils.ZangiStringUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ExtendedBar
import com.zalrebex.project.screens.GroupMembersActivity
import com.zalrebex.project.screens.HomeActivity
import com.zalrebex.project.screens.WhiteListRequestCallBack
import com.zalrebex.project.screens.groupcall.GroupMembersFragment
import com.zalrebex.project.screens.settings.more.settings.ChatSettingsFragment
import com.zalrebex.project.screens.sms.search.simplesearchview.utils.ZWrapContentLinearLayoutManager
import com.zalrebex.project.utils.AlertDialogUtils

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.LinkedHashMap

class ScreenTabRecent : BaseScreen(), RecentAdapter.RecentAdapterDelegate, UpdateAllRecentGroupDelegate, ExtendedBar.ExtendedBarDelegate {
    private val TAG = ScreenTabRecent::class.java.canonicalName
    /**
     * Handle to the latest full reload. updateAllRecentGroups cancels it if it is still running
     * before starting the next one, and onDestroy cancels it too.
     */
    private var updateAllRecents: AsyncTask<Void, Void, List<ZangiRecentGroup>?>? = null
    private var updateMissedRecents: AsyncTask<Void, Void, List<ZangiRecentGroup>?>? = null
    /**
     * Set to this fragment in onCreate. updateAllRecentGroups dereferences it with !!, so onCreate
     * must run before any reload is started.
     */
    var updateAllRecentGroupDelegate: UpdateAllRecentGroupDelegate? = null
    private var mActivity: Activity? = null
    private var mAdapter: RecentAdapter? = null
    private var mMenuItemDelete: MenuItem? = null
    private var mMenuItemSearch: MenuItem? = null
    private var mMenuItemSettings: MenuItem? = null
    private var view: ScreenTabRecentView? = null
    private var noResultText: TextView? = null
    private var noRecentTitle: TextView? = null
    private var noRecentText: TextView? = null
    private var progressLayout: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var noRecentLayout: LinearLayout? = null
    /**
     * Last non-empty query handed to filterRecentList. Each new text is compared against it before
     * a filtered reload is started.
     */
    private var oldKey: String? = null
    /**
     * Remembered enabled state of the clear-calls item. onPrepareOptionsMenu rebuilds the menu
     * each time and reapplies this value to the new item.
     */
    private var mIsClearCallsButtonEnabled = true
    /**
     * Pixel dimension divided by screen density, which gives the size in sp units. For example, 54
     * px on a density-3 screen gives 18.
     */
    private var textSizeRecent = 0f
    private var textSizeFound = 0f
    /**
     * Button-index to drawable map for the ExtendedBar. Key 1 is the delete icon, and buttonsClick
     * treats index 1 as the delete action.
     */
    private var map: LinkedHashMap<Int, Int>? = null
    private var extendedBar: ExtendedBar? = null
    private var searchView: SearchView? = null

    var itemClickListener: AdapterView.OnItemClickListener? = null
    var itemLongClickListener: AdapterView.OnItemLongClickListener? = null

    /**
     * Stores the status as well as applying it. The stored state still takes effect when the item
     * is null or the menu is later recreated.
     */
    private fun MenuItemEnability(item: MenuItem?, status: Boolean) {
        mIsClearCallsButtonEnabled = status
        if (item != null) {
            item.isEnabled = status
        }
    }

    /**
     * Clears the missed-call badge count and broadcasts the badge action before dialling.
     * Back-termination groups and CALL_OUT groups go through zangiOut. Every other status turns
     * video off and places a regular call with makeCall. After that call, the dialled number is
     * written to the identity configuration key only when no email is left; otherwise the empty
     * string is written.
     */
    private fun callFunctional(group: ZangiRecentGroup) {
        BadgeManager.setMissedCallsCount(0)
        MainApplication.getMainContext().sendBroadcast(Intent("com.brilliant.connect.com.bd.ScreenRecent.badge"))
        val number = group.displayNumber
        var email = group.displayEmail
        if (group.isBackTermination) {
            CallHelper.zangiOut(mActivity, number, email)
        } else {
            val type = group.status
            when (type) {
                RecentStatus.CALL_OUT -> CallHelper.zangiOut(mActivity, number, email)
                else -> {
                    CallHelper.callVideo(false)
                    if (email != null && !email.contains("@")) {
                        email = null
                    }
                    CallHelper.makeCall(mActivity, number, email)
                    if (!TextUtils.isEmpty(email)) {
                        ZangiConfigurationService.putString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", "", true)
                    } else {
                        ZangiConfigurationService.putString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", number, true)
                    }
                }
            }
        }
    }

    /**
     * Builds and shows the clear-all confirmation dialog. On confirm it removes every recent and
     * reloads without a spinner. It then broadcasts the badge action, disables the clear item
     * through MenuItemEnability and calls isDeleteContact. Cancel only closes the dialog.
     */
    private fun clearAllButtonAction() {
        val builder = AlertDialogUtils.getAlertDialog(mActivity)
        builder.setTitle(R.string.delete_all)
        builder.setMessage(R.string.clear_history)
        val deleteStr = mActivity?.getString(R.string.delete)?.uppercase()
        builder.setPositiveButton(deleteStr) { dialog, which ->
            ZangiRecentService.getInstance().removeAll()
            updateAllRecentGroups(false, null)
            MainApplication.getMainContext()?.sendBroadcast(Intent("com.brilliant.connect.com.bd.ScreenRecent.badge"))
            MenuItemEnability(mMenuItemDelete, false)
            isDeleteContact("ScreenTabRecent All")
        }
        val cancelStr = mActivity?.getString(R.string.cancel)?.uppercase()
        builder.setNegativeButton(cancelStr) { dialog, which ->
        }
        val dialog = builder.create()
        dialog.show()
        // The width from AlertDialogUtils is applied after show(), with the height wrapping the
        // content. The dialog is then registered as the current one.
        val window = dialog.window
        if (window != null) {
            val width = AlertDialogUtils.getAlertSize()
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        AlertDialogUtils.setCurrentDialog(dialog)
    }

    /**
     * Leaves multi-select mode. It first clears isSelected on every selected group so the rows
     * stop drawing as selected, then empties the list. It sets isInSelectedMode to false before
     * calling removeExtendedBar, because that method only removes the bar when the adapter is out
     * of selected mode. Expects a non-null adapter.
     */
    private fun closeSelected() {
        for (recentGroup in mAdapter!!.selectedItems) {
            recentGroup.isSelected = false
        }
        mAdapter?.selectedItems?.clear()
        mAdapter?.isInSelectedMode = false
        removeExtendedBar()
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Removes every individual recent inside each selected group by its id. It then exits
     * selection and reloads with the progress request set. The deletes must happen before
     * closeSelected, because closeSelected empties selectedItems.
     */
    internal fun deleteSelectedRecentList() {
        for (group in mAdapter!!.selectedItems) {
            for (rlist in group.zangiRecentList) {
                ZangiRecentService.getInstance().removeRecent(rlist.id.toString())
            }
        }
        closeSelected()
        updateAllRecentGroups(true, null)
    }

    /**
     * Registers this screen's id and type with BaseScreen when the fragment is constructed.
     */
    init {
        setScreenId(TAG)
        setScreenType(SCREEN_TYPE.TAB_RECENT_T)
    }

    /**
     * A null or empty query reloads the full list without a spinner. Any other text is kept in
     * oldKey and triggers a reload with that text as the key, which makes the background task
     * filter through smailListInUpdateAllRecent.
     */
    private fun filterRecentList(newText: String?) {
        if (ZangiStringUtils.isNullOrEmpty(newText)) {
            updateAllRecentGroups(false, null)
            return
        }
        if (oldKey == null || oldKey !== newText) {
            oldKey = newText
            updateAllRecentGroups(true, newText)
        }
    }

    /**
     * Copies the child views out of ScreenTabRecentView. The progress layout starts hidden.
     */
    private fun initWidgets(view: ScreenTabRecentView?) {
        noResultText = view?.noResultText
        recyclerView = view?.recyclerView
        progressLayout = view?.progressLayout
        recyclerView?.setHasFixedSize(true)
        noRecentLayout = view?.noRecentLayout
        noRecentTitle = view?.noRecentTitle
        noRecentText = view?.noRecentText
        progressLayout?.visibility = View.GONE
    }

    /**
     * Toggles selection of the row at position, or with -1 only refreshes the menu. On first use
     * it builds the ExtendedBar with a single delete button and adds it to MainActivity's
     * extend-bar container. Afterwards it writes the selected count to the bar and sets selected
     * mode from whether anything is selected. It then calls removeExtendedBar, which drops the bar
     * only when the selection has become empty. Example: tapping one row shows count "1"; tapping
     * it again gives count "0", leaves selected mode and removes the bar.
     */
    private fun longClickAction(position: Int) {
        if (extendedBar == null) {
            map = LinkedHashMap()
            map!![1] = R.drawable.ic_drowbale_delete_button_tab_sms_screen
            extendedBar = ExtendedBar(context!!, map!!)
            extendedBar!!.delegate = WeakReference(this)
            (MainActivity.instance?.get() as MainActivity?)?.binding?.containerExtendBar?.addView(extendedBar)
        }
        if (position != -1) {
            val group = adapter?.getItem(position)
            group!!.isSelected = !group.isSelected
            if (group.isSelected) {
                mAdapter?.let {
                    it.selectedItems?.add(group)
                }
                if (mAdapter != null) {
                    val selectedList = mAdapter?.selectedItems
                    // Runs only when the first row becomes selected. isInSelectedMode is updated
                    // further down, so this passes the mode from before the tap: on entering
                    // selection it is false, and the argument is true.
                    if (selectedList != null && selectedList.size == 1) {
                        val mainActivity = MainActivity.instance?.get() as MainActivity?
                        if (mainActivity != null) {
                            mainActivity.setVisibilityMenu(mAdapter != null && !mAdapter!!.isInSelectedMode)
                        }
                    }
                }
            } else {
                if (mAdapter != null) {
                    mAdapter!!.selectedItems?.remove(group)
                }
            }
        } else {
            // With position -1, the menu visibility is reapplied only if rows are already
            // selected.
            if (mAdapter != null) {
                if (mAdapter!!.selectedItems != null && mAdapter!!.selectedItems.size != 0) {
                    val mainActivity = MainActivity.instance?.get() as MainActivity?
                    if (mainActivity != null) {
                        mainActivity.setVisibilityMenu(mAdapter != null && !mAdapter!!.isInSelectedMode)
                    }
                }
            }
        }
        if (extendedBar != null) {
            var text = ""
            if (mAdapter?.selectedItems != null) {
                text = mAdapter!!.selectedItems.size.toString()
            }
            extendedBar!!.count = text
        }
        if (mAdapter != null) {
            // Selected mode is on whenever selectedItems is non-empty; a null selectedItems also
            // counts as selected mode.
            mAdapter!!.isInSelectedMode = !(mAdapter!!.selectedItems != null && mAdapter!!.selectedItems.size == 0)
        }
        // Called after the mode update, so the bar stays while any row remains selected.
        removeExtendedBar()
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Empty-state title for a search that matched nothing, in a faded colour.
     * noRecentResultActions below sets the no-history title in black.
     */
    private fun noFoundRecentResultActions() {
        view?.noRecentTitle?.setText(R.string.no_found_results)
        view?.noRecentTitle?.setTextColor(resources.getColor(R.color.bef_text_color_trans_6))
    }

    private fun noRecentResultActions() {
        view?.noRecentTitle?.setText(R.string.no_recent_title)
        view?.noRecentTitle?.setTextColor(resources.getColor(R.color.color_black_text_color))
    }

    /**
     * Sets the tapped group, its position, its first matching stored contact and the recent-info
     * flag on ContactsManagerHelper, then starts the contact info activity. The contact's
     * ppUriSuffix is set to the number in E.164 form without the plus. When no stored contact
     * matches, zangiCurrentContact is set to null.
     */
    private fun onItemClickFunctional(position: Int) {
        val conference = mAdapter?.getItem(position)
        if (conference != null) {
            val profileKey = ZangiEngineUtils.getE164WithoutPlus(conference.displayNumber, ZangiEngineUtils.getZipCode(), false)
            val contact = StorageService.getContactNumber(conference.displayNumber, null)?.firstContact
            contact?.ppUriSuffix = profileKey
            ContactsManagerHelper.zangiCurrentContact = contact
            ContactsManagerHelper.zangiRecentGroup = conference
            ContactsManagerHelper.zangiRecentGroupPosition = position
            ContactsManagerHelper.isRecentInfo = true
            AbstractZangiActivity.startContactInfoACtivity(context, true)
        }
    }

    /**
     * Reverses onSearchStart: both floating action buttons are shown again at once.
     */
    private fun onSearchClose() {
        // The soft input mode is restored after one second rather than at once; nothing is done if
        // the activity is gone by then.
        MainApplication.mainHandler.postDelayed({
            activity
                    ?.window
                    ?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }, 1000)
        (MainActivity.instance?.get() as MainActivity?)?.hideShowFABButton(true)
        (MainActivity.instance?.get() as MainActivity?)?.hideShowGroupFABButton(true)
    }

    /**
     * While searching, the window stops resizing for the keyboard and both floating action buttons
     * are hidden.
     */
    private fun onSearchStart() {
        val window = this.activity?.window
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        (MainActivity.instance?.get() as MainActivity?)?.hideShowFABButton(false)
        (MainActivity.instance?.get() as MainActivity?)?.hideShowGroupFABButton(false)
    }

    /**
     * Each observer is keyed to this fragment, so the single removeObserver(this) in onDestroy
     * drops them all. Recent-list, time-zone and image-cache notifications trigger a full reload
     * without a spinner. Contact-list and rotation notifications only redraw the rows.
     */
    private fun registrBroadCasts() {
        val center = NotificationCenter
        center.addObserver(this, NotificationCenter.NotificationType.UPDATE_RECENT_LIST) {
            Log.i(TAG, "recent update")
            updateAllRecentGroups(false, null)
        }
        center.addObserver(this, NotificationCenter.NotificationType.CONTACT_LIST_CHANGED) {
            Log.i(TAG, "contactListUpdateUIReceiver")
            adapter?.notifyDataSetChanged()
        }
        center.addObserver(this, NotificationCenter.NotificationType.UPDATE_TME_ZONE) {
            Log.i(TAG, "upDateTimeZoneUIReceiver")
            updateAllRecentGroups(false, null)
        }
        center.addObserver(this, NotificationCenter.NotificationType.DEVICE_WAS_ROTATED) {
            Log.i(TAG, "contactListUpdateUIReceiver")
            adapter?.notifyDataSetChanged()
        }
        center.addObserver(this, NotificationCenter.NotificationType.UPDATE_RECENT_ITEM) {
            Log.i(TAG, "UPDATE_RECENT_ITEM")
            // The payload must be an Intent with a non-empty "callId" extra; anything else is
            // ignored.
            val action = it as Intent? ?: return@addObserver
            val conversationJid = action.getStringExtra("callId")
            if (conversationJid.isNullOrEmpty()) return@addObserver
            adapter?.updateConfereneceItem(conversationJid)
        }
        center.addObserver(this, NotificationCenter.NotificationType.UPDATE_IMAGE_CACHE_UI_KEY) {
            Log.i(TAG, "UPDATE_RECENT_ITEM")
            // The cache is cleared before the reload so the rows load their images again.
            CacheManager.removeAllCache()
            updateAllRecentGroups(false, null)
        }
        center.addObserver(this, NotificationCenter.NotificationType.UPDATE_SINGLE_CONTACT_AVATAR) {
            Log.i(TAG, "UPDATE_RECENT_ITEM")
            val action = it as? Intent ?: return@addObserver
            val number = action.getStringExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_USER_NUMBER")
            Log.d(TAG, "singleContactAvatarUpdateReceiver")
            if (!TextUtils.isEmpty(number)) {
                // The row-position lookup runs in the background, and the rows are refreshed on
                // the main thread in onPostExecute.
                UpdateSingleItemAsync().execute(mAdapter, number)
            }
        }
    }

    /**
     * Acts only when an adapter exists and is not in selected mode. It restores the toolbar,
     * detaches the bar and nulls the field, so the next longClickAction builds a fresh bar. With a
     * null adapter nothing happens.
     */
    private fun removeExtendedBar() {
        if (mAdapter != null && !mAdapter!!.isInSelectedMode) {
            val mainActivity = MainActivity.instance?.get() as MainActivity?
            mainActivity?.setVisibilityToolbar()
            if (extendedBar != null) {
                extendedBar!!.removeFromSuperview()
            }
            extendedBar = null
        }
    }

    /**
     * Shows the progress layout and hides it again after 10 seconds whatever happens to the call.
     * The call is started with the group's filedUid.
     */
    private fun startGroupCall(groop: Group) {
        progressLayout?.visibility = View.VISIBLE
        Handler().postDelayed({ progressLayout?.visibility = View.GONE }, 10000L)
        ConferenceManager.startCall(groop.filedUid)
    }

    /**
     * Runs on a new thread and works through each group in order. It first looks for a contact by
     * number or email, then by stored number. When neither matches, it looks up a cached profile
     * by the E.164 key without a plus, then by the number with "+" removed, and requests the
     * profile from the server if both miss. Each group ends with adapter.notifyItem. An exception
     * inside a group is caught, so the loop goes on to the next group.
     */
    override fun backgroundTask(mZangiRecentGroups: List<ZangiRecentGroup>, collectNonZangiNumbers: Boolean) {
        val thread = Thread {
            val add = ArrayList<String>()
            for (g in mZangiRecentGroups) {
                try {
                    var c: Contact? = null
                    val number = g.displayNumber
                    val email = g.displayEmail
                    c = ContactList.getContactByFullNumberOrEmail(number, email)
                    if (c == null) {
                        val contactNumber = StorageService.getContactNumber(number, null)
                        c = contactNumber?.firstContact
                    }

                    val key1 = ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), true)

                    if (c == null) {
                        var prof: Profile? = null
                        prof = ZangiProfileServiceImpl.getInstance().getUserProfile(key1)
                        if (prof == null) {
                            // The fallback key strips every "+", so "+123" becomes "123".
                            prof = ZangiProfileServiceImpl.getInstance().getUserProfile(g.displayNumber.replace("+", ""))
                            if (prof == null) {
                                ZangiProfileServiceImpl.getInstance().getUserProfileFromServer(g.displayNumber.replace("+", ""))
                            }
                        }
                        // prof can still be null here; whatever was found is stored under the raw
                        // display number.
                        ZangiProfileServiceImpl.getInstance().putProfileInMap(number, prof)

                    }

                    // A key is collected at most once, and only for groups with no contact whose
                    // stored number is missing or does not have isZangi equal to 1.
                    if (collectNonZangiNumbers) {
                        if (!add.contains(key1)) {
                            val contactNumber = StorageService.getContactNumber(key1, null)
                            val flagZangi = contactNumber
                            if (c == null && (flagZangi == null || flagZangi.isZangi != 1)) {
                                add.add(key1)
                            }
                        }
                    }
                    adapter?.notifyItem(g)
                } catch (e: Exception) {
                }

            }
        }
        thread.start()
    }

    /**
     * Read by UpdateAllRecentGroup so that results arriving after the fragment is destroyed or
     * detached are dropped.
     */
    override fun baseScreenIsDestroyed(): Boolean {
        return isDestroyed
    }

    /**
     * Index 0 leaves selection. Index 1 is the delete button from map key 1: it asks for
     * confirmation and then deletes the selection on the main thread.
     */
    override fun buttonsClick(buttonNumber: Int) {
        when (buttonNumber) {
            0 -> closeSelected()
            1 -> {
                val builder = AlertDialogUtils.getAlertDialog(activity)
                builder.setTitle(getString(R.string.delete_calls))
                builder.setMessage(getString(R.string.do_you_want_to_delete_selected_calls))
                builder.setPositiveButton(R.string.delete) { dialog, which -> mainThread { deleteSelectedRecentList() } }
                builder.setNegativeButton(R.string.cancel) { dialog, which -> dialog.dismiss() }
                val dialog = builder.create()
                dialog.show()
                val window = dialog.window
                if (window != null) {
                    val width = AlertDialogUtils.getAlertSize()
                    window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                AlertDialogUtils.setCurrentDialog(dialog)
            }
        }
    }

    /**
     * On API 23 and above, the whitelist popup is shown first and the call is placed from its
     * requestDone callback. Older versions call straight away.
     */
    override fun calItemFunctional(group: ZangiRecentGroup) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showWhiteListPopUpIfNeeded(object : WhiteListRequestCallBack {
                override fun requestDone() {
                    callFunctional(group)
                }
            })
        } else {
            callFunctional(group)
        }
    }

    /**
     * Offers clear-all only when the adapter has rows; the adapter must exist, because size is
     * dereferenced with !!.
     */
    fun clearCallsClickFunctional() {
        val size = adapter?.itemCount
        if (size!! > 0) clearAllButtonAction()
    }

    /**
     * Returns true when the search menu item exists and a collapse was requested, and false before
     * the menu has been prepared.
     */
    fun collapseSearchView(): Boolean {
        if (mMenuItemSearch != null) {
            MenuItemCompat.collapseActionView(mMenuItemSearch!!)
            return true
        }
        return false
    }

    override fun fragmentIsDetached(): Boolean {
        return isDetached
    }

    val adapter: RecentAdapter?
        get() = mAdapter

    /**
     * Acts only on entries that have a group. It sets the group, its position and the recent-info
     * flag on ContactsManagerHelper, and gets or creates the conversation for the group's
     * filedUid. That conversation is stored in RoomManager.conversation and its jid is passed to
     * GroupMembersActivity.
     */
    override fun infoButtonFunctionalInGroupCall(recentGroup: ZangiRecentGroup?, pos: Int) {
        val group = recentGroup ?: return
        val groop = group.group
        if (groop != null) {
            ContactsManagerHelper.zangiRecentGroup = group
            ContactsManagerHelper.isRecentInfo = true
            ContactsManagerHelper.zangiRecentGroupPosition = pos

            val conversationJid = StorageService.createOrGetConversationForGroup(groop.filedUid)

            val intent = Intent(MainApplication.getMainContext(), GroupMembersActivity::class.java)
            intent.putExtra("com.brilliant.connect.com.bd.CURRENT_CONVERSATION", conversationJid?.conversationJid)
            RoomManager.conversation = conversationJid
            intent.putExtra("ABC", "FROM_CONVERSATION_ACTIVITY")
            startActivity(intent)
        }
    }

    fun isSearchViewExpanded(): Boolean {
        return mMenuItemSearch != null && MenuItemCompat.isActionViewExpanded(mMenuItemSearch!!)
    }

    /**
     * Refuses with a toast while any AV session exists. Otherwise it joins with the group's
     * filedUid and groupCallId: at once if record-audio permission is already held, or from the
     * callback once it is granted.
     */
    override fun joinFunctional(group: ZangiRecentGroup) {
        if (AVSession.getSize() > 0) {
            Toast.makeText(MainApplication.getMainContext(), MainApplication.getMainContext().getString(R.string.is_on_anoter_call), Toast.LENGTH_SHORT).show()
        } else {
            if (ZangiPermissionUtils.hasPermission(context, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, true) { permission, result ->
                        if (result) {
                            ConferenceManager.joinCall(group.group.filedUid, group.group.groupCallId)
                        }
                    }) {
                ConferenceManager.joinCall(group.group.filedUid, group.group.groupCallId)
            }
        }
    }

    /**
     * An empty result shows the empty layout. With no key it shows the no-history wording; with a
     * search key the explanatory text is hidden and the no-results title is shown. A non-empty
     * result hides the empty layout. In every case the list is then pushed, the clear item is
     * enabled only when the list is non-empty, and the spinner is hidden.
     */
    override fun logicOnPostExecute(result: List<ZangiRecentGroup>, key: String?) {
        if (result.isEmpty()) {
            noRecentLayout?.visibility = View.VISIBLE
            if (ZangiStringUtils.isNullOrEmpty(key)) {
                noRecentText?.visibility = View.VISIBLE
                noRecentText?.setText(R.string.no_recent_text)
                noRecentResultActions()
            } else {
                noRecentText?.visibility = View.GONE
                noFoundRecentResultActions()
            }
        } else {
            noRecentLayout?.visibility = View.GONE
        }
        updateList(result, true)
        MenuItemEnability(mMenuItemDelete, result.isNotEmpty())
        progressLayout?.visibility = View.GONE
    }

    /**
     * Attaches the layout manager and the adapter here, because the adapter is created in onCreate
     * and the RecyclerView reference is set in onCreateView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView?.layoutManager = ZWrapContentLinearLayoutManager(context)
        recyclerView?.adapter = mAdapter
    }

    /**
     * Creates the adapter only when the fragment has an activity, and starts its filter with an
     * empty query. The fragment also becomes the task delegate and the adapter delegate here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateAllRecentGroupDelegate = this
        mActivity = activity
        activity?.let {
            mAdapter = RecentAdapter(it)
            mAdapter?.filter?.filter("")
        }
        mAdapter?.delegate = this
        val displayMetrics = resources.displayMetrics
        textSizeRecent = resources.getDimension(R.dimen.text_size_18sp) / displayMetrics.density
        textSizeFound = resources.getDimension(R.dimen.header_text_size_sp) / displayMetrics.density
    }

    /**
     * Builds the view, wires tap-to-hide-keyboard for the search field, picks up the child views,
     * registers observers and starts the first reload without a spinner.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        view = ScreenTabRecentView(context!!)
        view?.setOnClickListener { searchView?.let { hideKeyPad(it) } }
        this.itemClickListener = itemClickListener
        this.itemLongClickListener = itemLongClickListener
        initWidgets(view!!)
        registrBroadCasts()
        updateAllRecentGroups(false, null)
        return view
    }

    /**
     * cancel(false) does not interrupt a running doInBackground, but AsyncTask skips onPostExecute
     * for a cancelled task, so no result reaches the destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.removeObserver(this)
        Log.i(TAG, "!!! onPause")
        updateAllRecents?.cancel(false)
        updateMissedRecents?.cancel(false)
    }

    /**
     * Handles a tap on a group-call row, which requires a signaling connection. For a row that is
     * not a joinable call, another active session with a different id shows a busy toast. If the
     * current session is this call, the call screen is shown instead. Otherwise a group with more
     * than 4 members opens GroupMembersFragment, and 4 or fewer start the call once record-audio
     * permission is held. Example: 5 members open the member list; 4 start the call.
     */
    override fun onItemClickFunctionalInGroupCall(pos: Int) {
        val adapter = mAdapter

        if (adapter != null) {
            val conference = adapter.getItem(pos)

            if (conference != null) {
                val groupManager = conference.group
                if (!SignalingService.isOnline) {
                    showInfoMessage(R.string.not_connected_system_error)
                    return
                }
                if (!conference.isJoinConferenceCall) {
                    if (AVSession.getSize() > 0) {
                        val session = AVSession.currentAvSession
                        if (session?.id != conference.callId) {
                            Toast.makeText(MainApplication.getMainContext(), MainApplication.getMainContext().getString(R.string.is_on_anoter_call), Toast.LENGTH_SHORT).show()
                            return
                        }
                    }

                    // Reached with sessions present only when the current session's id matched the
                    // row's callId in the check above.
                    if (AVSession.getSize() > 0) {
                        val session = AVSession.currentAvSession
                        if (session?.id == conference.getCallId()) {
                            getScreenService().showCallScreen()
                            return
                        }
                    }
                    if (groupManager == null) {
                        return
                    }
                    val memberCount = groupManager.allMembers.size
                    if (memberCount > 4) {
                        if (activity != null) {
                            val fragment: GroupMembersFragment = GroupMembersFragment()
                            fragment.parentIsHome = true
                            fragment.list = groupManager.allMembers

                            activity?.supportFragmentManager?.beginTransaction()
                                    ?.addToBackStack(null)
                                    ?.replace(R.id.drawer_layout, fragment, GroupMembersFragment.TAG)
                                    ?.commit()

                        }
                    } else {
                        if (ZangiPermissionUtils.hasPermission(context, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, true) { permission, result ->
                                    if (result) {
                                        startGroupCall(groupManager)
                                    }
                                }) {
                            startGroupCall(groupManager)
                        }
                    }
                }
            }

        }

    }

    override fun onItemInfoClickFunctional(pos: Int) {
        onItemClickFunctional(pos)
    }

    override fun onItemLongClickFunctional(pos: Int) {
        longClickAction(pos)
    }

    /**
     * Clear-calls and settings are handled here. The call to super still runs for every item, so
     * other handlers also see the selection.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.clear_calls) {
            clearCallsClickFunctional()
        } else if (id == R.id.settings_button) {
            settingsClickFunctional()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Skipped while a conversation is open. Otherwise the menu is cleared and inflated from
     * scratch on every call. The remembered clear state is reapplied, and the clear item is hidden
     * when the adapter has no rows. The search view is styled and its listeners are attached
     * again.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        if (ConversationManager.isConversationOpened()) {
            return
        }
        menu.clear()
        if (mActivity != null) {
            val menuInflater = mActivity?.menuInflater
            menuInflater?.inflate(R.menu.tab_recent_menu, menu)
        }
        mMenuItemDelete = menu.findItem(R.id.clear_calls)
        mMenuItemDelete!!.isEnabled = mIsClearCallsButtonEnabled
        mMenuItemSearch = menu.findItem(R.id.search_calls)
        mMenuItemSettings = menu.findItem(R.id.settings_button)
        if (mAdapter != null && mAdapter!!.itemCount == 0) {
            mMenuItemDelete?.setVisible(false)
        }
        searchView = mMenuItemSearch?.actionView as SearchView
        searchView?.setMaxWidth(Int.MAX_VALUE)
        // Losing focus while the search is expanded counts as closing it. Every other focus
        // change, including gaining focus, counts as starting a search.
        searchView?.setOnQueryTextFocusChangeListener { v, hasFocus ->
            if (!hasFocus && isSearchViewExpanded()) {
                onSearchClose()
            } else {
                onSearchStart()
            }
        }
        // Removes the side margins and side padding of the search text so it fills the action bar.
        val searchEditText = searchView?.findViewById<View>(androidx.appcompat.R.id.search_src_text) as SearchView.SearchAutoComplete
        val searchExt = searchView?.findViewById<View>(androidx.appcompat.R.id.search_edit_frame)
        if (searchExt is LinearLayout) {
            val layoutP = searchExt.layoutParams
            if (layoutP != null) {
                val p = layoutP as LinearLayout.LayoutParams
                p.setMargins(0, p.topMargin, 0, p.bottomMargin)
                searchEditText.layoutParams = p
            }
        }
        searchEditText.setPadding(0, searchEditText.paddingTop, 0, searchEditText.paddingBottom)
        searchEditText.setTextColor(resources.getColor(R.color.color_white))
        searchEditText.setHintTextColor(resources.getColor(R.color.search_view_text_color))
        searchEditText.setHint(R.string.search)
        if (searchView != null) {
            searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // Submit and typing both filter through the adapter's own Filter, not through
                    // filterRecentList.
                    mAdapter?.filter?.filter(query)
                    mActivity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                    (MainActivity.instance?.get() as MainActivity?)?.hideShowFABButton(false)
                    (MainActivity.instance?.get() as MainActivity?)?.hideShowGroupFABButton(false)
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    // The no-result text is left alone while the empty-history layout is visible.
                    // Otherwise it shows when the filter returns 0 rows and is hidden for any
                    // positive count.
                    mAdapter?.filter?.filter(newText) { count ->
                        if (noRecentLayout != null && noRecentLayout!!.visibility == View.VISIBLE) {
                        } else {
                            noResultText?.visibility = if (count > 0) View.INVISIBLE else View.VISIBLE
                        }
                        mActivity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                        (MainActivity.instance?.get() as MainActivity?)?.hideShowFABButton(false)
                        (MainActivity.instance?.get() as MainActivity?)?.hideShowGroupFABButton(false)
                    }
                    return false
                }
            })
        }
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * When the screen resumes still in selection mode, the menu is hidden again, but only when
     * HomeActivity.currentTabId equals 1.
     */
    override fun onResume() {
        super.onResume()
        if (mAdapter != null && mAdapter!!.isInSelectedMode) {
            val mainActivity = MainActivity.instance?.get() as MainActivity?
            if (mainActivity != null && HomeActivity.currentTabId == 1) {
                mainActivity.setVisibilityMenu(false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView?.setNestedScrollingEnabled(true)
    }

    /**
     * Hides the spinner only if it is currently visible.
     */
    override fun progressGone() {
        if (progressLayout != null && progressLayout!!.visibility == View.VISIBLE) progressLayout!!.visibility = View.GONE
    }

    /**
     * Shows the spinner only when requested and when the search view exists with an empty query. A
     * reload started while typing a search never shows it, and neither does one started before the
     * menu has been prepared.
     */
    override fun progressVisible(date: Boolean) {
        if (date) {
            val search = searchView
            if (search != null) {
                val searchText = search.query
                if (searchText != null && searchText.length == 0) {
                    if (progressLayout != null) {
                        progressLayout!!.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    fun settingsClickFunctional() {
        getScreenService().showFragment(ChatSettingsFragment::class.java)
    }

    /**
     * Called from the background task with a search key. The fields are lowercased but the key is
     * not, so a key such as "ann" matches "Anna" while "Ann" does not. A group is kept when the
     * key appears in its number, its stored contact name, or the cached profile's display, first
     * or last name. Groups with a null number are never kept.
     */
    override fun smailListInUpdateAllRecent(allLst: List<ZangiRecentGroup>, s: String?, isCancelled: Boolean): List<ZangiRecentGroup> {
        // 1 keeps the group, 0 skips it, -1 stops once the screen is gone or the task was cancelled
        val list = ZangiListUtils.filterBreakable(allLst) { group ->
            if (isDestroyed || isDetached || isCancelled) return@filterBreakable -1
            val number = group.displayNumber
            if (number != null) {
                if (s != null) {
                    if (number.lowercase().contains(s))
                        return@filterBreakable 1
                }
                val firstContact = StorageService.getContactNumber(group.displayNumber, null)?.firstContact
                val name = firstContact?.name
                if (s != null) {
                    if (name != null) {
                        if (name.lowercase().contains(s))
                            return@filterBreakable 1
                    }
                }
                // The profile map is filled by backgroundTask, so profile names only match for
                // numbers it has already processed.
                val profile = ZangiProfileServiceImpl.getInstance().getProfileFromMap(group.displayNumber)
                if (profile != null) {
                    val profileName = profile.displayName
                    val firstName = profile.firstName
                    val lastName = profile.lastName
                    if (s != null) {
                        if (profileName != null) {
                            if (profileName.lowercase().contains(s))
                                return@filterBreakable 1
                        }
                        if (firstName != null) {
                            if (firstName.lowercase().contains(s))
                                return@filterBreakable 1
                        }
                        if (lastName != null) {
                            if (lastName.lowercase().contains(s))
                                return@filterBreakable 1
                        }
                    }
                }
            }
            0
        }
        // The result of filterBreakable is dereferenced with !!, so it must not be null.
        return list!!
    }

    /**
     * Only the newest task is tracked. A running one is cancelled with interruption before the
     * replacement starts on the executor from MainApplication.
     */
    fun updateAllRecentGroups(showProgress: Boolean, key: String?) {
        if (updateAllRecents != null) {
            if (updateAllRecents?.status == AsyncTask.Status.RUNNING) {
                updateAllRecents?.cancel(true)
            }
        }
        updateAllRecents = UpdateAllRecentGroup(updateAllRecentGroupDelegate!!, showProgress, key)
                .executeOnExecutor(MainApplication.getMainExecutor2())
    }

    /**
     * The clear item's visibility changes only on a switch between empty and non-empty. For
     * example, 0 to 3 rows shows it, 3 to 0 hides it, and 2 to 5 leaves it unchanged.
     */
    fun updateList(result: List<ZangiRecentGroup>, backgroundTask: Boolean) {
        val adapter = adapter
        val count = adapter?.itemCount ?: 0
        val newCount = result.size
        adapter?.update(result)
        if (count == 0 && newCount > 0) {
            mMenuItemDelete?.setVisible(true)
        } else if (newCount == 0 && count > 0) {
            mMenuItemDelete?.setVisible(false)
        }
    }

    /**
     * Holds its delegate for the task's whole life. onPreExecute asks for the spinner, and
     * doInBackground loads every recent group. With no key the full list is returned. With a key,
     * the task returns null if the screen is gone or the task was cancelled, and otherwise returns
     * the filtered list. A null result, a cancelled task or a gone screen makes onPostExecute hide
     * the spinner instead of delivering.
     */
    class UpdateAllRecentGroup constructor(val updateAllRecentGroupDelegate: UpdateAllRecentGroupDelegate, val showProgress: Boolean, val key: String?) : AsyncTask<Void, Void, List<ZangiRecentGroup>?>() {
        override fun onPreExecute() {
            updateAllRecentGroupDelegate.progressVisible(showProgress)
        }

        override fun doInBackground(vararg params: Void): List<ZangiRecentGroup>? {
            val list = ZangiRecentService.getInstance().getRecentGroupList(false)
            if (ZangiStringUtils.isNullOrEmpty(key)) {
                return list
            } else {
                if (updateAllRecentGroupDelegate.baseScreenIsDestroyed() || updateAllRecentGroupDelegate.fragmentIsDetached() || isCancelled) {
                    return null
                }
            }
            return updateAllRecentGroupDelegate.smailListInUpdateAllRecent(list!!, key, isCancelled)
        }

        override fun onPostExecute(result: List<ZangiRecentGroup>?) {
            if (!updateAllRecentGroupDelegate.baseScreenIsDestroyed() && !updateAllRecentGroupDelegate.fragmentIsDetached() && !isCancelled && result != null) {
                updateAllRecentGroupDelegate.logicOnPostExecute(result, key)
            } else {
                updateAllRecentGroupDelegate.progressGone()
            }
        }
    }

    /**
     * Expects the adapter as its first argument and the number as its second. It finds the
     * positions of the rows for that number in the background, then refreshes each of those rows
     * on the main thread.
     */
    private class UpdateSingleItemAsync : AsyncTask<Any?, Void, List<Int>>() {
        var adapter: RecentAdapter? = null
        var number: String? = null
        override fun doInBackground(vararg objects: Any?): List<Int> {
            adapter = objects[0] as RecentAdapter
            number = objects[1] as String
            return adapter?.getItemPosition(number!!)!!
        }

        override fun onPostExecute(integers: List<Int>) {
            super.onPostExecute(integers)
            for (position in integers) {
                adapter?.notifyItemChanged(position)
            }
        }
    }
}

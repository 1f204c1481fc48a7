package com.zalrebex.project.screens.contacts

import android.content.Intent
import android.os.AsyncTask
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ContactTabAdapter
import com.zalrebex.project.core.enums.SearchFilterType
import com.zalrebex.project.core.managers.GroupCommand
import com.zalrebex.project.core.managers.RoomModel
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.contact.ContactWrapper
import com.zalrebex.project.core.model.http.SearchWithNickNameRequestUserModel
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.ImportContactsManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.interfaces.BaseClickListeners
import com.zalrebex.project.interfaces.ClickCallBacksObj
import com.zalrebex.project.screens.BaseFragmentActivity
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.interfaces.ContactTabAdapterDelegate

import java.io.Serializable
import java.lang.ref.WeakReference

class ScreenTabContacts : BaseScreen(), Serializable, BaseClickListeners, RoomModel, ContactTabAdapterDelegate {

    var forWhichScreen = ForWhichScreen.CONTACTS_TAB

    var mClickCallBacksObj: WeakReference<ClickCallBacksObj>? = null

    var selectedContactFilterType: SearchFilterType? = null

    private var mChatScreenListener: WeakReference<ScreenTabContactsDelegate>? = null

    var mAdapter: ContactTabAdapter? = null

    var recyclerView: RecyclerView? = null

    private var premiumItemInGroupCall: LinearLayout? = null

    private var additionalObjForScreen: Any? = null

    var confirmClickListener: MenuItem.OnMenuItemClickListener? = null

    private var menu: Menu? = null

    private var actualMembers: List<GroupMember>? = null

    private var TAG: String? = ScreenTabContacts::class.java.canonicalName

    override fun requestResponce(command: GroupCommand, conversation: Conversation, message: String?) {
    }

    override fun requestFaild(command: GroupCommand, jid: String, message: String?) {
    }

    override fun rollChanged(jid: String) {
    }

    private val actualContactList: ArrayList<ContactNumber> = ArrayList()

    lateinit var onFavoriteClickLsitener: onFavoriteClick

    interface onFavoriteClick {
        fun onClick(contact: Contact)
        fun onLongClick(contact: Contact)
    }

    enum class ForWhichScreen : Serializable {
        CONTACTS_TAB,
        FORWARD_SCREEN,
        SINGLE_CHAT,
        GROUP_CHAT,
        GROUP_INFO, GROUP_CALL, CONTACTS_TAB_With_BUTTONS, CREATE_CHANNEL, CREATE_GROUP
    }

    fun openConversationInContactsSearch(contactWrapper: ContactWrapper): Unit {
        // Returns without side effects when the wrapper carries no nickname search result.
        val model: SearchWithNickNameRequestUserModel? = contactWrapper.searchWithNickNameRequestUserModel
                ?: return
        val entryList: MutableList<ContactNumber> = ArrayList<ContactNumber>()
        val contactNumber: ContactNumber = createAndGetContactNumberBySearchRequest(model as SearchWithNickNameRequestUserModel)
        entryList.add(contactNumber)
        // The contact number is stored before the conversation starts, so the conversation can
        // resolve it.
        StorageService.addOrUpdateContactNumber(contactNumber)
        // The number is passed through getNumberFromJidWithPlus twice; the outer call receives the
        // already converted value.
        startConversation(ZangiEngineUtils.getNumberFromJidWithPlus(ZangiEngineUtils.getNumberFromJidWithPlus(model.number)), false, true)
    }

    fun personalClickFunctionality(number: String?): Unit {
        startConversation(number, false)
        // The hosting activity is finished only when it is a BaseFragmentActivity; otherwise the
        // conversation opens on top of it.
        if (getActivity() is BaseFragmentActivity) {
            getActivity()!!.finish()
        }
    }

    fun prepareMenu() {
        // Does nothing until a menu has been stored in this field.
        menu?.let { onPrepareOptionsMenu(it) }
    }

    fun registerItemClicksCallBack(callbacks: ClickCallBacksObj?): Unit {
        // Held weakly so this screen does not keep the callback owner alive.
        mClickCallBacksObj = WeakReference(callbacks)
    }

    fun sendContactsOnlineStatusRequestIfNedded() {
        // Status is requested only after contacts are imported and only for the last-seen
        // ordering, the one filter that depends on online status.
        if (ImportContactsManager.isContactsImported() && selectedContactFilterType == SearchFilterType.SORTED_BY_LAST_SEEN) {
            ContactsManager.requestUsersStatus()
        }
    }

    /**
     * Appends only entries whose isZangi is 1; earlier entries are kept, so repeated calls can add
     * duplicates.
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
        // Both branches set GONE, so the row is hidden whatever the selection state.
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

    fun showContactsLoader() {
        // Posted to the main handler so the title view is updated on the UI thread from any
        // caller.
        MainApplication.mainHandler.post {
            setOnlineStatus(ConversationTitleView.OnlineStatusEnum.CONNECTING, null)
            isChangeWithAnimation(true)
        }
    }

    override fun destroy() {
    }

    fun getOrderType() {
    }

    override fun onMembersChanged() {
    }

    fun updateAvatar(identifier: String?) {
        mainThread {
            if (recyclerView != null) {
                // Clearing the pool drops cached row views so recycled rows cannot show the
                // previous avatar.
                recyclerView!!.recycledViewPool?.clear()
            }
            if (mAdapter != null) {
                // When the identifier has no position, -1 is passed to notifyItemChanged.
                mAdapter!!.notifyItemChanged(mAdapter?.getPosition(identifier) ?: -1)
            }
        }
    }

    private enum class ScreenState {
        all,
        zangi,
        favorite,
        search
    }

    fun setForWhichScreen(_forScreen: ForWhichScreen, additionalObj: Any?): Unit {
        forWhichScreen = _forScreen
        additionalObjForScreen = additionalObj
    }

    companion object {
        private var TAG: String? = ScreenTabContacts::class.java.canonicalName

        /**
         * Separate from the instance field of the same name; the companion setter and getter touch
         * only this shared copy.
         */
        private var actualMembers: List<GroupMember>? = null

        /**
         * Returns the key of the first entry equal to the value, or 0 when none matches, so a miss
         * cannot be told apart from a real key of 0. Both arguments must be non-null.
         */
        private fun mapGetIndexOfValue(mapToSearch: Map<Int, ContactNumber>?, valueToFind: ContactNumber?): Int {
            for ((key, v) in mapToSearch!!) {
                if (valueToFind!! == v) {
                    return key
                }
            }
            return 0
        }

        private fun updateContactList(incomeZangiIdentifiers: ArrayList<String>?) {
            // Holds the shared contact list lock so the list cannot change between the emptiness
            // check and the per-identifier lookups.
            synchronized(ContactList.contactListLock) {
                // With no stored contacts, neither notification is posted, including the final
                // list refresh.
                if (StorageService.getContactsList().isEmpty()) {
                    return@synchronized
                }
                // Posts one picture update per identifier that resolves to a stored contact;
                // unknown identifiers are skipped silently.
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
                // Posted once after the loop, so listeners refresh the whole list a single time
                // per batch.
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

    class UpdateItemListAsync : AsyncTask<Any?, Void?, Boolean>() {
        var adapter: ContactTabAdapter? = null
        var identifiers: ArrayList<String>? = null
        var type: SearchFilterType? = null

        // Expects the adapter, the changed identifiers and the filter type, in that order
        protected override fun doInBackground(vararg objects: Any?): Boolean {
            // A wrong type in the first argument throws outside the try; only the identifier and
            // filter-type casts are caught, leaving those fields null.
            adapter = objects[0] as ContactTabAdapter
            try {
                identifiers = objects[1] as ArrayList<String>
                type = objects[2] as SearchFilterType
            } catch (e: Exception) {
                Log.d(TAG, "UpdateItemListAsync cast exception = " + e.message)
            }
            // Runs even when the casts failed, so identifiers may be null here and
            // updateContactList dereferences it with !!.
            updateContactList(identifiers)
            return true
        }

        protected override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            if (result) {
                // The filter is reapplied only when a filter type arrived; an empty query makes
                // the adapter rebuild its list under the current search type.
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

    interface ScreenTabContactsDelegate {
        fun setTitle(title: String)
        fun showWaitingNetwork(state: Boolean?)
        fun setOnlineStatus(isOnline: ConversationTitleView.OnlineStatusEnum, conversation: Any?)
        fun isChangeWithAnimation(withAnimation: Boolean)
        fun hideConversationTitleContactAvatar()
    }

}

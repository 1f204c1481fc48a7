/*
 * Backs a RecyclerView of contacts, favorites, section titles and action rows, and also serves as
 * its Filter, SectionIndexer and last-activity listener. An empty filter constraint picks a whole
 * source list from ContactList. Any other constraint matches names, numbers and emails.
 * publishResults swaps in the shown list and tells the delegate whether it is empty.
 * onBindViewHolder then fills each recycled row by the view type its wrapper reports. The shown
 * list is guarded by listLock and the source list by itemsSyncObject. Screens, context and
 * delegates are held weakly. When sorting by last seen, status batches re-sort the list and
 * announce row moves.
 */
package com.zalrebex.project.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.SectionIndexer
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.resources2.DrawableIds
import app.resources2.StringResourceIds

import com.zalrebex.project.AbstractZangiActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.UserLastActivity.LastActivity
import com.zalrebex.project.core.UserLastActivity.LastActivityManager
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.enums.SearchFilterType
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.contact.ContactWrapper
import com.zalrebex.project.core.model.http.SearchWithNickNameRequestUserModel
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.items.ContactTabAdapterItem
import com.zalrebex.project.items.ILoadingView
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.contacts.ScreenTabContacts.ForWhichScreen
import com.zalrebex.project.screens.groupcall.AddMembersTitleDelegate
import com.zalrebex.project.screens.groupcall.IConferenceCallService
import com.zalrebex.project.screens.interfaces.ContactTabAdapterDelegate
import com.zalrebex.project.screens.settings.more.settings.ScreenMyAccount
import com.zalrebex.project.utils.DateTimeUtils
import com.zalrebex.project.utils.ProjectUtils

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.Locale

class ContactTabAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>, SectionIndexer, Filterable, LastActivityModel {

    /**
     * Log tag used when getItem gets a bad index and when onBindViewHolder is asked for a row past
     * the end.
     */
    private val TAG = ContactTabAdapter::class.java.name
    /**
     * Read only in publishResults, where it is told whether the filtered list is empty. Being
     * weak, the adapter does not keep the delegate reachable.
     */
    private var contactTabAdapterDelegate: WeakReference<ContactTabAdapterDelegate>? = null
    /**
     * Set only by the in-call constructor. Type-0 row clicks go here while mIsInCall is true.
     */
    private var conferenceCallDelegate: WeakReference<IConferenceCallService>? = null
    /**
     * Stays null when the conference constructor is used, so every screen callback behind ?.get()?
     * then does nothing.
     */
    private var listFragment: WeakReference<ScreenTabContacts>? = null
    /**
     * onCreateViewHolder and the add-contact click dereference it with !!. onBindViewHolder falls
     * back to MainApplication.mainContext when it is gone.
     */
    private var context: WeakReference<out Context?>? = null
    /**
     * One label per row, the row wrapper's name. It is rebuilt by performFiltering, update and
     * setItems and returned by getSections.
     */
    private var sections: Array<String?>? = null
    var addMembersTitleDelegate: WeakReference<AddMembersTitleDelegate>? = null

    /**
     * Source list last chosen. performFiltering returns it as the result for an empty constraint;
     * setItems and update replace it under itemsSyncObject.
     */
    private var mItems: MutableList<ContactWrapper> = ArrayList<ContactWrapper>()
    private val itemsSyncObject = Any()

    /**
     * The list the RecyclerView shows: item count, view types and bound data all come from it. It
     * is normally read and replaced through getContactListFiltered and setContactListFiltered
     * under listLock.
     */
    private var contactListFiltered: MutableList<ContactWrapper> = ArrayList()
    private val listLock = Any()
    /**
     * Serializes handling of online-status batches in onReceiveContactsOnlineStatuses.
     */
    private val onlineStatusSyncObject = Any()
    /**
     * The explicit setSearchType function below would give the same JVM signature as the property
     * setter, so the setter is renamed for the JVM.
     */
    @set:JvmName("searchTypeValue")
    var searchType: SearchFilterType = SearchFilterType.ALL
    /**
     * Only the values are used: isChecked and fillNoFindedContact compare them with contact
     * numbers.
     */
    var selectedContactList: Map<Int, ContactNumber> = HashMap()
    /**
     * Keyed by contact id. A row's checkbox is checked only when its entry is true; a missing
     * entry or a null map leaves it unchecked.
     */
    private var checkBoxSelectedMap: HashMap<Long, Boolean>? = null
    /**
     * When non-empty, rows show their name highlighted in the search text view instead of the
     * plain text view.
     */
    private var searchKey: String? = null
    private var forWhichScreen: ForWhichScreen? = null
    private var mIsInCall = false
    private var mIsForChat = false
    private var mIsContactTabWithButtons = false
    /**
     * elapsedRealtime of the last accepted click, shared by every row, so two quick taps on
     * different rows count as a double click.
     */
    private var mLastClickTime = 0L

    /**
     * Constructor for the contacts screen. Clicks go to listFragment and empty-state reports go to
     * the delegate, wrapped weakly here. Registering with LastActivityManager is what routes
     * online-status batches to onReceiveContactsOnlineStatuses.
     */
    constructor(listFragment: WeakReference<ScreenTabContacts>?, context: WeakReference<Context>?, forWhichScreen: ForWhichScreen?, contactTabAdapterDelegate: ContactTabAdapterDelegate) : super() {
        this.context = context
        this.contactTabAdapterDelegate = WeakReference<ContactTabAdapterDelegate>(contactTabAdapterDelegate)
        this.listFragment = listFragment
        this.forWhichScreen = forWhichScreen
        LastActivityManager.addModel(this)
    }

    /**
     * In-call constructor. There is no listFragment and no contactTabAdapterDelegate, so screen
     * callbacks and empty-state reports are skipped. mIsInCall makes an empty constraint load
     * internalContactWrappersForConversation and sends type-0 clicks to the conference delegate.
     */
    constructor(context: WeakReference<out Context?>?, forWhichScreen: ForWhichScreen?, conferenceCallDelegate: IConferenceCallService) : super() {
        this.conferenceCallDelegate = WeakReference<IConferenceCallService>(conferenceCallDelegate)
        this.context = context
        this.forWhichScreen = forWhichScreen
        mIsInCall = true
        LastActivityManager.addModel(this)
    }

    /**
     * A null screen gives false. So with no screen set, every exclusion list here fails to match:
     * in performFiltering, a null screen with a mode flag set searches the conversation list.
     */
    private fun ForWhichScreen?.isAnyOf(vararg screens: ForWhichScreen): Boolean {
        return this != null && this in screens
    }

    /**
     * Compares the row position with the size of the by-last-seen list. Example: with 10 entries,
     * rows 0–9 may draw a status and row 10 does not.
     */
    private fun checkNeedToDrawOnlineStatus(position: Int): Boolean {
        return position < ContactList.internalContactWrappersByLastSeen.size
    }

    /**
     * Only String identifiers are handled; anything else is ignored. The row is looked up on the
     * calling thread, and the notify is posted to the main thread with any exception it throws
     * swallowed.
     */
    fun contactChanged(obj: Any?) {
        if (obj == null || obj !is String) return
        val identifier: String = obj as String
        val contactPosition = getContactPosition(identifier)
        if (contactPosition == -1) {
            return
        }
        mainThread {
            try {
                this@ContactTabAdapter.notifyItemChanged(contactPosition)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Linear scan of the shown list, skipping rows without a contact. It returns the first row
     * whose contact identifire equals the argument, or -1.
     */
    fun getContactPosition(identifier: String): Int {
        for (i in getContactListFiltered().indices) {
            val cw: ContactWrapper = getContactListFiltered()[i]
            if (cw.contactObj != null && cw.contactObj!!.identifire == identifier) {
                return i
            }
        }
        return -1
    }

    /**
     * A favorite row matches on its identifire or on its first number in full or plain form.
     * Example: an identifier equal to the favorite's plain number matches even when identifire
     * differs. Returns -1 when nothing matches.
     */
    fun getFavContactPositiion(identifier: String): Int {
        for (i in getContactListFiltered().indices) {
            val contactWrapper: ContactWrapper = getContactListFiltered()[i]
            if (contactWrapper.favoriteObj != null) {
                if (contactWrapper.favoriteObj!!.identifire == identifier || contactWrapper.favoriteObj!!.firstContactNumber != null && contactWrapper.favoriteObj!!.firstContactNumber!!.fullNumber == identifier || (contactWrapper.favoriteObj!!.firstContactNumber != null && contactWrapper.favoriteObj!!.firstContactNumber!!.number == identifier)) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * A new filter object each call. onReciveActivities relies on this through the filter property
     * to reload the list.
     */
    override fun getFilter(): Filter {
        return SearchFilter()
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread; results pass between them through FilterResults.
     */
    inner class SearchFilter : Filter() {
        override fun performFiltering(constraint: CharSequence): Filter.FilterResults {
            // Names are lowercased the same way before comparing. Numbers and emails are compared
            // as stored against this lowercased text.
            val filterString: String = constraint.toString().lowercase(Locale.getDefault())

            val filterResults: Filter.FilterResults = Filter.FilterResults()
            val suggestions: MutableList<ContactWrapper> = ArrayList<ContactWrapper>()
            // An empty constraint means no search: a whole source list is chosen and returned as
            // is.
            if (constraint == "") {
                // Without contact permission the result is an empty list and no source list is
                // loaded.
                val allowed = ContactsManager.askContactPermissionIfNeeded(false, null)
                if (!allowed) {
                    mItems = ArrayList<ContactWrapper>()
                    searchKey = filterString
                    filterResults.values = mItems
                    filterResults.count = mItems.size
                    return filterResults
                }

                // Order of choice: in call, then chat, then the buttons screen, then searchType.
                // Example: a plain contacts tab with SORTED_BY_LAST_SEEN gets the sorted internal
                // wrappers with nulls dropped.
                if (mIsInCall) {
                    setItems(ContactList.internalContactWrappersForConversation)
                } else if (mIsForChat) {
                    val contactWrappersForConversation: MutableList<ContactWrapper> = ContactList.internalContactWrappersForConversation
                    setItems(contactWrappersForConversation)
                } else if (forWhichScreen == ForWhichScreen.CONTACTS_TAB_With_BUTTONS) {
                    setItems(ContactList.contactWrappersForConversationWithButtons)
                } else {
                    if (searchType == SearchFilterType.ALL) {
                        val allWrapers: MutableList<ContactWrapper> = ContactList.allContactWrappers
                        setItems(allWrapers)
                    } else if (searchType == SearchFilterType.SORTED_BY_LAST_SEEN) {
                        setItems(ContactList.getSortedInternalContactWrappersByLastSeen().filterNotNull().toMutableList())
                    } else {
                        val internallContactWrappers: MutableList<ContactWrapper> = ContactList.internalContactWrappers
                        setItems(internallContactWrappers)
                    }
                }
                searchKey = filterString

                // The result is mItems itself. publishResults casts it to ArrayList and shows it.
                // sections here come from setItems, which built them from the list shown before.
                filterResults.values = mItems
                filterResults.count = mItems.size
                return filterResults
            }

            // Matching holds itemsSyncObject so update and setItems cannot replace mItems
            // mid-search.
            synchronized(this@ContactTabAdapter.itemsSyncObject) {
                // The conversation list is searched when one of the three mode flags is set and
                // the screen is not one of the five listed; otherwise all contacts are searched.
                // Example: mIsForChat with SINGLE_CHAT searches allContactWrappers.
                if ((this@ContactTabAdapter.mIsInCall || this@ContactTabAdapter.mIsForChat || this@ContactTabAdapter.mIsContactTabWithButtons) && !(forWhichScreen.isAnyOf(
                        ForWhichScreen.CREATE_CHANNEL, ForWhichScreen.CREATE_GROUP,
                        ForWhichScreen.CONTACTS_TAB_With_BUTTONS, ForWhichScreen.SINGLE_CHAT, ForWhichScreen.GROUP_INFO
                    ))) {
                    val contactWrappers: MutableList<ContactWrapper> = ContactList.internalContactWrappersForConversation
                    for (contactWrapper in contactWrappers) {
                        val contact: Contact? = contactWrapper.contactObj
                        // Rows of view type 2 never match a search.
                        if (contactWrapper.getItemViewType() == 2) {
                            continue
                        }
                        if (contact != null) {
                            var matched: Boolean = false
                            val name = contact.name
                            if (name != null) {
                                val textToSearch: String = name.lowercase(Locale.getDefault())
                                if (textToSearch.contains(filterString)) {
                                    matched = true
                                }
                            }
                            val numbers = contact.contactNumbers
                            // A name match is a case-insensitive substring test: "an" matches
                            // "Anna". Unless searchType is ALL, a name match counts only for
                            // internal contacts; otherwise the numbers are tried next.
                            if (matched && (this@ContactTabAdapter.searchType == SearchFilterType.ALL || contact.isInternal)) {
                                suggestions.add(contactWrapper)
                            } else if (numbers != null && numbers.size > 0) {
                                for (number in numbers) {
                                    // && binds tighter than ||. A number matches when it contains
                                    // the text and the entry has no email, or when its email
                                    // contains the text. Unless searchType is ALL, only numbers
                                    // with isZangi == 1 count. The break adds each wrapper once.
                                    val isMatched: Boolean = number.number?.contains(filterString) == true && !number.isHaveEmail ||
                                            number.email?.contains(filterString) == true
                                    if (isMatched) {
                                        if (this@ContactTabAdapter.searchType == SearchFilterType.ALL || number.isZangi == 1) {
                                            suggestions.add(contactWrapper)
                                            break
                                        }
                                    }
                                }
                            }
                        } else {
                            if (filterString == "") {
                                if (contactWrapper.getItemViewType() == VIEW_TYPE_HEADER) {
                                    continue
                                }
                                suggestions.add(contactWrapper)
                            }
                        }
                    }
                    // In chat or buttons mode with no match, a single placeholder row carries the
                    // search text in notFinded. The later check then sees a non-empty list and
                    // adds no second one.
                    if ((this@ContactTabAdapter.mIsForChat || this@ContactTabAdapter.mIsContactTabWithButtons) && suggestions.isEmpty() && filterString != "") {
                        val contactWrapper = ContactWrapper()
                        contactWrapper.notFinded = filterString
                        suggestions.add(contactWrapper)
                    }
                } else {
                    for (contactWrapper in ContactList.allContactWrappers) {
                        val contactObj: Contact? = contactWrapper.contactObj
                        if (contactWrapper.getItemViewType() == 2) {
                            continue
                        }
                        if (contactObj != null) {
                            var matched: Boolean = false
                            val name = contactObj.name
                            if (name != null) {
                                val textToSearch: String = name.lowercase(Locale.getDefault())
                                if (textToSearch.contains(filterString)) {
                                    matched = true
                                }
                            }
                            val numbers = contactObj.contactNumbers
                            if (matched && (this@ContactTabAdapter.searchType == SearchFilterType.ALL || contactObj.isInternal)) {
                                suggestions.add(contactWrapper)
                            } else if (numbers != null && numbers.size > 0) {
                                for (number in numbers) {
                                    val isMatched: Boolean = number.number?.contains(filterString) == true && !number.isHaveEmail ||
                                            number.email?.contains(filterString) == true
                                    if (isMatched) {
                                        if (this@ContactTabAdapter.searchType == SearchFilterType.ALL || number.isZangi == 1) {
                                            suggestions.add(contactWrapper)
                                            break
                                        }
                                    }
                                }
                            }
                        } else {
                            if (filterString == "") {
                                if (contactWrapper.getItemViewType() == VIEW_TYPE_HEADER) {
                                    continue
                                }
                                suggestions.add(contactWrapper)
                            }
                        }
                    }
                }

                // Same placeholder rule for the all-contacts branch.
                if ((this@ContactTabAdapter.mIsForChat || this@ContactTabAdapter.mIsContactTabWithButtons) && suggestions.isEmpty() && filterString.isNotEmpty()) {
                    val contactWrapper = ContactWrapper()
                    contactWrapper.notFinded = filterString
                    suggestions.add(contactWrapper)
                }
            }

            // Section labels are rebuilt from the matches, one per row, so they line up with the
            // list about to be shown.
            searchKey = filterString
            filterResults.values = suggestions
            filterResults.count = suggestions.size
            sections = arrayOfNulls(suggestions.size)
            for (i in suggestions.indices) {
                sections!![i] = suggestions[i].name
            }

            return filterResults
        }

        /**
         * A missing result becomes an empty list. The buttons screen also reports empty when
         * ContactList has no entries, even if the filtered list has rows.
         */
        override fun publishResults(constraint: CharSequence?, filterResults: Filter.FilterResults?) {
            if (filterResults?.values != null) {
                setContactListFiltered(filterResults.values as ArrayList<ContactWrapper>)
            } else {
                setContactListFiltered(ArrayList<ContactWrapper>())
            }
            val delegate: ContactTabAdapterDelegate? = contactTabAdapterDelegate?.get()
            if (delegate != null) {
                if (getContactListFiltered().isEmpty()) {
                    delegate.isEmptyContact(true)
                } else if (forWhichScreen == ForWhichScreen.CONTACTS_TAB_With_BUTTONS) {
                    if (ContactList.size == 0) {
                        delegate.isEmptyContact(true)
                    } else {
                        delegate.isEmptyContact(false)
                    }
                } else {
                    delegate.isEmptyContact(false)
                }
            }

            // The notify is posted through mainThread, so the change is announced on the main
            // thread.
            mainThread {
                this@ContactTabAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Reads the shown list. An out-of-range position is logged and yields null instead of
     * throwing.
     */
    fun getItem(position: Int): Any? {
        try {
            return getContactListFiltered()[position]
        } catch (e: IndexOutOfBoundsException) {
            Log.e(TAG, e.message + e.cause)
            return null
        }
    }

    /**
     * viewType is not read here. Every holder gets the same item view, and its type is assigned at
     * bind time. The ripple background is applied only when the new view's own viewType is 0.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val cellView = ContactTabAdapterItem(context!!.get()!!, forWhichScreen!!)
        val cellHolder: RecyclerView.ViewHolder = ContactHolder(cellView)
        if (cellView.viewType == 0) {
            cellView.setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)
        }
        // 100 ms throttle shared by every row. Example: a click at 5000 ms is accepted, one at
        // 5080 is dropped, and one at 5100 is accepted because 100 is not less than 100.
        cellView.setOnClickListener { v ->
            val SPAM_PROTECTION_TIME = 100
            if (SystemClock.elapsedRealtime() - mLastClickTime < SPAM_PROTECTION_TIME) {
                return@setOnClickListener
            } else {
                mLastClickTime = SystemClock.elapsedRealtime()
            }
            val item = v as ContactTabAdapterItem
            // Dispatches on the type stored in the view at its last bind. adapterPosition is read
            // at click time and may be -1: types 1 and 13 check it, while types 0 and 5 pass it on
            // as is.
            when (item.viewType) {
                0 -> {
                    if (!mIsInCall) {
                        listFragment?.get()?.OnClickListener(v, cellHolder.adapterPosition)
                    } else {
                        conferenceCallDelegate?.get()?.contactScreenItemClick(cellHolder.adapterPosition)
                    }
                }
                1 -> {
                    val pos: Int = cellHolder.adapterPosition
                    val contactWrapperletFiltered = getContactListFiltered()
                    if (pos != -1 && pos < contactWrapperletFiltered.size) {
                        val contactWrapper = contactWrapperletFiltered[pos]
                        listFragment?.get()?.onFavoriteClickLsitener?.onClick(contactWrapper.favoriteObj)
                    }
                }
                5 -> {
                    listFragment?.get()?.OnClickListener(v, cellHolder.adapterPosition)
                }
                7 -> {
                    listFragment?.get()?.itemInviteFrinedsClick(v as ILoadingView)
                }
                8 -> {
                    listFragment?.get()?.itemAddToFavoriteClick()
                }
                16 -> {
                    // Opens the add-contact screen with empty name and number fields.
                    AbstractZangiActivity.startAddContactActivity(context!!.get()!!, "", "", "", 2)
                }
                17 -> {
                    listFragment?.get()?.itemGroupCallClick()
                }
                10 -> {
                    // Type 10 opens the account screen directly, without going through
                    // listFragment.
                    BaseScreen.getScreenService().showFragment(ScreenMyAccount::class.java)
                }
                11 -> {
                    listFragment?.get()?.createGroupClickFunctionality()
                }
                12 -> {
                    listFragment?.get()?.itemCreateChannelClick()
                }
                13 -> {
                    val position = cellHolder.adapterPosition
                    // Reads the shown list field directly rather than through its locked getter.
                    // The row's wrapper opens a conversation on the buttons screen and the contact
                    // info page elsewhere.
                    if (position != -1 && position < contactListFiltered.size) {
                        val contactWrapper: ContactWrapper = contactListFiltered[position]
                        if (this@ContactTabAdapter.forWhichScreen === ForWhichScreen.CONTACTS_TAB_With_BUTTONS) {
                            listFragment?.get()?.openConversationInContactsSearch(contactWrapper)
                        } else {
                            listFragment?.get()?.openContactInfoPage(contactWrapper)
                        }
                    }
                }
                14 -> {
                    listFragment?.get()?.itemCreateGroupClick()
                }
            }
        }

        // Every long press is consumed by returning true, but only favorite rows act on it. A
        // favorite row without favoriteObj returns early.
        cellView.setOnLongClickListener { v ->
            val item: ContactTabAdapterItem = v as ContactTabAdapterItem
            if (item.viewType == 1) {
                // On a long press the position is checked against both bounds before reading.
                val pos: Int = cellHolder.adapterPosition
                val contactWrapper: ContactWrapper? = getContactListFiltered().getOrNull(pos)
                if (contactWrapper != null) {
                    listFragment?.get()?.onFavoriteClickLsitener?.onLongClick(contactWrapper.favoriteObj ?: return@setOnLongClickListener true)
                }
            }
            true
        }
        return cellHolder
    }

    /**
     * Synchronized on the adapter itself. A null list changes only searchKey. Both the source and
     * the shown list become the same list instance.
     */
    @Synchronized
    fun update(items: MutableList<ContactWrapper>?, searchKey: String?) {
        this.searchKey = searchKey
        val contWraps: MutableList<ContactWrapper>? = getContactListFiltered()
        if (items != null && contWraps != null) {
            synchronized(itemsSyncObject) {
                mItems = items
            }
            setContactListFiltered(items)
            // Section names are taken from the list that was shown before this update.
            this.sections = arrayOfNulls<String?>(contWraps.size)
            for (i in contWraps.indices) {
                sections?.set(i, contWraps.get(i).name)
            }
            // Notify is posted to the main thread, since update may be called from any thread.
            mainThread { this.notifyDataSetChanged() }
        }
    }

    /**
     * The shown list is swapped under listLock. A non-empty list hides the screen's contacts
     * loader; an empty one leaves the loader as it is.
     */
    private fun setContactListFiltered(filteredList: MutableList<ContactWrapper>) {
        synchronized(listLock) {
            contactListFiltered = filteredList
        }
        if (filteredList.isNotEmpty()) {
            listFragment?.get()?.hideContactsLoader()
        }
    }

    /**
     * Returns the live list, not a copy, so callers iterate it outside the lock.
     */
    private fun getContactListFiltered(): MutableList<ContactWrapper> {
        synchronized(listLock) {
            return contactListFiltered
        }
    }

    /**
     * Clears searchKey even when items is null. It replaces only the source list: the shown list
     * and the RecyclerView are not touched. Sections come from the currently shown list, if any.
     */
    fun setItems(items: MutableList<ContactWrapper>?) {
        searchKey = ""
        val contWraps = getContactListFiltered()
        if (items == null) return
        synchronized(itemsSyncObject) {
            mItems = items
        }
        if (contWraps.isNotEmpty()) {
            sections = arrayOfNulls<String?>(contWraps.size)
            for (i in contWraps.indices) {
                sections!![i] = contWraps.get(i).name
            }
        }
    }

    /**
     * The row's type comes from its wrapper, so one list mixes contacts, favorites, titles and
     * action rows.
     */
    override fun getItemViewType(position: Int): Int {
        return getContactListFiltered().get(position).getItemViewType()
    }

    override fun getItemCount(): Int {
        return getContactListFiltered().size
    }

    /**
     * Plain holder. fillFavoriteView is given it by casting the bound holder.
     */
    private inner class ContactHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The bounds guard logs instead of binding when position is past the end. Views are recycled,
     * so flags and the tap-to-select text are reset before each bind.
     */
    override fun onBindViewHolder(contactsHolder: RecyclerView.ViewHolder, position: Int) {
        if (itemCount > 0 && position <= itemCount - 1) {
            val contactWrapper = getContactListFiltered()[position]
            val holder = contactsHolder
            val itemViewType = holder.getItemViewType()
            val holderView = holder.itemView as ContactTabAdapterItem
            holderView.isSingleLetter = false
            holderView.viewType = itemViewType
            if (holderView.mTvTapToSelect != null) {
                holderView.mTvTapToSelect!!.visibility = View.GONE
            }

            // Falls back to the application context when the weak context is gone.
            val ctxt = context?.get() ?: MainApplication.mainContext
            // Title types (2, 6, 18, 9, 15, 19) show their text in the letter view with no
            // background and no click. Action types set text and icon through configureItem. Types
            // 0, 1 and 5 fill from the wrapper.
            when (itemViewType) {
                2 -> {
                    holderView.getLetterTextView().text = contactWrapper.realName
                    holderView.isSingleLetter = true
                    holderView.setBackgroundDrawable(null)
                    holderView.setClickable(false)
                }
                VIEW_TYPE_HEADER -> {
                    holderView.getLetterTextView().text = ctxt?.getString(StringResourceIds.favorites)
                    holderView.isSingleLetter = true
                    holderView.setBackgroundDrawable(null)
                    holderView.setClickable(false)
                }
                18 -> {
                    holderView.getLetterTextView().text = ctxt?.getString(StringResourceIds.zangi_contacts)
                    holderView.isSingleLetter = true
                    holderView.setBackgroundDrawable(null)
                    holderView.setClickable(false)
                }
                9 -> {
                    holderView.getLetterTextView().text = ctxt!!.getString(StringResourceIds.you)
                    holderView.isSingleLetter = true
                    holderView.setBackgroundDrawable(null)
                    holderView.setClickable(false)
                }
                7 -> {
                    holderView.setIsInviteFreand()
                    val text = ctxt!!.getString(StringResourceIds.title_invite_to_zangi)
                    holderView.configureItem(text, DrawableManager.getInviteFriendDrawable(ctxt), false)
                }
                16 -> {
                    holderView.setIsInviteFreand()
                    val text = ctxt!!.getString(StringResourceIds.add_contact)
                    holderView.configureItem(text, DrawableManager.addContactDrawable, false)
                }
                14 -> {
                    holderView.setIsInviteFreand()
                    val text = ctxt!!.getString(StringResourceIds.create_group)
                    holderView.configureItem(text, DrawableManager.createGroupDrawable, false)
                }
                8 -> {
                    val text = ctxt!!.getString(StringResourceIds.add_to_favorites)
                    holderView.configureItem(text, DrawableManager.getFavoriteDrawable(ctxt), false)
                }
                VIEW_TYPE_CONTACTS_BUTTON -> {
                    holderView.configureItem(true)
                }
                12 -> {
                    holderView.setIsInviteFreand()
                    holderView.configureItem("Create Chanel", DrawableManager.channelDrawable, false)
                }
                11 -> {
                    val text = ctxt!!.getString(StringResourceIds.create_group)
                    holderView.configureItem(text, ContextCompat.getDrawable(ctxt, DrawableIds.contacts_group), false)
                }
                15 -> {
                    holderView.getLetterTextView().text = ctxt!!.getString(StringResourceIds.contacts_description)
                    holderView.isSingleLetter = true
                    holderView.setBackgroundDrawable(null)
                    holderView.setClickable(false)
                    // Type 15 is hidden when the whole list has fewer than 5 rows. Example: 4 rows
                    // makes it GONE, 5 makes it VISIBLE.
                    if (getItemCount() < 5) {
                        holderView.setVisibility(View.GONE)
                    } else {
                        holderView.setVisibility(View.VISIBLE)
                    }
                }
                19 -> {
                    holderView.getLetterTextView().text = ctxt?.getString(StringResourceIds.all_contacts)
                    holderView.isSingleLetter = true
                    holderView.setBackgroundDrawable(null)
                    holderView.setClickable(false)
                }
                17 -> {
                    holderView.setIsInviteFreand()
                    val text = ctxt!!.getString(StringResourceIds.new_group_call)
                    holderView.configureItem(text, DrawableManager.createGroupDrawable, false)
                }
                0 -> {
                    // Type 0 shows online status only when sorting by last seen and the position
                    // falls within the by-last-seen list.
                    holderView.isSortByLastSeen = searchType == SearchFilterType.SORTED_BY_LAST_SEEN && checkNeedToDrawOnlineStatus(position)
                    fillContactView(contactWrapper, holderView)
                }
                1 -> {
                    // Type 1 shows status whenever sorting by last seen, with no position check.
                    holderView.isSortByLastSeen = searchType == SearchFilterType.SORTED_BY_LAST_SEEN
                    fillFavoriteView(contactWrapper, holder as ContactHolder)
                }
                5 -> {
                    fillNoFindedContact(contactWrapper, holderView)
                }
            }
        } else {
            Log.e(TAG, "size  ===== " + itemCount)
        }
    }

    /**
     * True when any number has isZangi == 1. A null or empty list gives false.
     */
    fun hasZnumber(phoneNumbers: List<ContactNumber>?): Boolean {
        var hasZNumb: Boolean = false
        if (phoneNumbers != null && phoneNumbers.isNotEmpty()) {
            val zaangiNumbers = ArrayList<ContactNumber>(phoneNumbers.size)
            for (`val` in phoneNumbers) {
                if (`val`.isZangi == 1) {
                    hasZNumb = true
                    zaangiNumbers.add(`val`)
                }
            }
        }
        return hasZNumb
    }

    /**
     * True only when the reference exists and still points at a screen.
     */
    private fun listFragmentNullSafe(): Boolean {
        return listFragment != null && listFragment!!.get() != null
    }

    /**
     * Every optional part is set visible or gone on each bind because the view is recycled.
     * Example: an invite label shown for a non-internal contact must be hidden again when the view
     * is rebound for an internal one.
     */
    private fun fillContactView(contactWrapper: ContactWrapper, holderView: ContactTabAdapterItem) {
        if (contactWrapper.contactObj != null && contactWrapper.contactObj!!.identifire != "") {
            val iconView = holderView.imageView
            iconView.loadAvatar(contactWrapper.contactObj!!.identifire)
            contactWrapper.contactObj?.let { holderView.setPremiumUserIconIfNeeded(it) }
        }
        var setInvite = false
        // The invite label appears only off the six selection and chat screens, when invites are
        // enabled, for a non-internal contact. Its click invites the contact bound now.
        if (!(forWhichScreen.isAnyOf(ForWhichScreen.SINGLE_CHAT, ForWhichScreen.GROUP_CHAT, ForWhichScreen.GROUP_INFO, ForWhichScreen.CREATE_CHANNEL, ForWhichScreen.CREATE_GROUP, ForWhichScreen.GROUP_CALL)) && Constants.HAS_INVITE_FRIENDS && contactWrapper.contactObj != null && !contactWrapper.contactObj!!.isInternal) {
            holderView.getLabelTextView().visibility = View.VISIBLE
            holderView.getLabelTextView().setOnClickListener { listFragment?.get()?.inviteOnClick(contactWrapper.contactObj, holderView) }
            setInvite = true
        }

        if (!setInvite) {
            if (holderView.mLabelTextView != null) {
                holderView.getLabelTextView().visibility = View.GONE
            }
        }

        // The checkbox is created on first bind on the selection screens and then kept by the
        // recycled view.
        if (forWhichScreen.isAnyOf(ForWhichScreen.CREATE_CHANNEL, ForWhichScreen.GROUP_CALL, ForWhichScreen.CREATE_GROUP)) {
            if (holderView.checkBox == null) {
                holderView.createCheckBox()
            }
        }

        // On GROUP_INFO the state comes from selectedContactList numbers; on other screens it
        // comes from checkBoxSelectedMap by contact id.
        if (holderView.checkBox != null && contactWrapper.contactObj != null) {
            if (forWhichScreen == ForWhichScreen.GROUP_INFO) {
                holderView.checkBox!!.setCheked(isChecked(contactWrapper.contactObj))
            } else {
                holderView.checkBox!!.setCheked(contactWrapper.contactObj != null && checkBoxSelectedMap?.get(contactWrapper.contactObj!!.id) == true)
            }
        }

        if (holderView.mLetterTextView != null) {
            holderView.getLetterTextView().visibility = View.GONE
        }

        if (holderView.mSeperatorLineView != null) {
            holderView.getSeperatorLineView().visibility = View.GONE
        }

        var setSearch = false
        // During a search the plain text is still set, so it is current when the search is cleared
        // and it is shown again.
        if (searchKey != null && searchKey != "") {
            holderView.textView.visibility = View.GONE
            holderView.getSearchTextView().visibility = View.VISIBLE
            if (contactWrapper.contactObj != null) {
                holderView.textView.text = contactWrapper.contactObj!!.displayName
            }
            ProjectUtils.highlightText(holderView.getSearchTextView(), contactWrapper.contactObj!!.displayName, searchKey, TextView.BufferType.SPANNABLE)
        } else {
            if (holderView.mSearchTextView != null) {
                holderView.getSearchTextView().visibility = View.GONE
            }
            holderView.textView.visibility = View.VISIBLE
            if (contactWrapper.contactObj != null) {
                holderView.textView.text = contactWrapper.contactObj!!.displayName
            }
            setSearch = false
        }

        // setSearch is reused here as the flag for the selected image: shown only for contacts
        // marked isAddGroup.
        if (contactWrapper.contactObj != null && contactWrapper.contactObj!!.isAddGroup) {
            holderView.getSelectedImageView().visibility = View.VISIBLE
            setSearch = true
        }
        if (!setSearch) {
            if (holderView.mSelectedImageView != null) {
                holderView.getSelectedImageView().visibility = View.GONE
            }
        }

        // A last activity of 0 gives the online text with the online flag true. An empty status or
        // a blocked contact hides the status line.
        if (holderView.isSortByLastSeen && contactWrapper.contactObj != null) {
            val time = contactWrapper.contactObj!!.getLastActivity()
            val status = getStatus(contactWrapper.contactObj!!)
            if (!TextUtils.isEmpty(status) && (contactWrapper.contactObj == null || !contactWrapper.contactObj!!.isBlocked)) {
                holderView.changeOnlineStatusText(status, contactWrapper.contactObj!!.getLastActivity() == 0.toLong())
            } else {
                holderView.hideOrShowOnlineStatusTextView(false)
            }
        }

    }

    /**
     * A last activity of 0 gives the localized online string. Any other non-negative value becomes
     * a friendly date through a calendar. A negative value such as -1 gives "", which callers
     * treat by hiding the status.
     */
    private fun getStatus(contact: Contact): String {
        var status: String = ""
        if (contact.getLastActivity() == 0.toLong()) {
            status = context?.get()?.resources?.getString(StringResourceIds.online) ?: ""
        } else if (contact.getLastActivity() >= 0.toLong()) {
            val cal = GregorianCalendar()
            cal.setTime(Date(contact.getLastActivity()))
            status = DateTimeUtils.getFriendlyOnlineDateString(context?.get(), cal, false)
        }
        return status
    }

    /**
     * Ignored unless sorting by last seen. The lock keeps two batches from interleaving their list
     * swaps and notifications.
     */
    override fun onReceiveContactsOnlineStatuses(activities: ArrayList<LastActivity>) {
        if (searchType != SearchFilterType.SORTED_BY_LAST_SEEN) {
            return
        }
        synchronized(this.onlineStatusSyncObject) {
            updateStatusChangedItems(activities)
        }
    }

    /**
     * The new sorted list is built and shown at once; the old list is kept only to work out row
     * moves.
     */
    private fun updateStatusChangedItems(activities: ArrayList<LastActivity>) {
        val contactListFiltered: MutableList<ContactWrapper> = getContactListFiltered()
        val mItems: MutableList<ContactWrapper> = ContactList.getSortedInternalContactWrappersByLastSeen().filterNotNull().toMutableList()
        setContactListFiltered(mItems)
        // A row that came or went shifts the rows after it, which moves alone leave drawn as they
        // were: the list is shown anew. The same holds when several contacts move in one batch.
        if (contactListFiltered.size != mItems.size || !contactListFiltered.containsAll(mItems) || activities.size > 1) {
            mainThread { notifyDataSetChanged() }
            return
        }
        // Only a single-activity batch with unchanged membership reaches here. A contact is
        // matched on identifire or on its first number in full or plain form, in the old and the
        // new list.
        for (activity in activities) {
            var oldListContactPosition = -1
            var newListContactPosition = -1

            var oldFavoirteContactPosition = -1
            var newFavoirteContactPosition = -1
            for (i in contactListFiltered.indices) {
                val contactWrapper = contactListFiltered[i]
                val contactObject = contactWrapper.contactObj
                val favoriteObject = contactWrapper.favoriteObj

                if (favoriteObject != null && (favoriteObject.identifire == activity.id || favoriteObject.firstContactNumber?.fullNumber == activity.id || favoriteObject.firstContactNumber?.number == activity.id)) {
                    oldFavoirteContactPosition = i
                }

                if (contactObject != null && (contactObject.identifire == activity.id || contactObject.firstContactNumber?.fullNumber == activity.id || contactObject.firstContactNumber?.number == activity.id)) {
                    oldListContactPosition = i
                }

                if (oldListContactPosition != -1 && oldFavoirteContactPosition != 1) {
                    break
                }
            }
            for (i in mItems.indices) {
                val contactWrapper = mItems[i]
                val contactObject = contactWrapper.contactObj
                val favoriteObject = contactWrapper.favoriteObj
                if (favoriteObject != null && (favoriteObject.identifire == activity.id || favoriteObject.firstContactNumber?.fullNumber == activity.id || favoriteObject.firstContactNumber?.number == activity.id)) {
                    newFavoirteContactPosition = i
                }

                if (contactObject != null && (contactObject.identifire == activity.id || contactObject.firstContactNumber?.fullNumber == activity.id || contactObject.firstContactNumber?.number == activity.id)) {
                    newListContactPosition = i
                }

                if (newListContactPosition != -1 && newFavoirteContactPosition != 1) {
                    break
                }
            }

            // A move is announced only when the contact is found in both the old and the new list.
            if (oldFavoirteContactPosition != -1 && newFavoirteContactPosition != -1) {
                val oldPos = oldFavoirteContactPosition
                val newPos = newFavoirteContactPosition
                // The positions are copied to vals for the posted block. Example: old 4, new 0
                // moves row 4 to the top, then rebinds rows 4 and 0 so their status text is
                // redrawn.
                mainThread {
                    this@ContactTabAdapter.notifyItemMoved(oldPos, newPos)
                    notifyItemChanged(oldPos)
                    notifyItemChanged(newPos)
                }
            }

            if (oldListContactPosition != -1 && newListContactPosition != -1) {
                val oldPos = oldListContactPosition
                val newPos = newListContactPosition
                mainThread {
                    this@ContactTabAdapter.notifyItemMoved(oldPos, newPos)
                    notifyItemChanged(oldPos)
                    notifyItemChanged(newPos)
                }
            }
        }
    }

    /**
     * Sets type 1 again on the view. The name may be null, which leaves the text empty.
     */
    private fun fillFavoriteView(contactWrapper: ContactWrapper, cellHolder: ContactHolder) {
        val holderView = cellHolder.itemView as ContactTabAdapterItem
        holderView.viewType = 1
        holderView.isSingleLetter = false
        val name: String? = contactWrapper.favoriteObj?.name
        if (contactWrapper.favoriteObj != null) {
            val iconView = holderView.imageView
            iconView.loadAvatar(contactWrapper.favoriteObj!!.identifire)

            var setInvite = false
            // Same invite-label rule as fillContactView, applied to the favorite contact.
            if (!(forWhichScreen.isAnyOf(ForWhichScreen.SINGLE_CHAT, ForWhichScreen.GROUP_CHAT, ForWhichScreen.GROUP_INFO, ForWhichScreen.CREATE_CHANNEL, ForWhichScreen.CREATE_GROUP, ForWhichScreen.GROUP_CALL)) && Constants.HAS_INVITE_FRIENDS && contactWrapper.favoriteObj != null && !contactWrapper.favoriteObj!!.isInternal) {
                holderView.getLabelTextView().visibility = View.VISIBLE
                holderView.getLabelTextView().setOnClickListener { listFragment?.get()?.inviteOnClick(contactWrapper.favoriteObj, holderView) }
                setInvite = true
            }

            if (!setInvite) {
                if (holderView.mLabelTextView != null) {
                    holderView.getLabelTextView().visibility = View.GONE
                }
            }
        } else {
            // Without a favorite, the label is hidden through its getter without the null check
            // the other branch makes.
            holderView.getLabelTextView().visibility = View.GONE
        }

        if (searchKey != null && searchKey != "") {
            holderView.textView.visibility = View.GONE
            holderView.getSearchTextView().visibility = View.VISIBLE
            ProjectUtils.highlightText(holderView.getSearchTextView(), name, searchKey, TextView.BufferType.SPANNABLE)
        } else {
            if (holderView.mSearchTextView != null) {
                holderView.getSearchTextView().visibility = View.GONE
            }
            holderView.textView.visibility = View.VISIBLE
            holderView.textView.text = name
        }

        // Status is shown only for favorites with a first contact number, using the same rules as
        // for contacts.
        if (holderView.isSortByLastSeen && contactWrapper.favoriteObj != null && contactWrapper.favoriteObj!!.firstContactNumber != null) {
            val status: String = getStatus(contactWrapper.favoriteObj!!)
            if (!TextUtils.isEmpty(status) && (contactWrapper.favoriteObj == null || !contactWrapper.favoriteObj!!.isBlocked)) {
                holderView.changeOnlineStatusText(status, contactWrapper.favoriteObj!!.getLastActivity() == 0.toLong())
            } else {
                holderView.hideOrShowOnlineStatusTextView(false)
            }
        }
    }

    /**
     * Shows the search text kept in notFinded with the default avatar. On the five listed screens
     * the checkbox is checked when any selected number's plain or full form equals the row model's
     * number; with no model it stays unchecked.
     */
    private fun fillNoFindedContact(contactWrapper: ContactWrapper, holderView: ContactTabAdapterItem) {
        val defaultImage: Drawable? = DrawableManager.defaultAvatarDrawable
        val refreshData: Boolean = true
        holderView.configureItem(contactWrapper.notFinded, defaultImage, refreshData)
        if (forWhichScreen.isAnyOf(ForWhichScreen.CREATE_CHANNEL, ForWhichScreen.CREATE_GROUP, ForWhichScreen.SINGLE_CHAT, ForWhichScreen.CONTACTS_TAB_With_BUTTONS, ForWhichScreen.GROUP_INFO)) {
            val model: SearchWithNickNameRequestUserModel? = contactWrapper.searchWithNickNameRequestUserModel
            var isSelected = false
            if (model != null && selectedContactList.isNotEmpty()) {
                val theValues: Array<ContactNumber> = selectedContactList.values.toTypedArray<ContactNumber>()
                for (value in theValues) {
                    if (value.number == model.number || value.fullNumber == model.number) {
                        isSelected = true
                        break
                    }
                }
            }
            holderView.checkBox!!.setCheked(isSelected)
        }

        if (holderView.mLabelTextView != null) {
            holderView.getLabelTextView().visibility = View.GONE
        }
    }

    /**
     * Changes which screen rules apply; nothing is redrawn until the next filter or bind.
     */
    fun setForWhichScreen(forWhichScreen: ForWhichScreen?) {
        this.forWhichScreen = forWhichScreen
    }

    /**
     * The map is kept by reference, so changes to it show up on the next bind.
     */
    fun setCheckBoxSelectedMap(checkBoxSelectedMap: HashMap<Long, Boolean>?) {
        this.checkBoxSelectedMap = checkBoxSelectedMap
    }

    /**
     * True when any of the contact's numbers is among the selected values. An empty selection or a
     * null contact gives false.
     */
    private fun isChecked(contact: Contact?): Boolean {
        return (!selectedContactList.isEmpty() && contact != null && contact.contactNumbers.any { contactNumber ->
            selectedContactList.values.contains(contactNumber)
        })
    }

    /**
     * Affects only rows bound after this call.
     */
    fun setSearchKey(searchKey: String?) {
        this.searchKey = searchKey
    }

    /**
     * Read by performFiltering to choose the conversation list and to add the not-found row.
     */
    fun setForChat(forChat: Boolean) {
        this.mIsForChat = forChat
    }

    /**
     * Read by performFiltering like mIsForChat, for the screen with action buttons.
     */
    fun setContactTabWithButtons(contactTabWithButtons: Boolean) {
        this.mIsContactTabWithButtons = contactTabWithButtons
    }

    override fun onReciveStatus(activities: ArrayList<LastActivity>) {
    }

    /**
     * Matches on the wrapper's identifier. A null identifier never matches, and the result is -1
     * when nothing matches.
     */
    fun getPosition(identifier: String?): Int {
        if (getContactListFiltered().isNotEmpty()) {
            for (i in getContactListFiltered().indices) {
                if (getContactListFiltered().get(i).identifier != null && getContactListFiltered().get(i).identifier == identifier) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Ids are positions, so they change whenever rows move.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getSections(): Array<String?>? {
        return sections
    }

    /**
     * One section per row, so a section index maps to the same row index: section 3 is row 3.
     */
    override fun getPositionForSection(section: Int): Int {
        return section
    }

    override fun getSectionForPosition(position: Int): Int {
        return 0
    }

    /**
     * Does not refilter by itself; the next filter pass and bind use the new type.
     */
    fun setSearchType(searchType: SearchFilterType) {
        this.searchType = searchType
    }

    /**
     * Collects every row whose contact matches number through ppUriSuffix, a stored contact's
     * ppUriSuffix or an email. The row's contact is replaced with the stored one when found. A
     * favorite row is checked too, so one row can appear twice.
     */
    fun getItemPosition(number: String): MutableList<Int?> {
        val res: MutableList<Int?> = ArrayList<Int?>()
        for (i in getContactListFiltered().indices) {
            if (getContactListFiltered().get(i).contactObj != null) {
                if (!TextUtils.isEmpty(getContactListFiltered().get(i).contactObj!!.ppUriSuffix)) {
                    if (getContactListFiltered().get(i).contactObj!!.ppUriSuffix == number) {
                        val contactNumber: ContactNumber? = StorageService.getContactNumber(getContactListFiltered().get(i).contactObj!!.ppUriSuffix, null)
                        val contact: Contact? = if (contactNumber != null) contactNumber.firstContact else null
                        if (contact != null) {
                            getContactListFiltered().get(i).contactObj = contact
                        }
                        res.add(i)
                    }
                } else {
                    val storedContact: Contact? = StorageService.getContactByIdentifire(getContactListFiltered().get(i).contactObj!!.identifire)
                    if (storedContact != null) {
                        if (!TextUtils.isEmpty(storedContact.ppUriSuffix) && storedContact.ppUriSuffix == number) {
                            val contactNumber: ContactNumber? = StorageService.getContactNumber(storedContact.ppUriSuffix, null)
                            // Without a stored number the contact found by identifier is used.
                            val contact: Contact? = if (contactNumber != null) contactNumber.firstContact else storedContact
                            if (contact != null) {
                                getContactListFiltered().get(i).contactObj = contact
                            }
                            res.add(i)
                        } else {
                            if (storedContact.getContactNumbers().size > 0) {
                                for (n in storedContact.getContactNumbers()!!) {
                                    if (n.email != null) {
                                        if (n.email == number) {
                                            val contactNumber: ContactNumber? = StorageService.getContactNumber(storedContact.ppUriSuffix, null)
                                            val contact: Contact? = if (contactNumber != null) contactNumber.firstContact else storedContact
                                            if (contact != null) {
                                                getContactListFiltered().get(i).contactObj = contact
                                            }
                                            res.add(i)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Rechecks the size before reading the favorite, since the list is read again on each
            // access.
            if (i < getContactListFiltered().size && getContactListFiltered().get(i).favoriteObj != null) {
                val contact: Contact? = StorageService.getContactByIdentifire(getContactListFiltered().get(i).favoriteObj!!.identifire)
                if (contact != null && !TextUtils.isEmpty(contact.ppUriSuffix) && contact.ppUriSuffix == number) {
                    res.add(i)
                }
            }
        }
        return res
    }

    /**
     * The count is passed as text to the subtitle delegate; with no delegate nothing happens.
     */
    fun setSelectedMembersCountForConference(count: Int) {
        val delegate: AddMembersTitleDelegate? = addMembersTitleDelegate?.get()
        if (delegate != null) {
            delegate.setSubTitleText(count.toString())
        }
    }

    /**
     * Filtering with an empty constraint reloads the sorted last-seen list through
     * performFiltering and publishResults.
     */
    fun onReciveActivities() {
        if (searchType == SearchFilterType.SORTED_BY_LAST_SEEN) {
            filter.filter("")
        }
    }

    companion object {
        /**
         * The view type for the favorites title; search skips it, and bind shows the favorites
         * string. Type 10 is bound as the contacts button and clicks on it open the account
         * screen.
         */
        private const val VIEW_TYPE_HEADER = 6
        private const val VIEW_TYPE_CONTACTS_BUTTON = 10
    }
}

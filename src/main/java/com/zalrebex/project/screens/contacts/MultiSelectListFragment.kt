/*
 * A fragment that lists contacts with checkboxes and serves several modes, picked from an activity
 * intent extra: blocking, adding favorites, inviting friends, choosing a contact to send, and
 * adding a number to an existing contact. onCreateView builds the views, the adapters and
 * selectedList before it calls the mode's loader, because block, favorits and loadNumbersList
 * write into those adapters with non-null assertions. Each loader fills multiSelectArrayList, the
 * rows the vertical adapter shows, and appends the same rows to itemsList, the unfiltered copy
 * that search rebuilds from. Row taps, the invite number dialog and taps on the horizontal chip
 * strip all change the same state: the row's isSelected flag, selectedList, which backs the strip,
 * selectedCount and alreadySelectedContactArrayList. The floating action button hands the fragment
 * to MultiSelectAsyncTask, which reads this state through the public accessors.
 */
package com.zalrebex.project.screens.contacts

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.AledtDialogAdapter
import com.zalrebex.project.adapter.MultiSelectHorizontalAdapter
import com.zalrebex.project.adapter.MultiSelectRecyclerAdapter
import com.zalrebex.project.addcontact.AddContact
import com.zalrebex.project.core.dp
import com.zalrebex.project.core.hide
import com.zalrebex.project.core.show
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.enums.SearchFilterType
import com.zalrebex.project.core.model.block.number.ZangiBlockNumber
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.enums.MultySelectType
import com.zalrebex.project.items.ContactInfoItem
import com.zalrebex.project.items.MultiSelectListItem
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.SendContactInfoFragment
import com.zalrebex.project.screens.widget.CustomCheckBox
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.SmsSendObserver
import com.google.android.material.floatingactionbutton.FloatingActionButton

import androidx.appcompat.R.id as SupportViewIds

import app.resources2.AnimationResources
import app.resources2.ColorResources
import app.resources2.LayoutIds
import app.resources2.MenuIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.TreeSet

/**
 * The fragment registers itself as the horizontal adapter's delegate, so taps on strip chips come
 * back through clickHorizontalList. The SMS listener callback is implemented as an empty method.
 */
class MultiSelectListFragment : BaseScreen(), SmsSendObserver.SmsSendListener, MultiSelectHorizontalAdapter.MultiSelectHorizontalAdapterDelegate {

    /**
     * Chosen items in the order they were selected. onCreateView passes this same list instance to
     * the horizontal adapter, so it stays null until the view is created.
     */
    var selectedList: MutableList<MultiSelectListItem>? = null
    /**
     * Kept in step with selection by hand. block and favorits raise it once for each preselected
     * row, row taps and invateLogic raise or lower it, and invateLogic enables the action button
     * only while it is above zero.
     */
    private var selectedCount = 0
    /**
     * Read once, when the fragment instance is constructed.
     */
    val mZipCode: String = ZangiEngineUtils.getZipCode()
    /**
     * Shown only in send-contact mode, when the adapter's filter reports zero matches.
     */
    private var tvNoFound: TextView? = null

    /**
     * The unfiltered rows. Every loader appends its result here, and loadSearchContact copies from
     * it to restore or narrow multiSelectArrayList. JvmField exposes it as a plain Java field.
     */
    @JvmField
    var itemsList : MutableList<MultiSelectListItem> = ArrayList()
    private lateinit var horizontalRecyclerView: RecyclerView
    private var multiSelectListView: RecyclerView? = null
    private var toolbar: Toolbar? = null
    private var multiSelectRecyclerAdapter: MultiSelectRecyclerAdapter? = null
    /**
     * The rows the vertical adapter currently shows. Search clears and refills it in place, so a
     * row index from a click refers to the filtered list, not to itemsList.
     */
    var multiSelectArrayList: MutableList<MultiSelectListItem>? = null
    /**
     * Contacts the user has picked. Replaced with a fresh list on each onCreateView; the
     * background loader uses it to mark rows as selected.
     */
    private var alreadySelectedContactArrayList: MutableList<Contact>? = null
    /**
     * The accessors are renamed to actionButtonValue because the class also declares
     * getActionButton and setActionButton, which would otherwise clash with the property's
     * generated JVM accessors.
     */
    @get:JvmName("actionButtonValue")
    @set:JvmName("actionButtonValue")
    var actionButton: FloatingActionButton? = null
    /**
     * The contact-loading task started by loadNumbersList; StopSearchThread cancels it.
     */
    private var asyncTask: AsyncTask<*, *, *>? = null
    /**
     * The task started by the action button. A new click cancels an unfinished one before starting
     * another.
     */
    private var doneAsyncTask : AsyncTask<*, *, *>? = null
    /**
     * Set in onDestroy so a finishing load does not touch the views.
     */
    private var isDestroed = false
    /**
     * True only in CONVERSTAION_CONTACTS mode. A row tap then opens SendContactInfoFragment
     * instead of toggling a checkbox, and search uses the adapter's own filter.
     */
    private var isFromSendContact = false
    var progressLayout: FrameLayout? = null
    private var layoutManagerHorizontal: LinearLayoutManager? = null
    private var horizontalRecyclerAdapter: MultiSelectHorizontalAdapter? = null
    /**
     * Taken from the intent's MIN_INVITATION_COUNT extra. It is -1 when the extra is absent and 0
     * when there is no activity.
     */
    var MIN_ALLOWED_COUNT = -1
    private var mGiftCode: String? = null
    private var mGiftMessageId: String? = null
    /**
     * Favorites for the current filter, loaded only by favorits. It is null in the other modes,
     * and the visibility checks then treat it as empty or not empty depending on how each one
     * tests it.
     */
    private var favoritesContacts : TreeSet<Contact>?= null
    /**
     * Loaded only in ADD_TO_FAVORITES_ZANGI mode. favorits removes every contact that appears in
     * the list, so it ends up holding favorites outside this list, which addToFavorit merges back
     * in.
     */
    private var allFavoriteContacts : TreeSet<Contact>?= null
    private var preseleteditems: List<ContactNumber> = ArrayList()
    /**
     * Maps a contact identifire to the number chosen for it in the invite dialog. It is renamed on
     * the JVM for the same clash reason as actionButton.
     */
    @get:JvmName("fvNumbersValue")
    @set:JvmName("fvNumbersValue")
    var fvNumbers: MutableMap<String?, String?> = HashMap();
    /**
     * Snapshot of all block entries, taken when block() builds the list.
     */
    private var blockContacts : ArrayList<ZangiBlockNumber>? = null
    /**
     * selectedCount captured once after the first mode load; it stays -1 until then. Row
     * deselection compares against it to decide whether the action button stays visible.
     */
    private var firstSelectedListCount : Int = -1

    /**
     * Identifies the screen to BaseScreen. TAG is the class's canonical name.
     */
    init {
        screenId = TAG
        screenType = SCREEN_TYPE.MULTISELECT_LIST
    }

    /**
     * Default mode. onCreateView replaces it with the intent's serialized MultySelectType, and
     * keeps this value when the extra is absent.
     */
    var multySelectType : MultySelectType = MultySelectType.BLOCK_CONTACTS

    /**
     * cancel(false) does not interrupt a running doInBackground. AsyncTask then calls onCancelled
     * instead of onPostExecute, so a cancelled load never reaches the adapter.
     */
    private fun StopSearchThread() {
        if (asyncTask != null) {
            if (!asyncTask!!.isCancelled)
                asyncTask!!.cancel(false)
        }
    }
    /**
     * Builds the new favorites set as the favorites kept outside this list plus the contacts of
     * the given items, skipping contacts already present by equals, then stores it. Example:
     * allFavoriteContacts {A} and items with contacts B, A, null give {A, B}.
     */
    fun addToFavorit(list : List<MultiSelectListItem>?) {
        val favoritsList = ArrayList<Contact>()
        if (allFavoriteContacts != null && !allFavoriteContacts!!.isEmpty()) {
            favoritsList.addAll(allFavoriteContacts!!)
        }
        // A null list returns before updateFavorities, so stored favorites stay unchanged.
        if (list == null) {
            return
        }
       for (item in list) {
           if (item.contact != null && !favoritsList.contains(item.contact!!)) {
                favoritsList.add(item.contact!!)
           }
       }
        ContactList.updateFavorities(favoritsList)
    }

    /**
     * Lists contacts, Zangi contacts or all of them and never the user's own entry, and preselects
     * each contact whose identifire equals a non-empty blockedExField of some block entry. The `as
     * ArrayList` cast throws ClassCastException if the service returns another List type.
     */
    private fun block(type : SearchFilterType) {
        val contacts = (if (type == SearchFilterType.ZANGI) StorageService.getZangiContacts() else StorageService.getContactsList()).filterNotNull().filter { !it.isMe }
        val blockNumbers = BlockContactServiceImpl.getInstance().getAllBlockNumbers() as ArrayList<ZangiBlockNumber>
        blockContacts = blockNumbers
        if (multiSelectArrayList == null) {
            multiSelectArrayList = ArrayList()
        }
        val blockContactsList : MutableList<String?> = ArrayList()
        for (item in contacts) {
            val itemBean = MultiSelectListItem()
            itemBean.contact = item
            multiSelectArrayList?.add(itemBean)
            for (blockContact in blockNumbers) {
                // blockContactsList stops a contact that matches several block entries from being
                // added to selectedList and counted more than once. Example: two entries with
                // identifire X add one chip and raise selectedCount by 1.
                if (!TextUtils.isEmpty(blockContact.blockedExField) && blockContact.blockedExField == item.identifire && !blockContactsList.contains(item.identifire)) {
                    blockContactsList.add(item.identifire)
                    itemBean.isSelected = true
                    selectedList?.add(itemBean)
                    selectedCount++
                }
            }
        }
        // Keeps the unfiltered copy that loadSearchContact restores from.
        multiSelectArrayList?.let { itemsList.addAll(it) }
        // Needs onCreateView to have created both adapters and selectedList first, or the non-null
        // assertions throw.
        horizontalRecyclerAdapter!!.list = selectedList!!
        multiSelectRecyclerAdapter!!.setList(multiSelectArrayList!!)
    }

    /**
     * Fills the static handoff fields of AddContact with this contact's data and starts that
     * activity. When it completes, it pops this screen and clears the callback.
     */
    fun editContact(contact: Contact) {
        val list = ArrayList<String>()
        for (number in contact.contactNumbers) {
            // Throws if any number has a null fullNumber.
            val numer = number.fullNumber!!
            list.add(numer)
        }
        val code = contact.identifire
        val id = contact.id
        var fName = contact.firstName
        var lName = contact.lastName
        // A name that starts with "+", ends with the last name and equals one of the contact's
        // numbers is the number itself. First and last name are then both passed on as null.
        if (contact.name != null && contact.lastName != null && contact.name!!.startsWith("+") && contact.name!!.endsWith(contact.lastName!!)) {
            for (number in contact.contactNumbers) {
                if (number.number.equals(contact.name)) {
                    fName = null
                    lName = null
                    break
                }
            }
        }
        // Uses the generated profile image when there is one, otherwise the contact's avatar at
        // index 0.
        val drawable =
            ProjectUtils.getProfileImage(contact.contactNumbers, code, context, true) ?: contact.getAvatar(0)
        // _sel is the list that contact.contactNumbers returns. The number from the intent is
        // appended to it, not to a separate list.
        val _sel: MutableList<ContactNumber> = contact.contactNumbers

        // The "number" extra is looked up in ContactNumberDao. When it belongs to Zangi (isZangi
        // == 1), it is flagged as the id number before it is handed on.
        val number = activity?.intent?.getSerializableExtra("number") as String?
        number?.let {
            ContactNumberDao.getContactNumber(it)?.let {
                _sel.add(it)

                if (it.isZangi == 1) {
                    it.isIdNumber = true
                }
            }
        }
        val contactItem = ContactInfoItem(fName, lName,
                list, code, id, _sel, null, drawable, true)
        AddContact.Companion.contactInfoItem = contactItem
        ContactsManagerHelper.zangiCurrentContact = contact
        // The callback resets itself to null, so it runs at most once per edit.
        AddContact.Companion.completed = {
            activity?.onBackPressed()
            AddContact.Companion.completed = null
        }
        // AddContact() is instantiated only to read its class for the Intent.
        requireContext().startActivity(Intent(context, AddContact()::class.java))
    }

    /**
     * Same shape as block(): it lists contacts for the filter and preselects every row whose
     * identifire equals that of a stored favorite. Both TreeSet casts are unchecked and fail at
     * runtime if the service returns another set type.
     */
    private fun favorits(type: SearchFilterType) {
        val contacts = if (type == SearchFilterType.ZANGI) {
            StorageService.getZangiContacts()
        } else {
            StorageService.getContactsList()
        }
        val favoritscontacts = StorageService.getFavoritContacts(type)
        if (multySelectType == MultySelectType.ADD_TO_FAVORITES_ZANGI) {
            @Suppress("UNCHECKED_CAST")
            allFavoriteContacts = StorageService.getFavoritContacts(SearchFilterType.ALL) as TreeSet<Contact>
        }
        @Suppress("UNCHECKED_CAST")
        favoritesContacts = favoritscontacts as TreeSet<Contact>
        if (multiSelectArrayList == null) {
            multiSelectArrayList = ArrayList()
        }
        for (item in contacts) {
            val itemBean = MultiSelectListItem()
            itemBean.contact = item
            // Strips listed contacts from the full favorites set, leaving only favorites this
            // screen does not show.
            allFavoriteContacts?.let {
                if (it.contains(item))
                    it.remove(item)
            }
            multiSelectArrayList?.add(itemBean)
            // One row can match more than one favorite; each match adds to selectedList and
            // selectedCount.
            for (contactFix in favoritscontacts) {
                if (contactFix?.identifire == item?.identifire) {
                    itemBean.isSelected = true
                    selectedList?.add(itemBean)
                    selectedCount++
                }
            }
        }
        multiSelectArrayList?.let { itemsList.addAll(it) }
        horizontalRecyclerAdapter!!.list = selectedList!!
        multiSelectRecyclerAdapter!!.setList(multiSelectArrayList!!)
    }

    /**
     * SMS send results are not acted on here.
     */
    override fun onSmsSendEvent(isSuccess: Boolean) {}

    /**
     * item is an index into selectedList, the order of the chips. The chip is removed, the strip
     * is hidden when nothing remains, and the matching row, found by equals, is unchecked and
     * redrawn alone through notifyItemChanged.
     */
    override fun clickHorizontalList(item: Int) {
        if (selectedList == null || selectedList!!.isEmpty()) {
            return
        }
        val bean = selectedList!![item]
        selectedList!!.remove(bean)
        if (selectedList != null) {
            if (selectedList!!.size == 0)
                horizontalRecyclerView.visibility = View.GONE
            else {
                if (horizontalRecyclerAdapter != null)
                    horizontalRecyclerAdapter!!.setItemList(selectedList!!)
            }
        }
        if (multiSelectArrayList != null) {
            for (i in multiSelectArrayList!!.indices) {
                val itemBean = if (multiSelectArrayList == null) null else multiSelectArrayList!![i]
                if (itemBean != null) {
                    if (itemBean == bean) {
                        itemBean.isSelected = false
                        multiSelectRecyclerAdapter?.notifyItemChanged(i)
                    }
                }
            }
        }
        // Hides the button only when the favorites set is non-null and empty and nothing is
        // selected. In modes that never load favorites, favoritesContacts is null, so the button
        // ends up visible.
        if (favoritesContacts != null && favoritesContacts!!.size == 0
            && selectedList != null && selectedList!!.size == 0
            && actionButton != null && actionButton!!.visibility == View.VISIBLE) {
            actionButton?.visibility = View.GONE
            return
        }
        actionButton?.visibility = View.VISIBLE
    }

    /**
     * Explicit accessors used next to the properties, for example by MultiSelectAsyncTask.
     * getHorizontalRecyclerView throws UninitializedPropertyAccessException before onCreateView
     * has set the lateinit field.
     */
    fun getActionButton(): FloatingActionButton? {
        return actionButton
    }

    fun getAlreadySelectedContactArrayList(): MutableList<Contact>? {
        return alreadySelectedContactArrayList
    }

    fun getBlockContacts() : ArrayList<ZangiBlockNumber>? {
        return blockContacts
    }

    internal fun getDoneAsyncTask(): AsyncTask<*, *, *>? {
        return doneAsyncTask
    }

    fun getFavoritesContacts() : TreeSet<Contact>? {
        return favoritesContacts
    }

    fun getFvNumbers(): MutableMap<String?, String?> {
        return fvNumbers
    }

    fun getHorizontalRecyclerView(): RecyclerView {
        return horizontalRecyclerView
    }

    fun getLayoutManagerHorizontal(): LinearLayoutManager? {
        return layoutManagerHorizontal
    }

    /**
     * Shows a dialog of the contact's numbers. The chosen number is stored in fvNumbers under the
     * contact's identifire, and then the row's selection is flipped exactly as a plain row tap
     * would, updating selectedList, the strip, the checkbox, selectedCount and
     * alreadySelectedContactArrayList.
     */
    @SuppressLint("SetTextI18n")
    fun invateLogic(bean: MultiSelectListItem, actionButton: FloatingActionButton, view: CustomCheckBox) {
        val alertDialog = AlertDialogUtils.getAlertDialog(context)
        alertDialog.setTitle(StringResourceIds.choose_number)
            val adapter = AledtDialogAdapter(
                context, bean.contact,
                AledtDialogAdapter.LOAD_TYPE.ALL
            )
        adapter.setInvite(true)
        alertDialog.setAdapter(adapter) { _, index ->
            if (bean.contact != null && bean.contact!!.contactNumbers[index].number != null) {
                fvNumbers[bean.contact!!.identifire] = bean.contact!!.contactNumbers[index].number ?: ""
                if (bean.isSelected) {
                    if (selectedList != null && selectedList?.contains(bean) == true) {
                        selectedList?.remove(bean)
                        if (selectedList != null && selectedList?.size == 0) {
                            horizontalRecyclerView.visibility = View.GONE
                            actionButton.visibility = View.GONE
                        } else {
                            if (horizontalRecyclerAdapter != null)
                                horizontalRecyclerAdapter!!.setItemList(selectedList!!)
                        }
                    }
                    view.setCheked(false)
                    bean.isSelected = false
                    selectedCount--
                    alreadySelectedContactArrayList?.remove(bean.contact)
                }else {
                    if (actionButton.visibility == View.GONE) {
                        actionButton.visibility = View.VISIBLE
                    }
                    horizontalRecyclerView.visibility = View.VISIBLE
                    selectedList?.add(bean)
                    if (horizontalRecyclerAdapter != null) {
                        horizontalRecyclerAdapter!!.setItemList(selectedList!!)
                    }
                    view.setCheked(true)
                    bean.isSelected = true
                    alreadySelectedContactArrayList?.add(bean.contact)
                    selectedCount++
                }
                // The button is enabled only while at least one item is counted as selected.
                if (selectedCount > 0) {
                    actionButton.isClickable = true
                    actionButton.isEnabled = true
                } else {
                    actionButton.isClickable = false
                    actionButton.isEnabled = false
                }
                // Redraws every row because the dialog does not know the row's position.
                multiSelectRecyclerAdapter!!.notifyDataSetChanged()
            }
        }
        val dialog: Dialog = alertDialog.create()
        dialog.show()
        // The width comes from AlertDialogUtils and the height wraps the list.
        dialog.window!!.setLayout(AlertDialogUtils.getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT)
    }


    /**
     * Two paths. The conversation and add-to-existing modes build the list at once on the calling
     * thread from all contacts. Every other mode builds it on
     * MainApplication.requestServiceExecutor and publishes it on the main thread.
     */
    private fun loadNumbersList(multySelectType: MultySelectType, filterType: SearchFilterType, searchKey: String?) {
        // Cancels any earlier load first, so its result cannot overwrite this one.
        StopSearchThread()
        if (multySelectType == MultySelectType.CONVERSTAION_CONTACTS || multySelectType == MultySelectType.ADD_TO_EXISTING_CONTACTS) {
            val contacts = StorageService.getContactsList()
            // Replaced with a new list here; itemsList is only appended to.
            multiSelectArrayList = ArrayList()
            for (item in contacts) {
                val listItem = MultiSelectListItem()
                listItem.contact = item
                multiSelectArrayList?.add(listItem)
            }
            multiSelectArrayList?.let { itemsList.addAll(it) }
            // The adapter is fed only while the fragment is attached.
            if (activity != null) {
                multiSelectRecyclerAdapter?.setList(multiSelectArrayList as List<MultiSelectListItem>)
            }
        }  else {
            asyncTask = object : AsyncTask<Void?, Void?, List<MultiSelectListItem>>() {
                override fun onPreExecute() {
                    super.onPreExecute()
                    // The spinner stays up until onPostExecute, which is skipped after onDestroy.
                    progressLayout?.visibility = View.VISIBLE
                }

                // Runs on the request executor and writes preseleteditems off the main thread. The
                // list is built in a local and handed to the fragment fields in onPostExecute.
                override fun doInBackground(vararg params: Void?): List<MultiSelectListItem>? {
                    preseleteditems = ArrayList()
                    var multiSelectArrayList: MutableList<MultiSelectListItem>? = null
                    var contacts: List<Contact>? = null
                    if (filterType == SearchFilterType.ALL) {
                        contacts = StorageService.getContactsList()
                    } else if (filterType == SearchFilterType.ZANGI) {
                        contacts = StorageService.getContactsList()
                    } else if (filterType == SearchFilterType.NON_ZANGI) {
                        // NON_ZANGI keeps only contacts that are not internal.
                        contacts = StorageService.getContactsList().filter { !it.isInternal }
                    }
                    if (contacts != null) {
                        multiSelectArrayList = ArrayList()
                        for (item in contacts) {
                            val itemBean = MultiSelectListItem()
                            itemBean.contact = item
                            // Which rows are added and preselected depends on the mode; other
                            // modes return an empty list.
                            when (multySelectType) {
                                // Invite modes list only contacts that are not internal. After
                                // each addition, rows whose contact's identifire equals that of an
                                // already picked contact are marked selected. Example: a picked
                                // contact with identifire X checks every listed row with X.
                                MultySelectType.INVITE_FRIENDS,
                                MultySelectType.INVITE_FRIENDS_FOR_GET_GIFT -> if (!itemBean.contact!!.isInternal) {
                                    // The gift invite is sent to the row's number.
                                    itemBean.zangiNumber = itemBean.contact!!.firstContactNumber
                                    multiSelectArrayList!!.add(itemBean)
                                    if (alreadySelectedContactArrayList != null && !alreadySelectedContactArrayList!!.isEmpty()) {
                                        for (i in alreadySelectedContactArrayList!!.indices) {
                                            for (k in multiSelectArrayList!!.indices) {
                                                if (alreadySelectedContactArrayList!![i].identifire == multiSelectArrayList!![k].contact!!.identifire) {
                                                    multiSelectArrayList!![k].isSelected = true
                                                }
                                            }
                                        }
                                    }
                                }

                                // Adds a contact only if no earlier row has the same identifire,
                                // and preselects rows whose contact equals a picked one.
                                MultySelectType.CONVERSTAION_CONTACTS -> {
                                    var canAdd = true
                                    for (i in multiSelectArrayList!!) {
                                        if (itemBean.contact?.identifire?.equals(i.contact!!.identifire)!!) {
                                            canAdd = false
                                        }
                                    }
                                    if (canAdd) {
                                        multiSelectArrayList!!.add(itemBean)
                                        if (alreadySelectedContactArrayList != null && !alreadySelectedContactArrayList!!.isEmpty()) {
                                            for (i in alreadySelectedContactArrayList!!.indices) {
                                                for (k in multiSelectArrayList!!.indices) {
                                                    if (alreadySelectedContactArrayList!![i] == multiSelectArrayList!![k].contact) {
                                                        multiSelectArrayList!![k].isSelected = true
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Adds every contact and preselects by contact equality, not by
                                // identifire.
                                MultySelectType.BLOCK_CONTACTS -> {
                                    multiSelectArrayList!!.add(itemBean)
                                    if (alreadySelectedContactArrayList != null && !alreadySelectedContactArrayList!!.isEmpty()) {
                                        for (i in alreadySelectedContactArrayList!!.indices) {
                                            for (k in multiSelectArrayList!!.indices) {
                                                if (alreadySelectedContactArrayList!![i] == multiSelectArrayList!![k].contact) {
                                                    multiSelectArrayList!![k].isSelected = true
                                                }
                                            }
                                        }
                                    }
                                }

                                else -> {}
                            }
                        }
                    }
                    // Null when filterType is none of ALL, ZANGI or NON_ZANGI.
                    return multiSelectArrayList
                }

                // Runs on the main thread. The result replaces the shown list and is appended to
                // itemsList.
                override fun onPostExecute(_multiSelectListItems: List<MultiSelectListItem>) {
                    super.onPostExecute(_multiSelectListItems)
                    if (isDestroed) {
                        return
                    }
                    // Cast to mutable because loadSearchContact clears and refills this list in
                    // place.
                    multiSelectArrayList = _multiSelectListItems as MutableList<MultiSelectListItem>
                    itemsList.addAll(_multiSelectListItems)
                    progressLayout?.visibility = View.GONE
                    if (activity != null) {
                        multiSelectRecyclerAdapter?.setList(_multiSelectListItems)
                    }
                }
            }.executeOnExecutor(MainApplication.requestServiceExecutor)
        }
    }

    /**
     * An empty key restores every row from itemsList. Any other key keeps the rows where a number
     * (fullNumber, then number, then e164Number) or the name starts with the key, ignoring case.
     * The name is name, else displayName, else first plus last name. Example: key "an" matches a
     * contact named "Anna".
     */
    private fun loadSearchContact(searchKey: String?) {
        val list = ArrayList<MultiSelectListItem>()
        if (searchKey == null || searchKey.length == 0) {
            // A size mismatch means a filter is in effect. Equal sizes skip the copy.
            if (multiSelectArrayList != null && multiSelectArrayList!!.size != itemsList.size) {
                multiSelectArrayList!!.clear()
                multiSelectArrayList!!.addAll(itemsList)
            }
        } else {
            if (multiSelectArrayList != null) {
                for (itemBean in itemsList) {
                    val item = itemBean.contact
                    var name: String
                    name = if (item?.name != null && item.name!!.length != 0) {
                        item.name!!
                    } else if (item?.displayName != null && item.displayName!!.length != 0) {
                        item.displayName!!
                    } else {
                        (item?.firstName ?: "") + (item?.lastName ?: "")
                    }
                    val numbers = item?.contactNumbers
                    if (numbers != null) {
                        for (number in numbers) {
                            if (number.fullNumber != null && number.fullNumber!!.startsWith(searchKey, true)) {
                                list.add(itemBean)
                                break
                            } else if (number.number != null && number.number!!.startsWith(searchKey, true)) {
                                list.add(itemBean)
                                break
                            } else if (number.e164Number  != null && number.e164Number !!.startsWith(searchKey, true)){
                                list.add(itemBean)
                                break
                            }
                            // The name test sits inside the number loop, so a contact with no
                            // numbers is never matched by name.
                            if (name.isNotEmpty() && name.length >= searchKey.length
                                    && name.startsWith(searchKey, true)) {
                                list.add(itemBean)
                                break
                            }
                        }
                    }
                }
            }
            // Mutates the list in place instead of replacing it, so later row taps index into the
            // filtered rows.
            multiSelectArrayList?.clear()
            multiSelectArrayList?.addAll(list)
        }
        if (multiSelectArrayList != null) {
            multiSelectRecyclerAdapter?.setList(multiSelectArrayList!!)
        }
    }

    /**
     * Replaces the main container with SendContactInfoFragment on the back stack.
     * executePendingTransactions applies the change before the method returns.
     */
    private fun navigateToSendContactInfo() {
        val conversationView = SendContactInfoFragment()
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        transaction?.setCustomAnimations(AnimationResources.slide_left_open, 0)
        transaction?.replace(ResourceIds.main_layout_general, conversationView)
        transaction?.addToBackStack(conversationView.getTAG())
        transaction?.commit()
        activity?.supportFragmentManager?.executePendingTransactions()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(MenuIds.multyselect_list_menu, menu)
        // The cast to SearchManager throws when the fragment has no activity.
        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchViewItem: MenuItem? = menu.findItem(ResourceIds.search)
        val searchView = searchViewItem?.actionView as? SearchView
        // Lets the search field take the full toolbar width.
        searchView!!.maxWidth = Int.MAX_VALUE
        // Zeroes the left and right margins and padding of the search text field while keeping its
        // top and bottom values.
        val searchBtn = searchView.findViewById<View>(SupportViewIds.search_src_text) as SearchView.SearchAutoComplete?
        val linearLayout1 = searchView.findViewById<View>(SupportViewIds.search_edit_frame) as LinearLayout?
        val params = linearLayout1?.layoutParams as LinearLayout.LayoutParams?
        params?.setMargins(0, params.topMargin, 0, params.bottomMargin)
        searchBtn?.layoutParams = params
        searchBtn?.setPadding(0, searchBtn.paddingTop, 0, searchBtn.paddingBottom)
        searchBtn?.setTextColor(resources.getColor(ColorResources.color_white))
        searchBtn?.setHintTextColor(resources.getColor(ColorResources.search_view_text_color))
        searchBtn?.setHint(StringResourceIds.search)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            // Send-contact mode filters through the adapter's Filter, whose callback gets the
            // match count; 0 shows tvNoFound. The listed modes filter through loadSearchContact.
            // Returning false leaves the default handling to the SearchView.
            override fun onQueryTextChange(searchKey: String): Boolean {
                if (isFromSendContact) {
                    multiSelectRecyclerAdapter?.filter?.filter(searchKey) { i ->
                        if (i == 0) {
                            tvNoFound?.visibility = View.VISIBLE
                        } else {
                            tvNoFound?.visibility = View.GONE
                        }
                    }
                    return false
                }
                when (multySelectType) {
                    MultySelectType.BLOCK_CONTACTS -> loadSearchContact(searchKey)
                    MultySelectType.ADD_TO_FAVORITES_All -> loadSearchContact(searchKey)
                    MultySelectType.CONVERSTAION_CONTACTS -> loadSearchContact(searchKey)
                    MultySelectType.ADD_TO_FAVORITES_ZANGI -> loadSearchContact(searchKey)
                    MultySelectType.ADD_TO_EXISTING_CONTACTS -> loadSearchContact(searchKey)
                    MultySelectType.INVITE_FRIENDS,
                    MultySelectType.INVITE_FRIENDS_FOR_GET_GIFT -> loadSearchContact(searchKey)
                    else -> {}
                }
                return false
            }
        })
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
    }

    /**
     * Order matters: views and intent extras first, then the adapters, the mode, selectedList and
     * the strip, then the mode's loader, the baseline count and the listeners.
     */
    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                               savedInstanceState: Bundle?): View {
         setHasOptionsMenu(true)
          val lView = inflater.inflate(LayoutIds.multi_select_list_fragment, container, false)
         alreadySelectedContactArrayList = ArrayList()
         toolbar = activity?.findViewById(ResourceIds.toolbar)

         val horizontalRecyclerView = lView.findViewById<View>(ResourceIds.recycler_view_send_contact_horizontal) as RecyclerView
         setHorizontalRecyclerView(horizontalRecyclerView)

         multiSelectListView = lView.findViewById<View>(ResourceIds.recycler_view_send_contact) as RecyclerView
         actionButton = lView.findViewById<View>(ResourceIds.multi_select_functional_button) as FloatingActionButton
         progressLayout = lView.findViewById<View>(ResourceIds.progress_layout) as FrameLayout
         val tvNoFound = lView.findViewById<View>(ResourceIds.tv_no_found) as TextView
         this.tvNoFound = tvNoFound
         // -1 when the extra is missing, 0 when the fragment has no activity.
         MIN_ALLOWED_COUNT = activity?.intent?.getIntExtra(Constants.MIN_INVITATION_COUNT, -1) ?: 0
         mGiftCode = activity?.intent?.getStringExtra(Constants.INVITATION_GIFT_CODE)
         mGiftMessageId = activity?.intent?.getStringExtra(Constants.INVITATION_GIFT_MESSAGE_ID)

         multiSelectRecyclerAdapter = MultiSelectRecyclerAdapter(activity)
         val layoutManager: CustomLayoutManager = CustomLayoutManager(activity)
         multiSelectListView!!.layoutManager = layoutManager
         multiSelectListView!!.adapter = multiSelectRecyclerAdapter
         // The mode travels in the LOAD_ONLY_NOT_ZANGI_CONTACTS extra and is read after the
         // adapter exists but before the mode dispatch below.
         multySelectType = (activity?.intent?.getSerializableExtra(Constants.LOAD_ONLY_NOT_ZANGI_CONTACTS) as MultySelectType?) ?: MultySelectType.BLOCK_CONTACTS
         multiSelectRecyclerAdapter!!.setLayoutManager(layoutManager)
         // Returning false hides the keypad without consuming the touch, so scrolling and taps
         // still work.
         multiSelectListView?.setOnTouchListener { v, event ->
             hideKeyPad(v)
             false
         }
         layoutManagerHorizontal = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
         // Created before the horizontal adapter so both share one list instance.
         selectedList = ArrayList()
         horizontalRecyclerView.layoutManager = layoutManagerHorizontal
         horizontalRecyclerView.setPadding(6.dp, 0, 6.dp, 0)
         horizontalRecyclerView.clipToPadding = false
         horizontalRecyclerView.itemAnimator = DefaultItemAnimator()
         horizontalRecyclerView.visibility = View.VISIBLE
         context?.let {
             // The adapter holds the fragment only through a WeakReference. Without a context the
             // adapter stays null, and the loaders' non-null assertions would throw.
             horizontalRecyclerAdapter = MultiSelectHorizontalAdapter(it, selectedList!!)
                 .also { adapter -> adapter.delegate = WeakReference(this) }
         }
         horizontalRecyclerView.adapter = horizontalRecyclerAdapter

         when (multySelectType) {
              MultySelectType.BLOCK_CONTACTS -> block(SearchFilterType.ZANGI)
              MultySelectType.ADD_TO_FAVORITES_All -> favorits(SearchFilterType.ALL)
              MultySelectType.ADD_TO_FAVORITES_ZANGI -> favorits(SearchFilterType.ZANGI)
              MultySelectType.INVITE_FRIENDS -> {
                  loadNumbersList(multySelectType, SearchFilterType.NON_ZANGI, null)
              }
              // The conversation mode starts with the button disabled and hidden. It turns on
              // send-contact behaviour, so taps open contact details and search uses the adapter
              // filter.
              MultySelectType.CONVERSTAION_CONTACTS -> {
                  actionButton!!.isClickable = false
                  actionButton!!.isEnabled = false
                  isFromSendContact = true
                  multiSelectRecyclerAdapter!!.setIsFromSendContact(true)
                  multiSelectRecyclerAdapter!!.filter?.filter("")
                  actionButton!!.visibility = View.GONE
                  loadNumbersList(multySelectType, SearchFilterType.ALL, null)
              }
              // isFromSendContact is false here, so a row tap reaches the ADD_TO_EXISTING_CONTACTS
              // branch and opens the contact editor.
              MultySelectType.ADD_TO_EXISTING_CONTACTS -> {
                  actionButton!!.isClickable = false
                  actionButton!!.isEnabled = false
                  multiSelectRecyclerAdapter!!.setIsFromSendContact(isFromSendContact)
                  multiSelectRecyclerAdapter!!.filter?.filter("")
                  actionButton!!.visibility = View.GONE
                  loadNumbersList(multySelectType, SearchFilterType.ALL, null)
              }
              MultySelectType.INVITE_FRIENDS_FOR_GET_GIFT -> {
                  loadNumbersList(multySelectType, SearchFilterType.ZANGI, null)
              }
              else -> {}
          }
         // Captures the preselected count only the first time a view is built, so it survives view
         // recreation.
         if (firstSelectedListCount == -1) {
             firstSelectedListCount = selectedCount
         }
         // Cancels an unfinished commit task before starting a new one with this fragment and the
         // clicked view.
         actionButton?.setOnClickListener {
             if (doneAsyncTask != null && !doneAsyncTask!!.isCancelled) {
                 doneAsyncTask!!.cancel(false)
             }
             doneAsyncTask = MultiSelectAsyncTask(this, it).executeOnExecutor(MainApplication.requestServiceExecutor)
         }
          multiSelectRecyclerAdapter!!.setOnItemClickListener(object : MultiSelectRecyclerAdapter.OnItemClick {
              @SuppressLint("SetTextI18n")
              override fun onItemClickListener(view: CustomCheckBox, item: Int, contact: Contact) {
                  // Hides the menu and toolbar before navigating; onResume shows the toolbar again
                  // on return.
                  if (isFromSendContact) {
                      setHasOptionsMenu(false)
                      toolbar?.hide()
                      ContactsManagerHelper.zangiCurrentContact = contact
                      navigateToSendContactInfo()
                      return
                  }
                  if (multiSelectArrayList == null) {
                      return
                  }
                  // item indexes the currently shown, possibly filtered, list.
                  val itemBean = multiSelectArrayList!![item]
                  when(multySelectType) {
                      MultySelectType.INVITE_FRIENDS -> {
                          // An unselected invite contact with several numbers goes through the
                          // number dialog, which toggles the row itself. A contact with one number
                          // toggles directly.
                          if (!itemBean.isSelected && itemBean.contact!!.contactNumbers.size > 1) {
                              invateLogic(itemBean, getActionButton()!!, view)
                              return
                          }
                      }
                       MultySelectType.ADD_TO_EXISTING_CONTACTS -> {
                           val contact = multiSelectArrayList!![item].contact!!
                           editContact(contact)
                           return
                       }
                       else -> {}
                  }
                  // Deselect: the button and strip are shown first, then the strip is hidden again
                  // if no chip remains.
                  if (itemBean.isSelected) {
                          visiableActionButtonAndHorizontalList()
                          if (selectedList != null && selectedList?.contains(itemBean) == true) {
                              selectedList?.remove(itemBean)
                              if (selectedList != null && selectedList?.size == 0) {
                                  horizontalRecyclerView.visibility = View.GONE
                              } else {
                                  if (horizontalRecyclerAdapter != null)
                                      horizontalRecyclerAdapter!!.setItemList(selectedList!!)
                              }
                          }
                          view.setCheked(false)
                          itemBean.isSelected = false
                          selectedCount--
                          if ((favoritesContacts?.size?: 0) == 0
                              && (selectedList != null && selectedList?.size == 0)) {
                              if (actionButton != null && (actionButton!!.visibility == View.VISIBLE)) {
                                  if (firstSelectedListCount > (selectedList?.size ?: 0)) {
                                      getActionButton()?.visibility = View.VISIBLE
                                  } else {
                                      getActionButton()?.visibility = View.GONE
                                  }
                              }
                          }
                          getAlreadySelectedContactArrayList()?.remove(itemBean.contact)
                      }else {
                          // Select: appends the chip, redraws the last chip and scrolls the strip
                          // to it with a 2-pixel offset.
                          visiableActionButtonAndHorizontalList()
                          selectedList?.add(itemBean)
                          if (selectedList != null) {
                              if (selectedList?.size == 0) {
                                  horizontalRecyclerView.visibility = View.GONE
                              } else {
                                  if (horizontalRecyclerAdapter != null)  horizontalRecyclerAdapter!!.setItemList(selectedList!!)
                                  horizontalRecyclerAdapter?.notifyItemChanged(selectedList?.size!! - 1)
                                  getLayoutManagerHorizontal()?.scrollToPositionWithOffset(selectedList?.size!! - 1 , 2)
                              }
                          }
                          view.setCheked(true)
                          itemBean.isSelected = true
                          getAlreadySelectedContactArrayList()?.add(itemBean.contact)
                          selectedCount++
                      }
                      when(multySelectType) {
                          MultySelectType.INVITE_FRIENDS_FOR_GET_GIFT -> {
                              if (selectedCount < MIN_ALLOWED_COUNT) {
                              } else {
                              }
                          }
                          else -> {}
                      }
          }
              });
          return lView
    }

    /**
     * The flag is set before cancelling, so a result already posted to the main thread is dropped
     * as well.
     */
    override fun onDestroy() {
        isDestroed = true
        StopSearchThread()
        super.onDestroy()
    }

    /**
     * Shows the toolbar that the send-contact navigation hid.
     */
    override fun onResume() {
        toolbar?.show()
        super.onResume()
    }

    /**
     * Plain setters paired with the getters above. setHorizontalRecyclerView is the one that
     * initializes the lateinit field.
     */
    fun setActionButton(actionButton: FloatingActionButton?) {
        this.actionButton = actionButton
    }

    fun setAlreadySelectedContactArrayList(alreadySelectedContactArrayList: MutableList<Contact>?) {
        this.alreadySelectedContactArrayList = alreadySelectedContactArrayList
    }

    fun setBlockContacts(blockContacts: ArrayList<ZangiBlockNumber>?) {
        this.blockContacts = blockContacts
    }

    internal fun setDoneAsyncTask(doneAsyncTask: AsyncTask<*, *, *>?) {
        this.doneAsyncTask = doneAsyncTask
    }

    fun setFavoritesContacts(favoritesContacts: TreeSet<Contact>?) {
        this.favoritesContacts = favoritesContacts
    }

    fun setFvNumbers(fvNumbers: MutableMap<String?, String?>) {
        this.fvNumbers = fvNumbers
    }

    fun setHorizontalRecyclerView(horizontalRecyclerView: RecyclerView) {
        this.horizontalRecyclerView = horizontalRecyclerView
    }

    fun setLayoutManagerHorizontal(layoutManagerHorizontal: LinearLayoutManager?) {
        this.layoutManagerHorizontal = layoutManagerHorizontal
    }

    /**
     * Shows the action button if it is gone, and always shows the chip strip.
     */
    fun visiableActionButtonAndHorizontalList() {
        if (actionButton != null && actionButton!!.visibility == View.GONE) {
            actionButton!!.visibility = View.VISIBLE
        }
        getHorizontalRecyclerView().visibility = View.VISIBLE
    }

    companion object {
        private val TAG = MultiSelectListFragment::class.java.canonicalName
    }
}

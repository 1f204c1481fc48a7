/*
 * Runs a screen where the user ticks phone contacts to invite, keeps the ticked ones in a
 * horizontal strip, and sends one SMS invitation to all their numbers. onCreateView builds the
 * view, wires listeners in initData and starts LoadListAsync, which fills multiSelectArrayList and
 * itemsList off the main thread. Each toggle updates item.isSelected, selectedList,
 * alreadySelectedContactArrayList and selectedCount together, and fvNumbers records the number
 * picked for contacts with several. Search filters multiSelectArrayList against the full
 * itemsList. The action button runs ActionButtonClickAsync, which joins the selected numbers,
 * passes them to inviteBySMS when a deep link was given, and finishes the activity.
 */
package com.zalrebex.project.screens.register

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.AledtDialogAdapter
import com.zalrebex.project.adapter.MultiSelectHorizontalAdapter
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.utils.ZangiContactUtils
import com.zalrebex.project.items.MultiSelectListItem
import com.zalrebex.project.screens.FragmentWithToolBar
import com.zalrebex.project.screens.widget.CustomCheckBox
import com.zalrebex.project.utils.AlertDialogUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.lang.ref.WeakReference

class InviteContactsFragment : FragmentWithToolBar(), MultiSelectHorizontalAdapter.MultiSelectHorizontalAdapterDelegate{

    private var multiSelectRecyclerAdapter: MultiSelectRecyclerAdapterFromRegistration? = null
    private lateinit var rootView: InviteContactsFragmentView
    /**
     * Kept so that a later tap on the action button can cancel a run that has not finished yet.
     */
    var doneAsyncTask: AsyncTask<*, *, *>? = null
    private var deepLink: String? = null
    /**
     * The list shown in the vertical view; search replaces its contents in place, and it stays
     * null until LoadListAsync creates it, so the tap handlers return early before loading ends.
     */
    private var multiSelectArrayList: MutableList<MultiSelectListItem>? = null
    /**
     * Full unfiltered list of loaded items, holding the same item objects as multiSelectArrayList,
     * so an isSelected flag set through one list is seen through the other.
     */
    private val itemsList = ArrayList<MultiSelectListItem>()
    private var horizontalRecyclerAdapter: MultiSelectHorizontalAdapter? = null
    private var layoutManagerHorizontal: LinearLayoutManager? = null
    /**
     * Drives whether inviteLogic enables the action button; it goes up and down with every toggle.
     */
    private var selectedCount = 0
    var alreadySelectedContactArrayList:MutableList<Contact>? = null
    /**
     * Backing list of the horizontal strip; it is handed to the strip adapter here and again
     * through setItemList after each change.
     */
    private var selectedList:MutableList<MultiSelectListItem>? = null
    // number chosen for each contact that has more than one number, by contact identifier
    private val fvNumbers: MutableMap<String, String> = HashMap()

    /**
     * Requires the host activity to be a LoginActivity, since the cast fails for any other host.
     */
    private fun finishActivityFromResult() {
        if (null != activity) {
            (activity as LoginActivity).showScreen(LoginActivity.ScreenEnum.FINISH_ACTIVITY_WITH_RESULT)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initData() {
        // Uses rootView, so it must run after onCreateView has created it.
        alreadySelectedContactArrayList = ArrayList()
        selectedList = ArrayList()
        multiSelectRecyclerAdapter = MultiSelectRecyclerAdapterFromRegistration(activity)
        rootView.verticalRecyclerView.adapter = multiSelectRecyclerAdapter
        // Returning false lets the touch still reach the list, so scrolling and item clicks keep
        // working after the keyboard is hidden.
        rootView.verticalRecyclerView.setOnTouchListener { view, _ ->
            hideKeyPad(view)
            false
        }
        context?.let {
            horizontalRecyclerAdapter = MultiSelectHorizontalAdapter(it, selectedList!!)
            // Weak reference so the strip adapter can call clickHorizontalList without keeping
            // this fragment alive.
            horizontalRecyclerAdapter?.delegate = WeakReference(this)
        }

        rootView.horizontalRecyclerView.adapter = horizontalRecyclerAdapter
        // A nullable cast, so if the strip has no layout manager the later scroll calls are
        // skipped.
        layoutManagerHorizontal = rootView.horizontalRecyclerView.layoutManager as LinearLayoutManager?
        multiSelectRecyclerAdapter?.setOnItemClickListener(object : MultiSelectRecyclerAdapterFromRegistration.OnItemClick {
            @SuppressLint("SetTextI18n", "RestrictedApi")
            override fun onItemClickListener(customCheckBox: CustomCheckBox?, i: Int, contact: Contact?) {
                val view = customCheckBox ?: return
                if (multiSelectArrayList == null) return
                // The position i refers to multiSelectArrayList, which during a search is the
                // filtered list, so it matches the row the user sees.
                val item = multiSelectArrayList!![i]
                val isSelected: Boolean = item.isSelected

                // a contact with several numbers first asks which number to invite
                if (!isSelected && item.contact.contactNumbers.size > 1) {
                    inviteLogic(item, rootView.floatingActionButton, view)
                } else {
                    if (item.isSelected) {
                        visiableActionButtonAndHorizontalList()
                        if (selectedList?.contains(item) == true){
                            selectedList?.remove(item)
                            if(selectedList?.size == 0){
                                rootView.horizontalRecyclerView.visibility = View.GONE
                                rootView.floatingActionButton.visibility = View.GONE
                            }else{
                                horizontalRecyclerAdapter?.setItemList(selectedList!!)
                            }
                        }
                        view.setCheked(false)
                        item.isSelected = false
                        selectedCount -= 1
                        alreadySelectedContactArrayList?.remove(item.contact)
                    } else {
                        visiableActionButtonAndHorizontalList()
                        selectedList?.add(item)
                        if (selectedList != null) {
                            if(selectedList?.size == 0){
                                rootView.horizontalRecyclerView.visibility = View.GONE
                                rootView.floatingActionButton.visibility = View.GONE
                            }else{
                                horizontalRecyclerAdapter?.setItemList(selectedList!!)
                                selectedList?.let {
                                    // Refreshes the newly added last chip and scrolls to it with a
                                    // two pixel offset, so with three chips the view moves to
                                    // position 2.
                                    horizontalRecyclerAdapter?.notifyItemChanged(it.size - 1)
                                    layoutManagerHorizontal?.scrollToPositionWithOffset(it.size - 1, 2)
                                }
                            }
                        }
                        view.setCheked(true)
                        item.isSelected = true
                        alreadySelectedContactArrayList?.add(item.contact)
                        selectedCount += 1
                    }

                    // Redraws every row, because the toggled row's position in the full list is
                    // not tracked here.
                    multiSelectRecyclerAdapter!!.notifyDataSetChanged()
                }
            }
        })

        // cancel(false) does not interrupt a running doInBackground; it only makes AsyncTask skip
        // onPostExecute for that run, after which a new task starts on the request executor.
        rootView.floatingActionButton.setOnClickListener{
            if (doneAsyncTask != null && doneAsyncTask?.isCancelled == false) {
                doneAsyncTask?.cancel(false)
            }
            doneAsyncTask = ActionButtonClickAsync(this)
            (doneAsyncTask as ActionButtonClickAsync).executeOnExecutor(MainApplication.requestServiceExecutor)
        }
    }
    @SuppressLint("SetTextI18n", "RestrictedApi")
    private fun inviteLogic(item: MultiSelectListItem, floatingActionButton: FloatingActionButton, checkBox: CustomCheckBox) {
        val alertDialog = AlertDialogUtils.getAlertDialog(context)
        alertDialog.setTitle(StringResourceIds.choose_number)
        val adapter = AledtDialogAdapter(context, item.contact, AledtDialogAdapter.LOAD_TYPE.ALL)
        adapter.isInvite = true
        alertDialog.setAdapter(
            adapter
        ) { _: DialogInterface?, j: Int ->
            if (item.contact != null && item.contact.contactNumbers[j].number != null) {
                fvNumbers[item.contact.identifire] = item.contact.contactNumbers[j].number ?: ""
                // Called only for unselected items, so this branch runs just when the item became
                // selected while the dialog was open.
                if (item.isSelected) {
                    if (selectedList?.contains(item) == true){
                        selectedList?.remove(item)
                        if(selectedList?.size == 0){
                            rootView.horizontalRecyclerView.visibility = View.GONE
                            floatingActionButton.visibility = View.GONE
                        }else{
                            horizontalRecyclerAdapter?.setItemList(selectedList!!)
                        }
                    }
                    checkBox.setCheked(false)
                    item.isSelected = false
                    selectedCount -= 1
                    alreadySelectedContactArrayList?.remove(item.contact)
                } else {
                    if (floatingActionButton.visibility == View.GONE) {
                        floatingActionButton.visibility = View.VISIBLE
                    }
                    rootView.horizontalRecyclerView.visibility = View.VISIBLE
                    selectedList?.add(item)
                    horizontalRecyclerAdapter?.setItemList(selectedList!!)
                    checkBox.setCheked(true)
                    item.isSelected = true
                    alreadySelectedContactArrayList?.add(item.contact)
                    selectedCount += 1
                }
                // Unlike the direct tap path, this path also sets whether the action button can be
                // clicked, enabling it only while at least one contact is selected.
                if (selectedCount > 0) {
                    floatingActionButton.isClickable = true
                    floatingActionButton.isEnabled = true
                } else {
                    floatingActionButton.isClickable = false
                    floatingActionButton.isEnabled = false
                }
                multiSelectRecyclerAdapter!!.notifyDataSetChanged()
            }
        }
        val alert = alertDialog.create()
        alert.show()
        // The window is sized after show(), since layout set on the dialog window before showing
        // can be replaced when it is shown.
        alert.window!!.setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun loadList() {
        val loadListAsync = LoadListAsync(this)
        loadListAsync.executeOnExecutor(MainApplication.mainExecutor2)
    }

    /**
     * Filters by matching the text case-insensitively against a contact's full, plain or E.164
     * number or its name; null or empty text restores the full list.
     */
    private fun loadSearchContact(s: String?) {
        val resultList = ArrayList<MultiSelectListItem>()
        if (s != null && s.isNotEmpty()) {
            if (multiSelectArrayList != null) {
                for (item in itemsList) {
                    val contact = item.contact
                    // Name falls back from name to displayName to firstName and lastName joined
                    // with no separator.
                    val name = if (contact?.name != null && contact.name.isNotEmpty()) contact.name else if (contact?.displayName != null && contact.displayName.isNotEmpty()) contact.displayName else contact?.firstName + contact?.lastName
                    val contactNumbers = contact?.contactNumbers
                    if (contactNumbers != null) {
                        // the contact is added once, on the first number that matches
                        for (contactNumber in contactNumbers) {
                            if (contactNumber.fullNumber?.contains(s, true) == true) {
                                resultList.add(item)
                                break
                            }

                            if (contactNumber.number?.contains(s, true) == true) {
                                resultList.add(item)
                                break
                            }

                            if (contactNumber.e164Number?.contains(s, true) == true) {
                                resultList.add(item)
                                break
                            }

                            if (name.isNotEmpty() && name.length >= s.length && name.contains(s, true)) {
                                resultList.add(item)
                                break
                            }
                        }
                    }
                }
            }
            // Changed in place, which leaves itemsList untouched for later searches.
            multiSelectArrayList?.clear()
            multiSelectArrayList?.addAll(resultList)
        } else {
            if (multiSelectArrayList != null) {
                // Restores only when sizes differ, so clearing an already empty search does no
                // copying.
                if (multiSelectArrayList!!.size != itemsList.size) {
                    multiSelectArrayList!!.clear()
                    multiSelectArrayList!!.addAll(itemsList)
                }
            }
        }
        if (multiSelectArrayList != null) {
            multiSelectRecyclerAdapter?.setList(multiSelectArrayList!!)
        }
    }
    @SuppressLint("RestrictedApi")
    private fun visiableActionButtonAndHorizontalList() {
        if(rootView.floatingActionButton.visibility == View.GONE){
            rootView.floatingActionButton.visibility = View.VISIBLE
        }
        rootView.horizontalRecyclerView.visibility = View.VISIBLE
    }

    @SuppressLint("RestrictedApi")
    override fun clickHorizontalList(i: Int) {
        val item = selectedList?.get(i)
        selectedList?.remove(item)
        if (item != null) {
            item.isSelected = false
            selectedCount -= 1
            alreadySelectedContactArrayList?.remove(item.contact)
        }
        if (selectedList != null) {
            if(selectedList?.size == 0){
                rootView.horizontalRecyclerView.visibility = View.GONE
            }else{
                horizontalRecyclerAdapter?.setItemList(selectedList!!)
            }
        }

        if(multiSelectArrayList != null){
            var j = 0
            val intValue = multiSelectArrayList!!.size
            while (true) {
                if (j >= intValue) break
                val item1 = multiSelectArrayList?.get(j)
                // Compares with ==, so the row found is the one whose item equals the removed
                // chip; rows hidden by a search are not refreshed here.
                if(item1 != null && item1 == item){
                    item1.isSelected = false
                    multiSelectRecyclerAdapter?.notifyItemChanged(j)
                }
                j++
            }
        }

        // Hides the button once no chips remain; in every other case it is shown.
        if(selectedList?.size == 0 && rootView.floatingActionButton.visibility == View.VISIBLE){
            rootView.floatingActionButton.visibility = View.GONE
        }else{
            rootView.floatingActionButton.visibility = View.VISIBLE
        }
    }

    // Collects the numbers of the selected contacts and sends the invitation by SMS
    class ActionButtonClickAsync : AsyncTask<Void?, Boolean?, Boolean> {
        /**
         * Weak so the running task does not keep the fragment alive; every access goes through
         * get() again and does nothing once the fragment is gone.
         */
        private var parentRef: WeakReference<InviteContactsFragment?>? = null

        /**
         * Leaves parentRef null, so every step does nothing and doInBackground returns false.
         */
        constructor()

        constructor(parent: InviteContactsFragment) : this() {
            parentRef = WeakReference(parent)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            parentRef?.get()?.rootView?.progress?.visibility = View.VISIBLE
            parentRef?.get()?.rootView?.floatingActionButton?.isEnabled = false
        }

        /**
         * Reads itemsList rather than the filtered list, so selected contacts hidden by a search
         * are still invited. Two selected single-number contacts with 111 and 222 give "111,222";
         * a multi-number contact with no fvNumbers entry is left out.
         */
        override fun doInBackground(vararg params: Void?): Boolean {
            if (parentRef?.get()?.multiSelectArrayList == null) return false
            var str = ""
            val size: Int = parentRef?.get()?.itemsList!!.size
            for (i in 0 until size) {
                if (parentRef?.get()?.itemsList!![i].isSelected ) {
                    val contact = parentRef?.get()?.itemsList!![i].contact
                    if (contact.contactNumbers.size > 1) {
                        parentRef?.get()?.fvNumbers?.get(contact.identifire)?.let {
                            str = if (str.isEmpty()) it else "$str,$it"
                        }
                    } else if (contact.contactNumbers.size == 1) {
                        // Each number is appended to str, separated from the previous one by a
                        // comma, as InviteController joins the numbers of an SMS invitation.
                        val number = contact.firstContactNumber!!.number
                        str = if (str.isEmpty()) "$number" else "$str,$number"
                    }
                }
            }
            // Without a deep link no SMS is sent, yet true is still returned and the screen
            // finishes.
            parentRef?.get()?.deepLink?.let {
                var invitation = MainApplication.mainContext.getString(StringResourceIds.invitation_from_deep_link_2)
                invitation = String.format(invitation, it)
                parentRef?.get()?.inviteBySMS(str,invitation)
            }
            return true
        }

        /**
         * True finishes the activity with a result; false hides the progress and enables the
         * button again so the user can retry.
         */
        override fun onPostExecute(b: Boolean?) {
            super.onPostExecute(b)
            if (b == true) {
                parentRef?.get()?.finishActivityFromResult()
            } else {
                parentRef?.get()?.rootView?.progress?.visibility = View.GONE
                parentRef?.get()?.rootView?.floatingActionButton?.isEnabled = true
            }
        }
    }

    // Loads the phone contacts that are not internal and marks the already selected ones
    class LoadListAsync : AsyncTask<Void?, Void?, List<MultiSelectListItem>?> {
        private var parentRef: WeakReference<InviteContactsFragment?>? = null

        constructor()

        constructor(parent: InviteContactsFragment) : this() {
            parentRef = WeakReference(parent)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            parentRef?.get()?.rootView?.progress?.visibility = View.VISIBLE
        }

        /**
         * Builds a new list on the background thread and assigns it to the fragment field, which
         * replaces the list the tap handlers and search use.
         */
        override fun doInBackground(vararg params: Void?): List<MultiSelectListItem>? {
            val list = ZangiContactUtils.getPhoneDisplayContacts(parentRef?.get()?.context, false)
            if (list != null) {
                parentRef?.get()?.multiSelectArrayList = ArrayList()
                for (it in list) {
                    val item = MultiSelectListItem()
                    item.contact = it
                    if(!item.contact.isInternal){
                        parentRef?.get()?.multiSelectArrayList?.add(item)
                        // For each added item, every item added so far is checked again against
                        // alreadySelectedContactArrayList by identifire and marked selected on a
                        // match.
                        if(!parentRef?.get()?.alreadySelectedContactArrayList.isNullOrEmpty()){
                            for (j in 0 until parentRef?.get()?.alreadySelectedContactArrayList!!.size){
                                for (i in 0 until parentRef?.get()?.multiSelectArrayList!!.size){
                                    if(parentRef?.get()?.alreadySelectedContactArrayList!![j].identifire == parentRef?.get()?.multiSelectArrayList!![i].contact.identifire){
                                        parentRef?.get()?.multiSelectArrayList!![i].isSelected = true
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // itemsList gets the same item objects, keeping selection flags shared between the
            // full and the filtered list.
            parentRef?.get()?.multiSelectArrayList?.let {
                parentRef?.get()?.itemsList?.addAll(it)
            }
            return parentRef?.get()?.multiSelectArrayList
        }

        override fun onPostExecute(list: List<MultiSelectListItem>?) {
            super.onPostExecute(list)
            parentRef?.get()?.rootView?.progress?.visibility = View.GONE
            // The list is handed to the adapter only while the fragment is still attached to an
            // activity.
            if (null != parentRef?.get()?.activity && null != list) {
                parentRef?.get()?.multiSelectRecyclerAdapter?.setList(list)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            // Read before super.onCreate; without this argument the send step skips the SMS.
            deepLink = it.getString("deepLink")
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        toolBar.title = getString(StringResourceIds.select_contact)
        isSearchEnabled = true
        // rootView is created before initData and loadList, since both use it.
        rootView = InviteContactsFragmentView(context!!)
        mainView.addView(rootView)
        initData()
        loadList()
        return mainView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                activity?.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSearchTextChanged(text: String) {
        // Each change of the search text filters the list again from itemsList.
        loadSearchContact(text)
    }


}

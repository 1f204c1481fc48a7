/*
 * Backs a group-member picker and holds the member list, the current search filter and the
 * selection. loadModel must run first: it sets the lateinit context, removes the registered user
 * from the list and builds an adapter whose delegate is this model. itemClick adds or removes
 * members in the adapter's selectedMembersList. The selection is capped by premium status, and a
 * non-premium user who hits the cap is offered an upgrade dialog. onSearchTextChanged swaps the
 * adapter between the full and a filtered list and toggles the fragment's no-result view.
 * createGroupAndMakeCall turns the selection into ContactNumbers and passes them to
 * ConferenceManager.createGroup.
 */
package com.zalrebex.project.screens.groupcall

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModel
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.screens.settings.premium.PremiumActivity
import com.zalrebex.project.screens.widget.CustomCheckBox
import com.zalrebex.project.utils.AlertDialogUtils
import java.lang.ref.WeakReference
import java.util.Locale
import app.resources2.StringResourceIds

class GroupMembersViewModel : ViewModel(), GroupMambersAdapter.GroupMambersAdapterDeleGate {

    /**
     * Set only by loadModel; reading it earlier throws UninitializedPropertyAccessException.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var mContext: Context

    var mAdapter: GroupMambersAdapter? = null

    /**
     * The full list minus the current user, which search filtering always starts from, so
     * narrowing and widening a query never loses members.
     */
    private var membersList:List<GroupMember>? = null

    /**
     * Weak so this model does not keep the fragment view alive; if it is cleared, visibility
     * updates are skipped.
     */
    var rootView: WeakReference<GroupMembersFragmentView>? = null

    /**
     * Cap on the selected list's size: a non-premium user with 3 selected cannot add a fourth.
     */
    private fun getMaxGroupMembersSize(): Int {
        return if (PremiumManager.isPremium()) {
            1000
        } else {
            3
        }
    }

    /**
     * Cancel just dismisses; the positive button opens PremiumActivity from mContext. The dialog
     * is also registered as AlertDialogUtils' current dialog.
     */
    private fun openPopupJoinPremium() {
        val builder: AlertDialog.Builder = AlertDialogUtils.getAlertDialog(mContext)
        val alertDialog: AlertDialog = builder.create()
        alertDialog.setTitle(StringResourceIds.premium_join_popup_title)
        alertDialog.setMessage(mContext.resources?.getString(StringResourceIds.premium_join_popup_description))

        var s: String? = mContext.getString(StringResourceIds.cancel)?.uppercase(Locale.getDefault())
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, s) { _: DialogInterface?, _: Int -> alertDialog.cancel() }

        s = mContext.getString(StringResourceIds.premium_join_popup_btn)?.uppercase(Locale.getDefault())
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, s) { _: DialogInterface?, _: Int ->
            val intent = Intent(mContext, PremiumActivity::class.java)
            mContext.startActivity(intent)
        }
        alertDialog.show()
        val width: Int = AlertDialogUtils.getAlertSize()
        alertDialog.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        AlertDialogUtils.setCurrentDialog(alertDialog)
    }

    /**
     * Keeps the original order and drops only entries whose memberJid equals the registered user
     * id; null input stays null.
     */
    private fun sortMembers(list :List<GroupMember>?) :List<GroupMember>? {
        if (list == null) return null

        val sortList = mutableListOf<GroupMember>()

        for (item in list) {
            if (item.memberJid != ZangiEngineUtils.getCurrentRegisteredUserId()) {
                sortList.add(item)
            }
        }
        return sortList
    }

    fun createGroupAndMakeCall() {
        this.mAdapter?.let {
            val listContactNumber = mutableListOf<ContactNumber>()
            // Fewer than two selected members returns without creating any group.
            if (it.selectedMembersList.size == 0) {
                return
            } else if(it.selectedMembersList.size == 1) {
                return
            }
            for (item in it.selectedMembersList) {
                // Looks up by jid first, then by number; if neither matches, a new ContactNumber
                // is built from the jid and email, with a full number derived using the zip code.
                val selectedContact = StorageService.getContactNumber(item.memberJid, null) ?: StorageService.getContactNumber(item.number, null)
                if (selectedContact != null) {
                    listContactNumber.add(selectedContact)
                } else {
                    val newContact = ContactNumber()
                    newContact.email = item.memberEmail
                    newContact.number = item.memberJid
                    newContact.fullNumber = ZangiEngineUtils.getE164WithoutPlus(item.memberJid, ZangiEngineUtils.getZipCode(), false)
                    listContactNumber.add(newContact)
                }

            }

            if (listContactNumber.size > 0) {
                val groupName: String = ConferenceManager.createGroupNameByChatMembers(listContactNumber)
                ConferenceManager.createGroup(listContactNumber, groupName)
            }
        }
    }

    /**
     * Branches on the row's checkbox, not the member's isChecked. With a non-premium user and 3
     * selected, checking a fourth opens the premium dialog and returns before notifyItemChanged. A
     * premium user at 1000 gets a toast and the row is refreshed unchecked.
     */
    override fun itemClick(i: Int, v: GroupMemberItemView) {
        val checkBox: CustomCheckBox = v.checkBox
        // With no adapter the edits go to a throwaway list and are lost.
        val selectedList: MutableList<GroupMember> = this.mAdapter?.selectedMembersList ?: mutableListOf()
        if (checkBox.isCheked) {
            val unCheckMember: GroupMember? = this.mAdapter?.listMembers?.get(i)
            if (unCheckMember != null && selectedList.contains(unCheckMember)) {
                selectedList.remove(unCheckMember)
                unCheckMember.isChecked = false
            }
        } else {
            val checkMember: GroupMember? = this.mAdapter?.listMembers?.get(i)
            if (checkMember != null) {
                if (selectedList.contains(checkMember)) {
                    // Drops any existing entry first so the same member is not counted twice
                    // against the cap.
                    selectedList.remove(checkMember)
                }
                if (selectedList.size >= getMaxGroupMembersSize()) {
                    // Non-premium users are offered the upgrade instead of the limit message
                    if (!PremiumManager.isPremium()) {
                        openPopupJoinPremium()
                        return
                    }
                    Toast.makeText(mContext, mContext.getString(StringResourceIds.group_members_limit, getMaxGroupMembersSize()), Toast.LENGTH_SHORT).show()
                } else {
                    checkMember.isChecked = true
                    selectedList.add(checkMember)
                }
            }
        }
        this.mAdapter?.notifyItemChanged(i)
    }

    fun loadModel(list: List<GroupMember>?, mContext: Context) {
        this@GroupMembersViewModel.mContext = mContext
        this.membersList = sortMembers(list)
        this.mAdapter = GroupMambersAdapter(mContext)
        this.mAdapter?.apply {
            delegate = this@GroupMembersViewModel
        }
        this.mAdapter?.listMembers = membersList
    }

    /**
     * Null or empty text restores the full list. Otherwise it keeps members whose trimmed,
     * lowercased displayName contains the trimmed, lowercased query, so "  AN " matches "Anna".
     * With no loaded list it returns before touching the views.
     */
    fun onSearchTextChanged(searchText: String?) {
        if (searchText != null && searchText.isNotEmpty()) {
            val text = searchText.lowercase(Locale.getDefault()).trim()

            val filteredList = mutableListOf<GroupMember>()
            for (item in membersList ?: return) {
                var itemText = item.displayName.toString().trim()
                if (itemText.lowercase(Locale.getDefault()).contains(text)) {
                    filteredList.add(item)
                }
            }
            mAdapter?.listMembers = filteredList
        } else {
            mAdapter?.listMembers = membersList
        }

        val items = mAdapter?.listMembers

        // The no-result view shows only when an adapter exists and its current list is empty.
        if (mAdapter != null && items != null && items.isEmpty()) {
            rootView?.get()?.noResultTextView?.visibility = View.VISIBLE
        } else {
            rootView?.get()?.noResultTextView?.visibility = View.GONE
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Clears isChecked on the full list only; the adapter's selected list and rows are left as
     * they are.
     */
    fun removeChecks() {
        val members = membersList ?: return
        for (item in members) {
            if (item.isChecked) {
                item.isChecked = false
            }
        }
    }
}

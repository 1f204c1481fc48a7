/*
 * Shows a list of forward targets (contacts, favorites, chats, personal entries and a
 * create-contact row) and keeps a multi-row selection in step with the data and the visible rows.
 * A click on a row view comes back through onItemClicked, which either hands the create-contact
 * action to the delegate or routes selectable rows into itemCicked. Selection state is held in
 * three places that must agree: each ForwardItemInfo's checkBoxFlag and numbers list, the
 * adapter's selectedItems, and the checked state of any row currently on screen.
 * makeSameContactChecked and makeSameContactUnchecked propagate a phone number or conversation jid
 * to every row that shares it, so one contact shown in several sections is checked or unchecked
 * everywhere at once.
 */
package com.zalrebex.project.adapter

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.core.ZFramework.FontManager
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.items.ForwardListItem
import com.zalrebex.project.items.ViewHolder
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ForwardItemInfo

import java.lang.ref.WeakReference

import app.resources2.ColorResources
import app.resources2.StringResourceIds

/**
 * Data, selection and views are shared between the adapter and its rows, so all calls are expected
 * on the main thread.
 */
class ForwardgRecyclerAdapter(val context: Context, var dataSource: List<ForwardItemInfo>) : RecyclerView.Adapter<ViewHolder>(), ForwardListItem.ForwardListItemDelegate {

    /**
     * Held weakly; once the delegate is collected every delegate call becomes a no-op.
     */
    var delegate: WeakReference<ForwardgRecyclerAdapterDelegate>? = null
    /**
     * Entries enter only through addToSelectedItems and leave only when an entry's numbers list
     * becomes empty during an uncheck, so an item stays selected while any of its numbers is still
     * chosen.
     */
    var selectedItems: ArrayList<ForwardItemInfo> = ArrayList()

    /**
     * Used to reach the on-screen row for a data index so its checkbox can be changed without a
     * rebind; when it is null or collected, only the data is updated and rows show the change on
     * their next bind.
     */
    var layoutManager: WeakReference<LinearLayoutManager>? = null

    override fun getItemViewType(position: Int): Int {
        // The enum ordinal becomes the view type and onCreateViewHolder turns it back with
        // fromInt; the !! there throws if an ordinal has no matching ViewType.
        return dataSource[position].contentType.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val forwardListItem = ForwardListItem(context, ForwardItemInfo.ViewType.fromInt(viewType)!!)
        // The row holds the adapter weakly, so a row view does not keep the adapter alive.
        forwardListItem.delegate = WeakReference<ForwardListItem.ForwardListItemDelegate>(this)
        return ViewHolder(forwardListItem)
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    /**
     * Rebinds every row; selectedItems is left as it is, so any entry it holds keeps its place
     * there after the list is replaced.
     */
    fun setItems(items: List<ForwardItemInfo>) {
        dataSource = items
        notifyDataSetChanged()
    }

    /**
     * The four selectable types all share itemCicked, which is passed the data entry at the
     * clicked index; any other type is ignored.
     */
    override fun onItemClicked(index: Int, view: ForwardListItem) {
        when (view.type) {
            ForwardItemInfo.ViewType.CREATE_CONTACT_TYPE -> {
                delegate?.get()?.onCreateContactItemClick()
            }
            ForwardItemInfo.ViewType.PERSONAL_TYPE -> {
                itemCicked(index, view, dataSource[index])
            }
            ForwardItemInfo.ViewType.CHAT_TYPE -> {
                itemCicked(index, view, dataSource[index])
            }

            ForwardItemInfo.ViewType.CONTACT_TYPE -> {
                itemCicked(index, view, dataSource[index])
            }
            ForwardItemInfo.ViewType.FAVORITE_TYPE -> {
                itemCicked(index, view, dataSource[index])
            }
            else -> {}
        }
    }

    /**
     * Skips the add when the same entry is already selected or when any selected entry shares a
     * number with it. Example: with A holding "1" selected, B holding "1" and "2" is not added, so
     * one number is counted once in the selection.
     */
    private fun addToSelectedItems(forwardItemInfo: ForwardItemInfo) {
        var addFlag = true
        for (item in selectedItems) {
            if (item == forwardItemInfo) addFlag = false
            for (n in forwardItemInfo.numbers) {
                if (item.numbers.contains(n)) addFlag = false
            }
        }
        if (addFlag) {
            selectedItems.add(forwardItemInfo)
        }
    }

    /**
     * Marks every row whose contact has a number with this full number, or whose conversation jid
     * equals it, as checked. The number is added to that row's numbers list once, and the row is
     * updated on screen and added to the selection. Example: a contact listed under both contacts
     * and favorites gets "1" in both rows and both rows turn checked.
     */
    private fun makeSameContactChecked(number: String?) {
        if (number == null) return

        for (iterInfo in dataSource) {
            if (iterInfo.contact != null) {
                if (iterInfo.contact?.contactNumbers != null && iterInfo.contact?.contactNumbers!!.size > 0) {
                    for (iterNumbers in iterInfo.contact!!.contactNumbers!!) {
                        if (iterNumbers.fullNumber == number || iterNumbers.fullNumber == number) {
                            iterInfo.checkBoxFlag = true
                            var numberExist = false
                            for (numIter in iterInfo.numbers) {
                                if (numIter == number) {
                                    numberExist = true
                                }
                            }
                            if (!numberExist) iterInfo.numbers.add(number)
                            // indexOf finds this entry's own position because iterInfo is taken
                            // from dataSource itself.
                            val position: Int = dataSource.indexOf(iterInfo)
                            // findViewByPosition looks up an adapter position, so the index into
                            // dataSource is used as the row position; the cast expects a
                            // ForwardListItem there, a null view being skipped.
                            val view = layoutManager?.get()?.findViewByPosition(position) as ForwardListItem?
                            view?.setChecked(true)
                            addToSelectedItems(iterInfo)
                        }
                    }
                }
            } else if (iterInfo.conversation != null && iterInfo.conversation?.conversationJid == number) {
                iterInfo.checkBoxFlag = true
                var numberExist = false
                for (numIter in iterInfo.numbers) {
                    if (numIter == number) {
                        numberExist = true
                    }
                }
                if (!numberExist) iterInfo.numbers.add(number)
                val position: Int = dataSource.indexOf(iterInfo)
                val view = layoutManager?.get()?.findViewByPosition(position) as ForwardListItem?
                view?.setChecked(true)
                addToSelectedItems(iterInfo)
            }
        }
    }

    /**
     * Reverse of makeSameContactChecked: removes the number from each matching row, and only when
     * a row has no numbers left does it clear the flag, uncheck the visible row and leave the
     * selection. A contact with two chosen numbers therefore stays checked after one of them is
     * removed.
     */
    private fun makeSameContactUnchecked(number: String?) {
        if (number == null) return
        for (iterInfo in dataSource) {
            if (iterInfo.contact != null) {
                if (iterInfo.contact!!.contactNumbers != null && iterInfo.contact?.contactNumbers!!.size > 0) {
                    for (iterNumbers in iterInfo.contact!!.contactNumbers!!) {
                        if (iterNumbers.fullNumber == number || iterNumbers.fullNumber == number) {
                            run {
                                iterInfo.numbers.remove(number)
                                if (iterInfo.numbers.size == 0) {
                                    iterInfo.checkBoxFlag = false
                                    val position: Int = dataSource.indexOf(iterInfo)
                                    val view = layoutManager?.get()?.findViewByPosition(position) as ForwardListItem?
                                    view?.setChecked(false)
                                    selectedItems.remove(iterInfo)
                                }
                            }
                        }
                    }
                }
            } else if (iterInfo.conversation != null) {
                if (iterInfo.conversation?.conversationJid == number) {
                    run {
                        iterInfo.numbers.remove(number)
                        if (iterInfo.numbers.size == 0) {
                            iterInfo.checkBoxFlag = false
                            val position: Int = dataSource.indexOf(iterInfo)
                            val view = layoutManager?.get()?.findViewByPosition(position) as ForwardListItem?
                            view?.setChecked(false)
                            selectedItems.remove(iterInfo)
                        }
                    }
                }
            }
        }
    }

    /**
     * Contact and favorite rows pick a branch from how many of the contact's numbers are already
     * selected. Chat and personal rows toggle by conversation jid. Each path that changes the
     * selection reports the row's checked state to the delegate.
     */
    fun itemCicked(index: Int, view: ForwardListItem, forwardItemInfo: ForwardItemInfo) {
        if (view.type == ForwardItemInfo.ViewType.CONTACT_TYPE || view.type == ForwardItemInfo.ViewType.FAVORITE_TYPE) {
            if (forwardItemInfo.contact != null) {
                // The filtered list, holding only entries with a number, full number or e-mail, is
                // passed to the contact before the counts below are read.
                forwardItemInfo.contact!!.addContactNumbers(modifyContactNumbers(forwardItemInfo.contact!!.contactNumbers))
            }
            // With three numbers: all three selected unchecks everything; none selected opens the
            // picker; two selected goes to the first-number check; one selected falls to the
            // checkBoxFlag test further down.
            if (forwardItemInfo.contact!!.contactNumbers != null && forwardItemInfo.contact!!.contactNumbers!!.size > 1) {
                if (forwardItemInfo.contact!!.contactNumbers!!.size == forwardItemInfo.numbers.size) {
                    // Copied because makeSameContactUnchecked removes entries from this same list
                    // while it is being iterated.
                    val iterCopy = ArrayList(forwardItemInfo.numbers)
                    for (iterItemNumbers in iterCopy) {
                        makeSameContactUnchecked(iterItemNumbers)
                    }
                    delegate?.get()?.onItemClick(index, view.isChecked())
                    return
                } else if (forwardItemInfo.numbers.size == 0) {
                    // Clears stale checked state so the checkBoxFlag test below takes the picker
                    // path.
                    forwardItemInfo.checkBoxFlag = false
                    view.setChecked(false)
                } else if (forwardItemInfo.numbers.size + 1 == forwardItemInfo.contact!!.contactNumbers!!.size) {
                    // Only the first selected number decides whether to check or uncheck
                    for (iterNumbers in forwardItemInfo.numbers) {
                        // A selected entry that equals no contact's number field leads to checking
                        // rows; one that does equal it leads to unchecking them.
                        var numberExsist = true
                        for (itemContact in forwardItemInfo.contact!!.contactNumbers!!) {
                            if (iterNumbers == itemContact.number) {
                                numberExsist = false
                            }
                        }
                        if (numberExsist) {
                            makeSameContactChecked(iterNumbers)
                            delegate?.get()?.onItemClick(index, view.isChecked())
                        } else {
                            makeSameContactUnchecked(iterNumbers)
                            delegate?.get()?.onItemClick(index, view.isChecked())
                        }
                        break
                    }
                    return
                }
                if (!forwardItemInfo.checkBoxFlag) {
                    if (forwardItemInfo.contact!!.contactNumbers == null || forwardItemInfo.contact!!.contactNumbers!!.isEmpty()) {
                        return
                    } else if (forwardItemInfo.contact!!.contactNumbers!!.size > 1) {
                        // The picker lists the contact's numbers; choosing one checks every row
                        // sharing its full number. The delegate is told even when the chosen entry
                        // has no number.
                        val dialog: Dialog

                        val titleView: TextView = TextView(context)
                        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        titleView.textSize = 20.00f
                        titleView.layoutParams = params
                        titleView.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
                        titleView.setPadding(20.getDp(), 12.getDp(), 0, 0)
                        titleView.typeface = FontManager.fontHindVadodaraBold()
                        titleView.setText(StringResourceIds.indicator_messages)

                        val builder = AlertDialogUtils.getAlertDialog(context)
                        builder.setCustomTitle(titleView)

                        // Let the user pick which of the contact's numbers to select
                        val zangiNumbersAdapter = AledtDialogAdapter(context, forwardItemInfo.contact, AledtDialogAdapter.LOAD_TYPE.ZANGI_CONTACTS)
                        builder.setAdapter(zangiNumbersAdapter) { dialogInterface, i ->
                            if (zangiNumbersAdapter.zangiNumbers[i].number != null) {
                                makeSameContactChecked(zangiNumbersAdapter.zangiNumbers[i].fullNumber)
                            }
                            delegate?.get()?.onItemClick(index, view.isChecked())
                        }
                        dialog = builder.create()
                        dialog.show()

                        val window = dialog.window
                        // The window exists only after show(), so the width from
                        // AlertDialogUtils.getAlertSize() is applied here rather than on the
                        // builder.
                        window!!.setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT)
                        return
                    } else if (forwardItemInfo.contact!!.contactNumbers!!.size == 1) {
                        makeSameContactChecked(forwardItemInfo.contact!!.contactNumbers!![0].fullNumber)
                        delegate?.get()?.onItemClick(index, view.isChecked())
                    }
                } else {
                    for (iterNumbers in forwardItemInfo.numbers) {
                        var numberExsist = true
                        for (itemContact in forwardItemInfo.contact!!.contactNumbers!!) {
                            if (iterNumbers == itemContact.number) {
                                numberExsist = false
                            }
                        }
                        if (numberExsist) {
                            makeSameContactChecked(iterNumbers)
                            delegate?.get()?.onItemClick(index, view.isChecked())
                        } else {
                            makeSameContactUnchecked(iterNumbers)
                            delegate?.get()?.onItemClick(index, view.isChecked())
                        }
                        return
                    }
                    return
                }
            } else if (forwardItemInfo.contact!!.contactNumbers!!.size == 1) {
                // A single-number contact simply toggles that number's rows on the current flag.
                if (forwardItemInfo.checkBoxFlag) {
                    makeSameContactUnchecked(forwardItemInfo.contact!!.firstContactNumber!!.fullNumber)
                } else makeSameContactChecked(forwardItemInfo.contact!!.firstContactNumber!!.fullNumber)
                delegate?.get()?.onItemClick(index, view.isChecked())
            }
        } else {
            // The row's current checked state becomes the new flag, and its conversation jid is
            // spread to the other rows.
            forwardItemInfo.checkBoxFlag = view.isChecked()
            if (forwardItemInfo.checkBoxFlag) {
                makeSameContactChecked(forwardItemInfo.conversation?.conversationJid)
            } else {
                makeSameContactUnchecked(forwardItemInfo.conversation?.conversationJid)
            }
            delegate?.get()?.onItemClick(index, view.isChecked())
        }

    }

    /**
     * The index is a position in selectedItems, not in dataSource; an empty selection or an index
     * past its end does nothing.
     */
    fun removeCheck(index: Int) {
        if (selectedItems.size == 0 || index > selectedItems.size - 1) return
        val itemInfo = selectedItems[index]
        // Copied since each uncheck removes from itemInfo.numbers; once the last number is gone
        // the entry also leaves selectedItems.
        val numbers = ArrayList(itemInfo.numbers)
        for (iterNumbers in numbers) {
            makeSameContactUnchecked(iterNumbers)
        }
        notifyItemChanged(index)
    }

    /**
     * onItemClick receives the clicked index and the row's checked state after the click has been
     * handled.
     */
    interface ForwardgRecyclerAdapterDelegate {
        fun onItemClick(index: Int, checkBoxFlag: Boolean)
        fun onCreateContactItemClick()
    }

    // Drops entries that have neither a number, a full number nor an e-mail
    private fun modifyContactNumbers(contactNumbers: List<ContactNumber>?): ArrayList<ContactNumber> {
        val result = ArrayList<ContactNumber>()
        // A null list gives an empty one, so callers never get null back.
        if (contactNumbers == null) return result
        for (contactNumber in contactNumbers) {
            if (TextUtils.isEmpty(contactNumber.number) && TextUtils.isEmpty(contactNumber.fullNumber) && TextUtils.isEmpty(contactNumber.email)) {
                continue
            }
            result.add(contactNumber)
        }
        return result
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds ForwardListItem rows.
        val forwardListItem = holder.itemView as ForwardListItem
        forwardListItem.configureItem(dataSource[position], position)
    }
}

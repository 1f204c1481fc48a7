/*
 * Keeps a deduplicated list of phone-number or email entries for a RecyclerView and relays the row
 * callbacks from InfoNumberItem to a weakly held delegate. A row turns edit mode on through
 * onEditModeStart and off through onEditModeEnd. While it is on, taps and long taps are not
 * forwarded and setItem and setItems skip their refresh. Ending edit mode triggers one full
 * refresh, so changes made in the meantime then appear. layoutManager must be assigned from
 * outside for getItemView to find anything.
 */
package com.zalrebex.project.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.items.InfoNumberItem
import com.zalrebex.project.items.ViewHolder
import com.zalrebex.project.screens.contacts.InfoNumberModel
import java.lang.ref.WeakReference

class InfoNumberAdapter(val context: Context) : RecyclerView.Adapter<ViewHolder>(), InfoNumberItem.InfoNumberItemDelegate {


    var delegate: WeakReference<InfoNumberAdapterDelegate>? = null
    private var list: ArrayList<InfoNumberModel> = ArrayList()
    var isInEditMode: Boolean = false
    var layoutManager: LinearLayoutManager? = null

    val count: Int
        get() = list.size

    fun getItem(i: Int): InfoNumberModel {
        return list[i]
    }

    override fun getItemCount(): Int {
        return count
    }

    /**
     * Returns null when no layout manager is set, when that position is not currently laid out, or
     * when the view there is not an InfoNumberItem.
     */
    fun getItemView(item: Int): InfoNumberItem? {
        return layoutManager?.findViewByPosition(item) as? InfoNumberItem

    }

    fun setItem(item: InfoNumberModel) {
        for (cachedItem in list) {
            // An entry counts as a duplicate if it shares a non-null, non-empty fullNumber or
            // email with one already held, so two entries whose numbers and emails are both null
            // or empty are both kept.
            if ((cachedItem.fullNumber == item.fullNumber && cachedItem.fullNumber != null && cachedItem.fullNumber != "") || (cachedItem.email == item.email && cachedItem.email != null && cachedItem.email != "")) {
                return
            }
        }

        list.add(item)
        if (!isInEditMode) {
            notifyDataSetChanged()
        }
    }

    fun setItems(items: ArrayList<InfoNumberModel>) {
        // The caller's list is held by reference, so later setItem calls add to that same list.
        list = items
        if (!isInEditMode) {
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val item = InfoNumberItem(context)
        item.delegate = WeakReference(this)
        return ViewHolder(item)
    }

    override fun onItemClicked(item: InfoNumberItem, view: View) {
        if (isInEditMode) {
            return
        }
        // Rows without an itemSource are ignored.
        delegate?.get()?.onItemClicked(item.itemSource ?: return, view)
    }

    override fun onItemLongClicked(item: InfoNumberItem) {
        if (isInEditMode) {
            return
        }
        delegate?.get()?.onItemLongCkicked(item.itemSource ?: return)
    }

    override fun onEditModeStart() {
        isInEditMode = true;
        delegate?.get()?.onItemEditMode()
    }

    override fun onEditModeEnd() {
        isInEditMode = false
        notifyDataSetChanged()
    }

    override fun onIdNumberSaveClick(model: InfoNumberModel, completition: (Boolean) -> Unit) {
        delegate?.get()?.onEditIdNumberClick(model, completition)
    }

    override fun onMoreItemClicked(item: InfoNumberItem) {
        delegate?.get()?.onItemMoreClicked(item.itemSource ?: return)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = holder.itemView as InfoNumberItem
        item.configureItem(list[position])
    }

    interface InfoNumberAdapterDelegate {
        fun onEditIdNumberClick(model: InfoNumberModel, completition: (Boolean) -> Unit)
        fun onItemClicked(item: InfoNumberModel, view: View)
        fun onItemLongCkicked(item: InfoNumberModel)
        fun onItemEditMode() {}
        fun onItemMoreClicked(infoNumberModel: InfoNumberModel)
    }
}

/*
 * Lists ForwardItemInfo entries with one TransferContactListItem per row. Each row's delegate is
 * this adapter, which passes item clicks, identified by position, on to its own delegate. setItems
 * swaps in a new list and refreshes every row.
 */
package com.zalrebex.project.adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.items.TransferContactListItem
import com.zalrebex.project.utils.ForwardItemInfo

class TransferContactsAdapter(val activity: Activity, var dataSource: MutableList<ForwardItemInfo>) :
    RecyclerView.Adapter<TransferContactsAdapter.TransferContactsViewHolder>(),
    TransferContactListItem.TransferContactListItemDelegate {

    class TransferContactsViewHolder(itemView: TransferContactListItem) : RecyclerView.ViewHolder(itemView) {
        val name : TextView = itemView.name
    }

    interface TransferContactsAdapterDelegate {
        fun clickTransferContact(position: Int?)
    }

    var delegate : TransferContactsAdapterDelegate? = null

    /**
     * Returns the same list instance the adapter holds, so edits made through it change the data
     * without notifying the adapter.
     */
    fun getDataSoyrce() : MutableList<ForwardItemInfo> {
        return dataSource
    }

    fun setItems(dataSource: MutableList<ForwardItemInfo>) {
        this.dataSource = dataSource
        // Refreshes the whole list with no diffing.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransferContactsViewHolder {
        val item = TransferContactListItem(activity).apply {
            // Every row created here reports its clicks back to this adapter.
            delegate = this@TransferContactsAdapter
        }
        return TransferContactsViewHolder(item)
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    /**
     * The row receives its position along with its data, and that position comes back through
     * clickTransferContactListItem.
     */
    override fun onBindViewHolder(holder: TransferContactsViewHolder, position: Int) {
        (holder.itemView as TransferContactListItem).configureItem(dataSource[position], position)
    }

    /**
     * The position is forwarded unchanged, even when it is null, and dropped when no delegate is
     * set.
     */
    override fun clickTransferContactListItem(position: Int?) {
        delegate?.clickTransferContact(position)
    }
}

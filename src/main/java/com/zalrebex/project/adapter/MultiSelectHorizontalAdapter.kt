/*
 * Shows selected items as a horizontal RecyclerView of MultiSelectHorizontalListItem rows and
 * passes row clicks, by position, to a weakly held delegate. Each row reports its clicks back to
 * this adapter, which attaches itself to the row on every bind and forwards the click. setItemList
 * replaces the list and redraws all rows.
 */
package com.zalrebex.project.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.items.MultiSelectListItem
import com.zalrebex.project.screens.contacts.MultiSelectHorizontalListItem
import java.lang.ref.WeakReference

class MultiSelectHorizontalAdapter(val context: Context, var list: List<MultiSelectListItem>): RecyclerView.Adapter<MultiSelectHorizontalAdapter.HorizontalAdapterViewHolder>(), MultiSelectHorizontalListItem.MultiSelectHorizontalListItemDelegate {

    /**
     * Clicks are dropped once the delegate is unset or collected.
     */
    var delegate: WeakReference<MultiSelectHorizontalAdapterDelegate>? = null

    override fun getItemCount(): Int {
        return list.count()
    }

    override fun onBindViewHolder(holder: HorizontalAdapterViewHolder, position: Int) {
        val item = holder.itemView as MultiSelectHorizontalListItem
        item.configureItem(list[position], position)
        // Assigned on each bind rather than at creation, and the row holds the adapter only
        // weakly.
        item.delegate = WeakReference(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorizontalAdapterViewHolder {
        val item = MultiSelectHorizontalListItem(context)
        return HorizontalAdapterViewHolder(item)
    }

    override fun onHorizontalItemClick(position: Int) {
        delegate?.get()?.clickHorizontalList(position)
    }

    fun setItemList(listItem: List<MultiSelectListItem>) {
        list = listItem
        notifyDataSetChanged()
    }

    class HorizontalAdapterViewHolder(itemView: MultiSelectHorizontalListItem): RecyclerView.ViewHolder(itemView) {

    }

    interface MultiSelectHorizontalAdapterDelegate {
        fun clickHorizontalList(position: Int)
    }
}

/*
 * Adapter for a horizontal list of forward targets. It builds one ForwardHorizontalListItem per
 * row, fills it from list by position and passes item clicks on to an outside delegate.
 */
package com.zalrebex.project.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.items.ForwardHorizontalListItem
import com.zalrebex.project.items.ViewHolder
import com.zalrebex.project.utils.ForwardItemInfo
import java.lang.ref.WeakReference

class ForwardHorizontalRecyclerAdapter(
    var context: Context,
    var list: List<ForwardItemInfo>
) : RecyclerView.Adapter<ViewHolder>(), ForwardHorizontalListItem.ForwardHorizontalListItemDelegate  {

    interface ForwardHorizontalRecyclerAdapterDelegate {
         fun horizontalItemClick(position: Int): Unit
    }


    /**
     * Held weakly, so the adapter does not keep its listener alive; if it is unset or collected,
     * clicks are dropped.
     */
    var delegate: WeakReference<ForwardHorizontalRecyclerAdapterDelegate>? = null


    override fun getItemCount() = list.size

    override fun onHorizontalItemClick(position: Int) {
        delegate?.get()?.horizontalItemClick(position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.itemView as ForwardHorizontalListItem
        view.configureItem(list[position], position)
        // The item's delegate is set again on every bind because views are recycled, and the item
        // holds the adapter weakly as well.
        view.delegate = WeakReference(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is ignored; every row uses the same item view.
        val forwadHorizontalListItem = ForwardHorizontalListItem(context)
        return ViewHolder(forwadHorizontalListItem)
    }
}

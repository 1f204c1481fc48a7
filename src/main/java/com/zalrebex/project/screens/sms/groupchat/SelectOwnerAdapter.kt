/*
 * Adapts a list of SelectOwnerInfoItem to a RecyclerView, each row a SelectOwnerAdapterItem built
 * with this adapter as its delegate. A tap comes back through onItemClicked, which takes the row's
 * bound source and passes it with the position to onItemClick, then on to the delegate given at
 * construction.
 */
package com.zalrebex.project.screens.sms.groupchat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.items.ViewHolder

class SelectOwnerAdapter(private val delegate: SelectOwnerAdapterDelegate, var itemInfo: List<SelectOwnerInfoItem>? = null) : RecyclerView.Adapter<ViewHolder>(), SelectOwnerAdapterItemDelegate, SelectOwnerAdapterDelegate {
    val items: List<SelectOwnerInfoItem>
        get() {
            // Throws when itemInfo is null, whereas getItemCount reports 0 in that case.
            return itemInfo!!
        }

    override fun getItemCount(): Int {
        return itemInfo?.size ?: 0
    }

    override fun onItemClicked(position: Int, item: SelectOwnerAdapterItem) {
        onItemClick(position, item.source!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val mainView = SelectOwnerAdapterItem(parent.context, this)
        return ViewHolder(mainView)
    }

    override fun onItemClick(position: Int, item: SelectOwnerInfoItem) {
        delegate.onItemClick(position, item)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mainView = holder.itemView as SelectOwnerAdapterItem
        mainView.configureItem(position, itemInfo!![position])
    }
}

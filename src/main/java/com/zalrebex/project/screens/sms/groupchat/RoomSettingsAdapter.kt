/*
 * Shows RoomSettingsInfoItem entries in a RecyclerView, with one RoomSettingsAdapterItem view per
 * entry. The adapter is the delegate of its own item views. A tap reaches onItemClicked, which
 * passes the view's source entry through onItemClick to the constructor's delegate. itemInfo may
 * be null, giving zero rows, but items, getItemIndex and binding all require it to be set.
 */
package com.zalrebex.project.screens.sms.groupchat

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.items.ViewHolder

class RoomSettingsAdapter(
    private val delegate: RoomSettingsAdapterDelegate,
    var itemInfo: List<RoomSettingsInfoItem>? = null
) : RecyclerView.Adapter<ViewHolder>(),
    RoomSettingsAdapterItemDelegate, RoomSettingsAdapterDelegate {

    override fun getItemCount(): Int = itemInfo?.size ?: 0

    fun getItemIndex(source: RoomSettingsInfoItem): Int {
        return itemInfo!!.indexOf(source)
    }

    val items: List<RoomSettingsInfoItem>
        get() = itemInfo!!

    /**
     * Finds the row with indexOf, so it refreshes the first entry equal to source.
     */
    fun notifyItemChanged(source: RoomSettingsInfoItem) {
        notifyItemChanged(getItemIndex(source))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = holder.itemView as RoomSettingsAdapterItem
        item.configureItem(position, itemInfo!![position])
    }

    override fun onItemClicked(item: RoomSettingsAdapterItem) {
        onItemClick(item.source)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val item = RoomSettingsAdapterItem(parent.context, this)
        return ViewHolder(item)
    }

    override fun onItemClick(item: RoomSettingsInfoItem) {
        delegate.onItemClick(item)
    }
}

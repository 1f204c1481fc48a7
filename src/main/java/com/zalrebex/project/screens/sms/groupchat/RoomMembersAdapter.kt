package com.zalrebex.project.screens.sms.groupchat

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.items.ViewHolder

/**
 * Rows of the room members screen: first the "all members are admins" switch row (the entry with
 * no source), then one row per member. Row clicks and the switch go to the delegate.
 */
class RoomMembersAdapter(private val delegate: RoomMembersAdapterDelegate, private var itemInfo: List<RoomMembersItemInfo>) :
    RecyclerView.Adapter<ViewHolder>(), RoomMembersAdapterItemDelegate, RoomMembersAdapterAdminItemDelegate {

    fun setItemInfo(itemInfo: List<RoomMembersItemInfo>) {
        this.itemInfo = itemInfo
    }

    fun getItemInfo(): List<RoomMembersItemInfo> = itemInfo

    override fun getItemCount(): Int = itemInfo.size

    override fun getItemViewType(position: Int): Int {
        return if (itemInfo[position].source is String) RoomMembersAdapterItemType.ADMIN_TYPE.ordinal
        else RoomMembersAdapterItemType.MEMBER_TYPE.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == RoomMembersAdapterItemType.ADMIN_TYPE.ordinal) {
            ViewHolder(RoomMembersAdapterAdminItem(parent.context, this))
        } else {
            ViewHolder(RoomMembersAdapterItem(parent.context, this))
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (val view = holder.itemView) {
            is RoomMembersAdapterAdminItem -> view.configureItem(position, itemInfo[position])
            is RoomMembersAdapterItem -> view.configureItem(position, itemInfo[position])
        }
    }

    override fun onItemClicked(index: Int, item: RoomMembersAdapterItem) {
        // A tap asks for the other role: the row's check turns, and the model reads it as the role wanted.
        item.source.isChecked = !item.source.isChecked
        delegate.onItemClick(index, item.source)
    }

    override fun onChanged(value: Boolean) {
        delegate.onSwitchChanged(value)
    }
}

/*
 * RecyclerView adapter that shows one GroupMemberItemView per group member and passes row clicks
 * on to its own delegate.
 */
package com.zalrebex.project.screens.groupcall

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.items.ViewHolder

import java.util.ArrayList

class GroupMambersAdapter(val mContext: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), GroupMemberItemView.GroupMamberItemViewDelegate {

    var delegate: GroupMambersAdapterDeleGate? = null
    /**
     * Assigning a list triggers a full refresh. A null list shows no rows.
     */
    var listMembers: List<GroupMember>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var selectedMembersList: MutableList<GroupMember> = ArrayList<GroupMember>()

    override fun getItemCount(): Int {
        return listMembers?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view: GroupMemberItemView = holder.itemView as GroupMemberItemView
        // getItemCount is 0 while the list is null, so binding only happens when a list is set.
        view.configureItem(position, listMembers!![position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = GroupMemberItemView(mContext)
        // Each row gets the adapter as its delegate, so clicks pass through onItemClick to the
        // adapter's delegate.
        view.delegate = this
        return ViewHolder(view)
    }

    override fun onItemClick(position: Int, view: GroupMemberItemView) {
        delegate?.itemClick(position, view)
    }


    interface GroupMambersAdapterDeleGate {
        fun itemClick(position: Int, view: GroupMemberItemView)
    }
}

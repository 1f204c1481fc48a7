/*
 * Feeds a list of group members into a RecyclerView, building each row as a GroupTagMemberItem of
 * fixed height and passing row taps to an optional, weakly held delegate. The list is read on
 * every count and bind, so whoever replaces it must also call a notify method for the rows to
 * update.
 */
package com.zalrebex.project.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.bottomPanel.GroupMemberTagChooseView
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.items.GroupTagMemberItem
import com.zalrebex.project.items.ViewHolder
import java.lang.ref.WeakReference

class GroupTagMemberAdapter(val context: Context, var list: List<GroupMember>, val itemTextColor: Int): RecyclerView.Adapter<ViewHolder>(){
    /**
     * Held weakly so the adapter does not keep the delegate alive; taps are dropped once it is
     * unset or collected.
     */
    var delegate: WeakReference<GroupTagMemberAdapterDelegate>? = null

    override fun getItemCount(): Int {
       return list.count()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = holder.itemView as GroupTagMemberItem
        // True only for the final index; with 3 members it holds at position 2.
        val isLast = (list.count() - 1 == position)
        item.configure(list[position], position,itemTextColor,isLast)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val item = GroupTagMemberItem(context)
        item.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, GroupMemberTagChooseView.groupMemberTagChooseViewCellHeight)
        item.setOnClickListener {
            // Passes the position property of the tapped item view, not the adapter position.
            delegate?.get()?.didSelectItem(item.position)
        }
        return ViewHolder(item)
    }
}

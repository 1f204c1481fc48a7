/*
 * Feeds the conference's bottom member strip from an ordered list of member previews. Members are
 * looked up by fullNumber to change their mute state or remove them. Every change notifies only
 * the affected position. Each bound cell receives the total count, its position, its preview and
 * the weak service delegate.
 */
package com.zalrebex.project.screens.groupcall

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.Conference.ConferenceMemberMuteState
import com.zalrebex.project.core.Conference.ConferenceMemberPreview
import com.zalrebex.project.core.getDp
import com.zalrebex.project.items.ViewHolder
import java.lang.ref.WeakReference

class ConferenceCallMembersBottomAdapter : RecyclerView.Adapter<ViewHolder>(), MembersViewRecyclerItemView.MembersViewRecyclerItemViewDelegate {
    var delegate: WeakReference<IConferenceCallService>? = null
    private var conferenceMembers = ArrayList<ConferenceMemberPreview>()

    /**
     * Linear scan that updates and refreshes only the first preview whose fullNumber matches.
     * Nothing happens when there is no match; a null number matches a preview whose fullNumber is
     * null.
     */
    private fun muteOrUnMute(fullNumber: String?, muteState: ConferenceMemberMuteState) {
        val count = conferenceMembers.size
        loop@for (i in 0 until count) {
            if (conferenceMembers[i].fullNumber == fullNumber) {
                conferenceMembers[i].memberMuteState = muteState
                notifyItemChanged(i)
                break@loop
            }
        }
    }


    fun addMemberPreview(memberPreview: ConferenceMemberPreview) {
        // Duplicates are rejected by the preview's equality, so adding the same preview twice
        // leaves one row.
        if (conferenceMembers.contains(memberPreview)) {
            return
        }
        conferenceMembers.add(memberPreview)
        // The new row is always last; for example, a third member is inserted at index 2.
        notifyItemInserted(conferenceMembers.count() - 1)
    }

    val members: List<ConferenceMemberPreview>
        get() {
            // Returns the backing list itself, so later adds and removals show through to callers.
            return conferenceMembers
        }

    override fun getItemCount(): Int {
        return conferenceMembers.size
    }

    fun muteMember(fullNumber: String?) {
        muteOrUnMute(fullNumber, ConferenceMemberMuteState.memberMute)
    }

    fun removeMember(memberId: String) {
        for (preview in conferenceMembers) {
            if (preview.fullNumber == memberId) {
                removeMemberPreview(preview)
                // Stopping at the first match also ends iteration before the list is modified
                // further by continuing the loop.
                break
            }
        }
    }

    fun removeMemberPreview(memberPreview: ConferenceMemberPreview) {
        val index = conferenceMembers.indexOf(memberPreview)
        // A preview not in the list is ignored without notifying.
        if (index < 0) {
            return
        }
        conferenceMembers.removeAt(index)
        notifyItemRemoved(index)
    }

    fun unMuteMember(fullNumber: String?) {
        muteOrUnMute(fullNumber, ConferenceMemberMuteState.memberUnmute)
    }

    override fun cancelButtonClick(position: Int) {

    }

    override fun addButtonClick(position: Int) {

    }

    override fun muteUnMuteButtonClick(position: Int, state: Boolean) {

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Relies on onCreateViewHolder always creating this cell type.
        val cell = holder.itemView as ConferenceCallMembersBottomItem
        val count = itemCount
        val member = conferenceMembers[position]
        cell.configItem(count, position, member, this.delegate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // Every cell is a fixed 74dp by 74dp square.
        val view = ConferenceCallMembersBottomItem(parent.context, 74.getDp(), 74.getDp())
        return ViewHolder(view)
    }


}

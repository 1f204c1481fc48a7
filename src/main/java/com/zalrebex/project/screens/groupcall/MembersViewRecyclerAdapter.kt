/*
 * Holds an ordered list of conference member previews for a RecyclerView and builds a row view for
 * each. Button presses in each row reach this adapter and are passed on to an
 * IConferenceCallService held by weak reference. Whenever the list is replaced or a member is
 * removed, the subtitle of a MembersViewInConferenceCall is set to the service's in-call count
 * over 1000.
 */
package com.zalrebex.project.screens.groupcall

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.Conference.ConferenceMemberPreview
import com.zalrebex.project.core.model.ConferenceNoCallMember
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.items.ViewHolder
import java.lang.ref.WeakReference

class MembersViewRecyclerAdapter(val context: Context, val isMuteUnMuteBtnVisible: Boolean = true): RecyclerView.Adapter<ViewHolder>(), MembersViewRecyclerItemView.MembersViewRecyclerItemViewDelegate {

    private val conferenceMembers = ArrayList<ConferenceMemberPreview>()
    /**
     * Both references are weak, so once the service or screen is released, every forwarding call
     * and subtitle update quietly does nothing.
     */
    var delegate: WeakReference<IConferenceCallService>? = null
    var view: WeakReference<MembersViewInConferenceCall>? = null

    fun getInCallItemsSize(): Int {
        // The count comes from the service, not from this adapter's list, and falls back to 0 when
        // there is no service.
        return delegate?.get()?.getInCallMembersSize() ?: 0
    }

    override fun addButtonClick(position: Int) {
        delegate?.get()?.addButtonClickInMembersItemView(position)
    }

    override fun muteUnMuteButtonClick(position: Int, isMuted: Boolean) {
        delegate?.get()?.membersViewItemMuteUnMuteButtonClick(position, isMuted)
    }

    override fun cancelButtonClick(position: Int) {
        delegate?.get()?.cancelButtonClickIbMembersItem(position)
    }

    fun getMember(position: Int) = conferenceMembers[position]

    override fun getItemCount() = conferenceMembers.size

    /**
     * Replaces the whole list and redraws every row, then sets the subtitle; with 3 members in
     * call it reads "3/1000".
     */
    fun setMembers(list: List<ConferenceMemberPreview>) {
        conferenceMembers.clear()
        conferenceMembers.addAll(list)
        notifyDataSetChanged()

        setSubText("""${getInCallItemsSize()}/1000""")
    }

    fun removeMember(member: ConferenceMemberPreview) {
        // Members are matched by equals; a member that isn't in the list is ignored.
        val index = conferenceMembers.indexOf(member)
        if (index < 0) return
        conferenceMembers.remove(member)
        notifyItemRemoved(index)

        setSubText("""${getInCallItemsSize()}/1000""")
    }

    /**
     * Only the first row whose number matches is redrawn.
     */
    fun updateItem(phoneNumber: String) {
        val count = conferenceMembers.size
        for (i in 0 until count) {
            if (conferenceMembers[i].fullNumber == phoneNumber) {
                notifyItemChanged(i)
                break
            }
        }
    }

    /**
     * Returns the backing list itself, so later changes to the adapter show through it.
     */
    fun getAllMembers(): List<ConferenceMemberPreview> = conferenceMembers

    override fun onBindViewHolder(viewHolder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val item = viewHolder.itemView as MembersViewRecyclerItemView
        item.configureItem(conferenceMembers[position], position, getInCallItemsSize(), isMuteUnMuteBtnVisible)
        // The listener reads the holder's current position and the list when clicked, not when
        // bound, so a removal without rebinding still resolves to the clicked row.
        item.setOnClickListener {
            val currentPosition = viewHolder.adapterPosition
            if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // A click is passed on only for rows outside the in-call section, and only when the
            // adapter was built with the mute button hidden.
            if (conferenceMembers[currentPosition].sectionType != ConferenceMemberPreview.SectionType.IN_CALL_SECTION && !isMuteUnMuteBtnVisible) {
                delegate?.get()?.membersViewItemClickWhenChangeHost(currentPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val item = MembersViewRecyclerItemView(context)
        // The row reports its button presses to this adapter, which passes them on to the service.
        item.delegate = this
        return ViewHolder(item)
    }
    fun addNoCallMember(member: ConferenceNoCallMember) {

    }
    private fun setSubText(text: String) {
        view?.get()?.tvSubTitle?.text = text
    }
    fun showProgressForAllMembers() {
        // The request flag is set on the shared member objects, and the current user's own row is
        // skipped.
        conferenceMembers.forEach {
            if (it.fullNumber == AppUserManager.userNumber) return@forEach
            it.isInProgressRequest = true
        }
        notifyDataSetChanged()
    }

    fun updateMember(member: ConferenceMemberPreview) {
        // Finds the row to redraw by equals, as removeMember does.
        val index = conferenceMembers.indexOf(member)
        notifyItemChanged(index)
    }
}

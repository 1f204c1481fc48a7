/*
 * Shows a filterable list of a conversation's members that can be tagged, always leaving out the
 * current user, and reports a tapped member to a weakly held delegate. The RecyclerView adapter
 * and this view share the `dataSource` list. `search` rebuilds that list from the conversation's
 * members by a case-insensitive prefix match on the display name, re-points the adapter at it and
 * tells the delegate the list changed. A tap from the adapter comes back through `didSelectItem`,
 * which indexes the same list, so the two must never drift apart.
 */
package com.zalrebex.project.bottomPanel

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.adapter.GroupTagMemberAdapter
import com.zalrebex.project.adapter.GroupTagMemberAdapterDelegate
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.utils.AppUserManager
import java.lang.ref.WeakReference

class GroupMemberTagChooseView(
    context: Context,
    frame: CGRect,
    private var conversation: Conversation,
    var itemTextColor: Int
) : ZView(context), GroupTagMemberAdapterDelegate {

    lateinit var adapter: GroupTagMemberAdapter

    lateinit var recyclerView: RecyclerView

    /**
     * Replaced with a new list on every rebuild instead of being mutated in place, which is why
     * each rebuild also reassigns `adapter.list`.
     */
    private var dataSource: ArrayList<GroupMember> = ArrayList()

    var delegate: WeakReference<GroupMemberTagChooseViewDelegate>? = null

    companion object {
        var groupMemberTagChooseViewCellHeight: Int = getDp(47)
    }

    /**
     * The adapter is built while `dataSource` is still the empty initial list; `setupDataSource`
     * then swaps in a new list, so `adapter.list` must be reassigned or the adapter would keep
     * showing nothing.
     */
    init {
        createTableView()
        setupDataSource()
        adapter.list = dataSource
        setFrame(frame)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun createTableView() {
        recyclerView = RecyclerView(context)
        adapter = GroupTagMemberAdapter(context, dataSource, itemTextColor)
        // The adapter holds only a weak reference back to this view, while this view holds the
        // adapter strongly.
        adapter.delegate = WeakReference(this)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        addView(recyclerView)
    }

    private fun replaceNotUsedSymbolsFromSearchText(searchText: String): String {
        if (searchText.startsWith("@")) {
            return searchText.replace("@", "")
        }
        return searchText
    }

    private fun setupDataSource() {
        // Copying keeps the removal below from touching `conversation.conversationMembers` itself.
        // Unlike the search path, members with a null `contactNumber` stay in this list.
        dataSource = ArrayList(conversation.conversationMembers)
        // The current user is never offered as a tag target
        for (member in dataSource) {
            if (member.contactNumber?.fullNumber == AppUserManager.userNumber) {
                dataSource.remove(member)
                // Stopping right after the removal is required, because continuing to iterate an
                // ArrayList after removing from it throws ConcurrentModificationException. It also
                // means only the first match is removed.
                break
            }
        }
    }

    /**
     * `position` comes from the adapter and is only valid while the adapter's list is this same
     * `dataSource` instance.
     */
    override fun didSelectItem(position: Int) {
        selectMember(dataSource[position])
    }

    fun hasLastName(searchText: String): Boolean {
        val srchText = replaceNotUsedSymbolsFromSearchText(searchText)
        if (srchText == "") return false
        for (member in this.conversation.conversationMembers) {
            if (member.contactNumber == null) continue
            if (member.contactNumber?.fullNumber == AppUserManager.userNumber) continue
            val firstName = member.displayName.toString().lowercase()
            val search = srchText.lowercase()
            if (firstName.startsWith(search) && member.displayName.contains(" "))
                return true
        }
        return false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Bounds are relative to this view, so the child fills it from its own origin.
        recyclerView.layout(0, 0, right - left, bottom - top)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        val parentHeight = MeasureSpec.getSize(heightMeasureSpec)
        recyclerView.measure(parentWidth, parentHeight)
        setMeasuredDimension(parentWidth, parentHeight)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun search(fsearchText: String) : Boolean{
        var searchText = fsearchText
        searchText = replaceNotUsedSymbolsFromSearchText(searchText)
        if (searchText == "") {
            setupDataSource()
            adapter.list = dataSource
            adapter.notifyDataSetChanged()
            delegate?.get()?.dataSourceChanged()
            return false
        }
        dataSource = serarchGroupMemebers(searchText)
        adapter.list = dataSource
        adapter.notifyDataSetChanged()
        delegate?.get()?.dataSourceChanged()
        return dataSource.size > 0
    }

    fun selectMember(groupMember: GroupMember) {
        val selectText = groupMember.displayName.toString()
        delegate?.get()?.didSelect(groupMember, selectText)
    }

    /**
     * Always filters the full member list rather than the current `dataSource`, so narrowing or
     * widening the text gives the same result as typing it fresh. Members with no contact number
     * and the current user are skipped.
     */
    fun serarchGroupMemebers(fsearchText: String): ArrayList<GroupMember> {
        val resultArray = ArrayList<GroupMember>()
        val searchText = replaceNotUsedSymbolsFromSearchText(fsearchText)
        if (searchText == "") return resultArray

        for (member in this.conversation.conversationMembers) {
            if (member.contactNumber == null) continue
            if (member.contactNumber?.fullNumber == AppUserManager.userNumber) continue
            val firstName = member.displayName.toString().lowercase()
            val search = searchText.lowercase()

            if (firstName.startsWith(search)) {
                resultArray.add(member)
            }
        }
        return resultArray
    }

    fun tagMembersCount(): Int {
        return dataSource.size
    }
}

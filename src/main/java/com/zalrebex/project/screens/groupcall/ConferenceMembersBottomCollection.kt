/*
 * Hosts the bottom strip of member previews. On construction this FrameLayout stores its
 * arguments, then creates a RecyclerView with a horizontal, non-reversed LinearLayoutManager and a
 * ConferenceCallMembersBottomAdapter, and adds it as a child.
 */
package com.zalrebex.project.screens.groupcall

import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.getDp
import java.lang.ref.WeakReference

class ConferenceMembersBottomCollection : FrameLayout {
    private var isRtl = false
    private var isVideoEnable = false
    private var size = 0

    constructor(context: Context, isRtl: Boolean, isVideoEnable: Boolean, size: Int) : super(context) {
        this.isRtl = isRtl
        this.isVideoEnable = isVideoEnable
        this.size = size
        createRecyclerView()
    }

    var membersRecyclerView: RecyclerView? = null
    var membersAdapter: ConferenceCallMembersBottomAdapter? = null
        set(adapter: ConferenceCallMembersBottomAdapter?) {
            field = adapter
            membersRecyclerView?.adapter = adapter
        }

    private fun createRecyclerView() {
        // Created before the RecyclerView exists, so the setter's adapter assignment does nothing
        // here; the adapter is attached once the RecyclerView is created below.
        this.membersAdapter = ConferenceCallMembersBottomAdapter()

        membersRecyclerView = RecyclerView(super.getContext())
        membersRecyclerView?.adapter = membersAdapter
        // Adds 8dp to the left and right padding; with clipToPadding false, items scroll through
        // the padded edges instead of being cut at them.
        membersRecyclerView!!.setPadding(membersRecyclerView!!.paddingLeft + 8.getDp(), membersRecyclerView!!.paddingTop, membersRecyclerView!!.paddingRight + 8.getDp(), membersRecyclerView!!.paddingBottom)
        membersRecyclerView?.clipChildren = false
        membersRecyclerView?.clipToPadding = false

        // Full width, with height wrapped to the items, inside this FrameLayout.
        val parentParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        membersRecyclerView?.layoutParams = parentParams

        val manager = LinearLayoutManager(super.getContext(), RecyclerView.HORIZONTAL, false)
        membersRecyclerView?.layoutManager = manager
        addView(membersRecyclerView)
    }

    /**
     * Held weakly, so the service is not kept alive by this view.
     */
    var delegate: WeakReference<IConferenceCallService>? = null
}

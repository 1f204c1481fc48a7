/*
 * Opens the group members screen as a click action: it builds a GroupMembersFragment holding every
 * member of the group and puts it into the drawer layout. The transaction is added to the back
 * stack, so pressing back returns to the conversation.
 */
package com.zalrebex.project.screens.sms

import app.resources2.ResourceIds

import com.zalrebex.project.core.model.sms.Group
import com.zalrebex.project.screens.groupcall.GroupMembersFragment

/**
 * Implements a no-argument function type, so an instance can be passed wherever a plain click
 * callback is expected.
 */
internal class CallMenuClickAction(
    private val group: Group,
    private val conversationView: ConversationView
) : () -> Unit {

    override fun invoke() {
        // Show the group members list in the drawer layout
        with(
            GroupMembersFragment().apply {
                this.parentIsHome = true
                this.list = group.allMembers
            }
        ) {
            // If the conversation view has no activity, the safe calls skip the whole transaction
            // and the fragment is never shown.
            this@CallMenuClickAction.conversationView.activity?.supportFragmentManager
                ?.run {
                    beginTransaction()
                        ?.addToBackStack(null)
                        ?.replace(
                            ResourceIds.drawer_layout,
                            this@with,
                            GroupMembersFragment.TAG
                        )
                        ?.commit()
                }
        }
    }
}

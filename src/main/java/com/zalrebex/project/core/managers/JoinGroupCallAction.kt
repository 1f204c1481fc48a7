/*
 * Adds a conference message's sender to the call members and builds the member list handed to the
 * view model's addmembersToGroupCall.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.AppUserManager

internal class JoinGroupCallAction(
    private val message: ZangiMessage,
    private val manager: ConferenceManager,
) : () -> Unit {
    override operator fun invoke() {
        runAction()
    }

    fun runAction() {
        val conference = message.conference
        val number = conference.from
        var membersList = ArrayList<HashMap<String, Any?>>()
        // When the sender is the local user, the message's full membersIds list is copied.
        // Otherwise one entry is built: for example, from "100" with vStreamId "v1" gives
        // [{number="100", id="v1"}]. In that branch, a null from or vStreamId fails at the as Any
        // cast.
        if (number == AppUserManager.userNumber) {
            membersList = ArrayList(conference.membersIds ?: arrayListOf())
        } else {
            val member = HashMap<String, Any?>()
            member["number"] = number as Any
            member["id"] = conference.vStreamId as Any
            membersList.add(member)
        }

        manager.viewModel?.addConferenceCallMembers(listOf(number!!))
        manager.viewModel?.addmembersToGroupCall(membersList)
    }
}

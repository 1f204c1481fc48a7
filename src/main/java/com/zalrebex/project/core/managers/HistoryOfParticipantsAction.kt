/*
 * Replays a conference's participant history. It logs the numbers, adds them to the view model's
 * current members and to the manager's joined members, then hands property replay for the
 * participants to asyncThread as a HistoryOfParticipantsMembersAction.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.asyncThread
import com.zalrebex.project.core.wrapper.sdk.ZConferenceParticipant

internal class HistoryOfParticipantsAction(
    private val numbers: ArrayList<String>,
    private val manager: ConferenceManager,
    private val participants: Array<ZConferenceParticipant>,
) : () -> Unit {
    override operator fun invoke() {
        runAction()
    }

    fun runAction() {
        Log.i(ConferenceManager.TAG, "history -> $numbers")

        manager.viewModel?.addCurrentMembersToGroupCall(numbers)
        manager.addJoinedMembers(numbers)
        asyncThread(HistoryOfParticipantsMembersAction(participants, manager))
    }
}

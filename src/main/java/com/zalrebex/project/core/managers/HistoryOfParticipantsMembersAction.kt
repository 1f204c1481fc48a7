/*
 * Feeds every stored property of each participant back to the manager's
 * updatePropertyConfCallBack, passing the participant name as both identifiers and true as the
 * last argument.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.wrapper.sdk.ZConferenceParticipant

internal class HistoryOfParticipantsMembersAction(
    private val participants: Array<ZConferenceParticipant>,
    private val manager: ConferenceManager
) : () -> Unit {
    override operator fun invoke() {
        runAction()
    }

    fun runAction() {
        participants.forEach { participant ->
            participant.all.forEach { (key, value) ->
                if (key != 123) {
                    manager.updatePropertyConfCallBack(
                        participant.name,
                        participant.name,
                        key!!,
                        value!!,
                        true
                    )
                }
            }
        }
    }
}

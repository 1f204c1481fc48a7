/*
 * Takes a number out of the live conference view. When a saved contact matches the number, it is
 * first listed as a no-call member with the given status.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.model.ConferenceCallMemberStatus
import com.zalrebex.project.core.model.ConferenceNoCallMember

internal class RemoveMemberAction(
    private val number: String,
    private val status: ConferenceCallMemberStatus,
    private val manager: ConferenceManager,
) : () -> Unit {
    override operator fun invoke() {
        runAction()
    }

    fun runAction() {
        ContactNumberDao.getContactNumber(number)?.let { contactNumber ->
            val conferenceNoCallMember = ConferenceNoCallMember(status, contactNumber)
            manager.viewModel?.addNoCallMember(conferenceNoCallMember)
        }
        // These removals run whether or not a matching contact was found.
        manager.viewModel?.removeConferenceCallMember(number)
        manager.viewModel?.removeMemberPreviewWithNumber(number)
    }
}

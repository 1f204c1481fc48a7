/*
 * Pairs a conference member's status with its contact number; a missing full number reads as
 * empty.
 */
package com.zalrebex.project.core.model

import com.zalrebex.project.core.model.contact.ContactNumber

class ConferenceNoCallMember(
    var memberStatus: ConferenceCallMemberStatus,
    var contactNumber: ContactNumber
) {
    fun getFullNumber(): String {
        return contactNumber.fullNumber ?: ""
    }
}

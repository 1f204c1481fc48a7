/*
 * Tracks call members by full number; adding a number records it once in currentCallMembers and
 * drops it from joinOpportunityMembers.
 */
package com.zalrebex.project.screens.groupcall

class ConferenceMemberModel() {
    var currentCallMembers = ArrayList<String>()
    var joinOpportunityMembers = ArrayList<String>()

    fun addConferenceCallMember(fullNumber: String) {
        if (!currentCallMembers.contains(fullNumber)) {
            currentCallMembers.add(fullNumber)
        }
        if (joinOpportunityMembers.contains(fullNumber)) {
            joinOpportunityMembers.remove(fullNumber)
        }
    }
}

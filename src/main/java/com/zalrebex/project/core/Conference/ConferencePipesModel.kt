/*
 * Tracks the people in a conference: previews with active pipes, members not in the call, and
 * voice-activity previews keyed by string. Adding an active member also drops the first
 * not-in-call entry with the same full number, and the delegate is told before the list changes.
 * clear empties all three collections and detaches the delegate.
 */
package com.zalrebex.project.core.Conference

import com.zalrebex.project.core.model.ConferenceNoCallMember
import com.zalrebex.project.core.utils.Log
import java.lang.ref.WeakReference

class ConferencePipesModel {
    var activePipesArray = ArrayList<ConferenceMemberPreview>()
    var conferenceNoCallMembers = ArrayList<ConferenceNoCallMember>()

    /**
     * The delegate is held through a WeakReference, so calls to it are skipped once it is
     * collected or unset.
     */
    var delegate: WeakReference<ConferencePipesModelDelegate>? = null

    var voiceActivityMembers: HashMap<String, ConferenceMemberPreview> = hashMapOf()

    /**
     * Only the first entry matching the full number is removed, even when several share it.
     */
    private fun isRemoveNoCallMember(member: ConferenceMemberPreview) {
        val removingMembers: List<ConferenceNoCallMember> = conferenceNoCallMembers.filter { it.contactNumber.fullNumber == member.fullNumber}

        if (removingMembers.isNotEmpty()) {
            val firstRemovingMember = removingMembers.first()


            val index = conferenceNoCallMembers.indexOf(firstRemovingMember)
            if (index >= 0) {
                delegate?.get()?.removeNoCallMember(firstRemovingMember)
                conferenceNoCallMembers.removeAt(index)
            }
        }
    }

    fun addCallActiveMember(member: ConferenceMemberPreview) {
        Log.i("ConferencePipesModel", "CONF -> member = "+member.fullNumber)
        activePipesArray.add(member)

        isRemoveNoCallMember(member)
    }

    fun addNoCallMember(member: ConferenceNoCallMember) {
        conferenceNoCallMembers.add(member)
    }

    fun clear() {
        activePipesArray.clear()
        conferenceNoCallMembers.clear()
        voiceActivityMembers.clear()
        delegate = null
    }

    /**
     * Compares streamId with the given string and stops at the first match, so at most one entry
     * is removed per call.
     */
    fun removeFromActivePipes(number: String) {
        for (member in activePipesArray) {
            if (member.streamId == number) {
                activePipesArray.remove(member)
                break
            }
        }
    }
}

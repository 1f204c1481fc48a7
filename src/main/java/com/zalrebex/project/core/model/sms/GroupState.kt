/*
 * Names the states a group conversation can be in, each carrying an integer code.
 */
package com.zalrebex.project.core.model.sms

enum class GroupState (val value: Int) {
    SYNCED(0), INFO_NEEDED(1), GROUP_CREATED(2), MEMBER_ADDED(3), MEMBER_REMOVED(4), NAME_CHANGED(5), 
    AVATAR_CHANGED(6), LEAVED(7), AVATAR_CHANGED_FIRST_TIME(8), DELETED(9);

    companion object {
		private val allValues = values()

        /**
         * Looks up by position, not by value; an index outside 0..9 throws.
         */
        fun fromOrdinal(ordinal: Int) = allValues[ordinal]
    }
}

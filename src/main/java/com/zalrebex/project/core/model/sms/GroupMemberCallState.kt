/*
 * Maps a stored integer to a call state: one gives inCall, and any other value gives none.
 */
package com.zalrebex.project.core.model.sms

enum class GroupMemberCallState(value: Int) {
    none(0),
    inCall(1);

    companion object {
        fun valueOf(value: Int): GroupMemberCallState {
            return if (value == 1) inCall else none
        }
    }
}

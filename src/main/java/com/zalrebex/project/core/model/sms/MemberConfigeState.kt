/*
 * Two permission levels for a group action, read from integer codes.
 */
package com.zalrebex.project.core.model.sms

enum class MemberConfigeState(value: Int) {
    ONLY_ADMINS(0), ALL_MEMBERS(1);

    companion object {
        fun valueOf(value: Int): MemberConfigeState {
            // Only 0 gives ONLY_ADMINS; every other code, unknown ones included, gives
            // ALL_MEMBERS.
            return if (value == 0) ONLY_ADMINS else ALL_MEMBERS
        }
    }
}

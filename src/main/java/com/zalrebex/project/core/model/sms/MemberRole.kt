/*
 * Ranks a member's role in a group from an integer code; anything above 2 or below 0 becomes
 * MEMBER.
 */
package com.zalrebex.project.core.model.sms

enum class MemberRole(value: Int) {
    DELETED(0), OWNER(1), ADMIN(2), MEMBER(3);

    companion object {
        fun valueOf(value: Int): MemberRole {
            return when (value) {
                0 -> DELETED
                1 -> OWNER
                2 -> ADMIN
                else -> MEMBER
            }
        }
    }
}

/*
 * Holds one row of the room members list: number, name, role and type, the checked, loading and
 * enabled flags, and an untyped source object. Its natural ordering decides how rows are sorted.
 */
package com.zalrebex.project.screens.sms.groupchat

import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.utils.AppUserManager

data class RoomMembersItemInfo(
        var source: Any,
        var role: MemberRole,
        var number: String,
        var name: CharSequence,
        var type: String,
        var isChecked: Boolean,
        var isLoading: Boolean = false,
        var isEnabled: Boolean = true
) : Comparable<RoomMembersItemInfo> {
    // Order: empty number, current user, owner, lower role, then by name
    override fun compareTo(other: RoomMembersItemInfo): Int {
        when {
            // Two empty numbers pass both checks and fall through to the later rules.
            this.number == "" && other.number != "" -> return -1
            other.number == "" && this.number != "" -> return 1
            this.number == AppUserManager.userNumber && other.number != AppUserManager.userNumber -> return -1
            other.number == AppUserManager.userNumber && this.number != AppUserManager.userNumber -> return 1
            // Owners are checked before the general role comparison, so an owner ranks first
            // whatever MemberRole's own ordering says.
            this.role == MemberRole.OWNER && other.role != MemberRole.OWNER -> return -1
            other.role == MemberRole.OWNER && this.role != MemberRole.OWNER -> return 1
            this.role < other.role -> return -1
            // Other roles sort lower first. Equal roles go to the final name rule, which uses
            // case-sensitive String.compareTo, so "Zoe" sorts before "adam".
            this.role > other.role -> return 1
            else -> return this.name.toString().compareTo(other.name.toString())
        }
    }
}

/*
 * Holds one candidate owner's row data. Items are ordered by name alone, using case-sensitive
 * String.compareTo.
 */
package com.zalrebex.project.screens.sms.groupchat

import com.zalrebex.project.core.model.sms.MemberRole

data class SelectOwnerInfoItem(
    var number: String, var email: String?, var name: String, var extId: String? = null, var role: MemberRole, var isLoading: Boolean = false
) : Comparable<SelectOwnerInfoItem> {
    override fun compareTo(other: SelectOwnerInfoItem): Int {
        return this.name.compareTo(other.name)
    }
}

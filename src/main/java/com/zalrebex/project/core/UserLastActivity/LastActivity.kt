/*
 * Mutable record of one contact's presence: status, last activity as seconds ago or a timestamp,
 * premium flag, id and text.
 */
package com.zalrebex.project.core.UserLastActivity

class LastActivity {

    var status: LastActivityState = LastActivityState.avalabile
    var lastActivity: Long = 0
    var isPremium: Boolean = false
    var id: String = ""
    var text: String = ""

    override fun equals(other: Any?): Boolean {
        // Null or another type is not equal.
        var la = other as? LastActivity ?: return false
        // Equality compares status, lastActivity, isPremium and id; text is not part of it.
        return status == la.status && lastActivity == la.lastActivity && isPremium == la.isPremium && id.equals(la.id)
    }
}

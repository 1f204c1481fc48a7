package com.zalrebex.project.core.UserLastActivity

class LastActivity {

    var status: LastActivityState = LastActivityState.avalabile
    var lastActivity: Long = 0
    var isPremium: Boolean = false
    var id: String = ""
    var text: String = ""

    /**
     * Equality compares status, lastActivity, isPremium and id; text is not part of it.
     */
    override fun equals(other: Any?): Boolean {
        // Casts unchecked, so comparing with null or another type throws instead of returning
        // false.
        var la = other as LastActivity
        return status == la.status && lastActivity == la.lastActivity && isPremium == la.isPremium && id.equals(la.id)
    }
}

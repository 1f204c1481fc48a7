/*
 * Holds one user's voice activity timestamps in a conference and derives two flags from them.
 */
package com.zalrebex.project.core.utils

public class ConferenceVoiceActivityUser {
    public var userId: Int = 0
    public var lastActivityTime: Long = 0
    public var startActivityTime: Long = 0
    public var stopTime: Long = 0
    public var userName: String = ""

    public fun isUserShewActivity(): Boolean {
        if (lastActivityTime.toLong() == 0.toLong()) {
            return false
        }
        // A zero lastActivityTime means no activity; otherwise start must exceed last activity by
        // more than 1.
        return startActivityTime - lastActivityTime > 1
    }

    public fun isTimeReachedOnView(): Boolean {
        if (stopTime.toLong() == 0.toLong()) {
            return false
        }
        val current = System.currentTimeMillis()
        val diffTime: Long
        diffTime = current - stopTime
        // True once more than 5000 ms have passed since stopTime, which counts as unset when zero.
        return diffTime > 5000
    }
}

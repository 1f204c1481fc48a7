/*
 * Two presence states with integer codes; the companion maps codes and strings to states and falls
 * back to avalabile for anything it does not recognize.
 */
package com.zalrebex.project.core.UserLastActivity

enum class LastActivityState(val value: Int) {
    avalabile(0),
    unavalabile(1);

    companion object : EnumCompanion<Int, LastActivityState>(values().associateBy(LastActivityState::value)) {
        fun fromInt(type: Int): LastActivityState {
            // An unknown code, such as 5, gives avalabile.
            return valueOf(type) ?: avalabile
        }

        fun fromString(type: String?): LastActivityState {
            type ?: return avalabile
            return when (type) {
                "unavailable" -> unavalabile
                else -> avalabile
            }
        }
    }
}

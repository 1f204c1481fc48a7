package com.zalrebex.project.core.model

/**
 * The constructor value is not stored, so the mapping from server strings goes through
 * getEnumValue, not through this number.
 */
enum class ConferenceCallMemberStatus private constructor(value: Int) {
    // Declare the constants
    calling(0),
    ringing(1),
    decline(2),
    leave(3),
    join(4);


    companion object {
        // Custom values for the enum constant
        private val associatedValues: HashMap<String, ConferenceCallMemberStatus> =
            hashMapOf(
                "CALLING" to calling,
                "RINGING" to ringing,
                "DECLINE" to decline,
                "LEAVE" to leave,
                "JOIN" to join
            )

        /**
         * Falls back to [calling] for unknown keys.
         */
        fun getEnumValue(string: String): ConferenceCallMemberStatus {
            // Lookup is case-sensitive against upper-case keys, so "join" or any unknown string
            // also yields calling.
            return associatedValues[string] ?: calling
        }
    }
}

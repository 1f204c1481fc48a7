/*
 * Groups a user's key byte arrays and registration ID, which must be set after construction.
 */
package com.zalrebex.project.core.endtoend

class UserSecurityKeys {
    lateinit var identity_key_pair: ByteArray
    lateinit var signed_pre_key: ByteArray
    lateinit var session_key_pair: ByteArray
    var registrationId: Int = 0

    /**
     * Reading an unset lateinit array here throws. Bytes are decoded with the platform default
     * charset.
     */
    override fun toString(): String {
        return "identity_key_pair = ${String(identity_key_pair)} signed_pre_key = ${String(signed_pre_key)} " +
                "session_key_pair = ${String(session_key_pair)} registration_id = $registrationId"
    }
}

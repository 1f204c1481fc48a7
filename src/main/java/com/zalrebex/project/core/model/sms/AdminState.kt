/*
 * Maps a stored integer to an admin state: zero gives NONE, and any other value gives ALL_ADMIN.
 */
package com.zalrebex.project.core.model.sms

enum class AdminState(value: Int) {
    NONE(0),
    ALL_ADMIN(1);

    companion object {
        fun valueOf(value: Int): AdminState {
            return if (value == 0) NONE else ALL_ADMIN
        }
    }
}

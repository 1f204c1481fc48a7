/*
 * Auto-lock delay choices; getType maps a stored integer to the constant at that ordinal,
 * returning null for null or out-of-range values.
 */
package com.zalrebex.project.core.data.passCodeData

enum class AutoLockAppStatus {
    AFTER_ONE_MINUTE,
    AFTER_FIVE_MINUTE,
    AFTER_ONE_HOUR,
    AFTER_FIVE_HOUR,
    TURN_OFF;

    companion object {
        fun getType(integer: Int?): AutoLockAppStatus? {
            return AutoLockAppStatus.values().find { status ->
                integer != null && status.ordinal == integer
            }
        }
    }

}

/*
 * Lists the stealth expiry choices. Each has a sequential key, its duration in seconds, a display
 * count with a string resource, and a short label.
 */
package com.zalrebex.project.core.utils

import android.content.Context
import app.resources2.StringResourceIds

enum class StealthTimeEnum(val key: Int, val value: Int, val number: Int, val stringRes: Int, val valueFirstSymbol: String) {
    EXP_AFTER_30_SEC(0, 30, 30, StringResourceIds.seconds, "30s"),
    EXP_AFTER_1_MIN(1, 60, 1, StringResourceIds.minute, "1m"),
    EXP_AFTER_5_MIN(2, 300, 5, StringResourceIds.minutes, "5m"),
    EXP_AFTER_1_HR(3, 3600, 1, StringResourceIds.hour, "1h"),
    EXP_AFTER_1_DAY(4, 86400, 1, StringResourceIds.day, "1d"),
    OFF(5, 0, 0, StringResourceIds.off, "0s");

    /**
     * For EXP_AFTER_5_MIN this yields "5 " followed by the minutes string.
     */
    fun getValueText(context: Context): String? {
        return number.toString() + " " + context.getString(stringRes)
    }

    companion object {
        private val allValues = values()

        fun fromOrdinal(n: Int): StealthTimeEnum {
            // Indexes declaration order, which matches key; a value outside 0..5 throws
            // ArrayIndexOutOfBoundsException.
            return allValues[n]
        }
        fun stealthTime(n: Int): StealthTimeEnum {
            // Maps a duration in seconds back to its entry; any other number, such as 45, gives
            // OFF.
            return when (n) {
                EXP_AFTER_30_SEC.value -> EXP_AFTER_30_SEC
                EXP_AFTER_1_MIN.value -> EXP_AFTER_1_MIN
                EXP_AFTER_5_MIN.value -> EXP_AFTER_5_MIN
                EXP_AFTER_1_HR.value -> EXP_AFTER_1_HR
                EXP_AFTER_1_DAY.value -> EXP_AFTER_1_DAY
                else -> OFF
            }
        }
    }
}

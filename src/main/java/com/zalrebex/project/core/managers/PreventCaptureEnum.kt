/*
 * Two capture-prevention states, each with a Long value. fromOrdinal(0) gives ACTION_ON and
 * fromOrdinal(1) gives ACTION_OFF. Any other index throws.
 */
package com.zalrebex.project.core.managers

enum class PreventCaptureEnum(val value: Long) {
    ACTION_ON(1_0_00_00_00),
    ACTION_OFF(0);

    companion object {
        private val allValues = values()
        fun fromOrdinal(ordinal: Int) = allValues[ordinal]
    }
}

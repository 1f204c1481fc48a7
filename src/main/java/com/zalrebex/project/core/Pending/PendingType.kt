/*
 * Pending kinds with numeric codes; each value equals its ordinal, so PendingDao's stored ordinals
 * match these codes, e.g. batch is 1.
 */
package com.zalrebex.project.core.Pending

enum class PendingType(val value: Int) {
    none(0),
    batch(1),
    lockBatch(2),
    setting(3);

    fun getStringValue(): String {
        return when(this) {
            none -> "none"
            batch -> "batch"
            lockBatch -> "lockBatch"
            setting -> "setting"
        }
    }

    companion object : EnumCompanion<Int,  PendingType>(PendingType.values().associateBy { it.value })
}

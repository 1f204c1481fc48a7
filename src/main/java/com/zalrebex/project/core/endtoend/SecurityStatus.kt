/*
 * Maps integer codes to statuses through the inherited value-keyed lookup.
 */
package com.zalrebex.project.core.endtoend

import com.zalrebex.project.core.fileWorker.EnumCompanion

enum class SecurityStatus(val value: Int) {
    none(0),
    off(1),
    on(2);

    companion object : EnumCompanion<Int, SecurityStatus>(values().associateBy { it.value }) {
        // When the lookup gives null, the result is none.
        fun fromInt(value: Int) = valueOf(value) ?: none
    }
}

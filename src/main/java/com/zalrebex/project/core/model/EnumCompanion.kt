/*
 * Looks values up in a map fixed at construction; unknown keys yield null.
 */
package com.zalrebex.project.core.model

open class EnumCompanion<T, V>(valueMap: Map<T, V>) {
    private val valueMap: Map<T, V>

    init {
        this.valueMap = valueMap
    }

    fun valueOf(value: T): V? {
        return valueMap[value]
    }
}

/*
 * Maps keys to values through a fixed map; unknown keys give null.
 */
package com.zalrebex.project.utils

open class EnumCompanion<T, V>(private val valueMap: Map<T, V?>) {
    fun fromInt(value: T): V? {
        return valueMap[value]
    }
}

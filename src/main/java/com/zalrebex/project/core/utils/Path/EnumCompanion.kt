/*
 * Looks entries up by value in a fixed map, giving null when absent.
 */
package com.zalrebex.project.core.utils.Path

open class EnumCompanion<T, V>(private val valueMap:Map<T, V>) {
    fun valueOf(value: T): V? {
        return valueMap[value]
    }
}

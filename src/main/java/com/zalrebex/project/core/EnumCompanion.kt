/*
 * Serves as a base for enum companions that map a raw value back to its constant, returning null
 * for keys that are not present.
 */
package com.zalrebex.project.core

open class EnumCompanion<K, V>(private val valueMap: Map<K, V>)  {
    fun valueOf(rawValue: K): V? {
        return valueMap[rawValue]
    }
}

/*
 * Looks up a value by key in the supplied map, returning null for unknown keys.
 */
package com.zalrebex.project.core.fileWorker

open class EnumCompanion<T, out V>(private val valueMap: Map<T, V>) {

    public fun valueOf(type: T): V? {
        return valueMap[type]
    }

}

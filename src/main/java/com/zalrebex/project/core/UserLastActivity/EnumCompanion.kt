/*
 * Base for enum companions that look up an entry by its stored value, returning null when no entry
 * has it.
 */
package com.zalrebex.project.core.UserLastActivity

open class EnumCompanion<T, V>(
    private val valueMap: Map<T, V>,
) {
    fun valueOf(value: T) = valueMap[value]
}

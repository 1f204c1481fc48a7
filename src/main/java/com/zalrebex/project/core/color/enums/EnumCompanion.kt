/*
 * Looks up an enum constant by its stored value; missing keys give null.
 */
package com.zalrebex.project.core.color.enums

open class EnumCompanion<T, V>(private val valueMap: Map<T, V>) {

    fun valueOf(type: T) = valueMap[type]
}

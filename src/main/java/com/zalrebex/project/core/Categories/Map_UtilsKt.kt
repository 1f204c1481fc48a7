/*
 * Exposes a map's size as a count property.
 */
@file:JvmName("Map_UtilsKt")

package com.zalrebex.project.core.Categories

val <K, V> Map<K, V>.count: Int
    get() {
        return this.size
    }

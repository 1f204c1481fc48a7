/*
 * Exposes size, first() and last() as collection properties; first and last throw when the
 * collection is empty.
 */
@file:JvmName("ArrayList_UtilsKt")

package com.zalrebex.project.core.Categories

val <T> Collection<T>.count: Int
    get() {
        return this.size
    }

val <T> Collection<T>.first: T
    get() {
        return this.first()
    }

val <T> Collection<T>.last: T
    get() {
        return this.last()
    }

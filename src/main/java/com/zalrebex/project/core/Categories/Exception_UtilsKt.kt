/*
 * Exposes an Exception's message, which may be null, as localizedDescription.
 */
@file:JvmName("Exception_UtilsKt")

package com.zalrebex.project.core.Categories

val Exception.localizedDescription: String?
    get() = this.message

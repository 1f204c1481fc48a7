/*
 * Exposes an Error's message, which may be null, as localizedDescription.
 */
@file:JvmName("Error_UtilsKt")

package com.zalrebex.project.core.Categories

val Error.localizedDescription: String?
    get() = this.message

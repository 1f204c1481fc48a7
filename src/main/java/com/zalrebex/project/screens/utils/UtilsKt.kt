/*
 * Returns the string for a resource id through the given context.
 */
@file:JvmName("UtilsKt")

package com.zalrebex.project.screens.utils

import android.content.Context

fun LocalizedString(resource: Int, context: Context): String {
    return context.getString(resource)
}

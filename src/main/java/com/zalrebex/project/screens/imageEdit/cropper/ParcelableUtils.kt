/*
 * Adds typed lookups of Parcelable values by key from a Bundle or an Intent's extras, giving null
 * when absent.
 */
package com.zalrebex.project.screens.imageEdit.cropper

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

/**
 * Reified T lets callers write parcelable<Foo>(key) with no class argument.
 */
inline fun <reified T : Parcelable> Bundle.parcelable(key: String): T? {
    return getParcelable<T>(key)
}

inline fun <reified T : Parcelable> Intent.parcelable(key: String): T? {
    return getParcelableExtra<T>(key)
}

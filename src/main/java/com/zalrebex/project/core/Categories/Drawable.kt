/*
 * Loads drawables by resource id through the application context and reports a drawable's
 * intrinsic size as a CGSize.
 */
@file:JvmName("Drawable")

package com.zalrebex.project.core.Categories

import android.graphics.drawable.Drawable

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.gifs.CGSize

import androidx.appcompat.content.res.AppCompatResources

/**
 * The receiver is ignored; index is treated as a drawable resource id.
 */
operator fun Drawable.get(index: Int): Drawable? {
    return AppCompatResources.getDrawable(MainApplication.mainContext, index)
}

val Drawable.size: CGSize
    get() {
        return CGSize(this.intrinsicWidth.toFloat(), this.intrinsicHeight.toFloat())
    }

package com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools

import android.graphics.Bitmap

/**
 * How PhotoEditor saves: isClearViewsEnabled removes the drawn strokes and added views once they
 * are in the saved bitmap; isTransparencyEnabled keeps transparent pixels, so files are written as
 * PNG instead of JPEG.
 */
class SaveSettings private constructor(builder: Builder) {
    val isClearViewsEnabled: Boolean = builder.isClearViewsEnabled
    val isTransparencyEnabled: Boolean = builder.isTransparencyEnabled

    val compressFormat: Bitmap.CompressFormat
        get() = if (isTransparencyEnabled) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG

    class Builder {
        internal var isClearViewsEnabled = true
        internal var isTransparencyEnabled = true

        fun setClearViewsEnabled(clearViewsEnabled: Boolean): Builder = apply { isClearViewsEnabled = clearViewsEnabled }

        fun setTransparencyEnabled(transparencyEnabled: Boolean): Builder = apply { isTransparencyEnabled = transparencyEnabled }

        fun build(): SaveSettings = SaveSettings(this)
    }
}

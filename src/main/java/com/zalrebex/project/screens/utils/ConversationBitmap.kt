/*
 * Holds a bitmap with its target size and blur flag; the one-argument form takes the size from the
 * bitmap itself.
 */
package com.zalrebex.project.screens.utils

import android.graphics.Bitmap
import com.zalrebex.project.core.gifs.CGSize

class ConversationBitmap(val bitmap: Bitmap, val size: CGSize, val isBlur: Boolean = false) {
    constructor(bitmap: Bitmap) : this(bitmap, CGSize(bitmap.width, bitmap.height), false)

    constructor(bitmap: Bitmap, size: CGSize) : this(bitmap, size, false)
}

/*
 * Function object that passes a bitmap, which may be null, to the host's handleBitmap.
 */
package com.zalrebex.project.screens.imageEdit.photoediting

import android.graphics.Bitmap

internal class HandleBitmapFunction(
    private val host: EditImageActivity,
) : (Bitmap?) -> Unit {
    override fun invoke(tmpBitmap: Bitmap?) {
        host.handleBitmap(tmpBitmap)
    }
}

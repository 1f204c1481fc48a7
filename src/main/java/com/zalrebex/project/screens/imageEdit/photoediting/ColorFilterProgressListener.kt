/*
 * Function object that applies each new color filter to the editor: the source is first reset to
 * the host's original bitmap, so filters never stack, then the filter is stored and applied.
 */
package com.zalrebex.project.screens.imageEdit.photoediting

import android.graphics.ColorMatrixColorFilter
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.screens.imageEdit.cropper.setImageBitmapNotInitCropView

internal class ColorFilterProgressListener(
    private val host: EditImageActivity,
) : (ColorMatrixColorFilter) -> Unit {
    override fun invoke(colorFilter: ColorMatrixColorFilter) {
        Log.i("EditImageActivity", "progress")
        host.mPhotoEditorView.source.setImageBitmapNotInitCropView(host.originalBitmap)
        host.mColorFilter = colorFilter
        host.mPhotoEditorView.changeColorFilter(colorFilter)
    }
}

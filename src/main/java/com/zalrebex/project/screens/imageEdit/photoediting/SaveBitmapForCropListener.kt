/*
 * Callback run when the editor has produced a bitmap. The bitmap becomes the host's original image
 * and is shown. The filter-changed flag and temporary bitmap are cleared before any requested
 * action is replayed through onActionClick.
 */
package com.zalrebex.project.screens.imageEdit.photoediting

import android.graphics.Bitmap
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.OnSaveBitmap
import com.zalrebex.project.screens.imageEdit.photoediting.types.ActionType

class SaveBitmapForCropListener(
    private val host: EditImageActivity,
    private val actionType: ActionType?,
) : OnSaveBitmap {
    override fun onBitmapReady(saveBitmap: Bitmap) {
        host.originalBitmap = saveBitmap
        host.mPhotoEditorView.source.setImageBitmap(host.originalBitmap)
        host.isChangeFilter = false
        // Only the crop action turns on the crop overlay and label; other actions leave them
        // unchanged.
        if (actionType == ActionType.CROP) {
            host.mPhotoEditorView.source.isShowCropOverlay = true
            host.mPhotoEditorView.source.isShowCropLabel = true
        }
        host.tempBitmap = null
        if (actionType != null) {
            host.onActionClick(actionType)
        }
    }
}

/*
 * Callback for a bitmap saved on a tab change or Done. The bitmap becomes the host's original
 * image and is shown, and the filter-changed flag is cleared. The temporary bitmap is kept and no
 * action is replayed.
 */
package com.zalrebex.project.screens.imageEdit.photoediting

import android.graphics.Bitmap
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.OnSaveBitmap
import com.zalrebex.project.screens.imageEdit.photoediting.types.ActionType

class SaveBitmapForTabChangeListener(
    private val host: EditImageActivity,
    private val isDoneBtnClick: Boolean,
    private val actionType: ActionType?,
) : OnSaveBitmap {
    override fun onBitmapReady(saveBitmap: Bitmap) {
        host.originalBitmap = saveBitmap
        host.mPhotoEditorView.source.setImageBitmap(host.originalBitmap)
        host.isChangeFilter = false
        // The crop overlay is shown only when switching to crop, not when Done was pressed.
        if (!isDoneBtnClick && actionType == ActionType.CROP) {
            host.mPhotoEditorView.source.isShowCropOverlay = true
            host.mPhotoEditorView.source.isShowCropLabel = true
        }
    }
}

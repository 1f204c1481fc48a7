/*
 * Suspending step that finishes an edit. It applies any pending crop and saves the editor contents
 * to filePath. It then either sends the image from the gallery selection or returns its URI to the
 * calling activity. A failed request, a null path, a failed save or an empty selection only hides
 * the loader.
 */
package com.zalrebex.project.screens.imageEdit.photoediting

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.zalrebex.project.core.utils.asyncTransferThread
import com.zalrebex.project.core.fileWorker.ImageTransferModel
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.SaveFileResult
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.SaveSettings
import com.zalrebex.project.screens.imageEdit.photoediting.types.SelectedViewType
import com.zalrebex.project.screens.sms.gallery.GallerySelectedManager
import com.zalrebex.project.screens.sms.gallery.ZangiImageEditActivity

suspend fun EditImageActivity.saveEditedFileAndSend(isSuccess: Boolean, filePath: String?, imageUri: Uri) {
    if (!isSuccess || filePath == null) {
        hideLoading()
        return
    }
    // On the crop tab the pending crop is applied before saving
    if (tabsSelectedIndex ==
        SelectedViewType.CROP_CONTAINER.getValue()
    ) {
        // The flip state is read before the cropped bitmap replaces the source, and if it was set
        // the flag is cleared afterwards so it does not carry over to the new bitmap.
        val flipped: Boolean = mPhotoEditorView.source.isFlippedHorizontally
        mPhotoEditorView.source.setImageBitmap(mPhotoEditorView.source.getCroppedImage())
        if (flipped) {
            mPhotoEditorView.source.isFlippedHorizontally = false
        }
    }
    val saveSettings = SaveSettings.Builder()
        .setClearViewsEnabled(true)
        .setTransparencyEnabled(true)
        .build()
    val result = mPhotoEditor.saveAsFile(filePath, saveSettings)
    // The selection is checked for emptiness before indexing by itemPosition; that entry must be
    // an ImageTransferModel or the cast throws.
    if (result is SaveFileResult.Success && GallerySelectedManager.gallerySelectedArray.isNotEmpty()) {
        val transferModel = GallerySelectedManager.gallerySelectedArray[itemPosition] as ImageTransferModel
        mSaveFileHelper.notifyThatFileIsNowPubliclyAvailable(contentResolver)
        mSaveImageUri = imageUri
        mPhotoEditorView.source.setImageUriAsync(mSaveImageUri)
        // From the image browser, sending runs through asyncTransferThread with the saved path,
        // then the selection is cleared and the screen finishes.
        if (isFromImageBrowser) {
            closeImageBrowser()
            asyncTransferThread(SendEditedImageAction(transferModel, filePath))
            GallerySelectedManager.clearAll()
            finish()
        } else if (callingActivity != null && callingActivity!!.className == ZangiImageEditActivity::class.java.name) {
            val intent = Intent()
            intent.putExtra(
                "com.brilliant.connect.com.bd.PHOTO_URI",
                mSaveImageUri.toString(),
            )
            intent.setData(mSaveImageUri)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    } else {
        hideLoading()
    }
}

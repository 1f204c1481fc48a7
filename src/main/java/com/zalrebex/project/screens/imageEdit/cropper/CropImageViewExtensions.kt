package com.zalrebex.project.screens.imageEdit.cropper

import android.graphics.Bitmap
import android.graphics.RectF
import com.canhub.cropper.CropImageView

/**
 * Shows bitmap while keeping the crop overlay as it was shown or hidden; used for previews of the
 * same picture (a colour filter, a finished crop).
 */
fun CropImageView.setImageBitmapNotInitCropView(bitmap: Bitmap?) {
    val showOverlay = isShowCropOverlay
    setImageBitmap(bitmap)
    isShowCropOverlay = showOverlay
}

/** Undoes the zoom that auto-zoom applied for a small crop window. */
fun CropImageView.clearAutoZoom() {
    val enabled = isAutoZoomEnabled
    isAutoZoomEnabled = false
    isAutoZoomEnabled = enabled
}

/** The crop window in view coordinates, or null when there is none. */
val CropImageView.cropViewRectF: RectF?
    get() = cropWindowRect

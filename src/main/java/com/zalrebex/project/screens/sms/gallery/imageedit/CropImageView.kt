package com.zalrebex.project.screens.sms.gallery.imageedit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.zalrebex.project.screens.sms.gallery.CropImageViewDelegate
import java.lang.ref.WeakReference

/**
 * The picture of one page of the image edit screen. It shows the bitmap turned upright by its
 * EXIF rotation; while the user crops, the delegate (the screen) stops the pager from swiping.
 */
class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    var delegate: WeakReference<CropImageViewDelegate>? = null

    /** The clockwise rotation, in degrees, that was applied to the shown bitmap. */
    var rotationDegrees = 0
        private set

    fun setRotatedBitmap(bitmap: Bitmap?, rotation: Int) {
        rotationDegrees = rotation
        if (bitmap == null || rotation % 360 == 0) {
            setImageBitmap(bitmap)
            return
        }
        val matrix = Matrix()
        matrix.postRotate(rotation.toFloat())
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true))
    }

    fun setCropping(isCropping: Boolean) {
        delegate?.get()?.setPagingEnable(!isCropping)
    }
}

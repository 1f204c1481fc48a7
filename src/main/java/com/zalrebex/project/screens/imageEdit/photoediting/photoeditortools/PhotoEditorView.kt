package com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.children
import com.canhub.cropper.CropImageView

/**
 * The editor's stack of layers: the photo (a crop view, so the crop tool works on it directly),
 * the filter preview over it, and the drawing layer on top; text labels and the pipette are added
 * above them by PhotoEditor.
 */
class PhotoEditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RelativeLayout(context, attrs) {

    val source: CropImageView = CropImageView(context)
    @JvmField
    val mImageFilterView: ImageFilterView = ImageFilterView(context)
    val drawingView: DrawingView = DrawingView(context)

    init {
        source.id = generateViewId()
        source.isShowCropOverlay = false
        addView(source, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            addRule(CENTER_IN_PARENT)
        })
        mImageFilterView.visibility = GONE
        addView(mImageFilterView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            addRule(ALIGN_TOP, source.id)
            addRule(ALIGN_BOTTOM, source.id)
            addRule(CENTER_IN_PARENT)
        })
        addView(drawingView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            addRule(CENTER_IN_PARENT)
        })
    }

    /** The crop view's inner image view, which holds the photo and its display matrix. */
    internal val imageView: ImageView?
        get() = source.children.firstOrNull { it is ImageView } as? ImageView

    /** The photo shown now, or null before one is set. */
    val sourceBitmap: Bitmap?
        get() = (imageView?.drawable as? BitmapDrawable)?.bitmap

    /** Shows the photo through colorFilter (the contrast tools' live preview). */
    fun changeColorFilter(colorFilter: ColorMatrixColorFilter) {
        imageView?.colorFilter = colorFilter
    }

    fun clearColorFilter() {
        imageView?.clearColorFilter()
    }

    fun setFilterEffect(filter: PhotoFilter) {
        if (filter == PhotoFilter.NONE) {
            hideFilterView()
            return
        }
        mImageFilterView.setSourceBitmap(sourceBitmap)
        mImageFilterView.setFilterEffect(filter)
        mImageFilterView.visibility = VISIBLE
    }

    fun hideFilterView() {
        mImageFilterView.visibility = GONE
    }

    /**
     * Makes a shown filter part of the photo, so that drawing goes on over the filtered picture;
     * the preview is hidden afterwards.
     */
    fun saveFilterNotComplete() {
        if (mImageFilterView.visibility == VISIBLE) {
            mImageFilterView.filteredBitmap?.let { source.setImageBitmap(it) }
            hideFilterView()
        }
    }
}

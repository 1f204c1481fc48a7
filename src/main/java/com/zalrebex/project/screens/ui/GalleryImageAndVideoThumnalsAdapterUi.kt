/*
 * Draws one 120dp square gallery cell in code: a centre-cropped thumbnail, an overlay view of the
 * same size with a default drawable as background, and a 25dp check icon near the top-right corner
 * that starts hidden. The constructor adds the three children in that order, which is also their
 * drawing order. The measure and layout overrides then pin each child to a fixed box, so the cell
 * size does not follow what the parent offers.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.zalrebex.project.core.getDp
import com.zalrebex.project.R

class GalleryImageAndVideoThumnalsAdapterUi : FrameLayout {
    var thumbImages: ImageView? = null
    var selectedView: View? = null
    var selectedIcon: ImageView? = null

    private val IMAGE_SIZE = 120.getDp()
    private val SELECTED_ICON_SIZE = 25.getDp()

    constructor(context: Context) : super(context) {
        createThumbImage()
        createSelectedView()
        createSelectedIcon()
    }

    fun createSelectedIcon() {
        selectedIcon = ImageView(context).apply {
            id = R.id.selected_icon
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(R.drawable.check_box_checked)
            // Hidden at creation; GONE views are not drawn, so the icon appears only once other
            // code makes it visible.
            visibility = View.GONE
        }
        addView(selectedIcon)
    }

    fun createSelectedView() {
        selectedView = View(context).apply {
            id = R.id.selected_image
            background = ContextCompat.getDrawable(context, R.drawable.def_imade_tumb)
            visibility = View.VISIBLE
        }
        addView(selectedView)
    }

    fun createThumbImage() {
        thumbImages = ImageView(context).apply {
            id = R.id.thumbImage
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        addView(thumbImages)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // FrameLayout positions the children by its own rules first, and the explicit layout calls
        // below then replace those bounds relative to the cell's top-left corner.
        super.onLayout(changed, left, top, right, bottom)
        thumbImages?.layout(0, 0, IMAGE_SIZE, IMAGE_SIZE)
        selectedView?.layout(0, 0, IMAGE_SIZE, IMAGE_SIZE)
        // Insets the icon 10dp from the top and right edges: left = 120 - 25 - 10 = 85, right =
        // 110, top = 10, bottom = 35.
        selectedIcon?.layout(IMAGE_SIZE - SELECTED_ICON_SIZE - 10.getDp(), 10.getDp(), IMAGE_SIZE - 10.getDp(), SELECTED_ICON_SIZE + 10.getDp())
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        thumbImages?.measure(MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.EXACTLY))
        selectedView?.measure(MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.EXACTLY))
        selectedIcon?.measure(MeasureSpec.makeMeasureSpec(SELECTED_ICON_SIZE, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(SELECTED_ICON_SIZE, MeasureSpec.EXACTLY))
        // Reports 120 by 120 whatever specs the parent passes in.
        setMeasuredDimension(IMAGE_SIZE, IMAGE_SIZE)
    }

}

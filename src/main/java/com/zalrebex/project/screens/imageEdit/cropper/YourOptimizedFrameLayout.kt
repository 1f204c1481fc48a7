package com.zalrebex.project.screens.imageEdit.cropper

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.zalrebex.project.utils.ZProgressBar

class YourOptimizedFrameLayout(context: Context) : FrameLayout(context) {

    // Child views, created once in init
    private val imageView: ImageView
    private val cropOverlayView: CropOverlayView
    private val cropProgressBar: ZProgressBar

    init {
        // Set the layout parameters for the main FrameLayout
        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Create and configure the child views
        this.imageView = createImageView()
        // Child views are built here in any order; only the order of addView calls decides drawing
        // order.
        this.cropOverlayView = createCropOverlayView()
        this.cropProgressBar = createProgressBar()

        // Add the views to the layout in the desired z-order (bottom to top)
        addViewsToLayout()
    }

    /**
     * FrameLayout draws children in the order they were added, so a later child covers an earlier
     * one.
     */
    private fun addViewsToLayout() {
        // Add the imageView first so it's at the bottom
        this.addView(imageView)
        // The overlay sits above the image so crop handles draw over it, and below the progress
        // bar.
        this.addView(cropOverlayView)

        // Add the progress bar last so it's on top of everything
        this.addView(cropProgressBar)
    }

    private fun createCropOverlayView(): CropOverlayView {
        // Starts INVISIBLE, so it still takes part in layout while drawing nothing until it is
        // shown.
        return CropOverlayView(context).apply {
            // Assign a unique ID for reliable view referencing
            id = View.generateViewId()

            // Wrap the overlay's own content
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

            // Initially hidden
            visibility = View.INVISIBLE
        }
    }

    /**
     * Creates the ImageView that will display the image.
     */
    private fun createImageView(): ImageView {
        return ImageView(context).apply {
            id = View.generateViewId()
            // It should always match the parent's size
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // CENTER_CROP fills the whole frame and may cut off the image edges on one axis.
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    /**
     * Creates the ZProgressBar that will be centered on the image.
     */
    private fun createProgressBar(): ZProgressBar {
        return ZProgressBar(context).apply {
            id = View.generateViewId()

            // Create FrameLayout.LayoutParams to specify gravity
            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )

            // This is the crucial part for centering the progress bar
            params.gravity = Gravity.CENTER

            // Gravity only takes effect through FrameLayout.LayoutParams, which is why the nested
            // LayoutParams type is used.
            layoutParams = params
        }
    }
}

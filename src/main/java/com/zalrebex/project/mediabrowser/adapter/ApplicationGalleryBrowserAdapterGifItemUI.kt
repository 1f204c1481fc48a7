/*
 * Adds one image view that fills its parent and is scaled with FIT_CENTER into the base class's
 * fileExistContainer; the gif item draws its animation or thumbnail into it.
 */
package com.zalrebex.project.mediabrowser.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout

class ApplicationGalleryBrowserAdapterGifItemUI(context: Context) : ApplicationGalleryBrowserAdapterItemUI(context) {
    var imgDisplayTouch: ImageView

    init {
        imgDisplayTouch = ImageView(context)
        imgDisplayTouch.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        imgDisplayTouch.scaleType = ImageView.ScaleType.FIT_CENTER
        fileExistContainer.addView(imgDisplayTouch)
    }
}

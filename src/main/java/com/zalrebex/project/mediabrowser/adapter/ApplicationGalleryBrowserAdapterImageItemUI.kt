/*
 * Builds the image page's view by adding a TouchImageView to the inherited fileExistContainer, so
 * it is shown or hidden along with that container.
 */
package com.zalrebex.project.mediabrowser.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import com.zalrebex.project.screens.sms.TouchImageView

class ApplicationGalleryBrowserAdapterImageItemUI(context: Context) : ApplicationGalleryBrowserAdapterItemUI(context) {

    var imgDisplayTouch: TouchImageView

    init {
        imgDisplayTouch = TouchImageView(context)
        // MATCH_PARENT with FIT_CENTER scales the whole picture to fit the page, centred, without
        // cropping.
        imgDisplayTouch.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        imgDisplayTouch.scaleType = ImageView.ScaleType.FIT_CENTER
        fileExistContainer.addView(imgDisplayTouch)
    }
}

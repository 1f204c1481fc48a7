/*
 * Computes child frames for the short-information view from the UI object's current frame and
 * contents. The UI object is held through a weak reference, and when that reference is cleared
 * every getter falls back to an empty CGRect.
 */
package com.zalrebex.project.core.Conference

import com.zalrebex.project.core.Categories.getDp
import com.zalrebex.project.core.gifs.CGRect
import java.lang.ref.WeakReference

class ConferenceShortInformationViewFrame(
    ui: ConferenceShortInformationViewUI
) {
    private var ui: WeakReference<ConferenceShortInformationViewUI>? = null

    init {
        this.ui = WeakReference<ConferenceShortInformationViewUI>(ui)
    }

    val bounds: CGRect
        get() = ui?.get()?.bounds ?: CGRect()

    val frame: CGRect
        get() = ui?.get()?.frame ?: CGRect()

    val labelFrame: CGRect
        get() {
            // sizeToFit runs first so the returned frame carries the label's fitted size. Only the
            // origin is then overwritten.
            ui?.get()?.label?.sizeToFit()
            val rect = ui?.get()?.label?.frame ?: CGRect()
            val image = ui?.get()?.imageView?.image
            if (image != null) {
                // With an icon, the label starts 5dp after the icon's right edge. The icon's right
                // edge is at 10dp + 20dp, so the label starts at 35dp.
                rect.origin.x =
                    imageViewFrame.maxX + getDp(5f)
            } else {
                rect.origin.x = getDp(15f)
            }
            // Centres the label vertically within the view's height.
            rect.origin.y =
                (frame.height - rect.height) / 2.0f
            return rect
        }

    val imageViewFrame: CGRect
        get() {
            var rect: CGRect = CGRect()
            rect.size.width = getDp(20f)
            rect.size.height = getDp(20f)
            rect.origin.x = getDp(10f)
            rect.origin.y =
                (frame.height - rect.height) / 2.0f
            return rect
        }
}

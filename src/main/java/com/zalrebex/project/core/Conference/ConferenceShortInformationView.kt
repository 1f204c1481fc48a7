/*
 * Builds a compact pill with an optional icon and a text label. Child layout is delegated to the
 * UI helper, and sizeToFit lays out the children first so the pill's width can follow the label's
 * right edge.
 */
package com.zalrebex.project.core.Conference

import android.annotation.SuppressLint
import android.content.Context
import com.zalrebex.project.core.Categories.getDp
import com.zalrebex.project.core.ZFramework.UIImage
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.gifs.CGRect

@SuppressLint("ViewConstructor")
class ConferenceShortInformationView(context: Context) : ZView(context) {

    private var ui = ConferenceShortInformationViewUI(this)

    override fun layoutSubviews() {
        super.layoutSubviews()
        ui.layoutSubviews()
    }

    override fun sizeToFit() {
        ui.layoutSubviews()
        val rect = CGRect()
        // Width is the label's right edge plus 15dp of trailing padding. For example, a label
        // ending at 80px with 15dp resolving to 45px gives a width of 125px.
        rect.size.width = ui.label.frame.maxX + getDp(15f)
        rect.size.height = getDp(35f)
        // The current origin is kept, so only the size changes.
        rect.origin.x = frame.minX
        rect.origin.y = frame.minY
        frame = rect
    }

    var image: UIImage?
        get() = ui.imageView.image
        set(image) {
            ui.imageView.image = image
        }

    var text: String?
        get() = ui.label.text
        set(text) {
            // A null text is stored as an empty string.
            ui.label.text = text ?: ""
        }
}

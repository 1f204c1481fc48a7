/*
 * Creates the icon and label subviews of the short-information view, adds them to it, and
 * repositions them on each layout pass using frames from the frame helper. The view is held
 * weakly. Both subviews are created during init, so they exist before any layout call.
 */
package com.zalrebex.project.core.Conference

import com.zalrebex.project.core.ZFramework.UIManagerSW
import com.zalrebex.project.core.ZFramework.ZImageView
import com.zalrebex.project.core.ZFramework.ZLabel
import com.zalrebex.project.core.color.managers.Color
import com.zalrebex.project.core.gifs.CGRect
import java.lang.ref.WeakReference

@Suppress("unused")
class ConferenceShortInformationViewUI(controller: ConferenceShortInformationView) {
    private var controller =  WeakReference<ConferenceShortInformationView>(controller)

    /**
     * Declared above the init block, so it is initialised before the subviews are created and
     * placed with its frames.
     */
    var uiFrame = ConferenceShortInformationViewFrame(this)

    init {
        this.controller.get()?.setBackgroundColor(Color.instance.conferenceMuteViewBackgroundColor)
        // The order is required because labelFrame reads imageView.image. If the label were
        // created first, reading the lateinit imageView before assignment would throw.
        createImageView()
        createLabel()
    }

    val bounds: CGRect
        get() = controller?.get()?.bounds ?: CGRect()

    val frame: CGRect
        get() = controller?.get()?.frame ?: CGRect()

    lateinit var imageView: ZImageView
    lateinit var label: ZLabel

    private fun createImageView() {
        imageView = ZImageView(controller?.get()!!.context)
        imageView.setFrame(uiFrame.imageViewFrame)
        controller?.get()?.addSubview(imageView)
    }

    private fun createLabel() {
        label = ZLabel(controller?.get()!!.context)
        label.setFrame(uiFrame.labelFrame)
        label.textColor = UIManagerSW.whiteColor
        controller?.get()?.addSubview(label)
    }

    fun layoutSubviews() {
        // The image frame is set before the label frame because the label's x is derived from the
        // image frame.
        imageView.setFrame(uiFrame.imageViewFrame)
        label.setFrame(uiFrame.labelFrame)
    }
}

/*
 * Shows the keyboard microphone icon at its natural size, centered inside a view; both
 * constructors build the same single image view.
 */
package com.zalrebex.project.voice.ui

import android.content.Context
import app.resources2.DrawableIds
import com.zalrebex.project.core.ZFramework.UIImage
import com.zalrebex.project.core.ZFramework.UIViewContentMode
import com.zalrebex.project.core.ZFramework.ZImageView
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.gifs.CGRect

internal class VoiceButton : ZView {
    private lateinit var voiceImageView: ZImageView

    constructor(context: Context) : super(context) {
        createVoiceImageView()
    }

    constructor(frame: CGRect, context: Context) : super(frame, context) {
        createVoiceImageView()
    }

    private fun createVoiceImageView() {
        val micIconImage = UIImage(DrawableIds.keyboard_mic)

        voiceImageView = ZImageView(context)
        voiceImageView.image = micIconImage
        // The frame getter reads the image, so the image must be assigned on the line above; the
        // centered frame is computed once here from this view's size at that moment.
        voiceImageView.frame = voiceImageViewFrame
        voiceImageView.isHidden = false
        voiceImageView.contentMode = UIViewContentMode.center
        addView(voiceImageView)
    }

    // Image-sized frame centered inside this view
    private val voiceImageViewFrame: CGRect
        get() {
            val image = voiceImageView.image!!
            val frame = CGRect()
            frame.size.width = image.size.width
            frame.size.height = image.size.height
            frame.origin.y = (this.frame.height - image.size.height) / 2

            // Equals (width - imageWidth) / 2: with a 60-wide view and a 24-wide image, 60 - 24 -
            // 18 gives 18, the same offset the y formula would give.
            frame.origin.x = this.frame.width - image.size.width - (this.frame.width - image.size.width) / 2

            return frame
        }
}

/*
 * Computes frames for the parts of a voice-recording bar from a weakly held UI passed to the
 * constructor. Most rects are first built for one side and then passed through
 * OrientationManager.getOrientedFrameLeftHand with the bar's frame. sliderLabelFrame is returned
 * unchanged because it is relative to the slide view. Several properties read the current frames
 * of other subviews, and setMicraphoneImageViewFrame writes the microphone view's frame directly.
 * The lock, container, delete and microphone views must therefore be laid out before the frames
 * that depend on them.
 */
package com.zalrebex.project.voice.frames

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.ZFramework.UIControlState
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.voice.VoiceButtonConstant
import com.zalrebex.project.voice.VoiceButtonOptions
import com.zalrebex.project.voice.ui.VoiceRecordViewUI
import java.lang.ref.WeakReference

class VoiceRecordViewFrame(ui: VoiceRecordViewUI) {
    var ui: WeakReference<VoiceRecordViewUI>? = WeakReference(ui)

    val frame: CGRect
        get() {
            return ui?.get()?.mainView?.frame ?: CGRect()
        }

    val bounds: CGRect
        get() {
            return ui?.get()?.mainView?.bounds ?: CGRect()
        }

    val containerViewFrame: CGRect
        get() {
            if (ui == null) {
                return CGRect()
            }

            val rect = CGRect()
            rect.origin.y = 0F.getDp()
            rect.size.height = frame.height
            val viewWidth = ui!!.get()!!.toggleTrashView?.frame?.width ?: 0F
            // Reserves the trash view's width on the right for left-hand or Arabic layouts,
            // otherwise on the left: with a 300dp bar and a 40dp trash view, x is 0 or 40 and the
            // width is 260 either way.
            if (VoiceButtonOptions.isLeftHandOrArabic()) {
                rect.origin.x = 0F.getDp()
                rect.size.width = frame.width - viewWidth
            } else {
                rect.origin.x = viewWidth
                rect.size.width = frame.width - rect.origin.x
            }

            return rect
        }

    val deleteAudioButtonFrame: CGRect
        get() {
            if (ui == null) {
                return CGRect()
            }

            val rect = CGRect()
            val ima = ui!!.get()!!.getDeleteAudioButtonUI().image(UIControlState.normal)
            // Image width plus 26dp of padding; a missing image gives 26dp.
            rect.size.width = (ima?.size?.width ?: 0F) + 26.getDp()
            rect.size.height = frame.height
            return OrientationManager.getOrientedFrameLeftHand(rect, frame)
        }

    val lockViewFrame: CGRect
        get() {
            if (ui == null) {
                return CGRect()
            }

            val rect = CGRect()
            rect.size.width = 48F.getDp()
            rect.size.height = 71F.getDp()
            // Places the 48dp lock view inside the right edge by its margin and aligns its top
            // with the microphone image view.
            rect.origin.x = ui!!.get()!!.getFrame()!!.width - (rect.size.width + VoiceButtonConstant.LOCK_IMAGE_LEFT_MARGINE)
            rect.origin.y = ui!!.get()!!.getMicrophoneImageViewUI().frame.origin.y
            return OrientationManager.getOrientedFrameLeftHand(rect, frame)
        }

    val cancelRecordButtonFrame: CGRect
        get() {
            val rect = CGRect()
            // Centres a fixed-width cancel button; with no UI the frame falls back to empty and x
            // becomes -CANCEL_WIDTH / 2.
            rect.origin.x = (frame.width - VoiceButtonConstant.CANCEL_WIDTH) / 2
            rect.size.width = VoiceButtonConstant.CANCEL_WIDTH
            rect.size.height = frame.height
            return OrientationManager.getOrientedFrameLeftHand(rect, frame)
        }

    val timeLabelFrame: CGRect
        get() {
            if (ui == null) {
                return CGRect()
            }

            ui!!.get()!!.getTimeLabelUI().sizeToFit()
            val rect = CGRect()
            rect.size.width = ui!!.get()!!.getTimeLabelUI().frame.size.width + 20.getDp()
            rect.size.height = frame.height - 4.getDp()
            // Places the label entirely left of x = 0 before orientation; the height leaves 2dp
            // above and below, so a 48dp bar gives a 44dp label at y = 2.
            rect.origin.x = -rect.size.width
            rect.origin.y = (frame.height - rect.size.height) / 2
            return OrientationManager.getOrientedFrameLeftHand(rect, frame)
        }

    val audioPlayerFrame: CGRect
        get() {
            if (ui == null) {
                return CGRect()
            }

            val rect = CGRect()
            // Starts right after the delete button and takes the remaining width minus 6dp and the
            // microphone view's width, so both of those frames must already be set.
            rect.origin.x = ui!!.get()!!.getDeleteAudioButtonUI().frame.width
            rect.origin.y = (frame.height - VoiceButtonConstant.TEXTVIEW_HEIGHT) / 2
            rect.size.width = frame.width - ui!!.get()!!.getDeleteAudioButtonUI().frame.width - 6.getDp() - ui!!.get()!!.getMicrophoneImageViewUI().frame.width
            rect.size.height = VoiceButtonConstant.TEXTVIEW_HEIGHT
            return OrientationManager.getOrientedFrameLeftHand(rect, frame)
        }

    val voiceMoveViewFrame: CGRect
        get() {
            if (ui == null) {
                return CGRect()
            }

            val rect = CGRect()
            rect.size.width = 32F.getDp()
            rect.size.height = frame.height
            rect.origin.y = 0F.getDp()
            // Uses the UI's getFrame() rather than the main view frame, both for x and as the
            // orientation reference.
            rect.origin.x =
                ui!!.get()!!.getFrame()!!.width - (rect.size.width - VoiceButtonConstant.LOCK_IMAGE_LEFT_MARGINE)
            return OrientationManager.getOrientedFrameLeftHand(rect, ui?.get()?.getFrame() ?: CGRect())
        }

    val slideViewFrame: CGRect
        get() {
            if (ui == null) {
                return CGRect()
            }

            val rect = CGRect()
            rect.size.height = 30F.getDp()
            rect.size.width = ui!!.get()!!.sliderLabelUI!!.frame.width
            // Starts at the bar's right edge, before orientation, and is centred vertically with a
            // 30dp height.
            rect.origin.x = frame.width
            rect.origin.y = (frame.size.height - rect.size.height) / 2
            return OrientationManager.getOrientedFrameLeftHand(rect, frame)
        }

    val sliderLabelFrame: CGRect
        get() {
            if (ui == null) {
                return CGRect()
            }

            val rect = CGRect()
            rect.size.width = ui!!.get()!!.sliderLabelUI!!.frame.width
            rect.size.height = 18F.getDp()
            // Width equals the slider label's width, so this difference is always 0 and x is 0.
            rect.origin.x = (ui!!.get()!!.sliderLabelUI!!.frame.width - rect.size.width) / 2
            rect.origin.y = (ui!!.get()!!.getSlideViewUI()!!.frame.size.height - rect.size.height) / 2
            return rect
        }

    fun setMicraphoneImageViewFrame() {
        if (ui == null) {
            return
        }

        val rect = CGRect()
        rect.size.width = 32F.getDp()
        rect.size.height = 32F.getDp()
        // Centered horizontally on the lock view and vertically on the container view
        val cx = ui?.get()?.lockView?.center?.x ?: 0F
        val cy = ui?.get()?.containerView?.center?.y ?: 0F
        rect.origin.x = cx - rect.width / 2
        rect.origin.y = cy - rect.height / 2

        ui!!.get()!!.getMicrophoneImageViewUI().frame = rect
        val layer = ui!!.get()!!.getMicrophoneImageViewUI().layer
        // Half the 32dp side as corner radius makes the layer a circle.
        layer.cornerRadius = ui!!.get()!!.getMicrophoneImageViewUI().frame.height / 2
    }
}

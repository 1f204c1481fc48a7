/*
 * Computes layout rectangles for a voice-message player row from a weakly held UI, returning an
 * empty CGRect when the reference is unset or cleared. Each property reads the current frames of
 * sibling views. The play/pause button and duration label therefore need laying out before the
 * wave player, and the wave player before its wave.
 */
package com.zalrebex.project.voice.frames

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.ZFramework.UIControlState
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.voice.VoiceButtonConstant
import com.zalrebex.project.voice.ui.VoiceAudioPlayerViewUI
import java.lang.ref.WeakReference

class VoiceAudioPlayerViewFrame {
    var ui: WeakReference<VoiceAudioPlayerViewUI>? = null

    val frame: CGRect
        get() {
            return ui?.get()?.mainView?.frame ?: CGRect()
        }

    val bounds: CGRect
        get() {
            return ui?.get()?.mainView?.bounds ?: CGRect()
        }

    val playerViewFrame: CGRect
        get() {
            val rect = CGRect()
            rect.size.width = bounds.width
            rect.size.height = 32F.getDp()
            // Vertically centres a 32dp strip in the main view: with a 48dp-tall main view the
            // strip starts at (48 - 32) / 2 = 8dp.
            rect.origin.y = ((ui?.get()?.mainView?.frame?.size?.height ?: 0F) - rect.size.height) / 2
            return rect
        }

    val playPauseButtonFrame: CGRect
        get() {
            if (ui == null || ui!!.get() == null) {
                return CGRect()
            }

            val rect = CGRect()
            val uiImage = ui!!.get()!!.playPauseButton.image(UIControlState.normal)
            rect.size.width = (uiImage?.size?.width ?: 0F) + VoiceButtonConstant.PLAY_PAUSE_LEFT_MARGINE
            rect.size.height = playerViewFrame.height
            return rect
        }

    val audioWavePlayerFrame: CGRect
        get() {
            if (ui == null || ui!!.get() == null) {
                return CGRect()
            }

            val spaceBetwin = 15F.getDp()
            val rect = CGRect()
            // Fills the gap between the play/pause button's right edge and the duration label,
            // minus 15dp of spacing, using those views' current frames rather than the computed
            // ones.
            rect.size.width = frame.width - ui!!.get()!!.playPauseButton.frame.maxX - ui!!.get()!!.durationLabel.frame.width - spaceBetwin
            rect.size.height = 30F.getDp()
            rect.origin.x = ui!!.get()!!.playPauseButton.frame.maxX
            rect.origin.y = (playerViewFrame.height - rect.size.height) / 2
            return rect
        }

    val audioWaveFrame: CGRect
        get() {
            if (ui == null || ui!!.get() == null) {
                return CGRect()
            }

            val rect = CGRect()
            rect.size.width = ui!!.get()!!.audioWavePlayer.frame.width
            rect.size.height = 16F.getDp()
            // Coordinates are relative to the wave player, so the 16dp wave starts at its left
            // edge.
            rect.origin.x = 0F
            rect.origin.y = (ui!!.get()!!.audioWavePlayer.frame.height - rect.size.height) / 2
            return rect
        }

    val durationLabelFrame: CGRect
        get() {
            if (ui == null || ui!!.get() == null) {
                return CGRect()
            }

            // Resizes the label to its text before measuring, so reading this property mutates the
            // label.
            ui!!.get()!!.durationLabel.sizeToFit()
            val rect = CGRect()
            rect.size.height = 30F.getDp()
            rect.size.width = ui!!.get()!!.durationLabel.frame.width + 4.getDp()
            // Right-aligns the label inside the player strip, leaving the duration margin on its
            // right.
            rect.origin.x = playerViewFrame.width - rect.size.width - VoiceButtonConstant.DURATION_LABLE_LEFT_MARGINE
            rect.origin.y = playerViewFrame.height / 2 - rect.size.height / 2
            return rect
        }
}

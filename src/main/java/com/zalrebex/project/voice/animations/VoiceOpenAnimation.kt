/*
 * Lays out and reveals the voice-recording controls when recording starts, either in two timed
 * animation passes or all at once. Every view is reached through a weakly held delegate, so once
 * the delegate is gone each access yields nothing and frames fall back to an empty rect or zero.
 * startVoiceRecordAnimation is the entry point. It first resets visibility, alpha and the
 * container frame, then moves the microphone and then the lock, time label and slider into place.
 * On the animated path it calls the completion only when the voice manager state is not none; on
 * the instant path it calls it right away.
 */
package com.zalrebex.project.voice.animations

import app.resources2.DrawableIds
import com.zalrebex.project.core.ZFramework.AnimationManager
import com.zalrebex.project.core.ZFramework.UIImage
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.voice.VoiceButtonConstant
import com.zalrebex.project.voice.VoiceButtonOptions
import com.zalrebex.project.voice.delegates.VoiceRecordViewUIDelegate
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.managers.VoiceManager
import java.lang.ref.WeakReference

class VoiceOpenAnimation {
    /**
     * Held weakly so this object does not keep the recording view alive; each method reads it
     * again on every access.
     */
    var delegate: WeakReference<VoiceRecordViewUIDelegate>? = null

    private fun animateFirstPart() {
        setMicraphoneImageViewFrame()
    }

    private fun animateSecondPart() {
        delegate?.get()?.lockView?.frame = getLockViewOpenFrame()
        delegate?.get()?.timeLabel?.frame = getTimeLabelOpenFrame()
        delegate?.get()?.slideView?.frame = getSliderOpenFrame()
    }

    private fun getContainerViewFrame(): CGRect {
        val rect = CGRect()
        rect.origin.y = 0f
        rect.size.height = delegate?.get()?.mainView?.frame?.height ?: 0f
        // In left-hand or Arabic layout the container starts at x 0 and leaves the trash width
        // free on the right; otherwise it starts after that width. With main width 400 and trash
        // width 60, this gives x 0 and width 340, or x 60 and width 340.
        if (VoiceButtonOptions.isLeftHandOrArabic()) {
            rect.origin.x = 0f
            rect.size.width =
                (delegate?.get()?.mainView?.frame?.width ?: 0f) - (delegate?.get()?.toggleTrashView?.frame?.width ?: 0f)
        } else {
            rect.origin.x = delegate?.get()?.toggleTrashView?.frame?.width ?: 0f
            rect.size.width = (delegate?.get()?.mainView?.frame?.width ?: 0f) - rect.origin.x
        }
        return rect
    }

    private fun getLockViewOpenFrame(): CGRect {
        val rect = delegate?.get()?.lockView?.frame?.copy() ?: CGRect()
        // Puts the lock view wholly above its parent, so with height 50 and margin 10 its y
        // becomes -60.
        rect.origin.y = -(delegate?.get()?.lockView?.frame?.height ?: 0f) - VoiceButtonConstant.LOCK_IMAGE_BOTTOM_MARGINE
        return rect
    }

    private fun getSliderOpenFrame(): CGRect {
        val mainView = delegate?.get()?.mainView ?: return CGRect()
        val slideView = delegate?.get()?.slideView ?: return CGRect()
        val rect = delegate!!.get()!!.slideView!!.frame.copy()
        // Centres the slider horizontally, so with main width 400 and slider width 200 its x is
        // 100.
        rect.origin.x = (mainView.frame.size.width - slideView.frame.size.width) / 2
        return rect
    }

    private fun getTimeLabelOpenFrame(): CGRect {
        val frame = delegate?.get()?.timeLabel?.frame ?: CGRect()
        // The x set here to the trash width is passed with the main view frame to the left-hand
        // orientation helper, which gives the final frame.
        frame.origin.x = delegate?.get()?.toggleTrashView?.frame?.width ?: 0f
        return OrientationManager.getOrientedFrameLeftHand(
            frame,
            delegate?.get()?.mainView?.frame ?: CGRect()
        )
    }

    private fun prepareForStartAnimation() {
        delegate?.get()?.lockView?.isHidden = false
        delegate?.get()?.microphoneImageView?.image = UIImage(DrawableIds.keyboard_mic_active)
        delegate?.get()?.microphoneImageView?.isHidden = false
        delegate?.get()?.slideView?.isHidden = false
        delegate?.get()?.timeLabel?.isHidden = false
        delegate?.get()?.containerView?.alpha = 1f
        delegate?.get()?.lockView?.alpha = 1f
        delegate?.get()?.slideView?.alpha = 1f
        delegate?.get()?.microphoneImageView?.alpha = 1f
        delegate?.get()?.timeLabel?.alpha = 1f

        delegate?.get()?.containerView?.frame = getContainerViewFrame()
        // Trash progress and slider step are reset so every start begins from the same visual
        // state.
        delegate?.get()?.toggleTrashView?.animationProgress = 0.1f
        delegate?.get()?.sliderLabel?.step = 0
        delegate?.get()?.sliderLabel?.addColorAttributesToText()
    }

    private fun setMicraphoneImageViewFrame() {
        val superview = delegate?.get()?.microphoneImageView?.superview as? ZView
        val frame = delegate?.get()?.microphoneImageView?.frame ?: CGRect()
        // The microphone becomes a 90 dp square, and half its height (45 dp) as corner radius
        // makes it round.
        frame.size.width = 90f.getDp()
        frame.size.height = 90f.getDp()
        delegate?.get()?.microphoneImageView?.frame =
            OrientationManager.getOrientedFrame(frame, superview?.frame ?: CGRect())
        delegate?.get()?.microphoneImageView?.layer?.cornerRadius = frame.size.height / 2
        // The microphone centre takes its x from the lock view and its y from the container.
        val x = (delegate?.get()?.lockView?.center?.x ?: 0f)
        val y = (delegate?.get()?.containerView?.center?.y ?: 0f)

        frame.origin.x = x - frame.width / 2
        frame.origin.y = y - frame.height / 2

        delegate?.get()?.microphoneImageView?.center = CGPoint(x, y)
    }

    /**
     * Runs the same layout steps as the animated path, but the slider is shown without animation,
     * the microphone stops, and the trash view jumps to frame 7.
     */
    private fun startVoiceRecordWOAnimation() {
        prepareForStartAnimation()
        animateFirstPart()
        animateSecondPart()
        delegate?.get()?.sliderLabel?.playWithoutAnimation()
        delegate?.get()?.microphoneImageView?.stop()
        delegate?.get()?.toggleTrashView?.setProgressWithFrame(7)
        VoiceAnimations.startToggleAnimation()
    }

    fun startVoiceRecordAnimation(completition: () -> Unit) {
        // When views may not animate, the instant path runs and the caller is notified at once.
        if (!VoiceAnimations.canAnimateViews) {
            startVoiceRecordWOAnimation()
            completition()
            return
        }
        prepareForStartAnimation()
        AnimationManager.animate(0.3f, 0.0f, 0.6f, 6f, {
            animateFirstPart()
        })
        AnimationManager.animate(0.3f, 0.0f, 0.8f, 2f, {
            animateSecondPart()
        }, { complite ->
            if (VoiceManager.state != VoiceManagerState.none) {
                delegate?.get()?.sliderLabel?.play()
                VoiceAnimations.startToggleAnimation()
                completition()
            }
        })
        // The trash animation is loaded and set to frame 7, and the microphone starts playing
        // while the passes run.
        delegate?.get()?.toggleTrashView?.addLotie("voice_trash")
        delegate?.get()?.toggleTrashView?.setProgressWithFrame(7)
        delegate?.get()?.microphoneImageView?.play()
    }
}

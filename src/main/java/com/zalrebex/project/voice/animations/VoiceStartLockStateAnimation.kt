/*
 * Switches the voice recorder UI into its locked state. The cancel button appears, the slider is
 * pushed past the right edge and hidden, and the lock view finishes its animation and sits above
 * the microphone image, which is centered under it. startLockAnimation animates these frame
 * changes through AnimationManager. When VoiceAnimations.canAnimateViews is false, it applies them
 * at once through startLockWOAnimation. isStartAnimation blocks a second call while an animated
 * switch is running.
 */
package com.zalrebex.project.voice.animations

import app.resources2.DrawableIds
import com.zalrebex.project.core.ZFramework.AnimationManager
import com.zalrebex.project.core.ZFramework.UIImage
import com.zalrebex.project.core.ZFramework.ZButton
import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.getDp
import com.zalrebex.project.voice.VoiceButtonConstant
import com.zalrebex.project.voice.delegates.VoiceRecordViewUIDelegate
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.managers.VoiceManager
import java.lang.ref.WeakReference

class VoiceStartLockStateAnimation {

    var delegate: WeakReference<VoiceRecordViewUIDelegate>? = null

    /**
     * True only while the animated switch is running. The completion block clears it so that a
     * later call can run again.
     */
    private var isStartAnimation: Boolean = false

    /**
     * Centers the button horizontally in mainView and gives it the container's full height. For
     * example, a main width of 360 and a CANCEL_WIDTH of 120 give x = 120.
     */
    private fun getCancelRecordButtonFrame(): CGRect {
        val rect = CGRect()
        rect.origin.y = (-2f).getDp()
        rect.origin.x = ((delegate?.get()?.mainView?.frame?.width ?: 0f) - VoiceButtonConstant.CANCEL_WIDTH) / 2
        rect.size.width = VoiceButtonConstant.CANCEL_WIDTH
        rect.size.height = delegate?.get()?.containerView?.frame?.height ?: 0f
        return rect
    }

    /**
     * Keeps the lock view's x and size but puts its bottom edge 20dp above the microphone's top
     * edge. The microphone must therefore be placed first, and both callers run
     * setMicraphoneImageViewFrame before this.
     */
    private fun getLockViewFrame(): CGRect {
        val rect = delegate?.get()?.lockView?.frame?.copy() ?: CGRect()
        rect.origin.y =
            (delegate?.get()?.microphoneImageView?.frame?.origin?.y ?: 0f) - (delegate?.get()?.lockView?.frame?.height
                ?: 0f) - 20f.getDp()
        return rect
    }

    private fun getMainViewBounds(): CGRect {
        return delegate?.get()?.mainView?.bounds ?: CGRect()
    }

    /**
     * Places the slider at an x equal to mainView's width, just past its right edge. Returns an
     * empty rect if either view is missing.
     */
    private fun getSliderFrame(): CGRect {
        if (delegate?.get()?.mainView == null || delegate?.get()?.slideView == null) {
            return CGRect()
        } else {
            var mainView = delegate?.get()?.mainView!!
            var slideView = delegate?.get()?.slideView!!
            var sliderFrame = slideView.frame.copy()
            sliderFrame.origin.x = mainView.frame.size.width
            return sliderFrame
        }
    }

    /**
     * Lines the microphone up horizontally with the lock view and vertically with the container's
     * center.
     */
    private fun setMicraphoneImageViewFrame() {
        var centerX = delegate?.get()?.lockView?.center?.x ?: 0f
        var centerY = delegate?.get()?.containerView?.center?.y ?: 0f
        delegate?.get()?.microphoneImageView?.center = CGPoint(centerX, centerY)
    }

    private fun startLockWOAnimation() {
        delegate?.get()?.cancelRecordButton?.setHidden(false)
        delegate?.get()?.slideView?.setHidden(true)
        delegate?.get()?.lockView?.setAnimationProgress(1f)
        setMicraphoneImageViewFrame()
        delegate?.get()?.lockView?.frame = getLockViewFrame()
        delegate?.get()?.cancelRecordButton?.frame = getCancelRecordButtonFrame()
        isStartAnimation = false
    }

    fun startLockAnimation() {
        if (isStartAnimation) {
            return
        }
        if (!VoiceAnimations.canAnimateViews) {
            startLockWOAnimation()
            return
        }
        isStartAnimation = true
        delegate?.get()?.microphoneImageView?.image = UIImage(DrawableIds.voice_slack)
        delegate?.get()?.cancelRecordButton?.setHidden(false)

        delegate?.get()?.slideView?.alpha = 0f
        delegate?.get()?.cancelRecordButton?.frame = getCancelRecordButtonFrame()
        (delegate?.get()?.cancelRecordButton as ZButton?)?.setTitleFrame()

        // The block passed to play pins progress to 1, the same end state that
        // startLockWOAnimation sets directly.
        delegate?.get()?.lockView?.play {
            delegate?.get()?.lockView?.setAnimationProgress(1f)
        }
        AnimationManager.animate(0.3f, 0f, 0.6f, 4f, {
            setMicraphoneImageViewFrame()
            delegate?.get()?.slideView?.frame = getSliderFrame()
            delegate?.get()?.cancelRecordButton?.setAlpha(1f)
            delegate?.get()?.lockView?.frame = getLockViewFrame()
            delegate?.get()?.sliderLabel?.stop()
        }, {
            // If recording has returned to state none by the time the animation completes, the
            // cancel button shown at the start is made transparent again.
            if (VoiceManager.state == VoiceManagerState.none) {
                delegate?.get()?.cancelRecordButton?.setAlpha(0f)
            }
            isStartAnimation = false
            delegate?.get()?.slideView?.setHidden(true)

        })
    }
}

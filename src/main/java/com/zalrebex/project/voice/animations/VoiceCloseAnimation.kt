/*
 * Tears down the voice recording UI, reaching each view through a weakly held delegate, so a
 * missing delegate or view just skips that step. configureAnimation shrinks the microphone into a
 * 32dp circle, fades the controls out and moves the lock view and slider to their exit frames.
 * animationFinish hides those views, stops their animations and restores alpha.
 * stopVoiceRecordAnimation runs both steps and then closes the audio player.
 */
package com.zalrebex.project.voice.animations

import com.zalrebex.project.core.ZFramework.AnimationManager
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.voice.delegates.VoiceRecordViewUIDelegate
import java.lang.ref.WeakReference

class VoiceCloseAnimation {
    var delegate: WeakReference<VoiceRecordViewUIDelegate>? = null

    /**
     * The views are hidden before alpha returns to 1, so the reset is not visible and the next
     * recording starts opaque.
     */
    internal fun animationFinish() {
        delegate?.get()?.lockView?.isHidden = true
        delegate?.get()?.timeLabel?.isHidden = true
        delegate?.get()?.microphoneImageView?.isHidden = true
        delegate?.get()?.slideView?.isHidden = true
        delegate?.get()?.cancelRecordButton?.isHidden = true

        delegate?.get()?.microphoneImageView?.stop()
        delegate?.get()?.sliderLabel?.stop()

        delegate?.get()?.slideView?.alpha = 1f
        delegate?.get()?.lockView?.alpha = 1f
        delegate?.get()?.timeLabel?.alpha = 1f

    }

    internal fun configureAnimation() {

        setMicraphoneImageViewFrame()

        // Half the height turns the square frame into a circle; this must follow
        // setMicraphoneImageViewFrame so the new 32dp height is used.
        delegate?.get()?.microphoneImageView?.layer?.cornerRadius =
            (delegate?.get()?.microphoneImageView?.frame?.height ?: 0f) / 2

        delegate?.get()?.lockView?.alpha = 0f
        delegate?.get()?.microphoneImageView?.alpha = 0f
        delegate?.get()?.timeLabel?.alpha = 0f
        delegate?.get()?.slideView?.alpha = 0f
        delegate?.get()?.containerView?.alpha = 0f

        if (VoiceAnimations.canAnimateViews) {
            AnimationManager.animate(
                duration = 0.3f,
                delay = 0f,
                springWithDamping = 0.6f,
                initialSpringVelocity = 4f,
                animations = {
                    delegate?.get()?.lockView?.frame = lockViewFrame
                    delegate?.get()?.slideView?.frame = sliderFrame
                }
            )
        } else {
            delegate?.get()?.lockView?.frame = lockViewFrame
            delegate?.get()?.slideView?.frame = sliderFrame
        }

    }

    private val lockViewFrame: CGRect
        get() {
            val lockViewFrame = delegate?.get()?.lockView?.frame?.copy() ?: CGRect()
            // Puts the lock view's bottom 20dp below the microphone's top: with mic y 500, lock
            // height 60 and getDp(20f) giving 20, y becomes 460.
            lockViewFrame.origin.y = (delegate?.get()?.microphoneImageView?.frame?.origin?.y ?: 0f) - (delegate?.get()?.lockView?.frame?.height ?: 0f) + getDp(20f)
            return lockViewFrame
        }

    private val sliderFrame: CGRect
        get() {
            return if (delegate?.get()?.mainView != null && delegate?.get()?.slideView != null) {
                val mainView = delegate!!.get()!!.mainView!!
                val slideView = delegate!!.get()!!.slideView!!
                val slideViewFrame = slideView.frame.copy()
                // An x equal to the main view's width places the slider just past its right edge.
                slideViewFrame.origin.x = mainView.frame.size.width
                slideViewFrame
            } else CGRect()
        }

    private val timeLabelFrame: CGRect
        get() {
            val containerLeftFrame = delegate?.get()?.toggleTrashView?.frame ?: CGRect()
            val timeFrame = delegate?.get()?.timeLabel?.frame ?: CGRect()
            timeFrame.origin.x = containerLeftFrame.minX + containerLeftFrame.size.width / 2
            timeFrame.origin.y = containerLeftFrame.minY + containerLeftFrame.height / 2 + 5
            timeFrame.size.width = 0f
            timeFrame.size.height = 0f

            return OrientationManager.getOrientedFrame(timeFrame, delegate?.get()?.mainView?.frame ?: CGRect())
        }

    private fun setMicraphoneImageViewFrame() {
        val superview = delegate?.get()?.microphoneImageView?.superview as? ZView

        val finalMicFrame =
            delegate?.get()?.microphoneImageView?.frame ?: CGRect()
        finalMicFrame.size.width = getDp(32f)
        finalMicFrame.size.height = getDp(32f)

        val finalMicCenterX =
            delegate?.get()?.lockView?.center?.x ?: 0f
        val finalMicCenterY =
            (delegate?.get()?.containerView?.center?.y ?: 0f) - 2

        // Centres the mic on the lock view's x and 2 above the container's centre: with centres
        // 100 and 300 and width 32, the origin is (84, 282).
        finalMicFrame.origin.x = finalMicCenterX - finalMicFrame.width / 2
        finalMicFrame.origin.y = finalMicCenterY - finalMicFrame.height / 2

        delegate?.get()?.microphoneImageView?.frame =
            OrientationManager.getOrientedFrame(finalMicFrame, superview?.frame ?: CGRect())

    }

    /**
     * Runs configure and finish in the same call, so the views end hidden whether or not the frame
     * change animates.
     */
    private fun stopVoiceRecordWOAnimations(completion: (() -> Unit)? = null) {
        delegate?.get()?.audioPlayer?.closeWOAnimation()
        configureAnimation()
        animationFinish()
        completion?.invoke()
    }

    fun stopVoiceRecordAnimation(completion: (() -> Unit)? = null) {
        // Called without completion, so the caller's completion runs only once, before the button
        // is hidden and the player closed.
        stopVoiceRecordWOAnimations()
        completion?.invoke()
        delegate?.get()?.cancelRecordButton?.isHidden = true
        delegate?.get()?.audioPlayer?.close()
    }
}

/*
 * Turns the voice-recording bar into its player state by hiding, moving and resizing the views
 * exposed through a weakly held VoiceRecordViewUIDelegate. startPlayerAnimation is the public
 * entry. It either applies every target frame at once or runs them through AnimationManager in two
 * grouped blocks plus a container collapse. Computed frame properties derive each target from the
 * delegate's current views and the mainView size, so they must be read while those views are laid
 * out. Delegate access goes through the weak reference, so most steps quietly do nothing once the
 * delegate is gone.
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
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.sms.ConversationView
import com.zalrebex.project.voice.VoiceButtonConstant
import com.zalrebex.project.voice.delegates.VoiceRecordViewUIDelegate
import java.lang.ref.WeakReference

class PlayerAnimationVoice {

    /**
     * Held weakly so this animator does not keep the recording UI alive; set it before
     * startPlayerAnimation, or nearly every step is skipped.
     */
    var delegate: WeakReference<VoiceRecordViewUIDelegate>? = null

    //First part of animation
    private fun firstPartOfAnimation() {
        delegate?.get()?.cancelRecordButton?.alpha = 0f

        delegate?.get()?.lockView?.alpha = 0f
        delegate?.get()?.lockView?.frame = lockViewFrame /**Set lockView frame */
        setMicraphoneImageViewFrame() /** set microphone image view frame */
        // Runs after setMicraphoneImageViewFrame, so the height is already 32dp; half of it, 16dp,
        // rounds the square icon into a circle.
        delegate?.get()?.microphoneImageView?.layer?.cornerRadius = (delegate?.get()?.microphoneImageView?.frame?.height ?: 0f) / 2
    }

    /** Calculate lock view frame */
    private val lockViewFrame: CGRect
        get() {
            val newLockImageViewFrame = delegate?.get()?.lockView?.frame ?: CGRect()
            // Pushes the lock view below the main view: with y 10, mainView height 100 and margin
            // M, y becomes 110 + M.
            newLockImageViewFrame.origin.y += (delegate?.get()?.mainView?.frame?.height ?: 0f) + VoiceButtonConstant.LOCK_IMAGE_BOTTOM_MARGINE
            return newLockImageViewFrame
        }

    /** Calculate Slide view frame */
    private val sliderFrame: CGRect
        get() {
            return if (delegate?.get()?.mainView != null && delegate?.get()?.slideView != null) {
                val size = delegate!!.get()!!.mainView!!.frame.size
                val frame = delegate!!.get()!!.slideView!!.frame
                // Setting x to the mainView width places the slide view just past its right edge;
                // a width of 360 gives x 360.
                frame.origin.x = size.width
                frame
            } else {
                // Falls back to an empty rect when either the main view or the slide view is
                // absent.
                CGRect()
            }
        }

    /** Calculate Container view frame */
    private val containerViewFrame: CGRect
        get() {
            // Works on a copy and zeroes only the width, so the container keeps its origin and
            // height but collapses horizontally.
            val containerViewFrame = delegate?.get()?.containerView?.frame?.copy() ?: CGRect()
            containerViewFrame.size.width = 0f
            return containerViewFrame
        }

    /** Calculate TimeLabel frame */
    private val timeLabelFrame: CGRect
        get() {
            val newTimeLabelFrame = delegate?.get()?.timeLabel?.frame ?: CGRect()
            // The default layout moves the label off the left edge, so a width of 80 gives x -80;
            // left-handed or RTL layouts move it off the right edge at the mainView width instead.
            if (!OrientationManager.isLeftHande && !OrientationManager.isRtl) {
                newTimeLabelFrame.origin.x = -(delegate?.get()?.timeLabel?.frame?.width ?: 0f)
            } else {
                // This branch dereferences the delegate and mainView directly, so both must be
                // present in left-handed or RTL mode.
                newTimeLabelFrame.origin.x = delegate!!.get()!!.mainView!!.frame.width
            }
            val frame = delegate?.get()?.mainView?.frame ?: CGRect()
            // The computed frame is passed through the orientation helper together with the
            // mainView frame before it is returned.
            return OrientationManager.getOrientedFrameLeftHand(newTimeLabelFrame, frame)
        }


    //Second part of animation
    private fun secondPartOfAnimation() {
        delegate?.get()?.timeLabel?.alpha = 0f
        delegate?.get()?.timeLabel?.frame = timeLabelFrame /**Set TimeLabel frame */
        delegate?.get()?.slideView?.frame = sliderFrame  /**Set slideView frame */
        // The slide view is hidden only after its frame has been moved.
        delegate?.get()?.slideView?.isHidden = true
    }

    private fun animatePlayer() {
        // Only the container collapse runs inside this block; its completion performs the shared
        // finish steps.
        AnimationManager.animate(0.3f, 0.1f, 1.0f, 2.0f, {
            delegate?.get()?.containerView?.frame = containerViewFrame /**Set containerView frame */
        }) {
            animationFinish()
        }
    }

    //Animation completion for UI
    private fun animationFinish() {
        // Alpha is restored to 1 while the button stays hidden, which undoes the fade from
        // firstPartOfAnimation so a later unhide shows it fully opaque.
        delegate?.get()?.cancelRecordButton?.alpha = 1f
        delegate?.get()?.cancelRecordButton?.isHidden = true
        delegate?.get()?.microphoneImageView?.stop()
        delegate?.get()?.sliderLabel?.stop()
    }

    private fun setMicraphoneImageViewFrame() {
        val isFrameLayout = delegate?.get()?.microphoneImageView?.superview is ZView
        val newMicraphoneImageViewFrame = delegate?.get()?.microphoneImageView?.frame?.copy() ?: CGRect()
        // The size is set and assigned first, so the center assignment below positions the resized
        // 32dp square.
        newMicraphoneImageViewFrame.size.width = getDp(32f)
        newMicraphoneImageViewFrame.size.height = getDp(32f)

        delegate?.get()?.microphoneImageView?.frame = newMicraphoneImageViewFrame

        val x = delegate?.get()?.lockView?.center?.x ?: 0f
        val y = delegate?.get()?.containerView?.center?.y ?: 0f
        newMicraphoneImageViewFrame.origin.x = x - newMicraphoneImageViewFrame.width / 2
        newMicraphoneImageViewFrame.origin.y = y - newMicraphoneImageViewFrame.height / 2
        // Centers the icon horizontally on the lock view and vertically on the container view.
        delegate?.get()?.microphoneImageView?.center = CGPoint(x = x, y = y)
    }

    /**
     * Reaches the same end state without animation: the finish steps are applied inline between
     * the two parts, and then the container width is zeroed.
     */
    private fun startPlayerWOAnimation() {
        firstPartOfAnimation()
        delegate?.get()?.sliderLabel?.stop()
        delegate?.get()?.microphoneImageView?.stop()
        delegate?.get()?.cancelRecordButton?.alpha = 1f
        delegate?.get()?.cancelRecordButton?.isHidden = true
        secondPartOfAnimation() /** Second part on animaton */
        delegate?.get()?.containerView?.frame = containerViewFrame /** Set container view size */
    }

    //Start animation for Player View
    fun startPlayerAnimation() {
        (ConversationManager.conversationScreenRef?.get() as? ConversationView)?.bottomSheet?.hideKeyboardAndChatSmileView()
        // The icon is swapped before the animation check, so both the animated and the instant
        // path show the new image.
        delegate?.get()?.microphoneImageView?.image = UIImage(DrawableIds.voice_slack)

        if (!VoiceAnimations.canAnimateViews) {
            startPlayerWOAnimation()
            return
        }
        // Each of the three animations gets animationFinish as its completion, so the stop and
        // hide steps can run more than once.
        AnimationManager.animate(0.3f, 0.0f, 0.6f, 6.0f, {
            firstPartOfAnimation()
        }) {
            animationFinish()
        }
        AnimationManager.animate(0.3f, 0.0f, 1.0f, 2.0f, {
            secondPartOfAnimation()
        }) {
            animationFinish()
        }
        animatePlayer()
    }
}

/*
 * Drives the voice-recording UI animations through one process-wide object that owns one instance
 * of each animation and forwards calls to them. setDelegate gives every animation a weak link to
 * the same UI delegate, so this object does not keep that delegate alive. Touch input goes from
 * setBeginTouchPoint and touchChanged to the move animation. The transition methods chain steps
 * across animations: all but startPlayer and startRecToTrashAnimation first stop the close
 * animation's recording animation, and every transition that ends in trash, plus or the player
 * stops the toggle animation before starting the trash animation.
 */
package com.zalrebex.project.voice.animations

import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.voice.delegates.VoiceRecordViewUIDelegate
import java.lang.ref.WeakReference

object VoiceAnimations {
    private val openAnimation: VoiceOpenAnimation
    private val closeAnimation: VoiceCloseAnimation
    private val toggleAnimation: VoiceToggleAnimation
    private val startLockStateAnimation: VoiceStartLockStateAnimation
    private val moveAnimation: VoiceMoveButtonAnimation
    private val trashAnimation: VoiceTrashAnimation
    private val playerAnimation: PlayerAnimationVoice
    var canAnimateViews = true

    /**
     * The instances are built once, when the object is first accessed, and every caller shares
     * them.
     */
    init {
        openAnimation = VoiceOpenAnimation()
        closeAnimation = VoiceCloseAnimation()
        toggleAnimation = VoiceToggleAnimation()
        startLockStateAnimation = VoiceStartLockStateAnimation()
        moveAnimation = VoiceMoveButtonAnimation()
        trashAnimation = VoiceTrashAnimation()
        playerAnimation = PlayerAnimationVoice()
    }

    fun setBeginTouchPoint(point: CGPoint) {
        moveAnimation.setBeginTouchPoint(point)
    }

    /**
     * Each animation gets its own WeakReference to the same delegate; calling this again replaces
     * all seven, so the last delegate set wins.
     */
    fun setDelegate(delegate: VoiceRecordViewUIDelegate) {
        openAnimation.delegate = WeakReference(delegate)
        closeAnimation.delegate = WeakReference(delegate)
        toggleAnimation.delegate = WeakReference(delegate)
        startLockStateAnimation.delegate = WeakReference(delegate)
        moveAnimation.delegate = WeakReference(delegate)
        trashAnimation.delegate = WeakReference(delegate)
        playerAnimation.delegate = WeakReference(delegate)
    }

    fun startLockAnimation() {
        startLockStateAnimation.startLockAnimation()
    }

    /**
     * Switches to playback by stopping the toggle, moving the recording control toward trash with
     * no completion callback, and then starting the player animation.
     */
    fun startPlayer() {
        stopToggleAnimation()
        trashAnimation.startRecToTrashAnimation()
        playerAnimation.startPlayerAnimation()
    }

    fun startRecIntoTrashAnimation(completition: () -> Unit) {
        closeAnimation.stopVoiceRecordAnimation()
        stopToggleAnimation()
        trashAnimation.startRecIntoTrashAnimation(completition)
    }

    fun startRecToPlusAnimation(completition: (() -> Unit)? = null) {
        closeAnimation.stopVoiceRecordAnimation()
        stopToggleAnimation()
        trashAnimation.startRecToPlusAnimation(completition)
    }

    /**
     * Unlike the neighbouring transitions, this leaves the close animation's recording animation
     * running.
     */
    fun startRecToTrashAnimation(completition: (() -> Unit)? = null) {
        stopToggleAnimation()
        trashAnimation.startRecToTrashAnimation(completition)
    }

    fun startToggleAnimation() {
        toggleAnimation.startToggleAnimation()
    }

    fun startTrashToPlusAnimation(completition: (() -> Unit)? = null) {
        closeAnimation.stopVoiceRecordAnimation()
        stopToggleAnimation()
        trashAnimation.startTrashToPlusAnimation(completition)
    }

    /**
     * The move animation's start positions are taken right after the open animation is started.
     */
    fun startVoiceRecordAnimation(completition: () -> Unit) {
        openAnimation.startVoiceRecordAnimation(completition)
        moveAnimation.getStartPositionsForMoveAnimation()
    }

    fun stopToggleAnimation() {
        toggleAnimation.stopToggleAnimation()
    }

    fun touchChanged(point: CGPoint) {
        moveAnimation.touchChanged(point)
    }
}

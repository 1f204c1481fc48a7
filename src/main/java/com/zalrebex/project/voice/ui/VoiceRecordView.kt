/*
 * Hosts the voice-recording control of a conversation screen. It filters touches down to the
 * microphone area, forwards gestures and recorder updates to VoiceAnimations and the UI holder,
 * and passes button taps to VoiceManager. VoiceManager.state is shared state here: it decides
 * whether a touch is accepted and whether the send button can be shown or hidden. The stop, trash,
 * cancel and send paths notify the delegate, then run an animation whose completion calls
 * voiceFinish before the caller's callback.
 */
package com.zalrebex.project.voice.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import com.zalrebex.project.core.Categories.getMinuteSecond
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.sms.ConversationView
import com.zalrebex.project.voice.VoiceButtonConstant
import com.zalrebex.project.voice.animations.VoiceAnimations
import com.zalrebex.project.voice.delegates.VoiceRecordViewDelegate
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.managers.VoiceManager
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class VoiceRecordView(frame: CGRect, context: Context): ZView(context) {
    /**
     * Only this instance creates the holder; UI exposes it read-only.
     */
    private var ui: VoiceRecordViewUI = VoiceRecordViewUI()
    val UI: VoiceRecordViewUI
        get() = ui

    /**
     * Held weakly, so delegate calls are silently skipped once the referent is gone.
     */
    var delegate: WeakReference<VoiceRecordViewDelegate>? = null

    init {
        // Gives the holder a weak back-reference, so the holder does not keep this view alive.
        ui.view = WeakReference(this)
        this.frame = frame
        VoiceAnimations.setDelegate(ui)
    }

    // The microphone sits centred in the area right of the lock image; a 32dp box around that centre counts as a hit.
    private fun checkTouchIsMicrophoneLocation(point: CGPoint): Boolean {
        // The area is R = 71dp + LOCK_IMAGE_LEFT_MARGINE wide, so the centre is width - R/2; for
        // example, with width 400 and R 100 the centre x is 350, and a 32 box spans 334 to 366.
        val mX: Float = (UI.getFrame()!!.width - (getDp(71f) + VoiceButtonConstant.LOCK_IMAGE_LEFT_MARGINE)) + (getDp(71f) + VoiceButtonConstant.LOCK_IMAGE_LEFT_MARGINE) / 2
        val mY: Float = UI.getFrame()!!.height / 2f
        val micRect: CGRect = CGRect()
        micRect.size.width = getDp(32f)
        micRect.size.height = getDp(32f)
        val startX = mX - micRect.width/2
        val endX = mX + micRect.width/2
        val startY = mY - micRect.height/2
        val endY = mY + micRect.height/2
        return (point.x in startX..endX && point.y in startY..endY)
    }

    private fun getTimeLabelDefaultText():String {
        return "00:00"
    }

    private fun addViewToWindow() {
    }

    /**
     * Puts "00:00" on the time label before frames are recomputed, so a new recording never shows
     * the previous time.
     */
    private fun prepareViewsForStartRecordAnimation() {
        addViewToWindow()
        UI.getTimeLabelUI().text = getTimeLabelDefaultText()
        refreshFrames()
    }

    private fun refreshFrames() {
        // The microphone frame is recomputed first, then the time label and slide view take frames
        // from uiFrame.
        UI.uiFrame.setMicraphoneImageViewFrame()
        UI.getTimeLabelUI().frame = UI.uiFrame.timeLabelFrame
        UI.getSlideViewUI().frame = UI.uiFrame.slideViewFrame
    }

    private fun voiceFinish() {
        // The trash toggle is reset only once the manager has returned to none; while a recording
        // is still active, its progress is left alone.
        if (VoiceManager.state != VoiceManagerState.none) { return }
        UI.getToggleTrashViewUI()?.animationProgress = 0f
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event is treated as a touch at (0, 0).
        val point = CGPoint(event?.x ?: 0f, event?.y ?: 0f)
        // While idle, touches outside the microphone box are refused so they pass to views
        // underneath.
        if (VoiceManager.state == VoiceManagerState.none && !checkTouchIsMicrophoneLocation(point)) {
            return false
        }
        // Any point that VoiceManager maps to one of its views is consumed here, skipping default
        // handling.
        if (VoiceManager.checkViewTouch(point) != null) { return true }
        val view = UI._microphoneImageView
        // While idle, a point must also fall inside the microphone image frame; outside that frame
        // the touch is refused.
        if ((view?.frame?.contains(point) != true) && VoiceManager.state == VoiceManagerState.none) {
            return false
        }
        return super.onTouchEvent(event)
    }
    fun touchBegin(point: CGPoint) {
        VoiceAnimations.setBeginTouchPoint(point)
    }

    fun touchChange(point: CGPoint) {
        VoiceAnimations.touchChanged(point)
    }

    fun touchAnimation(progress: Float) {
        UI.getLockViewUI().setAnimationProgress(progress)
    }

    /**
     * Views are reset before the delegate is told and the start animation runs, so the animation
     * begins from fresh frames.
     */
    fun startRecording(completition: () -> Unit) {
        prepareViewsForStartRecordAnimation()
        delegate?.get()?.conversationVoiceViewisOnVoiceRecordingState()
        VoiceAnimations.startVoiceRecordAnimation(completition)
    }

    fun showSendButton() {
        // The send button is toggled only while a recording state is active.
        if (VoiceManager.state == VoiceManagerState.none) {
            return
        }
        UI.getMicrophoneImageViewUI().setHidden(false)
    }

    fun hideSendButton() {
        if (VoiceManager.state == VoiceManagerState.none) {
            return
        }
        UI.getMicrophoneImageViewUI().setHidden(true)
    }

    fun stopRecording(completition: () -> Unit) {
        delegate?.get()?.conversationVoiceViewisOnVoiceRecordingState()
        VoiceAnimations.startRecToTrashAnimation {
            voiceFinish()
            completition.invoke()
        }
    }

    fun trashVoiceRecord(completition: () -> Unit) {
        // Does nothing, and never calls completition, unless the audio player UI reports player
        // mode.
        if (UI.getAudioPlayerUI()?.isPlayerMode != true) {
            return
        }
        delegate?.get()?.conversationVoiceViewisOnVoiceRecordingState()
        // Both the player UI and the underlying player are stopped before the trash animation
        // runs.
        UI.getAudioPlayerUI()?.stop()
        UI.audioPlayer?.stopPlayer()
        VoiceAnimations.startTrashToPlusAnimation {
            voiceFinish()
            completition.invoke()
        }
    }

    fun startPlayer() {
        // Uses the id below, which the setter also pushes into the player UI.
        UI.getAudioPlayerUI()?.prepareForPlay(id)
        VoiceAnimations.startPlayer()
    }

    /**
     * The id is stored on the holder; each set is mirrored to the audio player UI.
     */
    var id: String
        get() = UI.id
        set(newValue) {
            UI.id = newValue
            UI.getAudioPlayerUI()?.setId(newValue)
        }

    fun cancelVoiceRecord(completition: () -> Unit) {
        delegate?.get()?.conversationVoiceViewisOnVoiceRecordingState()
        (ConversationManager.conversationScreenRef?.get() as ConversationView?)?.bottomSheet?.stopVoiceJob()
        VoiceAnimations.startRecIntoTrashAnimation {
            voiceFinish()
            completition.invoke()
        }
    }

    fun onSend(completition: () -> Unit) {
        delegate?.get()?.conversationVoiceViewisOnVoiceRecordingState()
        VoiceAnimations.startRecToPlusAnimation {
            voiceFinish()
            completition.invoke()
        }
    }

    fun onVoiceLock() {
        VoiceAnimations.startLockAnimation()
    }

    fun onNewAveragePower(averagePower: Float) {
        UI.getMicrophoneImageViewUI().wavePower = averagePower
    }

    fun onRecordTimeChanged(recordTime: Long) {
        // The elapsed time is formatted by getMinuteSecond into the label.
        UI.getTimeLabelUI().text = getMinuteSecond(recordTime)
    }

    fun onCancelRecordButtonClick() {
        VoiceManager.cancelRecord()
    }

    fun onSendButtonClick() {
        VoiceManager.onSendButtonClick()
    }

    fun onDeleteAudioButton() {
        VoiceManager.stopRecord()
    }

    fun onStopRecordButtonClick() {
        VoiceManager.stopRecordAndPreparePlayer()

    }

    fun isPlayerMode(): Boolean {
        // Returns false when no audio player exists.
        return UI.audioPlayer?.isPlayerMode ?: false
    }

    override fun layoutSubviews() {
        super.layoutSubviews()
        // The holder lays out its subviews after the base layout has run.
        UI.layoutSubviews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }
}

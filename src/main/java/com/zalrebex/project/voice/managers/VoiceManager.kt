/*
 * Coordinates recording a voice message in the open conversation. A gesture recognizer reports
 * touch begin, move, end and lock to this object, which drives the recorder manager and a lazily
 * built record view, then hands a finished file to the delegate to send. The shared state is the
 * `state` value, the current message `id`, the cached `voiceView` and the started flag.
 * `startManager` must run before touches arrive. Every finishing path (send, stop, cancel, trash)
 * ends by calling `recordingStoped` and putting `state` back to none.
 */
package com.zalrebex.project.voice.managers

import android.content.Context
import android.view.View

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.enums.TypingType
import com.zalrebex.project.core.fileWorker.VoiceTransferModelParametrs
import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.managers.ImpactFeedbackGeneratorManager
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.managers.TypingManager
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.utils.mainDelay
import com.zalrebex.project.core.utils.onGlobalThread
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.Path.PathType
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.voice.VisualizerHelper
import com.zalrebex.project.voice.VoiceButtonOptions
import com.zalrebex.project.voice.animations.VoiceAnimations
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import com.zalrebex.project.voice.delegates.VoiceRecorderManagerDelegate
import com.zalrebex.project.voice.delegates.VoiceTouchManagerDelegate
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.ui.VoiceRecordView

import java.lang.ref.WeakReference
import java.util.Arrays

/**
 * A single shared instance serves as both the touch delegate and the recorder delegate, so its
 * fields carry over from one gesture to the next until `stopManager` clears them.
 */
object VoiceManager : VoiceTouchManagerDelegate, VoiceRecorderManagerDelegate {

    /** The voice messages people recorded in the conversation on screen (filled when it is shown). */
    val humanMessageArrayList = ArrayList<com.zalrebex.project.screens.sms.VoiceHumanMessageModel>()
    /**
     * Held weakly, so sending and looking up a context do nothing, or fall back, once the delegate
     * is gone.
     */
    var delegate: WeakReference<VoiceManagerDelegate?>? = null
    /**
     * Moves from none to recording in `startRecord`, to lockRecording in `onVoiceLock` and to
     * player in `stopRecordAndPreparePlayer`; stop, cancel, send and trash set it back to none.
     */
    var state = VoiceManagerState.none
    val option = VoiceButtonOptions()
    var touchGesture: VoiceTouchGestureRecognizer? = null
    var voiceRecorderManager = VoiceRecorderManager()
    /**
     * Created only by `getVoiceView` and dropped in `stopManager`; every other call goes through
     * `?.`, so before it exists UI updates are skipped.
     */
    private var voiceView: VoiceRecordView? = null
    /**
     * Names the file of the message being recorded; `setNewId` replaces it with "msgId" plus the
     * current milliseconds.
     */
    private var id = ""
    private var isStartManager = false
    fun startManager(delegate: VoiceManagerDelegate) {
        // The delegate is replaced even on a repeated call, so a later caller takes over without
        // the observer or the recognizer being set up a second time.
        this.delegate = WeakReference(delegate)

        if (isStartManager) return
        isStartManager = true

        this.addObserver()
        // Detaches the previous recognizer before replacing it, so it no longer reports to this
        // object.
        this.touchGesture?.touchDelegate = null
        this.touchGesture = VoiceTouchGestureRecognizer()
        this.touchGesture?.touchDelegate = WeakReference(this)
        this.touchGesture?.startTouchManager()
        this.voiceRecorderManager.delegate = WeakReference(this)
        this.enableTouch()

        state = VoiceManagerState.none
    }

    fun stopManager() {
        if (!isStartManager) return
        isStartManager = false
        // A recording or player in progress is cancelled and the recorder stopped before teardown.
        if (state != VoiceManagerState.none) {
            voiceView?.cancelVoiceRecord { }
            recordingStoped()
        }
        voiceView?.removeFromSuperview()
        voiceView = null
        this.touchGesture?.stopTouchManager()
        this.voiceRecorderManager.resset()
        this.enableTouch()
        state = VoiceManagerState.none
        // Pairs with the registration in `addObserver`, which `startManager` calls.
        NotificationCenter.removeObserver(this)
    }

    fun disableTouch() {
        touchGesture?.isEnabled = false
    }

    fun enableTouch() {
        touchGesture?.isEnabled = true
    }

    fun checkViewTouch(point: CGPoint): ZView? {
        return touchGesture?.checkViewTouch(point)
    }

    /**
     * Discards the current recording. Unlike `cancelRecord`, it does not call `removeRecordFile`.
     * It also hides the send button, stops the bottom sheet's voice job and unlocks orientation
     * with true.
     */
    fun trachVoiceRecord() {
        this.enableTouch()
        state = VoiceManagerState.none
        voiceView?.trashVoiceRecord {
            ressetVoiceViewFrames()
        }
        recordingStoped()
        this.voiceRecorderManager.stopManager()
        this.touchGesture?.ressetParametrs()
        ConversationManager.conversationScreenRef?.get()?.bottomSheet?.changeSendButtonVisability(false)
        ConversationManager.conversationScreenRef?.get()?.bottomSheet?.stopVoiceJob()
        ConversationManager.setOrientationUnspecified(true)
    }

    fun getVoiceView(): VoiceRecordView {
        if (voiceView == null) {
            val frame = getVoiceViewFrame()
            // Uses the delegate's context when it has one, otherwise the application context.
            val contexst: Context = delegate?.get()?.getContextForVoiceView() ?: MainApplication.mainContext
            voiceView = VoiceRecordView(frame, contexst)
        }
        return voiceView!!
    }

    fun isPlayerRecording(): Boolean {
        return voiceView?.UI?.getAudioPlayer()?.isPlayerMode ?: false
    }

    fun getRecordedFilePath(): String {
        return this.voiceRecorderManager.recordFilePath
    }

    fun getRecordedFileUrl(): String {
        return this.voiceRecorderManager.recordFileUrl
    }

    fun onCallClosed() {
        voiceView?.showSendButton()
    }

    fun onCallShow() {
        voiceView?.hideSendButton()
    }

    /**
     * Elvis binds tighter than `&&`, so a missing player reads as false. The result is true only
     * in player mode while the player reports playing.
     */
    fun getPlayerIsPlaying(): Boolean = isPlayerRecording() && voiceView?.UI?.getAudioPlayer()?.isPlaying ?: false

    fun isRecording(): Boolean = voiceRecorderManager.isRecording

    fun pauseAudioPlayer() {
        voiceView?.UI?.getAudioPlayerUI()?.pause()
    }

    /**
     * Animations are switched off while moving to the player so the views change at once, then
     * switched back on.
     */
    fun onCallStart() {
        if (!isRecording()) return
        VoiceAnimations.canAnimateViews = false
        stopRecordAndPreparePlayer()
        VoiceAnimations.canAnimateViews = true
    }

    fun managerIsStarting(): Boolean = isStartManager

    /**
     * While the chat's proximity sensor is started, recording continues in the background;
     * otherwise it is stopped and the player prepared.
     */
    fun appDidBecomeBackground() {
        if (this.isRecording()) {
            ConversationManager.conversationScreenRef?.get()?.chatSensor?.let {
                if (it.proximityStarted) return
            }
            VoiceAnimations.canAnimateViews = false
            stopRecordAndPreparePlayer()
            VoiceAnimations.canAnimateViews = true
        }
    }

    private fun addObserver() {
        NotificationCenter.addObserver(this,
            NotificationCenter.NotificationType.BECOME_BACKGROUND,
            {
                appDidBecomeBackground()
            })
    }

    private fun sendAudio() {
        // The duration is in milliseconds divided by 1000. For example, 800 ms gives 0.8, which is
        // under 1, so the file is deleted, a heavy haptic plays, and a fresh id is made.
        var path: String = PathManager.getMessagePath(id, PathType.voice)
        val duration = ZFileManager.getFileDuration(path) / 1000.0f
        if (duration < 1) {
            setNewId()
            ZFileManager.removeFile(path)
            ImpactFeedbackGeneratorManager.playHeavy()
            return
        }
        // If no amplitudes come back, the file is dropped and nothing is sent.
        val amplituded = VisualizerHelper.getVoiceAmplituded(50)
        if (amplituded.isEmpty()) {
            ZFileManager.removeFile(path)
            setNewId()
            return
        }

        // Serialised in the "[a, b, c]" form of `Arrays.toString`.
        val ampString = Arrays.toString(amplituded)
        val model = VoiceTransferModelParametrs()
        // The path comes from the recorder manager, not from the `path` computed above.
        model.path = this.voiceRecorderManager.recordFilePath
        model.duration = duration.toString()
        model.msgId = id
        model.amplitudes = ampString
        // The model is filled before `setNewId` changes `id`, so the asynchronous send keeps the
        // old id.
        onGlobalThread {
            this.delegate?.get()?.sendVoice(model)
        }
        setNewId()
    }

    //Recorder Delegate
    override fun onNewAveragePower(averagePower: Float, peakPower: Float) {
        voiceView?.onNewAveragePower(averagePower)
    }

    override fun onRecordTimeChanged(time: Long) {
        voiceView?.onRecordTimeChanged(time)
        // Each time tick renews the RECORDING typing signal for the current conversation.
        TypingManager.observe(TypingType.RECORDING, ConversationManager.getCurrentJid())
    }

    /**
     * Tags the view and prepares the recorder with the same id. Two calls in the same millisecond
     * would produce the same id.
     */
    private fun setNewId() {
        id = "msgId${System.currentTimeMillis()}"
        VoiceManager.voiceView?.id = id
        this.voiceRecorderManager.prepare(id)
    }

    /**
     * Common tail for every stop path: stops the recorder, clears the typing signal and releases
     * the wake lock.
     */
    fun recordingStoped() {
        this.voiceRecorderManager.stopRecorder()
        TypingManager.invalidate()
        WakeLockManager.release()
    }

    /**
     * True when the duration reported for the current id's file is at least 1.
     * `stopRecordAndPreparePlayer` uses it to choose between the player and cancelling.
     */
    private fun canContinueVoiceAction(): Boolean {
        var path: String = PathManager.getMessagePath(id, PathType.voice)
        val dur = ZFileManager.getFileDuration(path)
        return dur >= 1
    }

    fun startRecord() {
        Log.i("VoiceManager", "startRecord")
        // Returns early if already recording, so a repeated touch begin does not restart.
        if (this.voiceRecorderManager.isRecording) return
        voiceView?.UI?.clearLockViewAnimationValueIfExist()
        ConversationManager.setOrientationLock()
        ConversationManager.conversationScreenRef?.get()?.bottomSheet?.startVoiceJob()
        state = VoiceManagerState.recording
        ImpactFeedbackGeneratorManager.playLight()
        // The new id is set before `prepareToRecord` and `record`, so the recorder writes under
        // the fresh id.
        setNewId()
        this.voiceRecorderManager.prepareToRecord()
        MediaAutoPlayNextManager.pause()
        voiceView?.startRecording {}
        this.voiceRecorderManager.record()
        WakeLockManager.turnOnWakeLock()
    }

    /**
     * Ends recording and resets touch state, but neither sends nor deletes the file.
     */
    fun stopRecord() {
        voiceView?.stopRecording {
            ressetVoiceViewFrames()
        }
        this.enableTouch()
        state = VoiceManagerState.none
        recordingStoped()
        ImpactFeedbackGeneratorManager.playHeavy()
        this.touchGesture?.ressetParametrs()
    }

    /**
     * The only path that removes the recorded file. It unlocks orientation with false, where the
     * others pass true.
     */
    override fun cancelRecord() {
        voiceView?.cancelVoiceRecord {
            ressetVoiceViewFrames()
        }
        ConversationManager.setOrientationUnspecified(false)
        this.enableTouch()
        state = VoiceManagerState.none
        recordingStoped()
        this.voiceRecorderManager.stopManager()
        this.voiceRecorderManager.removeRecordFile()
        this.touchGesture?.ressetParametrs()
    }

    /**
     * Width comes from the bottom sheet frame, height is `voiceViewHeight` minus padding, and y is
     * `voiceVieYPosition` plus the app bar height plus half the padding. The padding is split
     * equally above and below, and the rectangle is then oriented within the bottom sheet's
     * bounds. With no screen, the values fall back to 0.
     */
    private fun getVoiceViewFrame(): CGRect {
        val appBarHeight: Int = ConversationManager.conversationScreenRef?.get()?.getAppBarHeight() ?: 0
        val padding = getDp(2f)
        val bottomSheet = ConversationManager.conversationScreenRef?.get()?.bottomSheet
        val frame = CGRect().apply {
            this.size.width = ConversationManager.conversationScreenRef?.get()?.bottomSheet?.getFrame()?.width ?: 0f
            this.size.height = (ConversationManager.conversationScreenRef?.get()?.bottomSheet?.voiceViewHeight ?: 0) - padding
            this.origin.y = (ConversationManager.conversationScreenRef?.get()?.bottomSheet?.voiceVieYPosition ?: 0f) + appBarHeight
            this.origin.y = this.origin.y + padding / 2
        }
        return OrientationManager.getOrientedFrame(frame, CGRect(0f, 0f, (bottomSheet?.width ?: 0).toFloat(), (bottomSheet?.height ?: 0).toFloat()))
    }

    //Touch Manager Delegate
    override fun touchBegin(currentPoint: CGPoint) {
        // Touches are ignored in player mode, so touching during playback does not start a new
        // recording.
        if (voiceView?.isPlayerMode() == true) return
        voiceView?.touchBegin(currentPoint)
        startRecord()
    }

    override fun touchChanged(currentPoint: CGPoint) {
        if (voiceView?.isPlayerMode() == true) return
        voiceView?.touchChange(currentPoint)
    }

    override fun touchEnd() {
        // The send runs 350 ms after the touch ends, on the main thread.
        mainDelay({
            onSendButtonClick()
        }, 350)
    }

    override fun touchAnimationProgress(progress: Float) {
        voiceView?.touchAnimation(progress)
    }

    fun stopRecordAndPreparePlayer() {
        // Touch is disabled so gestures cannot start a new recording while the player is shown. If
        // the file is too short, `cancelRecord` resets the state to none and enables touch again.
        state = VoiceManagerState.player
        this.disableTouch()
        recordingStoped()
        ConversationManager.setOrientationUnspecified(true)
        if (canContinueVoiceAction()) {
            voiceView?.startPlayer()
        } else {
            ImpactFeedbackGeneratorManager.playHeavy()
            cancelRecord()
        }
    }

    override fun onSendButtonClick() {
        voiceView?.onSend {
            ressetVoiceViewFrames()
        }
        // This builds the view if none exists.
        getVoiceView().UI.getAudioPlayer()?.stop()
        this.enableTouch()
        state = VoiceManagerState.none
        // The recorder is stopped before `sendAudio` reads the file's duration; `sendAudio` then
        // replaces the id for the next recording.
        recordingStoped()
        sendAudio()
        this.touchGesture?.ressetParametrs()
        ConversationManager.conversationScreenRef?.get()?.bottomSheet?.changeSendButtonVisability(false)
        ConversationManager.setOrientationUnspecified(true)
        ConversationManager.conversationScreenRef?.get()?.bottomSheet?.stopVoiceJob()
    }

    //Touch Manager Lock Delegate
    override fun onVoiceLock() {
        // Touch stays disabled until a stop, cancel, send or trash path calls `enableTouch`.
        state = VoiceManagerState.lockRecording
        voiceView?.onVoiceLock()
        this.disableTouch()
        hideKeyboard()
    }

    private fun hideKeyboard() {
        val keyboardIsOpen: Boolean = ConversationManager.conversationScreenRef?.get()?.bottomSheet?.keyboardIsOpen ?: false
        var smilesViewIsOpen = ConversationManager.conversationScreenRef?.get()?.bottomSheet?.chatSmilesView?.visibility == View.VISIBLE
        // The open-keyboard flag is cleared before the keypad is hidden and the bottom sheet is
        // returned to its first state.
        if (keyboardIsOpen || smilesViewIsOpen == true) {
            ConversationManager.conversationScreenRef?.get()?.bottomSheet?.keyboardIsOpen =
                false

            ConversationManager.conversationScreenRef?.get()?.hideKeyPad(
                ConversationManager.conversationScreenRef?.get()?.bottomSheet?.messageInput
            )
            ConversationManager.conversationScreenRef?.get()?.bottomSheet?.backToFirstState()
        }
    }

    private fun ressetVoiceViewFrames() {
    }
}

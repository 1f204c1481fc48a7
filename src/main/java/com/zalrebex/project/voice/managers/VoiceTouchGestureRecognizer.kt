/*
 * Turns press, move and release gestures on the voice-record view into recording actions: begin,
 * slide-to-cancel, slide-up-to-lock and release. It also handles hits on the send, stop and trash
 * buttons. Each of touchesBegan, touchesMoved and touchesEnded first passes the
 * canContinueTouchVoice gate, then updates the shared status. Status runs from none to begin, to
 * changed, and ends in lock or cancel. It returns to none on release. touchPoint holds the
 * gesture's start position, and all later lock and cancel distances are measured from it.
 * startTouchManager must run before any touch so that voiceView and touchView are set.
 */
package com.zalrebex.project.voice.managers

import android.graphics.RectF
import android.view.View
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.ZFramework.ZGestureRecognizer
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.services.impl.MediaRoutingService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.core.utils.mainDelay
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.sms.ZConversationOptionsMenuManager
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.voice.VoiceButtonOptions
import com.zalrebex.project.voice.VoiceTouch
import com.zalrebex.project.voice.delegates.VoiceTouchManagerDelegate
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.enums.VoiceTouchManagerStatus
import com.zalrebex.project.voice.enums.VoiceTouchObject
import com.zalrebex.project.voice.ui.VoiceRecordView
import java.lang.ref.WeakReference

/**
 * Sends events to the delegate through a weak reference, so a delegate that has been collected
 * simply gets no callbacks.
 */
class VoiceTouchGestureRecognizer: ZGestureRecognizer() {
    var touchDelegate: WeakReference<VoiceTouchManagerDelegate>? = null
    /**
     * Horizontal travel in pixels from the start point that cancels a right-handed slide;
     * left-handed or Arabic layouts use 110 less.
     */
    private val CANCEL_MAX_RANGE = 300.0f
    private var voiceView: VoiceRecordView? = null
    private var touchView: ZView? = null
    private var touchPoint = CGPoint()
    private var _status: VoiceTouchManagerStatus = VoiceTouchManagerStatus.none
    var status: VoiceTouchManagerStatus
        get() = _status
        set(newValue) {
            if (newValue != _status) {
                _status = newValue
            }
        }
    private var touchesStartTime: Long = 0
    private var lastTouch: VoiceTouch? = null

    /**
     * Checks the record-audio permission without a prompt first. If it is missing, touch is
     * disabled and a prompting request is made, whose result callback re-enables touch. A call in
     * progress, a blocked conversation or an open options menu also refuses the gesture. The
     * stealth-mode check is evaluated only when no menu is created.
     */
    private fun canContinueTouchVoice(): Boolean {
        val activity = ConversationManager.conversationScreenRef?.get()?.activity
        if (!ZangiPermissionUtils.hasPermission(activity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, false) {_, _ -> }) {
            VoiceManager.disableTouch()
            ZangiPermissionUtils.hasPermission(ConversationManager.conversationScreenRef?.get()?.activity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, true) {_, _ -> VoiceManager.enableTouch()}
            return false
        }

        val hasSession = AVSession.hasActiveSession() || MediaRoutingService.isInGSMCall()
        if (hasSession)  {
            return false
        }

        if (ConversationManager.conversationScreenRef?.get()?.isBlocked == true) {
            return false
        }

        var openContinue: Boolean = !ZConversationOptionsMenuManager.isMenuCreated
        if (openContinue) {
            openContinue = !ConversationManager.stealthModeExpiredGoToPremiumScreen()
        }
        return openContinue
    }

    /**
     * Detaches from any earlier touch view before attaching to the current move view, so that one
     * recognizer is never registered on two views.
     */
    fun startTouchManager() {
        removePreviuceGestureRecognizer()
        voiceView = VoiceManager.getVoiceView()
        touchView =  VoiceManager.getVoiceView().UI.getVoiceMoveView()
        touchView?.addGestureRecognizer(this)
    }

    fun stopTouchManager() {
        status = VoiceTouchManagerStatus.none
        removePreviuceGestureRecognizer()
    }

    /**
     * Tests the three buttons in a fixed order (send, stop, trash) and returns the first view hit,
     * or null. Each action fires only on every second consecutive hit of the same button. The
     * first hit on send stores a lastTouch, and the second clears it and fires the send. Send is
     * delayed by 350 ms.
     */
    fun checkViewTouch(point: CGPoint): ZView? {
        if (isSendButtonClick(point)) {
            createLastTouchIfNeeded(VoiceTouchObject.sendButton)
            if (lastTouch == null) {
                mainDelay({VoiceManager.onSendButtonClick()}, 350L)
            }
            return voiceView?.UI?.microphoneImageView
        }
        if (isStopButtonClick(point)) {
            createLastTouchIfNeeded(VoiceTouchObject.stopButton)
            if (lastTouch == null) {
                VoiceManager.stopRecordAndPreparePlayer()
            }
            return voiceView?.UI?.lockView
        }
        if (isTrashButtonClick(point)) {
            createLastTouchIfNeeded(VoiceTouchObject.trashButton)
            if (lastTouch == null) {
                VoiceManager.trachVoiceRecord()
            }
            return voiceView?.UI?.toggleTrashView
        }

        return null
    }

    /**
     * Send is hit-tested only while the player is showing or recording is locked.
     */
    private fun isSendButtonClick(point: CGPoint): Boolean {
        val sendButton = 
            if (VoiceManager.state == VoiceManagerState.player || VoiceManager.state == VoiceManagerState.lockRecording) voiceView?.UI?.microphoneImageView else null
        if (sendButton == null) {
            return false
        } else return sendButton.frame?.contains(point) == true
    }

    /**
     * Builds the stop rectangle from the lock view's on-screen position and size, with inclusive
     * edges. For example, a view at (40, 900) sized 60×60 accepts x from 40 to 100 and y from 900
     * to 960. This assumes point uses the same screen coordinates.
     */
    private fun isStopButtonClick(point: CGPoint): Boolean {
        if (VoiceManager.state == VoiceManagerState.lockRecording) {
            if (voiceView != null && voiceView?.UI != null && voiceView?.UI?.lockView != null) {
                val lockViewLocation = intArrayOf(0, 0)
                voiceView?.UI?.lockView?.getLocationOnScreen(lockViewLocation)
                val stopButtonRect = RectF(
                    lockViewLocation[0].toFloat(),
                    lockViewLocation[1].toFloat(),
                    (lockViewLocation[0] + (voiceView?.UI?.lockView?.width ?: 0)).toFloat(),
                    (lockViewLocation[1] + (voiceView?.UI?.lockView?.height ?: 0)).toFloat()
                )
                return point.x >= stopButtonRect.left && point.x <= stopButtonRect.right &&
                        point.y >= stopButtonRect.top && point.y <= stopButtonRect.bottom
            } else {
                return false
            }
        } else {
            return false
        }
    }

    private fun isCancelButtonClick(point: CGPoint): Boolean {
        val deleteButton = if (VoiceManager.state == VoiceManagerState.lockRecording) voiceView?.UI?.cancelRecordButton else null
        if (deleteButton == null) {
            return false
        } else return deleteButton.frame?.contains(point) == true
    }

    /**
     * Tests a copy of the trash frame, so moving its origin never changes the real view's frame.
     * The shift applies only in player state, when trashButton is non-null.
     */
    private fun isTrashButtonClick(point: CGPoint): Boolean {
        var ret = false
        val trashButton =  if (VoiceManager.state == VoiceManagerState.player) voiceView?.UI?.toggleTrashView else null
        val replyViewRect = trashButton?.frame?.copy()

        // The trash button is shifted up by the height of a visible reply or edit panel
        if (ConversationManager.conversationScreenRef?.get()?.bottomSheet?.mReplyView?.visibility == View.VISIBLE) {
            // For example, a frame at y 800 with a visible 120 px reply panel is tested at y 680.
            replyViewRect?.origin?.let {
                it.y = it.y - (ConversationManager.conversationScreenRef?.get()?.bottomSheet?.mReplyView?.measuredHeight?.toFloat() ?: 0.0f)
            }
            ret = (replyViewRect?.contains(point) ?: false )
        } else  if (ConversationManager.conversationScreenRef?.get()?.bottomSheet?.editMessageContainer?.visibility == View.VISIBLE) {
            replyViewRect?.origin?.let {
                it.y = it.y - (ConversationManager.conversationScreenRef?.get()?.bottomSheet?.editMessageContainer?.measuredHeight?.toFloat() ?: 0.0f)
            }
            ret = (replyViewRect?.contains(point) ?: false )
        } else {
            val deleteButton = if (VoiceManager.state == VoiceManagerState.player) voiceView?.UI?.toggleTrashView else null
            if (deleteButton == null) {
                ret = false
            } else ret = deleteButton.frame?.contains(point) == true
        }
        return ret
    }

    /**
     * One fifth of the second value from getRealSize. It needs voiceView to be set, or the !!
     * throws.
     */
    private fun getLOCK_DISTANCE(): Float {
        val height = ProjectUtils.getRealSize(voiceView!!.context)[1]
        return (height/5).toFloat()
    }

    fun ressetParametrs() {
        status = VoiceTouchManagerStatus.none
    }

    private fun removePreviuceGestureRecognizer() {
        touchView?.removeGestureRecognizer(this)
    }

    /**
     * Progress is upward travel divided by 100. Moving 50 px above the start gives progress 0.5.
     * Movement below the start is ignored. Below the getDp(0.7f) threshold only animation progress
     * is reported. Past it, a horizontal cancel wins over the lock.
     */
    private fun checkAndNotifyLockOrCancelStatus(location: CGPoint) {
        val yDiff = touchPoint.y - location.y
        val progress = yDiff/100
        if (touchPoint.y < location.y) {
            return
        }
        if (progress < getDp(0.7f)) {
            touchDelegate?.get()?.touchAnimationProgress(progress)
        } else {
            if (isTouchCanceled(location)) {
                onTouchCancel()
                return
            }
            status = VoiceTouchManagerStatus.lock
            touchDelegate?.get()?.onVoiceLock()
        }
    }

    /**
     * Once locked, horizontal movement can no longer cancel the recording.
     */
    private fun isTouchCanceled(location: CGPoint): Boolean {
        if (status == VoiceTouchManagerStatus.lock) {
            return false
        }
        return needCancelRecording(location)
    }

    /**
     * Status ends as cancel, not none. Later moves and the release are then ignored until a new
     * press begins.
     */
    private fun onTouchCancel() {
        ressetParametrs()
        touchDelegate?.get()?.cancelRecord()
        status = VoiceTouchManagerStatus.cancel
    }

    /**
     * Right-handed, a drag 301 px to the left of the start cancels. Left-handed or Arabic, a drag
     * more than 190 px to the right cancels.
     */
    private fun needCancelRecording(location: CGPoint): Boolean {
        val slideViewRect = VoiceManager.getVoiceView().UI?.slideView?.frame ?: CGRect.getRectZero()
        val timeLabelRect = VoiceManager.getVoiceView().UI?.timeLabel?.frame ?: CGRect.getRectZero()
        if (VoiceButtonOptions.isLeftHandOrArabic()) {
            return (location.x - touchPoint.x) > CANCEL_MAX_RANGE - 110
        } else {
            return (touchPoint.x - location.x) > CANCEL_MAX_RANGE
        }
    }

    /**
     * Accepts a new press only from none, changed or cancel. It records the start point from the
     * conversation screen view, not from the given location.
     */
    private fun touchBegin(location: CGPoint): Boolean {
        if (status != VoiceTouchManagerStatus.begin && status != VoiceTouchManagerStatus.lock && status != VoiceTouchManagerStatus.send) {
            status = VoiceTouchManagerStatus.begin
            touchPoint = getTouchLocation()
            touchDelegate?.get()?.touchBegin(touchPoint)
            return true
        }
        return false
    }

    private fun getTouchLocation(): CGPoint {
        val conversationView = ConversationManager.conversationScreenRef?.get()
        val conversationScreen = conversationView?.conversationScreen
        return location(conversationScreen as? View)
    }

    /**
     * Setting changed before the lock check lets that check move status to lock. The delegate's
     * touchChanged is then skipped on that same move.
     */
    private fun touchChanged() {
        if (status == VoiceTouchManagerStatus.none || status == VoiceTouchManagerStatus.cancel) {
            return
        }
        if (status == VoiceTouchManagerStatus.lock || status == VoiceTouchManagerStatus.send) {
            return
        }
        
        status = VoiceTouchManagerStatus.changed
        val location = getTouchLocation()
        checkAndNotifyLockOrCancelStatus(location)
        val canceledTouch = isTouchCanceled(location)

        if (canceledTouch) {
            onTouchCancel()
        } else {
            if (status != VoiceTouchManagerStatus.lock) {
                touchDelegate?.get()?.touchChanged(location)
            }
        }
    }

    /**
     * A release in lock or cancel returns false and sends no touchEnd. The locked recording then
     * waits for a button, or was already cancelled.
     */
    private fun touchEnd(): Boolean {
        if (status == VoiceTouchManagerStatus.lock) {
            return false
        } else if (status == VoiceTouchManagerStatus.cancel) {
            return false
        }
        ressetParametrs()
        touchDelegate?.get()?.touchEnd()
        return true
    }

    /**
     * Presses that come less than 1000 ms after the last accepted press are refused, and the timer
     * is not reset. For example, presses at 0, 600 and 1100 ms: the second is refused and the
     * third is accepted.
     */
    override fun touchesBegan(point: CGPoint): Boolean {
        if ( !canContinueTouchVoice() ) {
            return false
        }

        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - touchesStartTime < 1000 ) {
            return false
        }

        touchesStartTime = System.currentTimeMillis()
        return touchBegin(point)
    }

    override fun touchesMoved(point: CGPoint) {
        if ( !canContinueTouchVoice() ) {
            return
        }
        touchChanged()
    }

    override fun touchesEnded(): Boolean {
        if ( !canContinueTouchVoice() ) {
            return false
        }
        return touchEnd()
    }

    /**
     * Toggles lastTouch. A repeat of the same object clears it. Any other object replaces it with
     * a fresh touch whose count is 1.
     */
    private fun createLastTouchIfNeeded(touchObject: VoiceTouchObject) {
        if (lastTouch?.touchObject == touchObject) {
            lastTouch = null
            return
        }
        val newTouch = VoiceTouch()
        newTouch.touchObject = touchObject
        lastTouch = newTouch
        lastTouch?.touchCount = 1
    }
    
}

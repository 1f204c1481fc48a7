package com.zalrebex.project.screens.sms

import android.content.Context
import com.airbnb.lottie.LottieAnimationView
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.sms.RecordingObject
import com.zalrebex.project.core.utils.RepeatTimer
import com.zalrebex.project.core.utils.RepeatTimerDelegate
import com.zalrebex.project.core.utils.RepeatTimerObject
import java.lang.ref.WeakReference

/**
 * Animated indicator of members recording a voice message; it stays visible while the timer holds
 * at least one recording member and hides once it is empty.
 */
class RecordingAnimation(context: Context?) : LottieAnimationView(context), RepeatTimerDelegate {
    val TAG: String = (RecordingAnimation::class.java.getCanonicalName() ?: "RecordingAnimation")
    open interface RecordingAnimationDelegate {
        fun recordingCountChanged()
        fun startAnimatingRecording()
        fun stopAnimatingRecording()
    }

    enum class  RecordingState {
        START, STOP;
    }

    val TYPING_PAUSE_SCHEDULER: Long = 7
    private val timer: RepeatTimer = RepeatTimer(this)

    init {
        timer.responseTimeOutTime = TYPING_PAUSE_SCHEDULER
        setVisibility(GONE)
    }

    var state: RecordingState = RecordingState.STOP
    var delegate: WeakReference<RecordingAnimation.RecordingAnimationDelegate>? = null

    /**
     * The timer callback is posted to the main handler because the view's visibility and animation
     * are changed here.
     */
    override fun onFinish(obj: RepeatTimerObject) {
        MainApplication.Companion.getMainHandler().post(Runnable { kotlin.run {
            stop()
            // stop() has already hidden the view only if nothing is pending, so delegates hear
            // "stopped" only when empty and otherwise a count change.
            if (timer.getSize() == 0) {
                delegate?.get()?.stopAnimatingRecording()
            } else {
                delegate?.get()?.recordingCountChanged()
            }
        } })
    }

    // Only the first recording member is used.
    val recordingUsers: String
        get() {
            val items: MutableList<RepeatTimerObject> = timer.getRepeatObjects()
            var users = ""
            for (item in items) {
                val obj = item as RecordingObject
                if ("" == users) {
                    val from = ContactNumber.Companion.getNumberName(obj.from, obj.email)
                    if (from != null) {
                        users = from
                    }
                } else {
                    ContactNumber.Companion.getNumberName(obj.from, obj.email)
                }
                break
            }
            return users
        }

    fun recordingEvent(isRecording: RecordingAnimation.RecordingState, recordingObject: RecordingObject?) {
        if (isRecording == RecordingAnimation.RecordingState.START) {
            // START requires a non-null recordingObject; null throws here.
            timer.addObject(recordingObject!!)
            start()
            delegate?.get()?.startAnimatingRecording()
        } else {
            // Clearing every recording member first is what lets stop() pass its empty-timer check
            // and hide the view.
            timer.resset()
            stop()
        }
    }

    fun start() {
        // Visibility acts as the running flag, so repeated START events do not restart the
        // animation.
        if (getVisibility() == VISIBLE) {
            return
        }
        state = RecordingAnimation.RecordingState.START
        setVisibility(VISIBLE)
        playAnimation()
        loop(true)
    }

    fun stop() {
        if (timer.getSize() == 0) {
            state = RecordingAnimation.RecordingState.STOP
            setVisibility(GONE)
            cancelAnimation()
            loop(false)
        }
    }
}

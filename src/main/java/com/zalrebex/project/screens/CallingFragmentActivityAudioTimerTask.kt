package com.zalrebex.project.screens

import com.zalrebex.project.core.signal.AVSession
import java.util.TimerTask

/**
 * Hangs up the current call if no audio event has been received for it.
 */
class CallingFragmentActivityAudioTimerTask : TimerTask() {
    /**
     * Does nothing when there is no current session or when an audio event has already arrived for
     * it.
     */
    override fun run() {
        val session = AVSession.currentAvSession
        if (session != null) {
            if (!session.isAudioEventReceived) {
                session.hangUpCall()
            }
        }
    }
}

/*
 * Timer task that ends the current session's call only when AVSession.secondCallId is null.
 */
package com.zalrebex.project.screens

import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.Log
import java.util.TimerTask

/**
 * Hangs up the current call unless a second call is present.
 */
internal class CallingFragmentActivityCallResultMessageTimerTask : TimerTask() {

    override fun run() {
        val session = AVSession.currentAvSession
        // Logged on every run, even when there is no current session.
        Log.i("CallingFragmentActivity", "CHECK_PHASE getCallResultMessageTimerTask()")
        if (session != null) {
            if (AVSession.secondCallId == null) {
                session.hangUpCall()
            }
        }
    }

}

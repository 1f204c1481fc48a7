/*
 * Timer task that, on each run, chooses the toolbar text from the session's hold state or from the
 * elapsed call time. It then posts that text to the activity's UI thread. Hold and timer branches
 * also post audio disable or enable calls depending on the GSM call state.
 */
package com.zalrebex.project.screens.phone

import android.app.Activity
import android.os.SystemClock

import com.zalrebex.project.core.services.impl.MediaRoutingService
import com.zalrebex.project.core.signal.AVSession

import app.resources2.StringResourceIds

import java.util.TimerTask
import java.util.concurrent.TimeUnit

class TimerInCallTask(
    private val avSession: AVSession,
    private val screenVideoCall: ScreenVideoCall,
    private val activity: Activity?,
) : TimerTask() {
    override fun run() {
        val text = when {
            // Order matters: local hold wins over remote hold, and both win over the elapsed
            // timer.
            avSession.isLocalHold -> {
                val onHoldText = screenVideoCall.getString(
                    StringResourceIds.call_on_hold
                )
                activity!!.runOnUiThread {
                    // Audio is disabled while a GSM call is active, unless this call screen came
                    // from a GSM call.
                    if (MediaRoutingService.isInGSMCall() && !screenVideoCall.isFroomGSMCall) {
                        screenVideoCall.disableAudioWhileCall()
                    }
                }
                onHoldText
            }

            avSession.isRemoteHold -> {
                screenVideoCall.getString(
                    StringResourceIds.is_on_anoter_call_hold
                )
            }

            screenVideoCall.ui?.timerTextView != null -> {
                screenVideoCall.updatedTime =
                    SystemClock.elapsedRealtime() - avSession.getStartRelativeTime()
                // Example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as "02:05".
                val formatted = String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(screenVideoCall.updatedTime),
                    TimeUnit.MILLISECONDS.toSeconds(screenVideoCall.updatedTime) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(screenVideoCall.updatedTime)
                    )
                )
                activity!!.runOnUiThread {
                    if (screenVideoCall.isFroomGSMCall) {
                        screenVideoCall.enableAudioWhileCall()
                    }
                }
                formatted
            }

            else -> ""

        }
        // run() executes on the Timer's thread, so the view update is posted to the UI thread and
        // skipped if activity is null.
        activity?.runOnUiThread {
            screenVideoCall.ui?.toolbar?.title = text
        }
    }
}

/*
 * Computes the call's elapsed time on each tick of a java.util.Timer, on that timer's thread, and
 * passes it to the view model as HH:MM:SS text. The session and the view model are held weakly,
 * and the update is skipped once the view model is gone.
 */
package com.zalrebex.project.screens.groupcall

import android.os.SystemClock
import com.zalrebex.project.core.signal.AVSession
import java.lang.ref.WeakReference
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class CallTimerTask(val mAVSession: WeakReference<AVSession>, val conferenceCallViewModel: WeakReference<ConferenceCallViewModel>) :
    TimerTask() {
    var updatedTime: Long = 0

    override fun run() {
        val localCallSeconds = SystemClock.elapsedRealtime()
        // Without a session the start time falls back to 0, so the value becomes the time since
        // boot.
        updatedTime = localCallSeconds - (mAVSession.get()?.startRelativeTime ?: 0L)

        // Each field subtracts the larger units: 3,725,000 ms gives 1 h, 62 - 60 = 2 min and 3725
        // - 3720 = 5 s, which formats as "01:02:05".
        val textTime: String = String.format(
            "%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(updatedTime),
            TimeUnit.MILLISECONDS.toMinutes(updatedTime) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(updatedTime)),
            TimeUnit.MILLISECONDS.toSeconds(updatedTime) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTime))
        )

        conferenceCallViewModel.get()?.let {
            it.updateCallTimer(textTime)
        }

    }
}

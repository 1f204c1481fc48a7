/*
 * Wraps java.util.Timer so that cancelling and the delay-based or date-based scheduling calls log
 * failures instead of throwing.
 */
package com.zalrebex.project.core.utils

import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * The argument names the timer thread, as in Timer's own constructor.
 */
class ZangiTimer(run: String?) : Timer(run) {

    override fun cancel() {
        try {
            super.cancel()
        } catch (e: Exception) {
            Log.e("ZangiTimer", e.localizedMessage)
        }

    }

    /**
     * Timer throws when the timer is cancelled, the task is already scheduled or the time is
     * negative. Here that is only logged, so the caller cannot tell that the task will never run.
     */
    override fun schedule(task: TimerTask, `when`: Date, period: Long) {
        try {
            super.schedule(task, `when`, period)
        } catch (e: Exception) {
            Log.e("ZangiTimer", e.localizedMessage)
        }

    }

    override fun schedule(task: TimerTask, `when`: Date) {
        try {
            super.schedule(task, `when`)
        } catch (e: Exception) {
            Log.e("ZangiTimer", e.localizedMessage)
        }

    }

    override fun schedule(task: TimerTask, delay: Long, period: Long) {
        try {
            super.schedule(task, delay, period)
        } catch (e: Exception) {
            Log.w("ZangiTimer", e.localizedMessage)
        }

    }


    override fun schedule(task: TimerTask, delay: Long) {
        try {
            super.schedule(task, delay)
        } catch (e: Exception) {
            Log.e("ZangiTimer", e.localizedMessage)
        }
    }
}

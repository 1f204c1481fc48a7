/*
 * Wraps java.util.Timer around one TimerTask that hands a callback to mainThread, taking intervals
 * in seconds and scheduling in milliseconds. The constructors only build the task and store the
 * interval, so scheduleInMainThread must be called to start it. The companion schedule builds and
 * starts the timer in one step. A non-repeating task invalidates its own timer before passing the
 * callback on, so it fires once.
 */
package com.zalrebex.project.core.ZFramework

import com.zalrebex.project.core.utils.mainThread

import java.util.Timer
import java.util.TimerTask

class ZTimer : Timer {

    constructor() : super()

    private var timerTask : TimerTask? = null
    private var delay: Long = 0
    private var timeInterval: Float = 0f
    private var invalidated = false

    fun invalidate() {
        timerTask?.cancel()
        timerTask = null
        // Only the task from the Float constructor reads this flag, and it skips its work when the
        // flag is set.
        invalidated = true
        cancel()
        purge()
    }

    fun scheduleInMainThread() {
        if (delay == 0L) {
            delay = (timeInterval * 1000).toLong()
        }
        // The period is the interval too: an interval of 1 gives a 1000 ms delay and then a run
        // every 1000 ms until invalidated.
        schedule(timerTask, delay, (timeInterval * 1000).toLong())
    }

    constructor(interval: Long, repeats: Boolean, competition: () -> Unit) : this() {
        timerTask = object : TimerTask() {
            override fun run() {
                if (!repeats) {
                    invalidate()
                }
                mainThread(competition)
            }
        }
        timeInterval = interval.toFloat()
    }

    constructor(timeInterval: Float, repeats: Boolean, competition: () -> Unit) : this() {
        timerTask = object : TimerTask() {
            override fun run() {
                if (invalidated) {
                    return
                }

                if (!repeats) {
                    invalidate()
                }
                mainThread(competition)
            }
        }
        this.timeInterval = timeInterval
    }

    companion object {
        fun schedule(interval: Double, repeats: Boolean, competition: () -> Unit): ZTimer {
            val timer = ZTimer()
            timer.timerTask = object : TimerTask() {
                override fun run() {
                    if (!repeats) {
                        timer.invalidate()
                    }
                    mainThread(competition)
                }
            }

            // Seconds to milliseconds; for example 0.25 becomes 250, used as both delay and period
            // when repeating.
            val delay = (interval * 1000).toLong()
            if (repeats) {
                timer.schedule(timer.timerTask, delay, delay)
            } else {
                timer.schedule(timer.timerTask, delay)
            }
            return timer
        }
    }
}

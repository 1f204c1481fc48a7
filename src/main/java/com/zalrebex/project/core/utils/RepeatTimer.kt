/*
 * Tracks objects against a timeout in whole seconds and hands each expired one to the delegate's
 * onFinish. addObject stamps the object with the current second and starts a one-second repeating
 * Timer if none is running. Each tick removes objects older than responseTimeOutTime and cancels
 * the timer once the list is empty. All changes to the list are made under the list's own lock.
 */
package com.zalrebex.project.core.utils

import java.util.ArrayList
import java.util.Collections
import java.util.Timer
import java.util.TimerTask

class RepeatTimer(private val delegate: RepeatTimerDelegate) : RepeatTimerDelegate {
    private val TAG: String? = RepeatTimer::class.java.canonicalName
    private var timer: Timer? = null
    var responseTimeOutTime: Long = 5
    private val objects = Collections.synchronizedList(ArrayList<RepeatTimerObject>())

    private fun checkTimeFired() {
        val needFire = java.util.ArrayList<RepeatTimerObject>()
        val corendTime = java.lang.System.currentTimeMillis() / 1000
        synchronized(objects) {
            val iterator = objects.iterator()
            while (iterator.hasNext()) {
                val p = iterator.next()
                // With createTime 100 and the default timeout 5, the object fires on the first
                // tick whose current second is 105 or later.
                if (p.createTime + responseTimeOutTime <= corendTime) {
                    needFire.add(p)
                    iterator.remove()
                }
            }
            if (objects.size == 0) {
                invalidateSettingsTimer()
            }
        }
        // Callbacks run after the lock is released, so onFinish is never invoked while objects is
        // held.
        for (p in needFire) {
            onFinish(p)
        }
    }

    private fun createTimer() {
        if (timer != null)
            return
        Log.i(TAG, "init timer")
        timer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                this@RepeatTimer.checkTimeFired()
            }
        }
        timer?.schedule(timerTask, 1000, 1000)
    }

    private fun invalidateSettingsTimer() {
        timer?.cancel()
        timer?.purge()
        timer = null
    }

    fun addObject(obj: RepeatTimerObject) {
        var isNewOb = true
        synchronized(objects) {
            createTimer()
            for (p in objects) {
                // An equal object already in the list only has its countdown restarted; the passed
                // instance is not stored.
                if (p.equals(obj)) {
                    p.createTime = java.lang.System.currentTimeMillis() / 1000
                    isNewOb = false
                }
            }
            if (isNewOb) {
                obj.createTime = java.lang.System.currentTimeMillis() / 1000
                objects.add(obj)
            }
        }
    }

    fun getRepeatObjects(): MutableList<RepeatTimerObject> {
        return objects
    }

    fun getSize(): Int {
        return objects.size
    }

    fun resset() {
        synchronized(objects) {
            invalidateSettingsTimer()
            objects.clear()
        }
    }

    override fun onFinish(obj: RepeatTimerObject) {
        delegate.onFinish(obj)
    }
}

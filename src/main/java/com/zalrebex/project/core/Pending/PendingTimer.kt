/*
 * Keeps in-memory Pending entries keyed by messageId and runs a repeating 4-second java.util.Timer
 * while any are held. addObject starts the timer and stores an entry. Each tick notifies the
 * delegate, and the timer stops itself once the map is empty. Removals keep first pointing at a
 * remaining entry, and all map changes are made under syncObj.
 */
package com.zalrebex.project.core.Pending

import com.zalrebex.project.core.Pending.PendingTimerKt.TAG
import android.util.Log
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class PendingTimer {

    var first: Pending? = null
    val objects: HashMap<String, Pending> = hashMapOf()
    var last: Pending? = null

    private var timer: Timer? = null
    /**
     * Weak, so the timer does not keep the delegate alive; once the delegate is collected, ticks
     * skip the callback.
     */
    var delegate: WeakReference<PendingTimerDelegate>? = null
    private val syncObj = Any()

    private fun checkTimeFired() {
        this.delegate?.get()?.onTimerTick()
        if (objects.size == 0) {
            invalidateTimer()
        }
    }

    private fun createTimer() {
        if (this.timer != null) return
        Log.i(TAG, "init timer")
        this.timer = Timer()
        // The first run comes after 4000 ms, then one every 4000 ms, on the timer's own thread.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                checkTimeFired()
            }
        }, responseTimeOutTime, responseTimeOutTime)
    }

    private fun invalidateTimer() {
        timer?.cancel()
        timer?.purge()
        timer = null
    }

    val responseTimeOutTime = 4000L

    fun addObject(obj: Pending) {
        if (obj.messageId == null) {
            return
        }
        createTimer()
        synchronized(syncObj) {
            // A duplicate messageId keeps the entry already stored and drops obj.
            if (objects[obj.messageId!!] == null) {
                if (size == 0) {
                    this.first = obj
                }
                objects[obj.messageId!!] = obj
            }
        }
    }

    fun getObject(id: String): Pending? {
        return objects[id]
    }

    val size: Int
        get() {
            return objects.size
        }

    fun remove(s: String?) {
        if (s == null) {
            return
        }

        synchronized(syncObj) {
            objects.remove(s)
            if (size == 0) {
                this.first = null
                invalidateTimer()
            } else {
                // first moves to whichever entry the HashMap iterator yields first, which is not
                // necessarily the next one added.
                if (this.first?.messageId == s) {
                    val iterator = objects.entries.iterator()
                    while (iterator.hasNext()) {
                        this.first = iterator.next().value
                        break
                    }
                }
            }
        }
    }

    fun resset() {
        invalidateTimer()
        synchronized(syncObj) {
            objects.clear()
        }
    }

    fun remove(list: ArrayList<String>?) {
        if (list == null) {
            return
        }
        for (item in list) {
            remove(item)
        }
    }

    fun remove(obj: Pending) {
        remove(obj.messageId)
    }
}

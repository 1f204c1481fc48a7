/*
 * Forwards each java.util.Timer firing to the wrapped ZFileWorkerManager.
 */
package com.zalrebex.project.core.FileWorker

import com.zalrebex.project.core.fileWorker.ZFileWorkerManager

import java.util.TimerTask

class ZFileWorkerManagerTimerTask(private val manager: ZFileWorkerManager) : TimerTask() {
    override fun run() {
        // When scheduled on a Timer, this runs on the timer's own background thread.
        manager.onTimerFired()
    }
}

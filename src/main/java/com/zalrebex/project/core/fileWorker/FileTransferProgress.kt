/*
 * Process-wide registry of progress objects keyed by transfer id, guarded by this object's
 * monitor. Unknown or null ids read as 0.0.
 */
package com.zalrebex.project.core.fileWorker

import java.util.HashMap

object FileTransferProgress {
    private val progresses = HashMap<String, FileTransferManagerProgress>()

    fun getProgress(id: String?): Double {
        if (id == null) {
            return 0.0
        }
        return synchronized(this) {
            progresses[id]?.progress ?: 0.0
        }
    }

    fun removeAllProgresses() {
        synchronized(this) {
            progresses.clear()
        }
    }

    fun removeProgress(id: String?) {
        if (id == null) {
            return
        }
        synchronized(this) {
            progresses.remove(id)
        }
    }

    fun resetProgress(id: String) {
        val progress = synchronized(this) {
            progresses[id] ?: FileTransferManagerProgress(id).also { progresses[id] = it }
        }
        progress.resetProgress()
    }

    /**
     * The lookup or creation runs under the lock, and the value is applied after the lock is
     * released, so the setter and the notifications it schedules run outside it.
     */
    fun setProgress(id: String, value: Double) {
        val progress = synchronized(this) {
            progresses[id] ?: FileTransferManagerProgress(id).also { progresses[id] = it }
        }
        progress.progress = value
    }
}

/*
 * Tracks one transfer's progress and smooths what the view shows. Real progress only rises. While
 * it is ahead of the shown value, the shown value is raised by 0.01 on each scheduled tick, and
 * PROGRESS_CHANGED is posted on the main thread each time until the shown value catches up or the
 * transfer completes.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.globalDelay
import com.zalrebex.project.core.utils.mainThread

class FileTransferManagerProgress(val id: String) {
    private var mProgress: Double = 0.0
    private var notifyInProcess: Boolean = false
    private var progressForView: Double = 0.0
    public var position: Int = -1
    var progress: Double
        get() {
            return if (notifyInProcess) progressForView else mProgress
        }
        set(progress) {
            // Values below the current progress are ignored, so progress only moves forward until
            // resetProgress sets it back to zero.
            val p: Double = progress.coerceAtLeast(mProgress)
            val old = mProgress
            mProgress = p
            if (mProgress >= 1.0) {
                mainThread {
                    NotificationCenter.postNotificationName(
                        NotificationCenter.NotificationType.PROGRESS_CHANGED,
                        this@FileTransferManagerProgress.id
                    )

                }
            } else if (!notifyInProcess) {
                notifyModel()
            } else {
                // If a catch-up run is already going, the shown value is set to the previous real
                // value, and the running loop keeps stepping toward the new one.
                progressForView = old
            }
        }

    fun resetProgress() {
        mProgress = 0.0
    }

    private fun notifyModel() {
        // Example: with real progress 0.05 and shown progress 0.02, three ticks (0.03, 0.04, 0.05)
        // run before this branch ends the run with a last notification.
        if (mProgress >= 1.0 || progressForView >= mProgress) {
            notifyInProcess = false
            mainThread {
                NotificationCenter.postNotificationName(
                    NotificationCenter.NotificationType.PROGRESS_CHANGED,
                    id
                )

            }
            return
        }

        notifyInProcess = true
        globalDelay({
            progressForView += 0.01
            mainThread {
                NotificationCenter.postNotificationName(
                    NotificationCenter.NotificationType.PROGRESS_CHANGED,
                    id
                )
            }
            notifyModel()
        }, 0.01f)
    }


}

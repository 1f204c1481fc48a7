package com.zalrebex.project.core.utils

import com.zalrebex.project.MainApplication

/**
 * Runs work on the main thread, now or after a delay, and takes it back.
 */
object AndroidUtilities {
    @JvmStatic
    fun runOnUIThread(runnable: Runnable, delay: Long) {
        if (delay == 0L) {
            MainApplication.mainHandler.post(runnable)
        } else {
            MainApplication.mainHandler.postDelayed(runnable, delay)
        }
    }

    @JvmStatic
    fun cancelRunOnUIThread(runnable: Runnable) {
        MainApplication.mainHandler.removeCallbacks(runnable)
    }
}

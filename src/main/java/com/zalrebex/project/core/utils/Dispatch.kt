/*
 * Runs a block on the main thread: at once when already there, otherwise posted to the shared main
 * handler.
 */
package com.zalrebex.project.core.utils

import android.os.Looper
import com.zalrebex.project.MainApplication

object Dispatch {

    fun mainThread(block: () -> Unit) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            block.invoke()
        } else {
            MainApplication.mainHandler.post { block.invoke() }
        }
    }
}

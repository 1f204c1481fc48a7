/*
 * Plays one-shot vibrations of fixed lengths: heavy 64 ms, medium 54 ms and light 32 ms, or any
 * caller-chosen duration. The Vibrator is fetched lazily on first use.
 */
package com.zalrebex.project.core.managers

import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

object ImpactFeedbackGeneratorManager {
    private val vibrator : Vibrator? by lazy { SystemServiceManager.vibratorManager }
    var vibrationEffect: VibrationEffect? = null

    private fun vibrateByDuration(duration: Long) {
        // With no vibrator, or hardware that cannot vibrate, every play call silently does
        // nothing.
        if (vibrator == null || vibrator?.hasVibrator() == false) return
        // API 26 and later use a VibrationEffect at default amplitude; older versions use the
        // duration-only call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator?.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator?.vibrate(duration)
        }
    }

    fun playByDuration(duration: Long) {
        vibrateByDuration(duration)
    }

    fun playHeavy() {
        vibrateByDuration(64L)
    }

    fun playLight() {
        vibrateByDuration(32L)
    }

    fun playMedium() {
        vibrateByDuration(54L)
    }

}

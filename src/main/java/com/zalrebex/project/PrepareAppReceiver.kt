/*
 * Plays the ringtone when the broadcast arrives, handing playback to MainApplication.mainExecutor2
 * so onReceive returns without waiting for the sound.
 */
package com.zalrebex.project

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zalrebex.project.core.services.impl.SoundService

class PrepareAppReceiver : BroadcastReceiver() {
    private fun playRingTone() {
        // The stream volume is set before playback starts, so the ringtone plays at that setting.
        SoundService.setStreamVolume(-1)
        SoundService.reproduceRingTone()
    }

    override fun onReceive(context: Context, intent: Intent) {
        MainApplication.mainExecutor2.execute { playRingTone() }
    }
}

/*
 * Drives hands-free recording from the proximity sensor. startManager subscribes to proximity
 * notifications and starts the raise-to-ear sensors, and each notification lands in
 * catchProximityChange. On a near reading with no active AV session, a start sound plays on the
 * voice-call stream and recording begins when it completes. On a far reading, a running recording
 * is stopped and prepared for playback; otherwise motion sensing stops and VoiceManager is told
 * that recording stopped. isProximityHandleStart keeps start and stop handling paired, while
 * VoiceAnimations.canAnimateViews doubles as the flag telling the sound callback whether the near
 * state still holds.
 */
package com.zalrebex.project.voice.managers

import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.ZFramework.ZSensorManager
import com.zalrebex.project.core.ZFramework.ZSensorManagerListener
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.voice.MotionChatSensor
import com.zalrebex.project.voice.animations.VoiceAnimations
import com.zalrebex.project.voice.enums.VoiceManagerState
import java.io.IOException
import app.resources2.StringIds

class VoiceProximityManager {
    private var motionChatSensor: MotionChatSensor? = null

    private var isProximityHandleStart = false

    private var zSensorManagerListener: ZSensorManagerListener? = null

    private fun addObserver() {
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.UIDeviceProximityStateDidChange) {
            catchProximityChange()
        }
    }

    private fun onStartProximity() {
        // Repeated near notifications are ignored until a far one clears the flag, so the sound
        // and recording start only once per raise.
        if (isProximityHandleStart) {
            return
        }
        isProximityHandleStart = true

        // This stays false while the device is held near and is read again when the start sound
        // finishes.
        VoiceAnimations.canAnimateViews = false

        startVoiceRecordSound()
    }

    private fun onStopProximity() {
        if (!isProximityHandleStart) {
            return
        }
        isProximityHandleStart = false

        // Only report a stopped recording when no recording was in progress
        var shouldNotifyStopped = false
        when (VoiceManager.state) {
            VoiceManagerState.recording -> {
                VoiceManager.stopRecordAndPreparePlayer()
            }
            else -> {
                ZSensorManager.stopMotion()
                shouldNotifyStopped = true
            }
        }

        VoiceAnimations.canAnimateViews = true

        if (shouldNotifyStopped) {
            VoiceManager.recordingStoped()
        }
    }

    private fun startVoiceRecordSound() {
        val mediaPlayer = MediaPlayer()
        try {
            // The sound is loaded as a raw resource of this app's package and played on the
            // voice-call stream; a failed load is only logged, so no recording starts.
            val uri = Uri.parse("android.resource://" + MainApplication.mainContext.packageName + "/" + StringIds.start_voice_sound)
            mediaPlayer.setDataSource(MainApplication.mainContext, uri)
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
            mediaPlayer.prepare()
            mediaPlayer.start()
            mediaPlayer.setOnCompletionListener {
                // onStopProximity sets this back to true, so if the device moved away before the
                // sound finished, recording is not started.
                if (VoiceAnimations.canAnimateViews) {
                    return@setOnCompletionListener
                }
                VoiceManager.startRecord()
            }
        } catch (e: IOException) {
            Log.i("", "cant init end call sound")
        }
    }

    fun stopProximity() {
    }

    fun catchProximityChange() {
        // Proximity changes are ignored entirely while an AV session is active.
        if (AVSession.hasActiveSession()) {
            return
        }

        if (MotionChatSensor.proximityState) {
            onStartProximity()
        } else {
            onStopProximity()
        }
    }

    fun startManager() {
        addObserver()
        startProximity()
    }

    fun startProximity() {
        // Sensors are created only once; stop must clear motionChatSensor before they can be
        // started again.
        if (motionChatSensor == null) {
            motionChatSensor = MotionChatSensor()
            motionChatSensor!!.startRaiseToEarSensors()
        }
    }

    fun stop() {
        motionChatSensor?.stopRaiseToEarSensors()
        motionChatSensor = null
    }

    fun stopManager() {
        // Only the notification subscription is removed; the sensors keep running until stop is
        // called.
        NotificationCenter.removeObserver(this)
    }
}

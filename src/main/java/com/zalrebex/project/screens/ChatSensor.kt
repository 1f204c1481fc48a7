/*
 * Detects a raise-to-ear gesture from motion and proximity sensors so that voice messages play
 * through the earpiece, or a new voice recording starts, while the phone is held to the head. A
 * caller starts it with startRaiseToEarSensors, which registers this object with the SensorManager
 * and stores weak listeners; after that, every sensor event runs through onSensorChanged. That
 * method updates gravity and linear-acceleration estimates and a counter-based gesture detector,
 * then calls near() or far(). Those two methods switch audio routing, pause or stop playback and
 * recording, and hold or release a proximity wake lock. stopRaiseToEarSensors undoes registration,
 * but it does nothing while isNear is true.
 */
package com.zalrebex.project.screens

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.PowerManager
import android.os.Vibrator
import android.telephony.PhoneStateListener
import androidx.fragment.app.FragmentActivity
import app.resources2.StringIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.signal.AVAudioSessionModeManager
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.BackgroundManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.interfaces.ChatSensorPresenterListener
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.screens.sms.ConversationView
import com.zalrebex.project.services.impl.MediaRecordAndPlay
import com.zalrebex.project.voice.animations.VoiceAnimations
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.managers.VoiceManager
import java.io.IOException
import java.lang.ref.WeakReference

class ChatSensor : SensorEventListener {

    /**
     * Gesture counters: raisedToTop counts strong upward pushes along gravity and raisedToBack
     * counts the following strong downward pushes; 6 of each completes that phase, and countLess
     * counts weak samples that can reset both.
     */
    private var raisedToBack = 0
    private var raisedToTop = 0
    private var countLess = 0
    /**
     * gravity is the slow low-pass estimate, gravityFast mixes it with 20% of the raw reading, and
     * linearAcceleration is motion with gravity removed; all three are indexed x, y, z.
     */
    private val gravity = FloatArray(3)
    private val gravityFast = FloatArray(3)
    private val linearAcceleration = FloatArray(3)
    /**
     * Wall-clock time at which raisedToBack reached 6, or 0 when no completed gesture is pending.
     */
    private var timeSinceRaise: Long = 0

    private var lastTimestamp: Long = 0
    private var previousAccValue: Float = 0f
    private var accelerometerVertical: Boolean = false
    private var proximityTouched: Boolean = false
    /**
     * Latches true once proximity readings differ; until then proximityTouched is never updated
     * and wake locks are not taken in the gesture paths.
     */
    private var proximityHasDifferentValues: Boolean = false

    private var proximityWakeLock: PowerManager.WakeLock? = null
    private var accelerometer: Sensor? = null
    private var linearSensor: Sensor? = null
    private var gravitySensor: Sensor? = null
    private var proximity: Sensor? = null

    private var raiseChat: Activity? = null

    /**
     * proximityStarted tracks whether this object acquired the proximity wake lock; isNear is true
     * while near() has taken over audio and blocks stopRaiseToEarSensors.
     */
    var proximityStarted = false
    var isNear = false
    private var raiseToEarRecord = false
    private var vibrator: Vibrator? = null
    private var useFrontSpeaker = false

    private var sensorsStarted = false
    private var lastProximityValue = 0f
    private var sensorManager: SensorManager? =  null
    var presenterListener: WeakReference<ChatSensorPresenterListener>? = null

    private var startVoiceRecordPlayer: MediaPlayer? = null
    private var chatRecordStateListener: WeakReference<ChatStateListener>? = null

    /**
     * PROXIMITY_SCREEN_OFF_WAKE_LOCK turns the screen off while it is held and something covers
     * the proximity sensor, which stops the cheek from pressing buttons during ear use.
     */
    init {
        sensorManager = SystemServiceManager.sensorManager
        val powerManager = SystemServiceManager.powerManager
        proximityWakeLock = powerManager?.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "proximity")
        vibrator = SystemServiceManager.vibratorManager

        if (sensorManager != null) {
            createSensorEventListener()
        }
    }

    /**
     * Returns false when the app is in the background, or when a VoIP call, a conference call or
     * the calling screen is active, so raise-to-ear does not interfere with calls.
     */
    private fun canContinueNear(): Boolean {
        if(BackgroundManager.get(MainApplication.mainContext).isBackground) {
            return false
        }

        if (AVSession.hasActiveSession() && AVSession.getActiveSession()?.isVoipCall == true) {
            return false
        }

        if (CallingFragmentActivity.instance != null) {
            return false
        }

        if (AVSession.hasActiveSession() && AVSession.getActiveSession()?.isConferenceCall == true) {
            return false
        }

        return true
    }

    private fun createSensorEventListener() {
        initializeSensors()
    }

    /**
     * Undoes near() when the phone leaves the ear. It returns early when the chat has input text
     * or when near() never took effect, so the many far events between gestures cost almost
     * nothing. The first matching branch wins: playback switches back to speaker and pauses, an
     * active recording is stopped after RECORDING_DELAY_TIME and confirmed with a short vibration.
     */
    private fun far() {
        if (chatRecordStateListener != null && chatRecordStateListener!!.get()?.hasInputText() == true) {
            return
        }
        if (!isNear) {
            return
        }

        // The lock is released before the branches so that the screen can turn back on even when
        // no media is active.
        if (proximityWakeLock != null && proximityWakeLock!!.isHeld) {
            proximityWakeLock!!.release()
        }
        proximityStarted = false

        if (BaseScreen.getRecordService().mediaPlayState == MediaRecordAndPlay.MediaState.IN_PLAY) {
            Log.w(TAG, "far() PLAYING")
            setAudioMode(true)
            isNear = false
            presenterListener?.get()?.isFar()
            BaseScreen.getRecordService().pauseMedia()
            presenterListener?.get()?.updatePlayItems()
            isNear = false
        } else if (VoiceManager.getPlayerIsPlaying()) {
            VoiceManager.getVoiceView().UI.getAudioPlayerUI()?.pause()
            presenterListener?.get()?.updatePlayItems()
            isNear = false
        } else if (BaseScreen.getRecordService().mediaRecordState == MediaRecordAndPlay.MediaState.RECORDING) {
            Log.w(TAG, "far() RECORDING")
            isNear = false
            // The 350 ms delay runs the stop after the current sensor callback instead of inside
            // it.
            Handler().postDelayed({
                BaseScreen.getRecordService().stopRecording(null)
                presenterListener?.get()?.stopRecord()
            }, RECORDING_DELAY_TIME)
            isNear = false
            startVibrate()
        } else if (VoiceManager.isRecording()) {
            isNear = false
            Handler().postDelayed({
                VoiceManager.stopRecordAndPreparePlayer()
                // Re-enables view animations that near() turned off before it started recording.
                VoiceAnimations.canAnimateViews = true
            }, RECORDING_DELAY_TIME)
            isNear = false
            startVibrate()
        } else {
            isNear = false
        }
    }

    companion object {
        private val TAG: String = ChatSensor::class.java.canonicalName
        /**
         * NEAR equals the raisedToBack count that marks a completed gesture; near() only continues
         * when its state argument matches raisedToBack.
         */
        private val NEAR = 6
        private val RECORDING_DELAY_TIME: Long = 350
        /**
         * Sampling period in microseconds: 30000 µs is roughly 33 samples per second for the
         * motion sensors.
         */
        private val SUMPLING_PERIOD_US = 30000
    }

    /**
     * Looks up the default sensors, any of which may be null on a given device;
     * startRaiseToEarSensors checks which ones exist. Failures while registering the call-state
     * listener are ignored.
     */
    private fun initializeSensors() {
        proximity = sensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        accelerometer = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        linearSensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)
        gravitySensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_GRAVITY)
        try {
            val phoneStateListener = PhoneStateListener() as PhoneStateListener
            SystemServiceManager.telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        } catch (ignore: Throwable) {
        }
    }

    /**
     * A reading counts as near when it is below 5 and is not the sensor's maximum range. For
     * example, a sensor with a maximum range of 5 reports 0 when covered, which is near, and 5
     * when clear, which is far. A sensor with a maximum of 3 that reports 3 is treated as far even
     * though 3 < 5.
     */
    private fun isNearToSensor(value: Float): Boolean {
        return value < 5.0f && value != proximity!!.maximumRange
    }

    /**
     * Takes over audio when the phone is at the ear. An exception from canContinueNear is
     * swallowed and the method carries on. If the chat has input text, it stops.
     */
    private fun near(state: Int) {
        try {
            if (!canContinueNear()) {
                return
            }
        } catch (e: Exception) { }
        if (chatRecordStateListener != null && chatRecordStateListener!!.get()?.hasInputText() == true) {
            return
        }

        // While any AV session is active, it only holds the wake lock and marks isNear, and this
        // path needs no gesture; the 20-minute timeout puts a limit on how long the lock can be
        // held.
        if (AVSession.hasActiveSession() && proximityWakeLock != null && !proximityWakeLock!!.isHeld) {
            proximityWakeLock!!.acquire(20 * 60 * 1000L /*20 minutes*/)
            proximityStarted = true
            isNear = true
            return
        }

        // The gesture must be complete (raisedToBack == NEAR), the phone must be upright and the
        // proximity sensor covered; all three must hold on the same event.
        if (raisedToBack != state || !accelerometerVertical || !proximityTouched) {
            return
        }

        // Playback already running is moved to the earpiece instead of starting a recording.
        if (BaseScreen.getRecordService().mediaPlayState == MediaRecordAndPlay.MediaState.IN_PLAY || VoiceManager.getPlayerIsPlaying()) {
            Log.w(TAG, "near() PLAYING")
            setAudioMode(false)
            if (proximityHasDifferentValues && proximityWakeLock != null && !proximityWakeLock!!.isHeld) {
                proximityWakeLock!!.acquire(20 * 60 * 1000L /*20 minutes*/)
                proximityStarted = true
            }
            isNear = true
            presenterListener?.get()?.isNear()
            return
        }

        // A recording starts only if VoiceManager is idle and neither recorder is busy, so
        // repeated near events cannot start a second recording.
        if (VoiceManager.state != VoiceManagerState.none || BaseScreen.getRecordService().mediaRecordState == MediaRecordAndPlay.MediaState.RECORDING || VoiceManager.isRecording()) {
            return
        }

        Log.w(TAG, "near() RECORDING")
        isNear = true
        presenterListener?.get()?.isNear()
        // The permission check uses the open conversation screen's context; the callback given to
        // it is empty, so when the permission is missing no recording starts on this event.
        val fragment = ConversationManager.conversationScreenRef?.get() as ConversationView?
        val context: Context? = if (fragment == null) null else fragment.context
        if (ZangiPermissionUtils.hasPermission(context, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, true) {
                _, _ -> })
        {
            VoiceAnimations.canAnimateViews = false
            VoiceManager.startRecord()
            startVibrate()
            if (proximityHasDifferentValues && proximityWakeLock != null && !proximityWakeLock!!.isHeld) {
                proximityWakeLock!!.acquire(20 * 60 * 1000L /*20 minutes*/)
                proximityStarted = true
            }
        }
    }

    /**
     * Motion sensors are registered only if present. Proximity is always registered, because
     * startRaiseToEarSensors requires it.
     */
    private fun registerSensors(l: SensorEventListener) {
        if (gravitySensor != null) {
            sensorManager!!.registerListener(l, gravitySensor, SUMPLING_PERIOD_US)
        }
        if (linearSensor != null) {
            sensorManager!!.registerListener(l, linearSensor, SUMPLING_PERIOD_US)
        }
        if (accelerometer != null) {
            sensorManager!!.registerListener(l, accelerometer, SUMPLING_PERIOD_US)
        }
        sensorManager!!.registerListener(l, proximity, SensorManager.SENSOR_DELAY_NORMAL)
    }

    /**
     * Sets normal audio mode, then sends output to the speaker (far) or away from it (near).
     */
    private fun setAudioMode(isSpeaker: Boolean) {
        val activity = ConversationManager.activity?.get() as FragmentActivity?
        val audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        AVAudioSessionModeManager.INSTANCE.setMode(AudioManager.MODE_NORMAL)
        if (isSpeaker) {
            audioManager.isWiredHeadsetOn = false
            audioManager.isSpeakerphoneOn = true
        } else {
            audioManager.isSpeakerphoneOn = false
            audioManager.isWiredHeadsetOn = true
        }
    }

    /**
     * The player is created and prepared on the first call; later calls replay the same instance.
     * It uses the voice-call stream so the sound follows the earpiece routing.
     */
    private fun startVoiceRecordSound() {
        if (startVoiceRecordPlayer == null) {
            startVoiceRecordPlayer = MediaPlayer()
            try {
                startVoiceRecordPlayer!!.setDataSource(MainApplication.mainContext,  Uri.parse("android.resource://chatapp.example/" + StringIds.start_voice_sound))
                startVoiceRecordPlayer?.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
                startVoiceRecordPlayer?.prepare()
                startVoiceRecordPlayer?.start()
                startVoiceRecordPlayer?.setOnCompletionListener { player -> }
            } catch (e: IOException) {
                Log.i("", "cant init end call sound")
            }
        } else {
            startVoiceRecordPlayer?.start()
        }
    }

    /**
     * Mirrors registerSensors, removing each registered sensor from this listener.
     */
    private fun unregisterSensors(l: SensorEventListener) {
        if (linearSensor != null) {
            sensorManager!!.unregisterListener(l, linearSensor)
        }
        if (gravitySensor != null) {
            sensorManager!!.unregisterListener(l, gravitySensor)
        }
        if (accelerometer != null) {
            sensorManager!!.unregisterListener(l, accelerometer)
        }
        sensorManager!!.unregisterListener(l, proximity)
    }

    override fun onSensorChanged(e: SensorEvent?) {
        if (e == null) {
            return
        }
        // Proximity values are stored only after the sensor has shown more than one distinct
        // value.
        if (e.sensor == proximity) {
            if (lastProximityValue == -100f) {
                lastProximityValue = e.values[0]
            } else if (lastProximityValue != e.values[0]) {
                proximityHasDifferentValues = true
            }

            if (proximityHasDifferentValues) {
                proximityTouched = isNearToSensor(e.values[0])
            }
        } else if (e.sensor == accelerometer) {
            // Low-pass filter separating gravity from the raw accelerometer data
            val alpha: Double
            // The filter weight follows the real time between samples. With the 30 ms period, dt =
            // 0.03 s gives alpha = 1 / 1.03 ≈ 0.971, so each new sample adds about 3% to the
            // gravity estimate. The first sample has no dt and uses a fixed 0.98.
            if (lastTimestamp == 0L) {
                alpha = 0.98
            } else {
                val dt = (e.timestamp - lastTimestamp) / 1000000000.0
                val timeConstant = 1.0
                alpha = timeConstant / (timeConstant + dt)
            }

            lastTimestamp = e.timestamp

            gravity[0] = (alpha * gravity[0] + (1 - alpha) * e.values[0]).toFloat()
            gravity[1] = (alpha * gravity[1] + (1 - alpha) * e.values[1]).toFloat()
            gravity[2] = (alpha * gravity[2] + (1 - alpha) * e.values[2]).toFloat()

            gravityFast[0] = gravity[0] * 0.8f + 0.19999999f * e.values[0]
            gravityFast[1] = gravity[1] * 0.8f + 0.19999999f * e.values[1]
            gravityFast[2] = gravity[2] * 0.8f + 0.19999999f * e.values[2]

            linearAcceleration[0] = e.values[0] - gravity[0]
            linearAcceleration[1] = e.values[1] - gravity[1]
            linearAcceleration[2] = e.values[2] - gravity[2]
        } else if (e.sensor == linearSensor) {
            linearAcceleration[0] = e.values[0]
            linearAcceleration[1] = e.values[1]
            linearAcceleration[2] = e.values[2]
        } else if (e.sensor == gravitySensor) {
            gravityFast[0] = e.values[0]
            gravity[0] = gravityFast[0]
            gravityFast[1] = e.values[1]
            gravity[1] = gravityFast[1]
            gravityFast[2] = e.values[2]
            gravity[2] = gravityFast[2]
        }

        if (e.sensor == linearSensor
                || e.sensor == gravitySensor
                || e.sensor == accelerometer) {
            // Component of the linear acceleration along the gravity vector
            val dot = gravity[0] * linearAcceleration[0] + gravity[1] * linearAcceleration[1] + gravity[2] * linearAcceleration[2]

            // Once raisedToBack reaches 6, the detector is frozen until near() consumes the
            // gesture or the one-second timeout below clears it.
            if (raisedToBack != 6) {
                // Only two samples in a row with the same sign count. Six samples above 15 while
                // proximity is uncovered complete the upward phase; weak or mixed samples reset
                // everything, and after the upward phase is complete, ten weak ones do too.
                if (dot > 0 && previousAccValue > 0) {
                    if (dot > 15 && raisedToBack == 0) {
                        if (raisedToTop < 6 && !proximityTouched) {
                            raisedToTop++
                            if (raisedToTop == 6) {
                                countLess = 0
                            }
                        }
                    } else {
                        if (dot < 15) {
                            countLess++
                        }
                        if (countLess == 10 || raisedToTop != 6 || raisedToBack != 0) {
                            raisedToBack = 0
                            raisedToTop = 0
                            countLess = 0
                        }
                    }
                } else if (dot < 0 && previousAccValue < 0) {
                    if (raisedToTop == 6 && dot < -15) {
                        if (raisedToBack < 6) {
                            raisedToBack++
                            if (raisedToBack == 6) {
                                raisedToTop = 0
                                countLess = 0
                                timeSinceRaise = System.currentTimeMillis()
                            }
                        }
                    } else {
                        if (dot > -15) {
                            countLess++
                        }
                        if (countLess == 10 || raisedToTop != 6 || raisedToBack != 0) {
                            raisedToTop = 0
                            raisedToBack = 0
                            countLess = 0
                        }
                    }
                }
            }

            previousAccValue = dot

            // Upright test: gravity mostly along the device y axis (> 2.5), not much through the
            // screen (|z| < 4), with some sideways tilt (|x| > 1.5). For example, (2, 9, 1) passes
            // and (0, 0, 9.8), a phone lying flat, fails.
            accelerometerVertical = gravityFast[1] > 2.5f && Math.abs(gravityFast[2]) < 4.0f && Math.abs(gravityFast[0]) > 1.5f
        }

        // near() or far() runs on every event of any sensor. Counters are cleared after near(), so
        // a covered sensor cannot build a gesture and only the event that sees the completed count
        // acts on it.
        if (proximityTouched) {
            near(NEAR)
            if (raiseToEarRecord) {
                raiseToEarRecord = true
                useFrontSpeaker = false
            }
            raisedToBack = 0
            raisedToTop = 0
            countLess = 0

        } else if (!proximityTouched) {
            far()
            if (raiseToEarRecord) {
                raiseToEarRecord = false
            } else if (useFrontSpeaker) {
                useFrontSpeaker = false
            }
        }

        // A completed gesture that near() does not use within one second is dropped, so the phone
        // has to be raised again.
        if (timeSinceRaise != 0L && raisedToBack == 6 && Math.abs(System.currentTimeMillis() - timeSinceRaise) > 1000) {
            raisedToBack = 0
            raisedToTop = 0
            countLess = 0
            timeSinceRaise = 0
        }

    }

    /**
     * Needs a proximity sensor plus either a raw accelerometer or both fused sensors. Listeners
     * are replaced on each call, but filter and counter state is reset and sensors are registered
     * only on the first call after a stop.
     */
    fun startRaiseToEarSensors(presenterListener: WeakReference<ChatSensorPresenterListener>, chatRecordStateListener: WeakReference<ChatStateListener>) {
        if (!(accelerometer != null ||
                        gravitySensor != null && linearSensor != null) || proximity == null) {
            return
        }
        Log.w(TAG, "startRaiseToEarSensors")
        this.presenterListener = presenterListener
        this.chatRecordStateListener = chatRecordStateListener
        if (!sensorsStarted) {
            gravity[0] = 0f
            gravity[1] = 0f
            gravity[2] = 0f
            linearAcceleration[0] = 0f
            linearAcceleration[1] = 0f
            linearAcceleration[2] = 0f
            gravityFast[0] = 0f
            gravityFast[1] = 0f
            gravityFast[2] = 0f
            lastTimestamp = 0
            previousAccValue = 0f
            raisedToTop = 0
            countLess = 0
            raisedToBack = 0
            registerSensors(this)
            sensorsStarted = true
        }
    }

    /**
     * A 50 ms pulse that confirms a recording started or stopped; exceptions from the vibrator are
     * logged, not thrown.
     */
    fun startVibrate() {
        try {
            vibrator?.vibrate(50)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }
    }

    /**
     * Ignored while isNear, so leaving the screen mid-gesture does not cut off earpiece playback
     * or a recording; it also does nothing when start never registered. It clears the listeners
     * and the gesture flags.
     */
    fun stopRaiseToEarSensors() {
        if (!sensorsStarted || (accelerometer == null &&
                        (gravitySensor == null || linearSensor == null)) ||
                proximity == null || isNear) {
            return
        }
        Log.w(TAG, "stopRaiseToEarSensors")
        raiseChat = null
        sensorsStarted = false
        accelerometerVertical = false
        proximityTouched = false
        raiseToEarRecord = false
        useFrontSpeaker = false
        unregisterSensors(this)
        // The lock is released here only when proximity showed distinct values, the same condition
        // the gesture paths use to acquire it.
        if (proximityHasDifferentValues && proximityWakeLock != null && proximityWakeLock!!.isHeld) {
            proximityWakeLock!!.release()
        }
        proximityStarted = false
        presenterListener = null
        chatRecordStateListener = null
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    enum class RECORD_STATE {
        LOCK, PROCESS, NONE
    }

    enum class RECORD_FROM {
        SENSOR, CLICK, NONE
    }
}

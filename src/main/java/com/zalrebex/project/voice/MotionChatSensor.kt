/*
 * Detects a raise-to-ear gesture from the motion and proximity sensors and turns it into a shared
 * proximity state. onSensorChanged merges accelerometer, gravity and linear-acceleration readings
 * into gravity and linearAcceleration. It runs a counter state machine over their dot product and
 * tracks the proximity reading, then calls near or far on every event. near sets isNear and
 * proximityState, posts UIDeviceProximityStateDidChange and may hold a screen-off wake lock, while
 * far undoes this and can pause media. Events are ignored until startRaiseToEarSensors runs, and
 * stopRaiseToEarSensors does nothing while isNear is true.
 */
package com.zalrebex.project.voice

import android.app.Activity
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.PowerManager
import android.os.Vibrator
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.BackgroundManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.services.impl.MediaRecordAndPlay
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.managers.VoiceManager
import kotlin.math.abs

class MotionChatSensor : SensorEventListener {
    /**
     * Set by near and cleared by far; while true, stopRaiseToEarSensors refuses to unregister, so
     * the sensors keep running until the device moves away.
     */
    var isNear = false

    private var sensorManager: SensorManager? = null

    private var accelerometerSensor: Sensor? = null
    private var gravitySensor: Sensor? = null
    private var linearSensor: Sensor? = null
    private var proximitySensor: Sensor? = null
    private var vibrator: Vibrator? = null
    private var proximityWakeLock: PowerManager.WakeLock? = null
    /**
     * Low-pass gravity estimate; written directly by the gravity sensor, or filtered from raw
     * accelerometer samples when that sensor drives it.
     */
    private val gravity = FloatArray(3)
    /**
     * Gravity blended 80/20 with the raw sample; only the vertical-pose check at the end of
     * onSensorChanged reads it.
     */
    private val gravityFast = FloatArray(3)
    private val linearAcceleration = FloatArray(3)
    private var lastTimestamp = 0L
    private var timeSinceRaise = 0L
    /**
     * Count of consecutive strong same-sign samples in the first phase of the gesture; capped at
     * 6.
     */
    private var raisedToTop = 0
    /**
     * Count of strong opposite-sign samples after raisedToTop reached 6; reaching 6 means the
     * gesture is complete and near may fire.
     */
    private var raisedToBack = 0
    /**
     * Sign of the first phase: 1 for positive acc, 2 for negative, 0 when no phase has started.
     */
    private var raisedToTopSign = 0
    /**
     * Weak samples (|acc| <= 15) seen while a phase is pending; reaching 10 resets the state
     * machine.
     */
    private var countLess = 0
    private var previousAccValue = 0f
    private var raiseChat: Activity? = null
    /**
     * Updated only after proximityHasDifferentValues is set, so a sensor that never changes its
     * reading never counts as touched.
     */
    private var proximityTouched = false
    private var accelerometerVertical = false
    private var sensorsStarted = false
    private var lastProximityValue = 0f
    private var proximityHasDifferentValues = false
    private var raiseToEarRecord = false
    private var useFrontSpeaker = false

    private fun createSensorEventListener() {
        initializeSensors()
    }

    /**
     * Returns at once unless isNear. The wake lock is released first, so the screen comes back on
     * in both branches below.
     */
    private fun far() {
        if (!isNear) {
            return
        }
        if (proximityWakeLock != null && proximityWakeLock!!.isHeld) {
            proximityWakeLock!!.release()
        }
        if (BaseScreen.getRecordService().mediaPlayState != MediaRecordAndPlay.MediaState.IN_PLAY
            && VoiceManager.state == VoiceManagerState.none
        ) {
            // In this branch isNear is cleared only while recording, and the notification is
            // delayed 350 ms; Handler() binds to the calling thread's Looper.
            if (VoiceManager.isRecording()) {
                Log.w(TAG, "far() RECORDING")
                isNear = false
                Handler().postDelayed({
                    proximityState = false
                    NotificationCenter.postNotificationName(NotificationCenter.NotificationType.UIDeviceProximityStateDidChange, null as Any?)
                }, 350)
                isNear = false
            }
        } else {
            // Playback is active or the voice manager is busy: proximity is cleared and posted
            // immediately, and the media is paused.
            Log.w(TAG, "far() PLAYING")
            isNear = false
            proximityState = false
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.UIDeviceProximityStateDidChange, null as Any?)
            BaseScreen.getRecordService().pauseMedia()
            isNear = false
        }
    }

    /**
     * Caller must have a non-null sensorManager because of the !! dereferences. Any sensor may
     * come back null, and startRaiseToEarSensors checks for that. Telephony listener failures are
     * swallowed.
     */
    private fun initializeSensors() {
        proximitySensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        accelerometerSensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        linearSensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)
        gravitySensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_GRAVITY)
        try {
            val phoneStateListener = PhoneStateListener()
            SystemServiceManager.telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        } catch (_: Throwable) {
        }
    }

    /**
     * Near means a reading below 5 that is not the sensor's maximum range; with a maximum range of
     * 3, a reading of 3 counts as far and 0 counts as near.
     */
    private fun isNearToSensor(value: Float): Boolean = value < 5.0f && value != proximitySensor!!.maximumRange

    /**
     * Returns at once while the app is in the background; a failing background check is ignored
     * and processing continues.
     */
    private fun near(raisedBack: Int) {
        try {
            if (BackgroundManager.get(MainApplication.mainContext).isBackground) {
                return
            }
        } catch (_: Exception) {
        }

        // With an active AV session, the wake lock is taken for 20 * 60 * 1000 = 1,200,000 ms
        // without any gesture check. If the lock is already held, execution falls through to the
        // gesture checks.
        if (AVSession.hasActiveSession()) {
            if (proximityWakeLock != null && !proximityWakeLock!!.isHeld) {
                proximityWakeLock!!.acquire(20 * 60 * 1000L)
                isNear = true
                return
            }
        }

        // Requires a finished gesture (raisedToBack equal to the argument), an upright pose and a
        // near reading all at once.
        if (raisedToBack != raisedBack || !accelerometerVertical || !proximityTouched) {
            return
        }

        if (BaseScreen.getRecordService().mediaPlayState != MediaRecordAndPlay.MediaState.IN_PLAY
            && VoiceManager.state == VoiceManagerState.none
        ) {
            if (VoiceManager.state == VoiceManagerState.none
                && BaseScreen.getRecordService().mediaRecordState != MediaRecordAndPlay.MediaState.RECORDING
            ) {
                Log.w(TAG, "near() RECORDING")
                isNear = true
                proximityState = true
                NotificationCenter.postNotificationName(NotificationCenter.NotificationType.UIDeviceProximityStateDidChange, null as Any?)
                // The wake lock is taken only when proximityHasDifferentValues is set, matching
                // the condition stopRaiseToEarSensors uses to release it.
                if (proximityHasDifferentValues) {
                    if (proximityWakeLock != null && !proximityWakeLock!!.isHeld) {
                        proximityWakeLock!!.acquire(20 * 60 * 1000L)
                    }
                }
            }
        } else {
            Log.w(TAG, "near() PLAYING")
            isNear = true
        }
    }

    /**
     * Proximity is registered unconditionally; startRaiseToEarSensors returns early when it is
     * null. SUMPLING_PERIOD_US of 30000 µs is about 33 samples per second.
     */
    private fun registerSensors(listener: SensorEventListener) {
        if (gravitySensor != null)
            sensorManager!!.registerListener(listener, gravitySensor, SUMPLING_PERIOD_US)
        if (linearSensor != null)
            sensorManager!!.registerListener(listener, linearSensor, SUMPLING_PERIOD_US)
        if (accelerometerSensor != null)
            sensorManager!!.registerListener(listener, accelerometerSensor, SUMPLING_PERIOD_US)
        sensorManager!!.registerListener(listener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    private fun unregisterSensors(listener: SensorEventListener) {
        if (linearSensor != null)
            sensorManager!!.unregisterListener(listener, linearSensor)
        if (gravitySensor != null)
            sensorManager!!.unregisterListener(listener, gravitySensor)
        if (accelerometerSensor != null)
            sensorManager!!.unregisterListener(listener, accelerometerSensor)
        sensorManager!!.unregisterListener(listener, proximitySensor)
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (!sensorsStarted || event == null) {
            return
        }
        // The branches route each sensor into the shared vectors, and the gesture logic further
        // down uses whichever source updated them.
        if (event.sensor == proximitySensor) {
            if (lastProximityValue == -100f) {
                lastProximityValue = event.values[0]
            } else if (lastProximityValue != event.values[0]) {
                proximityHasDifferentValues = true
            }
            if (proximityHasDifferentValues) {
                proximityTouched = isNearToSensor(event.values[0])
            }
        } else if (event.sensor == accelerometerSensor) {
            // Low-pass filter factor derived from the time since the previous sample
            var alpha = 0.98
            // alpha = 1 / (1 + dt in seconds); with 30 ms between samples alpha = 1 / 1.03 ≈
            // 0.971, so each raw sample contributes about 3%.
            if (lastTimestamp != 0L) {
                alpha = 1.0 / (1.0 + (event.timestamp - lastTimestamp) / 1000000000.0)
            }
            lastTimestamp = event.timestamp
            gravity[0] = (alpha * gravity[0] + (1.0 - alpha) * event.values[0]).toFloat()
            val gX = gravity[0]
            gravity[1] = (alpha * gravity[1] + (1.0 - alpha) * event.values[1]).toFloat()
            val gY = gravity[1]
            gravity[2] = (alpha * gravity[2] + (1.0 - alpha) * event.values[2]).toFloat()
            val gZ = gravity[2]
            val kFilteringFactor = 0.8f
            gravityFast[0] = gX * kFilteringFactor + event.values[0] * (1 - kFilteringFactor)
            gravityFast[1] = gY * kFilteringFactor + event.values[1] * (1 - kFilteringFactor)
            gravityFast[2] = gZ * kFilteringFactor + event.values[2] * (1 - kFilteringFactor)
            // Linear acceleration here is the raw sample minus the filtered gravity, used when no
            // linear-acceleration sensor updates it.
            linearAcceleration[0] = event.values[0] - gravity[0]
            linearAcceleration[1] = event.values[1] - gravity[1]
            linearAcceleration[2] = event.values[2] - gravity[2]
        } else if (event.sensor == linearSensor) {
            linearAcceleration[0] = event.values[0]
            linearAcceleration[1] = event.values[1]
            linearAcceleration[2] = event.values[2]
        } else if (event.sensor == gravitySensor) {
            gravity[0] = event.values[0]
            gravityFast[0] = gravity[0]
            gravity[1] = event.values[1]
            gravityFast[1] = gravity[1]
            gravity[2] = event.values[2]
            gravityFast[2] = gravity[2]
        }

        if (event.sensor == linearSensor || event.sensor == gravitySensor || event.sensor == accelerometerSensor) {
            // Projection of the linear acceleration onto the gravity vector, used to detect the raise-to-ear motion
            val acc = gravity[0] * linearAcceleration[0] + gravity[1] * linearAcceleration[1] + gravity[2] * linearAcceleration[2]
            // Once the gesture is complete (raisedToBack == 6), counting freezes until near clears
            // it or the 1000 ms window below expires.
            if (raisedToBack != 6) {
                // Only samples whose sign matches the previous sample are counted, which drops
                // single-sample sign flips around zero.
                if (acc > 0 && previousAccValue > 0 || acc < 0 && previousAccValue < 0) {
                    val maxAcc = when {
                        acc > 0 -> 1
                        acc < 0 -> 2
                        else -> 0
                    }
                    // A sample is strong when |acc| > 15; with gravity 9.8 m/s² along the motion,
                    // that needs about 1.6 m/s² of linear acceleration.
                    val maxAccOK = if (acc > 15) 1 else if (acc < -15) 1 else 0
                    // The sign has flipped after a first phase started: strong samples after six
                    // first-phase samples advance the second phase, anything else may reset.
                    if (raisedToTopSign != 0 && raisedToTopSign != maxAcc) {
                        if (raisedToTop == 6 && maxAccOK != 0) {
                            if (raisedToBack < 6) {
                                raisedToBack++
                                if (raisedToBack == 6) {
                                    raisedToTop = 0
                                    raisedToTopSign = 0
                                    countLess = 0
                                    timeSinceRaise = System.currentTimeMillis()
                                }
                            }
                        } else {
                            if (maxAccOK == 0) {
                                countLess++
                            }
                            if (countLess == 10 || raisedToTop != 6 || raisedToBack != 0) {
                                raisedToTop = 0
                                raisedToTopSign = 0
                                raisedToBack = 0
                                countLess = 0
                            }
                        }
                    } else if (maxAccOK != 0 && raisedToBack == 0 && (raisedToTopSign == 0 || raisedToTopSign == maxAcc)) {
                        if (raisedToTop < 6 && !proximityTouched) {
                            raisedToTopSign = maxAcc
                            raisedToTop++
                            if (raisedToTop == 6) {
                                countLess = 0
                            }
                        }
                    } else {
                        if (maxAccOK == 0) {
                            countLess++
                        }
                        if (raisedToTopSign != maxAcc || countLess == 10 || raisedToTop != 6 || raisedToBack != 0) {
                            raisedToBack = 0
                            raisedToTop = 0
                            raisedToTopSign = 0
                            countLess = 0
                        }
                    }
                }
            }
            previousAccValue = acc
            // Upright pose: y gravity above 2.5, |z| below 4 so the phone is not lying flat, and
            // |x| above 1.5 so it is tilted sideways.
            accelerometerVertical = gravityFast[1] > 2.5f && abs(gravityFast[2]) < 4.0f && abs(gravityFast[0]) > 1.5f
        }

        // Every near event resets the counters after calling near, so the gesture must finish
        // before the sensor is covered; later near events leave isNear unchanged.
        if (proximityTouched) {
            near(6)
            if (raiseToEarRecord) {
                raiseToEarRecord = true
                useFrontSpeaker = false
            }
            raisedToBack = 0
            raisedToTop = 0
            raisedToTopSign = 0
            countLess = 0
        } else if (!proximityTouched) {
            far()
            if (raiseToEarRecord) {
                raiseToEarRecord = false
            } else if (useFrontSpeaker) {
                useFrontSpeaker = false
            }
        }
        // A finished gesture stays valid for 1000 ms; abs makes a backwards clock step count as
        // elapsed too.
        if (timeSinceRaise != 0L && raisedToBack == 6 && abs(System.currentTimeMillis() - timeSinceRaise) > 1000) {
            raisedToBack = 0
            raisedToTop = 0
            raisedToTopSign = 0
            countLess = 0
            timeSinceRaise = 0
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    /**
     * Needs the proximity sensor plus either the accelerometer or both gravity and linear sensors.
     * Repeated calls do nothing while started.
     */
    fun startRaiseToEarSensors() {
        if ((accelerometerSensor == null && (gravitySensor == null || linearSensor == null)) || proximitySensor == null) {
            return
        }

        Log.w(TAG, "startRaiseToEarSensors")

        if (!sensorsStarted) {
            // Filter and counter state is zeroed so values from an earlier session cannot trigger
            // a gesture; lastTimestamp 0 makes the first sample use alpha 0.98.
            gravity[2] = 0f
            gravity[1] = gravity[2]
            gravity[0] = gravity[1]
            linearAcceleration[2] = 0f
            linearAcceleration[1] = linearAcceleration[2]
            linearAcceleration[0] = linearAcceleration[1]
            gravityFast[2] = 0f
            gravityFast[1] = gravityFast[2]
            gravityFast[0] = gravityFast[1]
            lastTimestamp = 0L
            previousAccValue = 0f
            raisedToTopSign = 0
            raisedToBack = raisedToTopSign
            countLess = raisedToBack
            raisedToTop = countLess
            registerSensors(this)
            sensorsStarted = true
        }
    }

    /**
     * Vibrates for 50 ms when a vibrator exists; exceptions are logged and swallowed.
     */
    fun startVibrate() {
        try {
            vibrator?.vibrate(50)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }
    }

    fun stopRaiseToEarSensors() {
        // Returns early while isNear, so the wake lock and sensors stay active until far runs.
        if (!sensorsStarted || (accelerometerSensor == null && (gravitySensor == null || linearSensor == null))
            || proximitySensor == null || isNear
        ) {
            return
        }

        Log.w(TAG, "stopRaiseToEarSensors")

        raiseChat = null
        sensorsStarted = false
        accelerometerVertical = false
        proximityTouched = accelerometerVertical
        raiseToEarRecord = proximityTouched
        useFrontSpeaker = raiseToEarRecord
        unregisterSensors(this)
        // Releases the wake lock only under the same proximityHasDifferentValues condition near
        // uses to acquire it in the gesture path.
        if (proximityHasDifferentValues) {
            if (proximityWakeLock != null && proximityWakeLock!!.isHeld) {
                proximityWakeLock!!.release()
            }
        }
    }

    /**
     * PROXIMITY_SCREEN_OFF_WAKE_LOCK turns the screen off while the lock is held and the sensor
     * reads near; sensors are looked up only when a SensorManager exists.
     */
    init {
        sensorManager = SystemServiceManager.sensorManager
        val powerManager = SystemServiceManager.powerManager
        if (powerManager != null) {
            proximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "proximity")
        }
        vibrator = SystemServiceManager.vibratorManager
        if (sensorManager != null) {
            createSensorEventListener()
        }
    }

    companion object {
        /**
         * Shared across instances; set together with the UIDeviceProximityStateDidChange posts in
         * near and far.
         */
        var proximityState = false
        private val SUMPLING_PERIOD_US = 30000
        private val TAG = MotionChatSensor::class.java.canonicalName
    }
}

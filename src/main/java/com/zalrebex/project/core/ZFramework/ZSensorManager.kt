/*
 * Turns accelerometer readings into a device orientation and, when the orientation changes,
 * briefly enables proximity monitoring. startMotion starts the updates and registers for
 * background and foreground notifications. Going to the background stops the updates and registers
 * again; returning to the foreground restarts them if they are not running. A change only acts
 * when canActivateSensor passes and the listener, if any, reports the none state. It then turns
 * proximity monitoring on and starts a one-shot ZTimer whose timerFired turns it off again unless
 * the proximity state is true, while stopMotion resets the orientation state so the next start
 * begins fresh.
 */
package com.zalrebex.project.core.ZFramework

import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.services.impl.MediaRoutingService
import com.zalrebex.project.core.services.impl.RegistrationService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.NotificationCenter

object ZSensorManager {

    private val motion = MotionSensor()

    init {
        // Set once, when the object is first accessed, before any updates can start.
        motion.deviceMotionUpdateInterval = 10000
    }

    private var listener: ZSensorManagerListener? = null
    /**
     * While true, the next reading after a baseline exists replaces that baseline instead of being
     * compared, so the first two readings only set deviceOrientation; stopMotion sets it back to
     * true.
     */
    private var setDeviceOrientationFirstTime = true
    private var deviceOrientation: UIDeviceOrientation? = null
    private var startTime: Long = 0

    /**
     * Holds the pending one-shot timer started on an orientation change; it is replaced on each
     * change and cleared when it fires.
     */
    private var timer: ZTimer? = null

    /**
     * Sensor use is refused during an active AVSession, with the speakerphone on, with audio
     * routed over Bluetooth, or while in the background; a missing audio manager does not block
     * it.
     */
    private fun canActivateSensor() : Boolean {
        if (AVSession.hasActiveSession()) {
            return false
        }
        val audioManager = SystemServiceManager.audioManager
        if (audioManager != null) {
            if (audioManager.isSpeakerphoneOn) {
                return false
            }
        }
        if (MediaRoutingService.isAudioGoesByBluetooth) {
            return false
        }
        if (RegistrationService.onBackground) {
            return false
        }
        return true
    }

    private fun invalidateTimer() {
        timer?.cancel()
        timer?.purge()
        timer = null
    }

    private fun startTimer() {
        // Cancelling first means rapid orientation changes restart the countdown instead of
        // stacking timers.
        invalidateTimer()
        // The Long constructor with 1 gives timeInterval 1f, so the delay is 1 times 1000, which
        // is 1000 ms, and the non-repeating task invalidates itself on its first run.
        timer = ZTimer(1, false) {
            timerFired()
        }
        timer?.scheduleInMainThread()
    }

    fun addObserver() {
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.BECOME_BACKGROUND) {
            onBackgroundState()
        }
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.BECOME_FOREGROUND) {
            onForgroundState()
        }
    }

    /**
     * Anything other than true counts as stopped.
     */
    fun isSensorStart() : Boolean = motion.isDeviceMotionActive == true

    fun onBackgroundState() {
        stopMotion()
        // stopMotion removes every observer, so they are added back to still hear the foreground
        // notification.
        addObserver()
    }

    fun onForgroundState() {
        if (!isSensorStart()) {
            // Observers are dropped first because startMotion adds them again.
            NotificationCenter.removeObserver(this)
            startMotion(null)
        }
    }

    fun startMotion(listener: ZSensorManagerListener?) {
        // A null listener keeps the previous one, which lets onForgroundState restart with null.
        if (listener != null) {
            this.listener = listener
        }

        // Locking on the object keeps the started check and the start together, and in step with
        // stopMotion.
        synchronized(this) {
            if (!isSensorStart()) {
                addObserver()
                startTime = System.currentTimeMillis()
                motion.startAccelerometerUpdates { accelerometerData ->
                    if (accelerometerData != null) {
                        val accelerationVoice = AccelerationVoice(accelerometerData)
                        if (deviceOrientation == null) {
                            accelerationVoice.calculateDeviceOrientation(UIDeviceOrientation.portrait)
                            deviceOrientation = accelerationVoice.accelerationOrientation
                        } else {
                            if (setDeviceOrientationFirstTime) {
                                accelerationVoice.calculateDeviceOrientation(UIDeviceOrientation.portrait)
                                deviceOrientation = accelerationVoice.accelerationOrientation
                                setDeviceOrientationFirstTime = false
                                return@startAccelerometerUpdates
                            }

                            accelerationVoice.calculateDeviceOrientation(deviceOrientation!!)
                            // Only a change from the stored orientation goes on, and the new
                            // orientation is stored even when the sensor cannot be activated.
                            if (accelerationVoice.accelerationOrientation != deviceOrientation) {
                                deviceOrientation = accelerationVoice.accelerationOrientation
                                if (canActivateSensor()) {
                                    val listener = ZSensorManager.listener
                                    // A listener that is not in the none state blocks proximity
                                    // handling; with no listener it proceeds.
                                    if (listener != null && !listener.voiceManagerIsInNoneState()) {
                                        return@startAccelerometerUpdates
                                    }

                                    if (UIDevice.isProximityMonitoringEnabled != true) {
                                        UIDevice.isProximityMonitoringEnabled = true
                                    }
                                    startTimer()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun stopMotion() {
        synchronized(this) {
            setDeviceOrientationFirstTime = true
            deviceOrientation = null
            motion.stopAccelerometerUpdates()
            UIDevice.checkPowerManagerIsHeld()
            UIDevice.isProximityMonitoringEnabled = false
            NotificationCenter.removeObserver(this)
        }
    }

    fun timerFired() {
        invalidateTimer()
        // If the proximity state is true, monitoring is left on after the timer ends.
        if (UIDevice.proximityState == true) {
            return
        }
        UIDevice.isProximityMonitoringEnabled = false
    }
}

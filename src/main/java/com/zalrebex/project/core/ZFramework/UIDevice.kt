/*
 * Ties the proximity sensor to a wake lock: while monitoring is enabled, a near reading acquires a
 * proximity screen-off wake lock and a far reading releases it. The sensor and wake lock are
 * looked up once, when the object is first used. The listener is created once and reused. Each
 * near/far change updates proximityState and posts UIDeviceProximityStateDidChange.
 */
package com.zalrebex.project.core.ZFramework

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.PowerManager

import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter

object UIDevice {

    private var tag = "UIDevice"
    var proximityState : Boolean? = null

    private var proximitySensor : Sensor? = null
    private var wakeLockLevel = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK


    private var proximityEventListener : SensorEventListener? = null

    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Last classified reading; the listener acts only when a new reading differs from it, so
     * repeated equal readings post nothing.
     */
    private var isProximityNear = false

    private var sensorManager = SystemServiceManager.sensorManager
    init {
        proximitySensor = sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        wakeLock = SystemServiceManager.powerManager?.newWakeLock(wakeLockLevel, javaClass.toString())
    }

    /**
     * Setting true registers the listener; false or null unregisters it and sets proximityState to
     * false.
     */
    var isProximityMonitoringEnabled: Boolean? = null
        set(value) {
            field = value
            if (value == true) registerProximity() else unregisterProximity()
        }

    private fun createProximityEventListenerIfNeededAndGet(): SensorEventListener {
        if (proximityEventListener != null) {
            return proximityEventListener as SensorEventListener
        }

        proximityEventListener = object : SensorEventListener {

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

            }

            override fun onSensorChanged(event: SensorEvent?) {
                event?.let {
                    val sensor = event.sensor
                    if (sensor != null && sensor.type == Sensor.TYPE_PROXIMITY) {
                        // The threshold is the smaller of the sensor's range and 3: with a range
                        // of 5, a reading of 0 counts as near and 5 as far; with a range of 1,
                        // only readings below 1 count as near.
                        val newIsNear = event.values[0] < Math.min(event.sensor.maximumRange, 3f)
                        if (newIsNear != isProximityNear) {
                            isProximityNear = newIsNear
                            try {
                                if (isProximityNear) {
                                    // The timeout lets the lock lapse after 20 minutes even if no
                                    // far reading arrives.
                                    wakeLock?.acquire(20 * 60 * 1000L /*20 minutes*/)
                                    proximityState = true
                                } else {
                                    // proximityState goes false only when a held lock is released,
                                    // yet the notification below is posted either way.
                                    wakeLock?.let {
                                        if (it.isHeld) {
                                            wakeLock?.release()
                                            proximityState = false
                                        }
                                    }
                                }
                                NotificationCenter.postNotificationName(NotificationCenter.NotificationType.UIDeviceProximityStateDidChange, null)
                            } catch (e: Exception) {
                                Log.e(tag, "onSensorChanged CRASHH")
                            }
                        }
                    }
                }
            }
        }

        return proximityEventListener as SensorEventListener
    }

    private fun registerProximity() {
        sensorManager?.registerListener(createProximityEventListenerIfNeededAndGet(), proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    private fun unregisterProximity() {
        sensorManager?.unregisterListener(proximityEventListener)
        proximityState = false
    }

    /**
     * Releases the wake lock if it is held, without touching proximityState or the sensor
     * registration.
     */
    fun checkPowerManagerIsHeld() {
        wakeLock?.let {
            if (it.isHeld) {
                wakeLock?.release()
            }
        }
    }
}

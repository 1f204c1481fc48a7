/*
 * Combines accelerometer and magnetometer events into device orientation angles and passes them to
 * a callback. One listener is registered for both sensors. Each event copies its values into the
 * matching reading array, then recomputes the rotation matrix and the azimuth, pitch and roll,
 * which reach the callback as the x, y and z of a CMAccelerometerData. The callback therefore
 * receives orientation angles in radians, not raw acceleration. stopAccelerometerUpdates
 * unregisters the listener and resets the readings to zeros.
 */
package com.zalrebex.project.core.ZFramework

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import com.zalrebex.project.core.managers.SystemServiceManager

import kotlin.math.abs

class MotionSensor {
    private var sensorManager: SensorManager? = null
    private var accelerometerSensorCallBack: ((CMAccelerometerData?) -> Unit)? = null
    private var accelerometerSensorEventListener: SensorEventListener? = null
    var deviceMotionUpdateInterval: Int = 0
    var isDeviceMotionActive: Boolean? = null
    /**
     * Each vector holds 3 floats, and the rotation matrix holds 9, the 3x3 size that
     * getRotationMatrix and getOrientation accept.
     */
    var accelerometerReading = FloatArray(3)
    var magnetometerReading = FloatArray(3)
    var rotationMatrix = FloatArray(9)
    var orientationAngles = FloatArray(3)

    private fun createAndGetAccelerometerEventListener(): SensorEventListener {
        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent?) {

                if (event == null) {
                    return;
                }
                if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                    // Copies only the first 3 values into the matching array; the other array
                    // keeps its last contents.
                    System.arraycopy(event.values, 0, accelerometerReading, 0, accelerometerReading.size)
                } else if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                    System.arraycopy(event.values, 0, magnetometerReading, 0, magnetometerReading.size)
                }

                // This runs after an event from either sensor, so before the magnetometer has
                // reported, the magnetometer array is still all zeros.
                updateOrientationAngles()

            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
            }
        }
        accelerometerSensorEventListener = listener
        return listener
    }


    private fun updateOrientationAngles() {
        val rotationMatrix = this.rotationMatrix
        val accelerometerReading = this.accelerometerReading
        val magnetometerReading = this.magnetometerReading
        // The Boolean result is not checked, so the angles come from whatever the matrix holds
        // after this call.
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerReading, magnetometerReading)

        val orientationAngles = this.orientationAngles
        SensorManager.getOrientation(rotationMatrix, orientationAngles)
        val zData = CMAccelerometerData()
        // getOrientation fills index 0 with azimuth, 1 with pitch and 2 with roll, so x receives
        // azimuth.
        zData.x = orientationAngles[0].toDouble();
        zData.y = orientationAngles[1].toDouble();
        zData.z = orientationAngles[2].toDouble();
        // All-zero angles mean no usable reading yet
        if (abs(zData.x) == 0.0 && abs(zData.y) == 0.0 && abs(zData.z) == 0.0) {
            accelerometerSensorCallBack?.invoke(null)
        } else {
            accelerometerSensorCallBack?.invoke(zData)
        }
    }


    /**
     * Each call builds a new listener and stores it in the field. The accelerometer registration
     * uses the returned listener, and the magnetometer registration reads the same one from the
     * field. The trailing 2 is the maximum report latency argument, in microseconds.
     */
    fun startAccelerometerUpdates(callback: (CMAccelerometerData?) -> Unit) {
        if (sensorManager == null) {
            sensorManager = SystemServiceManager.sensorManager
        }
        accelerometerSensorCallBack = callback
        // This variable is reused for the magnetometer lookup; if a sensor is missing, its lookup
        // returns null and that registration is skipped.
        var accelerometer: Sensor? = null
        sensorManager?.let {
            accelerometer = it.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        }
        accelerometer?.let {
            sensorManager?.let { sensor ->
                sensor.registerListener(createAndGetAccelerometerEventListener(), it, SensorManager.SENSOR_DELAY_NORMAL, 2)
            }
        }

        sensorManager?.let {
            accelerometer = it.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        }
        accelerometer?.let {
            sensorManager?.let { sensor ->
                sensor.registerListener(accelerometerSensorEventListener, it, SensorManager.SENSOR_DELAY_NORMAL, 2)
            }
        }
        // This is set to true even when neither sensor was found.
        isDeviceMotionActive = true
    }

    /**
     * Without an earlier start, sensorManager is null and nothing is unregistered. The callback is
     * kept, while the arrays are replaced with fresh zeros, so the next start begins with empty
     * readings.
     */
    fun stopAccelerometerUpdates() {
        sensorManager?.let {
            it.unregisterListener(accelerometerSensorEventListener)
        }
        sensorManager = null;
        accelerometerSensorEventListener = null;
        isDeviceMotionActive = false
        accelerometerReading = FloatArray(3)
        magnetometerReading = FloatArray(3)
        rotationMatrix = FloatArray(9)
        orientationAngles = FloatArray(3)
    }
}

package com.zalrebex.project.core.ZFramework

/**
 * One motion sensor reading: the three values MotionSensor hands to its listener.
 */
class CMAccelerometerData {
    var x: Double = 0.0
    var y: Double = 0.0
    var z: Double = 0.0
}

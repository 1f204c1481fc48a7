/*
 * Classifies the device's orientation from one accelerometer sample, negating x and taking the
 * angle of the (x, y) pair, with thresholds that depend on the previous orientation.
 * calculateDeviceOrientation takes that previous orientation, sets the face-up and face-down flags
 * from it, then runs the tests in fixed order and stores the first match. If no test matches, the
 * previous orientation is kept. Callers feed the last result back in on each new sample; until the
 * first call, accelerationOrientation reads portrait.
 */
package com.zalrebex.project.core.ZFramework

import kotlin.math.abs
import kotlin.math.atan2

class AccelerationVoice(aData: CMAccelerometerData) {
    /**
     * angle and absoluteZ are computed once from these starting values, so reassigning x, y or z
     * later does not update them.
     */
    var x: Double = -aData.x
    var y: Double = aData.y
    var z: Double = aData.z
    /**
     * atan2(y, x) gives radians in (-π, π]; for example, x = 0 and y = 1 give π/2, and x = -1 and
     * y = 0 give π.
     */
    var angle: Double = atan2(y, x)
    var absoluteZ: Double = abs(z)

    /**
     * Holds the previous orientation while the tests run and the result afterwards, since the
     * portrait and landscape tests read it to choose their bounds.
     */
    private var _orientation: UIDeviceOrientation = UIDeviceOrientation.portrait

    /**
     * Both flags are derived only from the orientation passed to calculateDeviceOrientation, and
     * they switch every test to its flat-mode thresholds.
     */
    var isFaceUp = false
    var isFaceDown = false


    /**
     * Order matters because several tests can pass for one sample: a sample with a large z and a
     * portrait angle reports face up, since the face tests run first.
     */
    private fun getOrientation(): UIDeviceOrientation {
        return when {
            isDeviceOrientationFaceUp() -> UIDeviceOrientation.faceUp

            isDeviceOrientationFaceDown() -> UIDeviceOrientation.faceDown

            isDeviceOrientationPortrait() -> UIDeviceOrientation.portrait

            isDeviceOrientationPortraitUpsideDown() -> UIDeviceOrientation.portraitUpsideDown

            isDeviceOrientationLendscapeRight() -> UIDeviceOrientation.landscapeRight

            isDeviceOrientationLendscapeLeft() -> UIDeviceOrientation.landscapeLeft

            else -> _orientation

        }
    }

    /**
     * Once already flat, any z above zero counts as face up; entering face up from another
     * orientation needs z above the threshold, which gives hysteresis.
     */
    private fun isDeviceOrientationFaceUp(): Boolean {
        return if (isFaceUp || isFaceDown) {
            this.z > 0
        } else {
            this.z > AccelerationVoiceConstants.faceUpDownZ
        }
    }


    /**
     * Mirrors the face-up test with the signs reversed: z below zero while flat, or below the
     * negative threshold otherwise.
     */
    private fun isDeviceOrientationFaceDown(): Boolean {
        return if (isFaceUp || isFaceDown) {
            this.z < 0
        } else {
            this.z < -AccelerationVoiceConstants.faceUpDownZ
        }
    }


    /**
     * When the previous orientation was flat, portrait needs the angle inside a window. When it
     * was landscape, one bound is enough. From any other orientation this returns false, so a
     * device already in portrait falls through to the else branch and stays portrait.
     */
    private fun isDeviceOrientationPortrait(): Boolean {
        return if (isFaceUp || isFaceDown) {
            angle > AccelerationVoiceConstants.portraitAngleInFaceUpDownMode1 && angle < AccelerationVoiceConstants.portraitAngleInFaceUpDownMode2
        } else {
            when (_orientation) {
                UIDeviceOrientation.landscapeLeft -> {
                    angle < AccelerationVoiceConstants.portraitAngleInLandscapeLeftMode
                }

                UIDeviceOrientation.landscapeRight -> {
                    // Coming from landscape right, the angle must also be negative, so only the
                    // lower half of the circle can switch to portrait.
                    angle > AccelerationVoiceConstants.portraitAngleInLandscapeRightMode && angle < 0
                }

                else -> false
            }
        }

    }

    /**
     * Mirrors the portrait test: a window when flat, and otherwise a single bound from landscape
     * left or a positive angle from landscape right.
     */
    private fun isDeviceOrientationPortraitUpsideDown(): Boolean {
        return if (isFaceUp || isFaceDown) {
            angle > AccelerationVoiceConstants.portraitUpsideDownAngleInFaceUpDownMode1 && angle < AccelerationVoiceConstants.portraitUpsideDownAngleInFaceUpDownMode2
        } else {
            when (_orientation) {
                UIDeviceOrientation.landscapeLeft -> {
                    angle > AccelerationVoiceConstants.portraitUpsideDownAngleInLandscapeLeftMode
                }

                UIDeviceOrientation.landscapeRight -> {
                    // The added angle > 0 keeps this to the upper half of the circle when leaving
                    // landscape right.
                    angle < AccelerationVoiceConstants.portraitUpsideDownAngleInLandscapeRightMode && angle > 0
                }

                else -> false
            }
        }

    }

    /**
     * When flat, the window (-c, c) is symmetric around zero. Otherwise the bound flips direction
     * depending on whether the previous orientation was upside down, and every non-upside-down
     * orientation, including landscape left itself, uses angle > c.
     */
    private fun isDeviceOrientationLendscapeLeft(): Boolean {
        return if (isFaceUp || isFaceDown) {
            angle > -AccelerationVoiceConstants.lendscapeLeftAngleInDefaultMode && angle < AccelerationVoiceConstants.lendscapeLeftAngleInDefaultMode
        } else {
            if (_orientation == UIDeviceOrientation.portraitUpsideDown) {
                angle < AccelerationVoiceConstants.lendscapeLeftAngleInDefaultMode
            } else {
                angle > AccelerationVoiceConstants.lendscapeLeftAngleInDefaultMode
            }
        }
    }

    /**
     * When flat, a single upper bound is used; leaving upside down uses a lower bound with its own
     * constant.
     */
    private fun isDeviceOrientationLendscapeRight(): Boolean {
        return if (isFaceUp || isFaceDown) {
            angle < AccelerationVoiceConstants.lendscapeRightAngleInFaceUpDownMode
        } else {
            if (_orientation == UIDeviceOrientation.portraitUpsideDown) {
                angle > AccelerationVoiceConstants.lendscapeRightAngleInPortraitUpsideDownMode
            } else {
                angle < AccelerationVoiceConstants.lendscapeRightAngleInDefaultMode
            }
        }

    }


    /**
     * newValue is the orientation from the previous sample, not the result; the result replaces it
     * once getOrientation has run.
     */
    fun calculateDeviceOrientation(newValue: UIDeviceOrientation) {
        // This must be stored before getOrientation, which reads it both in the landscape and
        // portrait tests and as its fallback.
        _orientation = newValue
        when (_orientation) {
            UIDeviceOrientation.faceUp -> {
                isFaceUp = true
                isFaceDown = false
            }

            UIDeviceOrientation.faceDown -> {
                isFaceUp = false
                isFaceDown = true
            }

            else -> {
                isFaceUp = false
                isFaceDown = false
            }
        }
        // The flags stay as set from newValue, so they describe the previous orientation even
        // after _orientation holds the new one.
        _orientation = getOrientation()
    }

    /**
     * Returns the last computed orientation, or portrait before any call.
     */
    val accelerationOrientation: UIDeviceOrientation
        get() = _orientation

}

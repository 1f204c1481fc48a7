/*
 * Captures a single camera frame on request. freeze() arms a one-shot flag, and the next frame
 * that reaches analyze is turned into an upright Bitmap and handed to the callback. The flag is
 * then cleared, so later frames pass through without being converted.
 */
package com.zalrebex.project.captureImageAndVideo.analyzer

import android.graphics.Bitmap
import android.graphics.Matrix

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

class FreezeAnalyzer(private val callback: FreezeCallback) : ImageAnalysis.Analyzer {

    /**
     * Set by freeze() and cleared by the first analyze call that sees it, so each freeze() yields
     * exactly one frame.
     */
    private var flag = false

    override fun analyze(image: ImageProxy) {
        if (flag) {
            flag = false
            val bitmap = toBitmap(image)
            callback.onLastFrameCaptured(bitmap)
        }
        // Every frame is closed, whether captured or not, because CameraX delivers no further
        // frames to the analyzer until the current one is closed.
        image.close()
    }

    private fun toBitmap(image: ImageProxy): Bitmap {
        var bitmap = image.toBitmap()

        val imageCrop = image.imageInfo
        val rotationDegrees = imageCrop.rotationDegrees.toFloat()
        // Rotate the frame upright when the sensor reports a rotation
        if (rotationDegrees != 0f) {
            val matrix = Matrix()
            matrix.postRotate(rotationDegrees)
            // For a 640x480 frame with rotationDegrees 90, the result is 480x640; the true
            // argument filters the rotated pixels smoothly.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        return bitmap
    }

    fun freeze() {
        flag = true
    }
}

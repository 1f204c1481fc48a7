package com.zalrebex.project.captureImageAndVideo.analyzer

import android.util.Log

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

/**
 * An analyzer to easily calculate average luminosity. Given that this only reports once per
 * second, any additional output should go to the Logcat.
 */
class LuminosityAnalyzer : ImageAnalysis.Analyzer {
    private var lastAnalyzedTimestamp = 0L

    private fun ByteBuffer.toByteArray(): ByteArray {
        rewind()    // Rewind the buffer to zero
        val data = ByteArray(remaining())
        get(data)   // Copy the buffer into a byte array
        return data // Return the byte array
    }

    override fun analyze(image: ImageProxy) {
        val currentTimestamp = System.currentTimeMillis()
        // Runs at most once per second; frames arriving sooner are only closed.
        if (currentTimestamp - lastAnalyzedTimestamp >= TimeUnit.SECONDS.toMillis(1)) {
            // Reads the first plane only, which for a YUV frame holds the luma (Y) values.
            val buffer = image.planes[0].buffer
            val data = buffer.toByteArray()
            // Bytes are signed, so the mask maps them to 0..255; for example, -1 becomes 255.
            val pixels = data.map { it.toInt() and 0xFF }
            val oxMean: Double = pixels.average()
            Log.e("CameraXDemo", "Average luminosity: $oxMean")
            lastAnalyzedTimestamp = currentTimestamp
        }
        image.close()
    }
}

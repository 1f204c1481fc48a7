/*
 * Resamples float sequences to a fixed width for drawing voice waveforms. getWaveList averages
 * samples into width buckets and splits any sample that lies across a bucket boundary between the
 * two buckets. getVoiceAmplituded does the same for the recorder's FFT list, scales each bucket by
 * 10 and pads short results with 0.1.
 */
package com.zalrebex.project.voice

import com.zalrebex.project.voice.managers.VoiceManager

object VisualizerHelper {
    private fun calculateArrayOfValues(text: String?): ArrayList<Float> {
        text ?: return arrayListOf()

        var arrayValues = ArrayList<Float>()
        return arrayValues
    }

    fun getVoiceAmplituded(width: Int): FloatArray {
        return VisualizerHelper.getVoiceAmplituded(VoiceManager.voiceRecorderManager.recordFFTlist, width)
    }

    // Averages the input samples down to `width` buckets, splitting samples that straddle a bucket boundary
    fun getWaveList(width: Int, array: FloatArray?): FloatArray? {
        val result = FloatArray(width)
        // A null array gives width zeros.
        array ?: return result
        val pointsPerResultArrayItem: Float = array.size.toFloat() / width
        var nextKeyPoint = pointsPerResultArrayItem
        var pushResult = false
        var carry = 0f
        var sum = 0f
        var j = 0
        for (i in array.indices) {
            if (pushResult) {
                sum = carry
            }
            // Example: 5 samples into 2 buckets gives 2.5 per bucket; samples 0 and 1 go whole
            // into bucket 0, and sample 2 lies on the boundary with transit 0.5.
            if (i < nextKeyPoint - 1) {
                sum += array[i]
                pushResult = false
            } else {
                // transit is the part of the boundary sample that lies before the key point. It is the share
                // of the boundary sample given to the current bucket, and the rest is carried into the next one.
                val transit = (nextKeyPoint - i).toFloat()
                sum += array[i] * transit
                carry = array[i] * (1 - transit)
                nextKeyPoint += pointsPerResultArrayItem
                pushResult = true
            }
            if (pushResult) {
                val resultPart = sum / pointsPerResultArrayItem
                result[j] = resultPart
                ++j
                sum = 0f
            }
        }
        return result
    }

    /**
     * Example: 4 samples into width 2 gives 2 per bucket; left counts down 2, 1, 0, and the result
     * is [(a0 + a1) * 5, (a2 + a3) * 5].
     */
    fun getVoiceAmplituded(array: FloatArray, width: Int): FloatArray {
        val result = ArrayList<Float>()
        var sum = 0f
        val pointsPerResultArrayItem = array.size.toDouble() / width.toDouble()
        var left = pointsPerResultArrayItem
        for (i in array.indices) {
            // A fractional left means this sample straddles a boundary: its share closes the
            // bucket, and the remainder (right) goes to the next bucket.
            if (left < 1) {
                sum += array[i] * left.toFloat()
                result.add(sum / pointsPerResultArrayItem.toFloat() * 10)
                sum = 0f
                var right = 1 - left
                while (right > pointsPerResultArrayItem) {
                    sum += array[i] * pointsPerResultArrayItem.toFloat()
                    result += sum / pointsPerResultArrayItem.toFloat() * 10
                    sum = 0f
                    right -= pointsPerResultArrayItem
                }
                sum += array[i] * right.toFloat()
                left = pointsPerResultArrayItem - right
            } else {
                sum += array[i]
                --left
            }
            // The last partial bucket is flushed unless width buckets already exist.
            if (i == array.size - 1 && result.size != width) {
                result.add(sum / pointsPerResultArrayItem.toFloat() * 10)
            }
        }
        while (result.size < width) {
            result.add(0.1f)
        }
        return result.toFloatArray()
    }
}

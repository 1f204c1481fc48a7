package com.zalrebex.project.bottomPanel

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * Converts density-independent sizes of the bottom panel into pixels of this device.
 */
object DimensionsUtil {

    fun convertDpToPixel(dp: Float): Int {
        return (dp * Resources.getSystem().displayMetrics.density).roundToInt()
    }
}

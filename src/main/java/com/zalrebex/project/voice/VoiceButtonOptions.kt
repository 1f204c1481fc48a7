/*
 * isLeftHandOrArabic is true when OrientationManager.isLeftHande or OrientationManager.isRtl is
 * set.
 */
package com.zalrebex.project.voice

import com.zalrebex.project.core.managers.OrientationManager

class VoiceButtonOptions {
    val leftHand: Boolean = false

    companion object {
        fun isLeftHandOrArabic(): Boolean = OrientationManager.isLeftHande || OrientationManager.isRtl
    }
}

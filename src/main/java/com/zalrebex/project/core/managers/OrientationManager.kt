/*
 * Caches the layout direction and the left-hand preference, and mirrors frames horizontally. isRtl
 * is read once from a boolean resource and is false when resources are unavailable. isLeftHande is
 * read once from stored settings, and its setter also writes back to storage. getOrientedFrame
 * mirrors only in RTL, while getOrientedFrameLeftHand mirrors when either flag is set.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.Constants
import app.resources2.BooleanResources

object OrientationManager {
    private var isRtlField: Boolean? = null
    private var isleftHandeField: Boolean? = null

    var isRtl: Boolean
        get() {
            val field = isRtlField
            if (field == null) {
                val resources = MainApplication.mainContext.resources
                val newValue = resources?.getBoolean(BooleanResources.is_rtl) ?: false
                isRtlField = newValue
                return newValue
            }
            return field
        }
        set(value) {
            // Setting this changes only the cached value. The resource is never written.
            isRtlField = value
        }

    var isLeftHande: Boolean
        get() {
            val field = isleftHandeField
            if (field == null) {
                val newValue = StorageService.getBooleanSetting(Constants.SWITCH_TO_LEFT, false)
                isleftHandeField = newValue
                return newValue
            }
            return field
        }
        set(value) {
            isleftHandeField = value
            // The preference is stored as the string "true" or "false".
            StorageService.setSettings(Constants.SWITCH_TO_LEFT, isleftHandeField.toString())
        }

    /**
     * Mirroring keeps y and size and flips x inside the parent. For a parent width of 100 and a
     * frame at minX 10 with width 30, the new x is 100 - 10 - 30 = 60.
     */
    fun getOrientedFrame(frame: CGRect, superFrame: CGRect): CGRect {
        return if (isRtl) {
            CGRect(
                superFrame.width - frame.minX - frame.width,
                frame.minY,
                frame.width,
                frame.height
            )
        } else {
            frame
        }
    }

    fun getOrientedFrameLeftHand(frame: CGRect, superFrame: CGRect): CGRect {
        return if (isLeftHande || isRtl) {
            CGRect(
                superFrame.width - frame.minX - frame.width,
                frame.minY,
                frame.width,
                frame.height
            )
        } else {
            frame
        }
    }
}

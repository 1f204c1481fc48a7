/*
 * Sizes and places the small picture-in-picture video layout of a video call screen. The UI is
 * held weakly, and the width and height getters read the real display metrics from the hosting
 * Activity. updateSmallVideoFrame reads the current AVSession and picks a source size. It then
 * fits that size into a screen area, applies border margins and writes new layout params to the
 * small video layout.
 */
package com.zalrebex.project.screens.phone

import android.app.Activity
import android.util.DisplayMetrics
import android.widget.FrameLayout

import com.zalrebex.project.core.signal.AVSession

import java.lang.ref.WeakReference


class ScreenVideoCallFrame(
    ui: ScreenVideoCallUI,
) {
    /**
     * Weak reference so this helper does not keep the UI alive; every use goes through get() and
     * tolerates null.
     */
    private var ui: WeakReference<ScreenVideoCallUI>? = WeakReference(ui)

    val height: Int
        get() {
            val context = ui?.get()?.context
            val activity: Activity? = if (context is Activity) {
                context
            } else {
                null
            }
            // Both getters return 0 when the UI is gone or its context is not an Activity.
            if (activity == null) {
                return 0
            }

            val display = activity.windowManager.defaultDisplay
            val point = DisplayMetrics()
            display.getRealMetrics(point)

            return point.heightPixels
        }

    val width: Int
        get() {
            val context = ui?.get()?.context
            val activity: Activity? = if (context is Activity) {
                context
            } else {
                null
            }
            if (activity == null) {
                return 0
            }

            val display = activity.windowManager.defaultDisplay
            val point = DisplayMetrics()
            display.getRealMetrics(point)

            return point.widthPixels
        }

    fun updateSmallVideoFrame(activate: Boolean) {
        // Without a current session there is nothing to lay out.
        val sessionData = AVSession.currentAvSession ?: return

        // With local video off, only the corner radius is cleared and size and position stay
        // untouched.
        if (!sessionData.isLocalVideoOn) {
            ui?.get()?.smallVideoLayoutSetCornerRadius(false)
            return
        }

        var screenWidth = width
        var screenHeight = height

        var left = ui?.get()?.smallVideoLayout?.left ?: 0
        var top = ui?.get()?.smallVideoLayout?.top ?: 0

        // With both previews present, the area is a quarter of each dimension, e.g. 1080x2400
        // becomes 270x600; with no remote preview the position resets to the origin.
        if (ui?.get()?.remoteVideoPreview != null && ui?.get()?.localVideoPreview != null) {
            screenWidth /= 4
            screenHeight /= 4
        } else if (ui?.get()?.remoteVideoPreview == null) {
            left = 0
            top = 0
        }

        var videoWidth = ui?.get()?.smallVideoLayout?.width ?: 0
        var videoHeight = ui?.get()?.smallVideoLayout?.height ?: 0

        // Source size falls back from the layout's current size to the camera preview size, then
        // to the area itself.
        if (videoWidth == 0 || videoHeight == 0) {
            videoWidth = sessionData.cameraPreviewWidth
            videoHeight = sessionData.cameraPreviewHeight
        }

        if (videoWidth == 0 || videoHeight == 0) {
            videoWidth = screenWidth
            videoHeight = screenHeight
        }

        // Landscape sources are swapped to portrait so they fit a portrait screen.
        if (videoWidth > videoHeight && screenWidth < screenHeight) {
            val tmp = videoWidth
            videoWidth = videoHeight
            videoHeight = tmp
        }

        // scale factor that fits the video size into the available area
        val ratio = minOf(screenWidth * 1f / videoWidth, screenHeight * 1f / videoHeight)

        // Example: area 270x600, video 480x640 gives ratios 0.5625 and 0.9375, so 0.5625 yields
        // 270x360.
        var newWidth = (videoWidth * ratio).toInt()
        var newHeight = (videoHeight * ratio).toInt()

        // Parsed as (left == 0 && top == 0) || activate, so the margin is applied at the origin or
        // when activating.
        if (left == 0 && top == 0 || activate) {
            left = ScreenVideoCall.marginOfBorders.toInt()
            top = ScreenVideoCall.marginOfBorders.toInt()
        }

        // Activation halves the fitted size, e.g. 270x360 becomes 135x180.
        if (activate) {
            newWidth /= 2
            newHeight /= 2
        }

        val lp = FrameLayout.LayoutParams(newWidth, newHeight)
        lp.setMargins(left, top, 0, 0)

        ui?.get()?.smallVideoLayout?.layoutParams = lp
        ui?.get()?.smallVideoLayout?.invalidate()
    }
}

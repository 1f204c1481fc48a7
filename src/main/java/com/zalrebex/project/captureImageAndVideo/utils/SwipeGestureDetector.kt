package com.zalrebex.project.captureImageAndVideo.utils

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

/**
 * Reads the camera preview's gestures: a horizontal fling to the left or to the right, a vertical
 * fling (up or down), and a single tap, which gets its event. The mode labels sit side by side,
 * video left of photo, so a fling to the right brings video in and one to the left photo.
 */
class SwipeGestureDetector : GestureDetector.SimpleOnGestureListener() {

    private var onSwipeRight: () -> Unit = {}
    private var onSwipeLeft: () -> Unit = {}
    private var onSwipeVertical: () -> Unit = {}
    private var onTap: (MotionEvent) -> Unit = {}

    fun setSwipeCallback(
        left: () -> Unit,
        right: () -> Unit,
        vertical: () -> Unit,
        tap: (MotionEvent) -> Unit,
    ) {
        onSwipeLeft = left
        onSwipeRight = right
        onSwipeVertical = vertical
        onTap = tap
    }

    override fun onDown(e: MotionEvent): Boolean = true

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        onTap(e)
        return true
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        val start = e1 ?: return false
        val dx = e2.x - start.x
        val dy = e2.y - start.y
        if (abs(dx) > abs(dy)) {
            if (abs(dx) < SWIPE_DISTANCE || abs(velocityX) < SWIPE_VELOCITY) {
                return false
            }
            if (dx > 0) onSwipeRight() else onSwipeLeft()
        } else {
            if (abs(dy) < SWIPE_DISTANCE || abs(velocityY) < SWIPE_VELOCITY) {
                return false
            }
            onSwipeVertical()
        }
        return true
    }

    companion object {
        private const val SWIPE_DISTANCE = 100
        private const val SWIPE_VELOCITY = 100
    }
}

/*
 * Makes the RecyclerView's smooth scrolls to a position run much faster than the library default.
 * Each `smoothScrollToPosition` call builds a fresh `LinearSmoothScroller`, aims it at the
 * requested position and hands it to the layout manager to run. The scroller's speed comes from a
 * fixed time per inch, divided by the screen's density.
 */
package com.zalrebex.project.screens

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SpeedyLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val linearSmoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return super.computeScrollVectorForPosition(targetPosition)
            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Gives milliseconds per pixel. At 480 dpi this is 5 / 480 ≈ 0.0104 ms per pixel,
                // so a 1000 px scroll takes about 10 ms of travel. The library's default value is
                // five times slower.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
            }
        }
        // The target has to be set before `startSmoothScroll`, because the scroller uses it once
        // it starts.
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    companion object {
        /**
         * Milliseconds it takes to scroll one inch. Lower values scroll faster.
         */
        private const val MILLISECONDS_PER_INCH = 5F
    }
}

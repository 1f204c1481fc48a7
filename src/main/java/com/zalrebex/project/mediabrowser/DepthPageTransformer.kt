package com.zalrebex.project.mediabrowser

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class DepthPageTransformer : ViewPager.PageTransformer {

    companion object {
        private const val MIN_SCALE = 0.75f
    }

    /**
     * Position is the page offset from the centre page: 0 is centred, -1 one page left, 1 one page
     * right.
     */
    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width

        when {
            // the page is totally off the screen
            position < -1 ->  view.alpha = 0f

            // This page is the center page or to the left of it
            position <= 0 -> { // [-1,0]
                // Pages leaving to the left slide normally at full size.
                view.alpha = 1f
                view.translationX = 0f
                view.scaleX = 1f
                view.scaleY = 1f
            }

            // This page is to the right of the center page
            position <= 1 -> { // (0,1]
                // Pages coming from the right fade in as position moves from 1 to 0.
                view.alpha = 1 - position

                // Scale the page down (between MIN_SCALE and 1)
                val scaleFactor =
                    (MIN_SCALE + (1 - MIN_SCALE) * (1 - abs(position)))
                // Scale runs from 0.75 at position 1 to 1 at position 0; at 0.5 it is 0.875.
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
            }

            // The page is totally off the screen.
            else -> view.alpha = 0f

        }
    }
}

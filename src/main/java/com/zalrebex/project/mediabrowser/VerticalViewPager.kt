/*
 * A ViewPager that pages vertically. Touch coordinates are swapped before the horizontal paging
 * logic sees them, and a page transformer moves each page so that horizontal offsets appear as
 * vertical motion.
 */
package com.zalrebex.project.mediabrowser

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.viewpager.widget.ViewPager

class VerticalViewPager : ViewPager {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        setPageTransformer(true, VerticalPageTransformer())
        overScrollMode = OVER_SCROLL_NEVER
    }

    private inner class VerticalPageTransformer : PageTransformer {

        /**
         * position is the page's offset in pages, for example 1 for the next page. Translating by
         * -width*position cancels the horizontal scroll, and +height*position places the page one
         * height below. The page is also rotated by -position*90 degrees about its centre.
         */
        override fun transformPage(view: View, position: Float) {
            view.rotation = -position * 90

            val width = view.width.toFloat()
            val height = view.height.toFloat()

            view.pivotX = width * 0.5f
            view.pivotY = height * 0.5f

            view.translationX = -width * position
            view.translationY = height * position
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Swap axes so the horizontal pager logic handles vertical swipes
        ev.setLocation(ev.y, ev.x)
        val intercepted = super.onInterceptTouchEvent(ev)
        // Restore the original coordinates for children receiving the event
        ev.setLocation(ev.y, ev.x)
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        ev.setLocation(ev.y, ev.x)
        return super.onTouchEvent(ev)
    }
}

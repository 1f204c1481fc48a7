/*
 * Hides a floating action button while content scrolls down and shows it again on scroll up,
 * acting as a CoordinatorLayout behavior. Both nested-scroll callbacks feed a vertical delta into
 * one shared hideShow routine. That routine slides the button off by its height plus bottom
 * margin, and back to 0.
 */
package com.zalrebex.project.extended

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * The (Context, AttributeSet) constructor lets the behavior be created from a layout attribute;
 * both arguments are unused.
 */
class ScrollingFABBehavior(context: Context?, attrs: AttributeSet?) : FloatingActionButton.Behavior() {
    /**
     * Exact equality accepts only vertical scrolls, so nested scrolls on other axes are not
     * tracked by this behavior.
     */
    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: FloatingActionButton, directTargetChild: View, target: View, axes: Int): Boolean {
        // Ensure we react to vertical scrolling
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: FloatingActionButton, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // Passes the requested delta, before any view has consumed it.
        hideShow(child, dy)
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: FloatingActionButton, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
        // Passes the consumed delta, so a list already at its end, which consumes nothing, does
        // not toggle the button from this callback.
        hideShow(child, dyConsumed)

    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: FloatingActionButton, target: View, type: Int) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type)
    }

    companion object {
        fun hideShow(button: FloatingActionButton?, dy: Int) {
            if (button == null) {
                return
            }
            // For example, a height of 56 px and a bottom margin of 16 px slide the button down 72
            // px over 150 ms. It becomes INVISIBLE only when the animation ends, and a delta of 0
            // changes nothing.
            if (dy > 0 && button.visibility == View.VISIBLE) {
                // The cast requires the button's layout params to be
                // CoordinatorLayout.LayoutParams.
                val fabBottomMargin = (button.layoutParams as CoordinatorLayout.LayoutParams).bottomMargin
                button.animate()
                    .translationY((button.height + fabBottomMargin).toFloat())
                    .setInterpolator(AccelerateInterpolator())
                    .setDuration(150)
                    .withEndAction { button.visibility = View.INVISIBLE }
                    .start()
            } else if (dy < 0 && button.visibility != View.VISIBLE) {
                // Made visible first so the slide back to 0 can be seen.
                button.visibility = View.VISIBLE
                button.animate()
                    .translationY(0f)
                    .setInterpolator(DecelerateInterpolator())
                    .setDuration(150)
                    .start()
            }
        }
    }
}

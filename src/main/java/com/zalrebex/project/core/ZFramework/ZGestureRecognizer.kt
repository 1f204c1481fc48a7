/*
 * Maps raw MotionEvents from a view to a recognizer state and a set of overridable touch hooks,
 * and each hook by default passes the recognizer to an optional callback. onTouchEvent has to be
 * called from the view's touch handling. Before it dispatches, it stores a weak reference to the
 * view and the touch point in that view's coordinates, so the hooks and location see the latest
 * values.
 */
package com.zalrebex.project.core.ZFramework

import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_OUTSIDE
import android.view.MotionEvent.ACTION_UP
import android.view.View

import com.zalrebex.project.core.gifs.CGPoint

import java.lang.ref.WeakReference

open class ZGestureRecognizer {
    var state: ZGestureRecognizerState = ZGestureRecognizerState.possible
    private var point: CGPoint = CGPoint()
    var isEnabled: Boolean = true
    /**
     * Held weakly so the recognizer does not keep the view alive. location treats a missing view
     * as one at the window origin.
     */
    var gestureView: WeakReference<View>? = null
    private var eventBlock: ((ZGestureRecognizer) -> Unit)? = null

    constructor()

    constructor(eventBlock: (ZGestureRecognizer) -> Unit) {
        this.eventBlock = eventBlock
    }

    open fun touchesMoved(point: CGPoint) {
        eventBlock?.invoke(this)
    }

    open fun touchesCancel() {
        eventBlock?.invoke(this)
    }

    open fun touchesOutSide() {
        eventBlock?.invoke(this)
    }

    /**
     * Returning true lets onTouchEvent claim ACTION_DOWN, so the view keeps receiving the later
     * move and up events.
     */
    open fun touchesBegan(point: CGPoint): Boolean {
        eventBlock?.invoke(this)
        return true
    }

    open fun touchesEnded(): Boolean {
        eventBlock?.invoke(this)
        return true
    }

    private fun getViewTouchPoint(view: View, point: CGPoint): CGPoint {
        val superView = view.parent
        val parentView = if (superView is View) superView as View else null
        if (parentView == null) {
            return point
        }

        return getViewTouchPoint(parentView, CGPoint(point.x + view.left, point.y + view.top))
    }

    /**
     * Converts the stored touch point to coordinates relative to view by using window positions.
     * With the gesture view at (100, 200), the given view at (40, 50) and a touch at (10, 10), the
     * result is (70, 160).
     */
    fun location(view: View?): CGPoint {
        if (view == null) {
            return point
        }

        val locationsNew = IntArray(2)
        view.getLocationInWindow(locationsNew)

        val pointNew = CGPoint(locationsNew[0].toFloat(), locationsNew[1].toFloat())

        val locations = IntArray(2)
        gestureView?.get()?.getLocationInWindow(locations)
        val point = CGPoint(locations[0].toFloat(), locations[1].toFloat())
        val pointReturn = CGPoint()
        pointReturn.x = point.x - pointNew.x + this.point.x
        pointReturn.y = point.y - pointNew.y + this.point.y

        return pointReturn
    }

    fun onTouchEvent(event: MotionEvent?, view: View): Boolean {
        if (event != null && isEnabled) {
            gestureView = WeakReference<View>(view)
            point = CGPoint(event.x, event.y)

            // Only these five actions are mapped. Any other action, such as a secondary pointer
            // going down, returns false and leaves state unchanged.
            return when (event.action) {
                ACTION_DOWN -> {
                    state = ZGestureRecognizerState.began
                    return touchesBegan(point)
                }

                ACTION_MOVE -> {
                    state = ZGestureRecognizerState.changed
                    touchesMoved(point)
                    true
                }

                ACTION_OUTSIDE -> {
                    state = ZGestureRecognizerState.possible
                    touchesOutSide()
                    false
                }

                ACTION_CANCEL -> {
                    state = ZGestureRecognizerState.cancelled
                    touchesCancel()
                    true
                }

                ACTION_UP -> {
                    state = ZGestureRecognizerState.ended
                    return touchesEnded()
                }

                else -> false
            }
        }
        return false
    }
}

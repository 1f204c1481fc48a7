/*
 * Kotlin extension helpers for RelativeLayout rules, start/end margins and RTL-aware child
 * placement. Each rule helper adds one RelativeLayout verb to the params, anchored either on a
 * View's id or on a raw id. The margin properties read and write MarginLayoutParams start/end
 * margins. safeLayout places an already measured view, mirroring its left edge when
 * OrientationManager.isRtl is true.
 */
package com.zalrebex.project.screens

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.zalrebex.project.core.managers.OrientationManager

/**
 * Reads the view's current isAttachedToWindow on every access; nothing is cached.
 */
val View.sIsAttachedToWindow: Boolean
    get() = isAttachedToWindow

/**
 * Only view.id is stored in the rule, so the anchor view needs its id assigned before this call.
 */
fun RelativeLayout.LayoutParams.safeStartOf(view: View) {
    addRule(RelativeLayout.START_OF, view.id)
}

fun RelativeLayout.LayoutParams.safeEndOf(view: View) {
    addRule(RelativeLayout.END_OF, view.id)
}

fun RelativeLayout.LayoutParams.safeSameStart(view: View) {
    addRule(RelativeLayout.ALIGN_START, view.id)
}

fun RelativeLayout.LayoutParams.safeSameEnd(view: View) {
    addRule(RelativeLayout.ALIGN_END, view.id)
}

/**
 * Adds a verb that takes no anchor, so the rule applies relative to the parent.
 */
fun RelativeLayout.LayoutParams.safeAlignParentStart() {
    addRule(RelativeLayout.ALIGN_PARENT_START)
}

fun RelativeLayout.LayoutParams.safeAlignParentEnd() {
    addRule(RelativeLayout.ALIGN_PARENT_END)
}

var ViewGroup.MarginLayoutParams.safeMarginStart: Int
    get() = marginStart
    set(value) {
        marginStart = value
    }

var ViewGroup.MarginLayoutParams.safeMarginEnd: Int
    get() = marginEnd
    set(value) {
        marginEnd = value
    }

/**
 * Call form of the safeMarginEnd setter, for callers that set it as a method.
 */
@JvmName("setSafeMarginEndValue")
fun ViewGroup.MarginLayoutParams.setSafeMarginEnd(value: Int) {
    safeMarginEnd = value
}

/**
 * These overloads add the same verbs as the View overloads, taking the anchor id directly.
 */
fun RelativeLayout.LayoutParams.safeEndOf(anchorId: Int) {
    addRule(RelativeLayout.END_OF, anchorId)
}

fun RelativeLayout.LayoutParams.safeStartOf(anchorId: Int) {
    addRule(RelativeLayout.START_OF, anchorId)
}

fun RelativeLayout.LayoutParams.safeSameStart(anchorId: Int) {
    addRule(RelativeLayout.ALIGN_START, anchorId)
}

fun RelativeLayout.LayoutParams.safeSameEnd(anchorId: Int) {
    addRule(RelativeLayout.ALIGN_END, anchorId)
}

/**
 * Adds the same ALIGN_START rule as safeSameStart(anchorId); safeAlignEnd likewise matches
 * safeSameEnd.
 */
fun RelativeLayout.LayoutParams.safeAlignStart(anchorId: Int) {
    addRule(RelativeLayout.ALIGN_START, anchorId)
}

fun RelativeLayout.LayoutParams.safeAlignEnd(anchorId: Int) {
    addRule(RelativeLayout.ALIGN_END, anchorId)
}


// In RTL the left offset is mirrored inside the parent's width
fun View.safeLayout(parentWidth: Int, childOffsetLeft: Int, childOffsetTop: Int) {
    // The view must be measured first. With parentWidth 1000, offset 40 and measuredWidth 200, RTL
    // gives left 760, so the right edge sits 40 from the parent's right.
    val left = if (OrientationManager.isRtl)
        parentWidth - childOffsetLeft - this.measuredWidth
    else
        childOffsetLeft

    val top = childOffsetTop
    // Right and bottom come from the measured size, and the bounds are not clamped to the parent.
    this.layout(left, top, left + this.measuredWidth, top + this.measuredHeight)
}

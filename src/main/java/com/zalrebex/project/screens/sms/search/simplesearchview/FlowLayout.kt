/*
 * Measures and positions children in rows using their MarginLayoutParams. onMeasure runs the
 * wrapping pass to find the total height, and onLayout repeats the same pass to place each child.
 * Both passes start at the group's top-left corner and do not offset by the group's own padding.
 */
package com.zalrebex.project.screens.sms.search.simplesearchview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import kotlin.math.max

/**
 * Lays out children left to right, moving to a new line when the next child does not fit.
 */
open class FlowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        return if (p is MarginLayoutParams) MarginLayoutParams(p) else MarginLayoutParams(p)
    }

    /**
     * Returning false for other types makes addView convert them through generateLayoutParams,
     * which keeps the MarginLayoutParams casts below from failing.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean {
        return p is MarginLayoutParams
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        var x = 0
        var y = 0
        var lineHeight = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val lp = child.layoutParams as MarginLayoutParams

            // For example, with width 300 and children 100px wide with 8px side margins, each
            // child takes 116. The third would end at 348, so it moves to a new row. A child wider
            // than the row sits alone at x 0 and extends past the edge.
            if (x + child.measuredWidth + lp.leftMargin + lp.rightMargin > width) {
                x = 0
                y += lineHeight
                lineHeight = 0
            }

            child.layout(
                x + lp.leftMargin,
                y + lp.topMargin,
                x + child.measuredWidth + lp.leftMargin,
                y + child.measuredHeight + lp.topMargin
            )

            x += child.measuredWidth + lp.leftMargin + lp.rightMargin
            lineHeight = max(
                lineHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)

        var lineHeight = 0
        var x = 0
        var y = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Passing y as heightUsed shrinks the height available to children on later rows.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, y)

            val lp = child.layoutParams as MarginLayoutParams
            // With UNSPECIFIED width nothing wraps here, so all children count as one row.
            // Otherwise this test must stay identical to onLayout's, or the measured height will
            // not match the rows drawn.
            if (widthMode != MeasureSpec.UNSPECIFIED && x + child.measuredWidth + lp.leftMargin + lp.rightMargin > width) {
                x = 0
                y += lineHeight
                lineHeight = 0
            }

            x += child.measuredWidth + lp.leftMargin + lp.rightMargin
            lineHeight = max(
                lineHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin
            )
        }
        setMeasuredDimension(
            resolveSize(width, widthMeasureSpec), resolveSize(y + lineHeight, heightMeasureSpec)
        )
    }
}

/*
 * Wraps a platform ProgressBar as this view's only child and stretches it to fill the view in
 * onLayout. Color setters act directly on the child, and start and stop only toggle its
 * visibility. The horizontal or spinner style is fixed when the child is built in a constructor.
 */
package com.zalrebex.project.core.ZFramework

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.view.View
import android.widget.ProgressBar
import com.zalrebex.project.core.gifs.CGRect

class ZProgressBar : ZView {

    /**
     * Built in every constructor, so it is always set before any setter or layout call.
     */
    private lateinit var progressBar: ProgressBar
    var mBackgroundColor = UIColor.black
        set(value) {
            field = value
            progressBar.setBackgroundColor(value.value)
            if (superview != null) {
                this.setNeedsDisplay()
            }
        }
    var progressBarColor = UIColor.white
        set(value) {
            field = value
            // BlendModeColorFilter is used from API 30; older versions use the PorterDuff setter.
            // SRC_IN keeps the drawable's shape and replaces its color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Only the indeterminate drawable is tinted; a horizontal bar's progress drawable
                // keeps its own colors.
                progressBar.indeterminateDrawable.colorFilter =
                    BlendModeColorFilter(
                        value.value,
                        BlendMode.SRC_IN
                    )
            } else {
                progressBar.indeterminateDrawable.setColorFilter(value.value, PorterDuff.Mode.SRC_IN)
            }

            if (superview != null) {
                this.setNeedsDisplay()
            }
        }
    /**
     * Read only inside createProgressBar, so changing it after construction does not restyle the
     * existing bar.
     */
    var isHorizontal: Boolean = false

    constructor(context: Context) : super(context) {
        createProgressBar()
    }

    constructor(frame: CGRect, context: Context) : super(frame, context) {
        createProgressBar()
    }

    constructor(context: Context, isHorizontal: Boolean): super(context) {
        // Must be set before createProgressBar, which reads it to choose the style.
        this.isHorizontal = isHorizontal
        createProgressBar()
    }

    private fun createProgressBar() {
        progressBar =
            if (isHorizontal) {
                // Uses the platform's horizontal style attribute; the other branch gives the
                // default spinner.
                ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
            } else {
                ProgressBar(context)
            }
        addView(progressBar)
    }

    fun changeProgress(progress: Int) {
        // ProgressBar clamps the value to its min..max range.
        progressBar.progress = progress
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The child fills this view's whole measured area.
        progressBar.layout(0, 0, measuredWidth, measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The child gets the same specs as this view.
        progressBar.measure(widthMeasureSpec, heightMeasureSpec)
    }

    fun startAnimating() {
        progressBar.visibility = View.VISIBLE
    }

    fun stopAnimating() {
        progressBar.visibility = View.GONE
    }

}

/*
 * Draws a seek bar whose colored fill grows from the horizontal center toward the thumb, so
 * progress reads as an offset above or below a middle value of 20 rather than from the left edge.
 * A gray track is painted first, then at most one colored bar, then super.onDraw draws the
 * standard widget on top.
 */
package com.zalrebex.project.screens.imageEdit.photoediting.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import com.zalrebex.project.MainApplication

class StartPointSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatSeekBar(context, attrs, defStyleAttr) {
    private val seekbarHeight: Int = 6
    /**
     * Only scales the colored bar width; it is not passed to the SeekBar's own max.
     */
    private var maxProgress: Int = 40
    private var middleProgress: Int = 20
    private val rect: Rect = Rect()
    private val paint: Paint = Paint()

    override fun onDraw(canvas: Canvas) {
        // Gray track 6 pixels tall, centered vertically, running between the paddings inset by
        // thumbOffset.
        rect[paddingLeft + thumbOffset, height / 2 - seekbarHeight / 2, width - paddingRight - thumbOffset] =
            height / 2 + seekbarHeight / 2
        paint.setColor(Color.GRAY)
        canvas.drawRect(rect, paint)
        if (progress > middleProgress) {
            // width / maxProgress is integer division: at width 400, each step is 10 px, so
            // progress 25 fills from 200 to 250; width 410 still gives 10 px per step.
            rect[width / 2, height / 2 - seekbarHeight / 2, width / 2 + width / maxProgress * (progress - middleProgress)] =
                height / 2 + seekbarHeight / 2
            // Uses the view's context for the color, and falls back to MainApplication.mainContext
            // if that is null.
            paint.setColor(getContext()?.let {
                ContextCompat.getColor(
                    it, ColorResources.edit_enabled_item_color
                )
            } ?: ContextCompat.getColor(MainApplication.mainContext, ColorResources.edit_enabled_item_color))
            canvas.drawRect(rect, paint)
        }
        // Mirror case: at width 400, progress 15 fills from 150 to 200. At exactly 20, neither
        // branch runs and only the gray track shows.
        if (progress < middleProgress) {
            rect[width / 2 - width / maxProgress * (middleProgress - progress), height / 2 - seekbarHeight / 2, width / 2] =
                height / 2 + seekbarHeight / 2
            paint.setColor(getContext()?.let {
                ContextCompat.getColor(
                    it, ColorResources.edit_enabled_item_color
                )
            } ?: ContextCompat.getColor(MainApplication.mainContext, ColorResources.edit_enabled_item_color))
            canvas.drawRect(rect, paint)
        }
        super.onDraw(canvas)
    }
}

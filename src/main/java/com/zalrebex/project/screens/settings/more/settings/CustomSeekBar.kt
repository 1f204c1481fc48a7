/*
 * Draws a seek bar with a text label above each integer step and a small marker on the track at
 * every step except the selected one. The constructor that takes a label array loads the thumb,
 * marker and paints and stores the labels. On each draw, onDraw lays out the track, thumb, labels
 * and markers from the view height and padding. Labels are drawn only when a label array was
 * given, and that constructor is also the only one that creates the two paints.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import com.zalrebex.project.core.getDp

class CustomSeekBar : AppCompatSeekBar {
    /**
     * Side of the square marker drawn at each unselected step, in pixels converted from 6 dp.
     */
    private val DRAWABLE_SIZE = 6.getDp()
    private var drawable: Drawable? = null
    private var thumbWith = 0
    private var thumbHeight = 0
    private var progressDrawableHeight = 0
    private var progressDrawableWith = 0
    /**
     * One label per step, and label i is drawn at progress value i. It stays null in the first
     * three constructors, which turns label and marker drawing off.
     */
    private var listValues: Array<String>? = null
    lateinit private var paintBlack: Paint
    lateinit private var paintAppMain: Paint

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet, defResStyle: Int) : super(
        context,
        attributeSet,
        defResStyle
    )

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, valuesList: Array<String>) : super(context) {
        // Left-to-right is forced because every x position in onDraw is measured from the left
        // padding.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        drawable = ContextCompat.getDrawable(context, DrawableIds.premium_text_icon)
        thumb = ContextCompat.getDrawable(context, DrawableIds.seek_bar_thmb_white)
        thumbWith = thumb.intrinsicWidth
        // Thumb and track sizes are read once here; onDraw centers the thumb vertically using the
        // stored thumb height.
        thumbHeight = thumb.intrinsicHeight
        progressDrawableHeight = progressDrawable.intrinsicHeight
        progressDrawableWith = progressDrawable.intrinsicWidth
        val list = DrawableCompat.wrap(progressDrawable)
        DrawableCompat.setTint(list, ContextCompat.getColor(context, ColorResources.app_main_blue_color))
        listValues = valuesList
        paintBlack = Paint(Paint.ANTI_ALIAS_FLAG)
        paintBlack.textSize = 12.toFloat().getDp()
        paintBlack.color = ContextCompat.getColor(context, ColorResources.color_black_text_color)
        // The label at the current progress uses this paint and the others use paintBlack, both at
        // 12 dp text size.
        paintAppMain = Paint(Paint.ANTI_ALIAS_FLAG)
        paintAppMain.textSize = 12.toFloat().getDp()
        paintAppMain.color = ContextCompat.getColor(context, ColorResources.file_size_text_color)

    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Content width: a width of 440 with 20 px padding on each side gives 400.
        val w = width - paddingLeft - paddingRight
        // The thumb's left edge is the progress fraction of the content width: progress 2 of max 4
        // with w 400 gives 200.0. This local hides the field of the same name.
        val progressDrawableWith = progress.toDouble() / max.toDouble() * w
        // Thumb, track and marker are all centered on the line three quarters down the view. A
        // height of 80 gives 80 - 80/2/2 = 60, minus half the element's own height.
        var thumbY = this.height - this.height / 2 / 2 - thumbHeight / 2
        val progressY = this.height - this.height / 2 / 2 - progressDrawableHeight / 2
        val drawableY = this.height - this.height / 2 / 2 - DRAWABLE_SIZE / 2
        progressDrawable.setBounds(
            0,
            progressY,
            width - paddingRight - paddingLeft,
            progressY + progressDrawableHeight
        )
        thumb.setBounds(
            progressDrawableWith.toInt(),
            thumbY,
            thumb.intrinsicWidth + progressDrawableWith.toInt(),
            thumbHeight + thumbY
        )
        if ((listValues != null)) {
            val currentProgress = progress
            // Each tick's x is w / max * index + paddingLeft in integer math: w 400, max 4 and
            // index 2 give 200 + paddingLeft.
            listValues?.forEachIndexed { index, text ->
                val bounds = Rect()
                paintBlack.getTextBounds(text, 0, text.length, bounds)
                var drawableX: Int
                var textX: Float
                // The first label starts 4 dp left of the padding and its marker sits at the
                // padding. The last label is right-aligned to its tick and shifted 13 dp right.
                // Middle labels are centered on their tick.
                if (index == 0) {
                    textX = paddingLeft.toFloat() - 4.getDp()
                    drawableX = paddingLeft
                } else if (index == listValues!!.size - 1) {
                    drawableX = w / max * index + paddingLeft - DRAWABLE_SIZE / 2
                    textX =
                        (w / max * index + paddingLeft.toFloat() - bounds.width()
                                + 13.getDp())
                } else {
                    drawableX = w / max * index + paddingLeft - DRAWABLE_SIZE / 2
                    textX =
                        (w / max * index + paddingLeft - bounds.width() / 2).toFloat()
                }
                // Labels sit around the line one quarter down, above the track: height 80 with a
                // 10 px tall label gives a baseline of 20 + 5 = 25.
                val decribeY = this.height / 2 / 2 + bounds.height() / 2
                // The step equal to the current progress gets the highlight paint and no marker.
                if (currentProgress == index) {
                    canvas.drawText(
                        listValues!![index] + "",
                        textX,
                        decribeY.toFloat(),
                        paintAppMain
                    )
                } else {
                    canvas.drawText(listValues!![index] + "", textX, decribeY.toFloat(), paintBlack)
                    drawable?.setBounds(
                        drawableX,
                        drawableY,
                        drawableX + DRAWABLE_SIZE,
                        drawableY + DRAWABLE_SIZE
                    )
                    drawable?.draw(canvas)
                }
            }
        }
    }
}

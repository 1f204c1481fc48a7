/*
 * Draws one line of text, or an attached attributed string instead, onto the view's canvas through
 * a single TextPaint made in init. The font, color and text setters push their values into that
 * paint, and the text setter also measures the text's pixel bounds into textRect. Those bounds
 * then set where the text is drawn, the intrinsic content size and the frame that sizeToFit gives.
 * Redraws are requested only once the label has a superview.
 */
package com.zalrebex.project.core.ZFramework

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.zalrebex.project.core.Categories.getDp
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.gifs.CGSize
import java.text.Bidi

class ZLabel : ZView {

    private lateinit var textPaint: TextPaint
    /**
     * Holds the bounds of the current text, measured when text is assigned, and is reused rather
     * than reallocated.
     */
    private val textRect = Rect()

    var attributedString: ZAttributedString? = null

    // default font
    var font: Font = Font(FontManager.fontDisplayRegular(), 17f)
        set(value) {
            field = value
            // Only the paint's size changes here, so textRect keeps the bounds measured for the
            // old size until text is assigned again.
            textPaint.textSize = getDp(font.size)

            if (superview != null) {
                this.setNeedsDisplay()
            }
        }

    var typeface: Typeface? = null
        set(value) {
            textPaint.typeface = value
            if (superview != null) {
                this.setNeedsDisplay()
            }
        }

    var textColor = UIColor.black
        @JvmName("setZTextColor") set(value) {
            field = value
            textPaint.color = textColor.value
            if (superview != null) {
                this.setNeedsDisplay()
            }
        }

    var text: String = ""
        set(value) {
            field = value
            // Bounds are measured with the paint's current size and typeface, so font and typeface
            // should be set before text for them to match what is drawn.
            textPaint.getTextBounds(value, 0, value.length, textRect)
            if (superview != null) {
                this.setNeedsDisplay()
            }
        }

    @get:JvmName("getZTextAlignment") @set:JvmName("setZTextAlignment")
    var textAlignment = com.zalrebex.project.core.ZFramework.TextAlignment.left

    /** Setter form for callers (Kotlin and Java); same as assigning textColor. */
    fun setTextColor(value: UIColor) {
        textColor = value
    }

    /** Kotlin callers written in setter form; View.setTextAlignment(Int) stays the platform one. */
    fun setTextAlignment(value: com.zalrebex.project.core.ZFramework.TextAlignment) {
        textAlignment = value
    }


    constructor(context: Context) : super(context)

    constructor(frame: CGRect, context: Context) : super(frame, context)

    private fun createLayout(width: Float): StaticLayout {
        val staticLayout: StaticLayout
        // With java.text.Bidi, a base level of 0 means a left-to-right paragraph; any other level
        // is right-to-left and uses ALIGN_OPPOSITE.
        val textDirection = Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT)
        if (textDirection.getBaseLevel() == 0) {
            staticLayout = StaticLayout(text, 0, text.length, textPaint, width.toInt(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        } else {
            staticLayout = StaticLayout(text, 0, text.length, textPaint, width.toInt(), Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false)
        }
        return staticLayout
    }

    private fun createPaint() {
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = getDp(font.size)
        textPaint.density = resources.displayMetrics.density
        textPaint.color = textColor.value
        // Copies the view's drawable state into the paint so state-dependent text colors can
        // resolve.
        textPaint.drawableState = drawableState
        textPaint.isFakeBoldText = false
        textPaint.textSkewX = 0.0f
    }

    private fun drawOnCanvas(canvas: Canvas) {
        // An attributed string takes priority, and the plain text property is then ignored.
        if (attributedString != null) {
            attributedString?.draw(canvas)
        } else {
            if (text == "") {
                return
            }
            val xyPositions: Array<Float> = getXYPositions()
            canvas.drawText(text, xyPositions[0], xyPositions[1], textPaint)
        }
    }

    init {
        this.createPaint()
    }

    private fun getXYPositions(): Array<Float> {
        // Vertical space left over after the text, half of which goes above it to centre the text.
        val y = frame.height - textRect.height().toFloat()
        // The result is a baseline, not a top edge. For example, frame height 40 and text height
        // 20 give y = 20 and a baseline of 10 + 20 minus 1dp.
        val bottomY = y / 2 + textRect.height() - getDp(1f)
        val xPos = when (textAlignment) {
            com.zalrebex.project.core.ZFramework.TextAlignment.left -> {
                0f
            }
            com.zalrebex.project.core.ZFramework.TextAlignment.center -> {
                // Example: measuredWidth 200 and text width 80 give x = 100 - 40 = 60.
                measuredWidth / 2f - (textRect.width() / 2)
            }
            com.zalrebex.project.core.ZFramework.TextAlignment.right -> {
                measuredWidth.toFloat() - textRect.width()
            }
        }
        return arrayOf(xPos, bottomY)
    }
    override fun dispatchDraw(canvas: Canvas) {
        // Runs after the children are drawn, so the text sits above subviews.
        super.dispatchDraw(canvas)
        drawOnCanvas(canvas)
    }
    fun getIntrinsicContentSize(): CGSize {
         return CGSize(textRect.width().toFloat(), textRect.height().toFloat())
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawOnCanvas(canvas)
    }
    /**
     * Empty text leaves the frame as it is; otherwise the frame takes the measured text bounds.
     */
    override fun sizeToFit() {
        if (text == "") {
            return
        }
        frame.size.width = textRect.width().toFloat()
        frame.size.height = textRect.height().toFloat()
    }

}

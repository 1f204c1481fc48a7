/*
 * Draws one button onto a canvas that a host view supplies: a background square, an icon and a
 * caption. It reports taps through a weakly held delegate. It is not itself a View, so the host
 * must call onMeasure, then onLayout, then onDraw, and must forward touch events to onTouchEvent.
 * onMeasure builds the text layout and textWidth, and onLayout uses textWidth to center the
 * caption under the icon. onDraw steps alpha while isAnimation is set, so the host must keep
 * redrawing until a fade finishes.
 */
package com.zalrebex.project.screens

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.MotionEvent
import android.view.View

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.OrientationManager

import androidx.core.content.ContextCompat

import java.lang.ref.WeakReference
import java.text.Bidi

import kotlin.math.max

import app.resources2.ColorResources
import app.resources2.DimensionIds

class ImageTextView(
    context: Context,
    text: CharSequence,
    drawable: Drawable?,
    backgroundDrawable: Drawable?,
    tag: ButtonsType,
    delegate: ImageTextViewDelegate
) {

    /**
     * The text color, size, typeface and bold properties below all read and write this one paint.
     */
    private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    var backgroundDrawable: Drawable?
    var drawable: Drawable?
    var layout: Layout? = null
    /**
     * Set by onLayout. Both drawing and tap hit testing use it.
     */
    var frame = Rect()
    /**
     * Width in pixels of the widest text line, computed in onMeasure. It is 0 when there is no
     * layout.
     */
    var textWidth: Int = 0
    var text: CharSequence = ""
    private var drawableLeftMargin = 0
    private var drawablesSize = 0
    var width: Int = 0
    var isAnimation = false
    var drawablePadding = 0
    /**
     * Drawable alpha in the range 0 to 255, applied on every onDraw. At its initial 0 both
     * drawables are drawn fully transparent until a caller raises it.
     */
    var alpha = 0
    /**
     * Held weakly so this button does not keep the delegate alive. Once the delegate is collected,
     * taps are silently dropped.
     */
    var delegate: WeakReference<ImageTextViewDelegate>? = null
    private var textLeftMargin = 0
    var textTop = 0
    var tag = ButtonsType.CAMERA
    var isCancelButton = false
    var isSwitchSelectedOrUnselectedMode = false

    var height = 0
    /**
     * Limits how far the caption may shift left of the icon's left edge when the text is wider
     * than the icon.
     */
    private var textMaxPadding = 0
    private var isRTL: Boolean

    enum class ButtonsType {
        CAMERA,
        GALLERY,
        LOCATION,
        FILE,
        CONTACT,
        CANCEL,
        PREVIEW,
        ORIGINAL_FILE,
        SEND
    }

    var textColor: Int
        get() = textPaint.color
        set(color) {
            textPaint.setColor(color)
        }

    var textSize: Int
        get() = textPaint.textSize.toInt()
        set(value) {
            // The setter takes dp and stores pixels, while the getter returns the paint's pixel
            // size. Reading the property back therefore does not return the value that was set.
            val size = value.getDp().toFloat()
            if (size == textPaint.textSize) {
                return
            }

            textPaint.textSize = size
        }

    var typeface: Typeface
        get() = textPaint.getTypeface()
        set(value) {
            textPaint.setTypeface(value)
        }

    var isBold: Boolean
        get() = textPaint.isFakeBoldText
        set(value) {
            textPaint.isFakeBoldText = value
        }

    init {
        isRTL = OrientationManager.isRtl
        textTop = 10.getDp()
        // Side length of the background square. onLayout also centers the caption against this
        // width.
        drawablesSize = context.resources.getDimensionPixelOffset(DimensionIds.bottom_sheet_icons_background_size)
        val resources = context.resources
        textMaxPadding = resources?.getDimension(DimensionIds.bottom_sheet_gallery_view_margin)?.toInt() ?: 0
        this.tag = ButtonsType.CAMERA
        this.drawable = drawable
        this.backgroundDrawable = backgroundDrawable
        this.text = text
        // Goes through the setter, so 11 is treated as dp.
        textSize = 11
        textColor = ContextCompat.getColor(context, ColorResources.color_black)
        this.delegate = WeakReference(delegate)
        this.tag = tag
    }

    // Right-to-left text is always aligned to the opposite side
    private fun createLayout(width: Int, align: Layout.Alignment) {
        try {
            // With a left-to-right default, a base level of 0 means the paragraph is
            // left-to-right. Text that opens with, for example, Arabic letters gets base level 1
            // and takes the else branch.
            val bidi = Bidi(text.toString(), Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT)
            if (bidi.baseLevel == 0) {
                layout = StaticLayout(
                    text,
                    0,
                    text.length,
                    textPaint,
                    width,
                    align,
                    1.0f,
                    0.0f,
                    false
                )
            } else
                layout = StaticLayout(
                    text,
                    0,
                    text.length,
                    textPaint,
                    width,
                    Layout.Alignment.ALIGN_OPPOSITE,
                    1.0f,
                    0.0f,
                    false
                )
        } catch (e: Exception) {
            // On failure there is no layout to draw, and onMeasure then finds textWidth 0.
            layout = null
            textWidth = 0
        }

    }

    fun onDraw(canvas: Canvas) {
        val x = frame.left + drawableLeftMargin

        // While animating, fade out or in by 15 alpha steps per frame
        if (isAnimation) {
            // When not in switch mode, alpha falls toward 0 (a fade out). In switch mode it rises
            // toward 255. A full fade from 255 to 0 takes 17 redraws.
            if (!isSwitchSelectedOrUnselectedMode) {
                backgroundDrawable?.alpha = alpha
                drawable?.alpha = alpha
                if (alpha > 0) {
                    alpha -= 15
                }
            } else {
                backgroundDrawable?.alpha = alpha
                drawable?.alpha = alpha
                if (alpha < 255) {
                    alpha += 15
                }
            }
        } else {
            backgroundDrawable?.alpha = alpha
            drawable?.alpha = alpha
        }

        // The background is drawablesSize pixels wide and takes the full frame height.
        backgroundDrawable?.setBounds(x, frame.top, x + drawablesSize, frame.bottom)
        backgroundDrawable?.draw(canvas)

        drawable?.let {
            // The icon is inset by drawablePadding on each side of the background square.
            it.setBounds(
                x + drawablePadding,
                frame.top + drawablePadding,
                x + drawablesSize - drawablePadding,
                frame.bottom - drawablePadding
            )
        }
        drawable?.draw(canvas)

        // Save and restore keep the translation below from affecting anything the host draws
        // afterwards.
        canvas.save()
        // The caption is drawn only in switch mode. It is placed textTop pixels below the icon's
        // bottom edge, or textTop pixels from the canvas origin when there is no icon.
        if (isSwitchSelectedOrUnselectedMode) {
            if (isRTL && !isCancelButton) {
                canvas.translate(
                    frame.left + textLeftMargin.toFloat(), (drawable?.bounds?.bottom?.toFloat()
                        ?: 0f) + textTop
                )
            } else {
                canvas.translate(
                    frame.left + textLeftMargin.toFloat(), (drawable?.bounds?.bottom?.toFloat()
                        ?: 0f) + textTop
                )
            }
            layout?.draw(canvas)
        }
        canvas.restore()
    }

    fun onLayout(left: Int, top: Int, right: Int, bottom: Int) {
        frame.left = left
        frame.right = right
        frame.top = top
        frame.bottom = bottom
        // Example: with drawablesSize 48 and textWidth 30, the margin is 9, which centers the text
        // under the icon. With textWidth 80 the margin is -16; if textMaxPadding is 10, it is
        // clamped to -10.
        textLeftMargin = (drawablesSize - textWidth) / 2
        if (textLeftMargin < -textMaxPadding) {
            textLeftMargin = -textMaxPadding
        }
    }

    fun onMeasure(w: Int, h: Int) {
        // Only the sizes are used; the measure modes are ignored.
        val width = View.MeasureSpec.getSize(w)
        val height = View.MeasureSpec.getSize(h)
        // The first pass lays out the text at the full width only to find how wide its lines are.
        createLayout(width, Layout.Alignment.ALIGN_NORMAL)
        textWidth = 0
        val lineCount = layout?.lineCount ?: 0
        // Visits every line index from lineCount-1 down to 0 and keeps the widest. With no layout
        // the range is empty and textWidth stays 0.
        for (a in 1..lineCount) {
            textWidth =
                (max(
                    textWidth.toDouble(), layout?.getLineWidth(lineCount - a)?.toDouble() ?: 0.0
                )).toInt()
        }
        // Multi-line text is laid out again, centered within its widest line
        if ((layout?.lineCount ?: 0) > 1) {
            createLayout(textWidth, Layout.Alignment.ALIGN_CENTER)
        }

        this.width = width
        this.height = height
    }

    fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            val x = event.x
            val y = event.y

            // The bounds are strict, so a touch exactly on the frame edge is not a tap. Only
            // ACTION_DOWN is handled, and a hit consumes the event.
            if (y > frame.top && y < frame.bottom && x > frame.left && x < frame.right) {
                delegate?.get()?.onImageTextViewTap(tag)
                return true
            }
        }
        return false
    }
}

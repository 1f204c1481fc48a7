/*
 * Draws one text, single-line or multi-line, through a StaticLayout, with an optional bitmap on
 * each side. onMeasure calls createLayout with the spec width. createLayout ellipsizes the text to
 * the room the bitmaps leave, builds the layout, then lets calcOffset set textWidth, textHeight
 * and the horizontal offsetX. onDraw translates by offsetX, plus the left bitmap's width and
 * padding, and by offsetY, then draws the layout and the bitmaps. Setters for text, multiLine and
 * isElipSizeEnd go through recreateLayoutMaybe. It rebuilds at once only after onLayout has set
 * wasLayout; otherwise it only requests layout.
 */
package com.zalrebex.project.utils

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import com.zalrebex.project.core.dp
import com.zalrebex.project.core.managers.OrientationManager

import kotlin.math.ceil

class SimpleTextView(context: Context) : View(context), Drawable.Callback {
    /**
     * Built by createLayout and set to null when text is null; onDraw draws nothing while it is
     * null.
     */
    var layout: Layout? = null

    /**
     * Ceiling of the first line's width, set by calcOffset and used by onDraw to place the left
     * bitmap.
     */
    var textWidth = 0

    /**
     * Bottom of the first line, or of the last line when multiLine is on; onMeasure uses it as the
     * height unless the height mode is EXACTLY.
     */
    var textHeight = 0

    private var leftBitmap: Bitmap? = null

    private var rightBitmap: Bitmap? = null

    /**
     * Written only by the listener in startBitmapAnimation: START at value 0, END at exactly 1,
     * ANIMATING in between.
     */
    var bitmapAnimationStatus = SimpleTextViewBitmapAnimationStatus.NONE

    private var textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Set in onLayout and cleared on detach; recreateLayoutMaybe reads it to choose between
     * rebuilding at measuredWidth and only requesting layout.
     */
    private var wasLayout = false

    private var bitmapPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Computed by calcOffset and already including paddingLeft.
     */
    private var offsetX: Int = 0
    /**
     * Vertical translation applied in onDraw; nothing in this class changes it from 0.
     */
    var offsetY = 0f

    var text: CharSequence? = null
        set(value) {
            // Assigning the same text returns early, so it causes no relayout and keeps the cached
            // height.
            if (field == value) {
                return
            }

            // Clears the cache read by getTextHeightPaint so the next call measures the new text.
            _textHeightPaint = -1
            field = value
            this.recreateLayoutMaybe()
        }

    var textSize: Int
        get() {
            return this.textPaint.textSize.toInt()
        }
        set(value) {
            // The value goes through .dp here, while realTextSize stores it unchanged. Neither
            // setter rebuilds the layout, so the new size shows after the next measure.
            val size = value.dp.toFloat()
            if (size != this.textPaint.textSize) {
                this.textPaint.textSize = size
            }
        }

    var realTextSize: Int
        get() {
            return this.textPaint.textSize.toInt()
        }
        set(value) {
            val size = value.toFloat()
            if (size != this.textPaint.textSize) {
                this.textPaint.textSize = size
            }
        }

    var typeface: Typeface
        get() {
            return this.textPaint.typeface
        }
        set(value) {
            this.textPaint.typeface = value
        }

    /**
     * Sums the widths of the present bitmaps with their paddings, the background's left and right
     * padding, and the truncated measured text width. Example without a background: left bitmap 20
     * px, leftBitmapPadding 12 px and text measuring 100.4 give 20 + 12 + 100 = 132.
     */
    fun getTextWidthPaint(): Int {
        val text = this.text
        // Null or empty text gives 0 even when bitmaps are set.
        if (text == null || text == "") {
            return 0
        } else {
            var w = 0
            if (this.leftBitmap != null) {
                w = this.leftBitmap!!.width + this.leftBitmapPadding
            }
            if (this.rightBitmap != null) {
                w += this.rightBitmap!!.width + this.rightBitmapPadding
            }

            return if (this.background != null) {
                val padding = Rect()
                this.background?.getPadding(padding)
                padding.left + w + padding.right + this.textPaint.measureText(this.text.toString()).toInt()
            } else {
                w + this.textPaint.measureText(this.text.toString()).toInt()
            }
        }
    }

    fun getRightBitmapWidth(): Int {
        return if (this.rightBitmap != null) this.rightBitmap?.width!! else 0
    }

    fun getLeftBitmapWidth(): Int {
        return if (this.leftBitmap != null) this.leftBitmap?.width!! else 0
    }

    /**
     * calcOffset reads only the horizontal bits. The default TOP or START masks to LEFT, because
     * the relative-direction bit lies outside HORIZONTAL_GRAVITY_MASK.
     */
    var gravity = Gravity.TOP or Gravity.START

    var isBold: Boolean
        get() {
            return this.textPaint.isFakeBoldText
        }
        set(value) {
            this.textPaint.isFakeBoldText = value
        }

    var textColor: Int
        get() {
            return this.textPaint.color
        }
        set(value) {
            this.textPaint.color = value
        }

    var multiLine: Boolean = false
        set(value) {
            field = value
            this.requestLayout()
            this.recreateLayoutMaybe()
        }

    var isElipSizeEnd: Boolean = true
        set(value) {
            field = value
            this.requestLayout()
            this.recreateLayoutMaybe()
        }

    var align: Layout.Alignment = Layout.Alignment.ALIGN_OPPOSITE

    private val rightBitmapPadding = 6.dp

    var leftBitmapPadding = 6.dp

    /**
     * Once wasLayout is false, setters called while detached request layout and do not rebuild at
     * a stale measuredWidth.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.wasLayout = false
    }

    override fun onDraw(canvas: Canvas) {
        if (this.layout == null) {
            return
        }

        val x = if (this.leftBitmap != null) this.offsetX + this.getLeftBitmapWidth() + this.leftBitmapPadding else this.offsetX
        canvas.translate(x.toFloat(), this.offsetY)

        canvas.save()
        this.layout?.draw(canvas)

        // pd is the right bitmap's x on the already translated canvas. Both branches give
        // measuredWidth minus the bitmap width plus 35f.dp, so the value depends only on the right
        // bitmap being present.
        var pd = 0f
        if (this.rightBitmap != null && this.leftBitmap == null) {
            pd = (this.measuredWidth - this.getRightBitmapWidth()).toFloat() + 35f.dp
        } else if (this.rightBitmap != null && this.leftBitmap != null) {
            pd = (this.measuredWidth - this.getRightBitmapWidth()).toFloat() + 35f.dp
        }

        if (this.leftBitmap != null) {
            // Centres the left bitmap on the first line with integer halves. Example: a line
            // bottom of 40 and a bitmap height of 24 give 20 - 12 = 8.
            canvas.drawBitmap(this.leftBitmap!!, this.measuredWidth.toFloat() - this.textWidth + this.leftBitmapPadding - this.getLeftBitmapWidth(), (this.layout!!.getLineBottom(0) / 2 - this.leftBitmap!!.height / 2).toFloat(), this.bitmapPaint)
        }

        if (this.rightBitmap != null) {
            canvas.drawBitmap(this.rightBitmap!!, pd, 2f.dp, this.bitmapPaint)
        }
        canvas.restore()
    }

    /**
     * Children are never positioned; the override only records that a layout pass has happened.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        this.wasLayout = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // The layout is always built at the spec size, whatever the width mode, and that size
        // becomes the measured width.
        this.createLayout(width)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        this.setMeasuredDimension(width, if (heightMode == MeasureSpec.EXACTLY) height else this.textHeight)
    }

    fun setCompoundDrawablesWithIntrinsicBounds(l: Bitmap?, r: Bitmap?) {
        // In RTL the two bitmaps swap sides. requestLayout leads to onMeasure, which rebuilds the
        // layout with the new ellipsis room.
        if (!OrientationManager.isRtl) {
            this.leftBitmap = l
            this.rightBitmap = r
        } else {
            this.leftBitmap = r
            this.rightBitmap = l
        }
        this.requestLayout()
    }

    fun setCompoundDrawablesWithIntrinsicBoundsWithAnimation(l: Bitmap?, r: Bitmap?) {
        if (!OrientationManager.isRtl) {
            this.leftBitmap = l
            this.rightBitmap = r
        } else {
            this.leftBitmap = r
            this.rightBitmap = l
        }

        // Alpha starts at 0 so the new bitmaps fade in while startBitmapAnimation raises it to
        // 255.
        this.bitmapPaint.alpha = 0

        this.requestLayout()
        this.startBitmapAnimation()
    }

    override fun hasOverlappingRendering(): Boolean {
        return false
    }

    private fun bitmapAlphaAnimation(a: Float) {
        // Maps the animated fraction to 0..255 with truncation; for example, 0.5 gives 127.
        this.bitmapPaint.alpha = (255 * a).toInt()
    }

    /**
     * Any exception while building keeps the previous layout and sizes. The method always
     * invalidates and always returns true.
     */
    private fun createLayout(width: Int): Boolean {
        if (this.text != null) {
            try {
                var string = this.text

                if (this.isElipSizeEnd) {
                    // Each present bitmap takes its width and padding out of the ellipsis width.
                    // Example: width 300, right bitmap 24 and padding 12 leave 264.
                    var availableWidth = width

                    if (this.rightBitmap != null && this.leftBitmap == null) {
                        availableWidth = width - this.getRightBitmapWidth() - this.rightBitmapPadding
                    } else if (this.leftBitmap != null && this.rightBitmap == null) {
                        availableWidth = width - this.getLeftBitmapWidth() - this.leftBitmapPadding
                    } else if (this.leftBitmap != null && this.rightBitmap != null) {
                        availableWidth = width - this.getRightBitmapWidth() - this.rightBitmapPadding - this.getLeftBitmapWidth() - this.leftBitmapPadding
                    }

                    val stringBuilder = TextUtils.ellipsize(string, this.textPaint, availableWidth.toFloat(), TextUtils.TruncateAt.END)
                    string = stringBuilder
                }

                // The layout is wider than the ellipsis width by 8.dp plus the horizontal padding,
                // so the ellipsized text is not wrapped again.
                this.layout = StaticLayout(string!!, 0, string.length, this.textPaint, width + 8.dp + this.paddingLeft + this.paddingRight, this.align, 1f, 0f, false)
                this.calcOffset(width + this.paddingLeft + this.paddingRight)
            } catch (e: Exception) {
            }
        } else {
            // With no text, onMeasure reports height 0 unless the height mode is EXACTLY.
            this.layout = null
            this.textWidth = 0
            this.textHeight = 0
        }

        this.invalidate()
        return true
    }

    private fun calcOffset(availableWidth: Int) {
        // A layout with no lines leaves textWidth, textHeight and offsetX at their old values.
        if (this.layout!!.lineCount > 0) {
            this.textWidth = ceil(this.layout!!.getLineWidth(0).toDouble()).toInt()
            if (!this.multiLine) {
                this.textHeight = this.layout!!.getLineBottom(0)
            } else {
                this.textHeight = this.layout!!.getLineBottom(this.layout!!.lineCount - 1)
            }

            val absoluteGravity = this.gravity and Gravity.HORIZONTAL_GRAVITY_MASK
            // LEFT cancels the line's own left offset so the text starts at 0. A line already
            // starting at 0 is pushed to end at availableWidth; for example, 300 - 120 gives 180.
            // Any other line is shifted by (-8).dp.
            if (absoluteGravity == Gravity.LEFT) {
                this.offsetX = -this.layout!!.getLineLeft(0).toInt()
            } else if (this.layout!!.getLineLeft(0) == 0f) {
                this.offsetX = availableWidth - this.textWidth
            } else {
                this.offsetX = (-8).dp
            }

            this.offsetX += this.paddingLeft
        }
    }

    private fun recreateLayoutMaybe(): Boolean {
        // After layout, the layout is rebuilt at once and a new layout pass is requested only when
        // the height changed. The result is always true, because createLayout returns true.
        return if (this.wasLayout) {
            val oldHeight = this.textHeight
            val result = this.createLayout(this.measuredWidth)
            if (this.textHeight != oldHeight) {
                this.requestLayout()
            }
            result
        } else {
            this.requestLayout()
            true
        }
    }

    /**
     * Cache for getTextHeightPaint, where -1 means unknown. Only the text setter resets it, so
     * changing the size, typeface or background keeps the old value.
     */
    var _textHeightPaint = -1
    fun getTextHeightPaint(): Int {
        if (_textHeightPaint == -1) {
            if (this.text == null || this.text == "") {
                _textHeightPaint = 0
            } else {
                val bounds = Rect()
                this.textPaint.getTextBounds(this.text.toString(), 0, this.text!!.length, bounds)
                if (this.background != null) {
                    val padding = Rect()
                    this.background?.getPadding(padding)
                    // The figure is the advance width of the sample "Aa" measured with the current
                    // paint, plus the background's top and bottom padding when a background is
                    // set.
                    _textHeightPaint = padding.top + this.textPaint.measureText("Aa").toInt() + padding.bottom
                } else {
                    _textHeightPaint = this.textPaint.measureText("Aa").toInt()
                }
            }
        }
        return _textHeightPaint
    }

    private fun startBitmapAnimation() {
        // Runs from 0 to 1 over 500 ms. Each frame sets the alpha and the status, then invalidates
        // so onDraw repaints with the new alpha.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 500
        animator.addUpdateListener { valueAnimator ->
            val valAnim = valueAnimator.animatedValue as Float
            this.bitmapAlphaAnimation(valAnim)

            this.bitmapAnimationStatus = when (valAnim) {
                1f -> SimpleTextViewBitmapAnimationStatus.END
                0f -> SimpleTextViewBitmapAnimationStatus.START
                else -> SimpleTextViewBitmapAnimationStatus.ANIMATING
            }
            this.invalidate()
        }
        animator.start()
    }
}

/*
 * Draws a permission notice as a custom view: a rounded button near the top-right and wrapped body
 * text in the space to its left. The button width is measured from its uppercase label at
 * construction and again on every draw. onDraw stores the button bounds in buttonRect, which
 * onTouchEvent then hit-tests. Until the first draw that rectangle is empty, so taps cannot reach
 * the button before then.
 */
package com.zalrebex.project.bottomPanel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.getSp

class AccessLimitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var buttonClickListener: (() -> Unit)? = null
    private val text = context.getString(StringResourceIds.select_image_permission_text)
    private val buttonText = context.getString(StringResourceIds.manage).uppercase()
    private val cornerRadius = 10f.getDp()
    private val buttonHeight = 32.getDp()

    private val textPaint = TextPaint().apply {
        color = ContextCompat.getColor(context, ColorResources.primary_text_color_in_settings_page)
        textSize = 14f.getSp()
        isAntiAlias = true
    }

    private val buttonPaint = Paint().apply {
        color = Color.parseColor("#3D77F8")
        isAntiAlias = true
    }

    private val buttonTextPaint = Paint().apply {
        color = Color.WHITE
        textSize = 14f.getSp()
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
    }

    private val buttonRect = RectF()
    private var buttonWidth = 80.getDp()

    init {
        measureButtonWidth()
    }

    // Button is as wide as its label plus padding, but never narrower than 80dp.
    private fun measureButtonWidth() {
        val textWidth = buttonTextPaint.measureText(buttonText)
        buttonWidth = (textWidth + 16.getDp()).coerceAtLeast(80f.getDp()).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        measureButtonWidth()

        // The button's right edge sits 32dp in from the view's right edge. For example, with a
        // 360dp-wide view and an 80dp button, the left edge is 248dp.
        val buttonLeft = width - buttonWidth - 32.getDp()
        val buttonTop = 0.getDp()
        val buttonRight = buttonLeft + buttonWidth
        val buttonBottom = buttonTop + buttonHeight

        buttonRect.set(buttonLeft.toFloat(), buttonTop.toFloat(), buttonRight.toFloat(), buttonBottom.toFloat())
        canvas.drawRoundRect(buttonRect, cornerRadius, cornerRadius, buttonPaint)

        val centerX = buttonRect.centerX()
        // Ascent is negative and descent is positive, so subtracting their half-sum shifts the
        // baseline until the glyphs look vertically centred in the rectangle.
        val centerY = buttonRect.centerY() - (buttonTextPaint.descent() + buttonTextPaint.ascent()) / 2f
        canvas.drawText(buttonText, centerX, centerY, buttonTextPaint)

        // The body text wraps in the space left of the button, minus a 16dp gap. In the example
        // above that is 232dp.
        val textWidth = buttonRect.left.toInt() - 16.getDp()

        // The layout is rebuilt on every draw. API 23 and later use the builder, and older
        // versions use the deprecated constructor with the same alignment, a spacing multiplier of
        // 1, no extra spacing and no font padding.
        val layout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder.obtain(text, 0, text.length, textPaint, textWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(0f, 1f)
                .setIncludePad(false)
                .build()
        } else {
            @Suppress("DEPRECATION")
            StaticLayout(
                text,
                textPaint,
                textWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1f,
                0f,
                false
            )
        }

        // The translation is zero, so the text starts at the view's top-left corner. save and
        // restore leave the canvas state unchanged for later drawing.
        canvas.save()
        canvas.translate(0f.getDp(), 0f.getDp())
        layout.draw(canvas)
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only an ACTION_DOWN inside the button fires the listener and consumes the event.
                // Every other event goes to the default View handling.
                if (buttonRect.contains(event.x, event.y)) {
                    buttonClickListener?.invoke()
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Replaces any earlier listener. The callback runs on touch-down, not on release.
     */
    fun setOnManageClickListener(listener: () -> Unit) {
        buttonClickListener = listener
    }

}

/*
 * Draws one call-control button: a 57dp icon square centered at the top of the view and a white
 * 12dp label near the bottom. While a press is inside that square, the icon is dimmed. onLayout
 * computes the square, which onDraw uses for the icon bounds and onTouchEvent uses for hit
 * testing. Touch handling changes only the icon alpha and then hands the event to View, so click
 * listeners still fire.
 */
package com.zalrebex.project.screens.groupcall

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import com.zalrebex.project.core.getDp

@SuppressLint("ViewConstructor")
class CallControllerTabItem(val mContext: Context, drawableId: Int, private val btnText: String) : View(mContext) {
    private var drawableIcon: Drawable? = null
    private var _drawableRect: Rect? = null
    private var _drawableSize = 57.getDp()
    var drawableId = 0
        set(value) {
            field = value
            drawableIcon = ContextCompat.getDrawable(mContext, value)
            drawableIcon?.alpha = 255
            invalidate()
        }
    var p = Paint()
    var hasOnClickHover = true

    init {
        p.color = ContextCompat.getColor(mContext, ColorResources.color_white)
        p.textSize = 12.getDp().toFloat()
        // Assigning through the property runs the setter above, so the icon is loaded when the
        // item is constructed.
        this.drawableId = drawableId
    }

    private fun drawText(canvas: Canvas, item: String) {
        val rect = Rect()
        p.getTextBounds(item, 0, item.length, rect)
        val W = width


        val T = (rect.height()).toFloat()
        // A label at least as wide as the view starts at the left edge instead of being centered.
        val x = if (rect.width() < W) ((W - rect.width()) / 2).toFloat() else 0f
        // The baseline sits one text height above the bottom edge and is pushed down 7dp, so the
        // label falls below the icon in a tall enough item.
        val y = (height).toFloat() - T + 7.getDp().toFloat()
        canvas.drawText(item, x, y, p)
    }

    private fun getDrawableRect(): Rect {
        val rect = Rect()

        // Integer centering: a 64dp-wide item at 3x density gives left = (192 - 171) / 2 = 10 px
        // and right = 181 px.
        val left = (width - _drawableSize) / 2
        val top = 0
        val right = left + _drawableSize
        val bottom = _drawableSize

        rect.left = left
        rect.top = top
        rect.right = right
        rect.bottom = bottom
        return rect
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawableIcon?.let {
            // Before the first layout the rect is null, so the bounds collapse to zero and nothing
            // visible is drawn.
            it.setBounds(_drawableRect?.left ?: 0, _drawableRect?.top ?: 0, _drawableRect?.right ?: 0, _drawableRect?.bottom ?: 0)
        }
        drawableIcon?.let {
            it.draw(canvas)
            drawText(canvas, btnText)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        _drawableRect = getDrawableRect()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.onTouchEvent(event)
        }
        if (!hasOnClickHover) {
            return super.onTouchEvent(event)
        }
        // Only presses inside the icon square dim it, and any other touch restores full opacity.
        // Every path returns the default View result, so the click listener still runs.
        if (_drawableRect?.contains(event.x.toInt(), event.y.toInt()) == true) {
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_POINTER_DOWN || event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_HOVER_MOVE) {
                drawableIcon?.alpha = 95
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_POINTER_UP || event.action == MotionEvent.ACTION_CANCEL) {
                drawableIcon?.alpha = 255
            }
            invalidate()
            return super.onTouchEvent(event)
        }

        drawableIcon?.alpha = 255
        invalidate()
        return super.onTouchEvent(event)
    }
}

/*
 * An ImageView that clips its drawing to a rectangle with rounded corners of radius cornerRadius
 * over the view's bounds. It can also shift the drawn image vertically by the difference between
 * topClip and bottomClip.
 */
package com.zalrebex.project.mediabrowser

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

@SuppressLint("AppCompatCustomView")
open class RoundImageView : ImageView {

    var topClip = 0F
    var bottomClip = 0F
    var cornerRadius = 0F
    private val clipPath = Path()
    /**
     * The view's size is still zero while it is being constructed; onSizeChanged replaces this
     * rectangle with the laid-out bounds.
     */
    private var bitmapRect = RectF(0F, 0F, width.toFloat(), height.toFloat())

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bitmapRect = RectF(0F, 0F, w.toFloat(), h.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        clipPath.reset()
        clipPath.addRoundRect(bitmapRect, cornerRadius, cornerRadius, Path.Direction.CW)
        // The canvas moves by bottomClip - topClip. For example, topClip 20 and bottomClip 0 draw
        // the image 20 px higher.
        canvas.translate(0F, -topClip + bottomClip)
        translationY = translationY + (topClip - bottomClip)
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
    }
}

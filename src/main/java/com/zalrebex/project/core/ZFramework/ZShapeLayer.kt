/*
 * Draws a rounded rectangle from path's rect and corner radius, filled with a Paint whose color
 * follows fillColor.
 */
package com.zalrebex.project.core.ZFramework

import android.graphics.Canvas
import android.graphics.Paint

class ZShapeLayer : ZLayer() {
    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(
            path.rect.toRectF(),
            path.cornerRadius,
            path.cornerRadius,
            paint
        )
    }

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var fillColor = UIColor.clear
        set(value) {
            field = value
            paint.color = value.value
        }

    init {
        // A property initializer skips its custom setter, so the default color is copied to paint
        // here, after both are initialized.
        paint.color = fillColor.value
    }

    var path = UIBezierPath()
}

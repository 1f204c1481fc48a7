/*
 * Draws a single bitmap, decoded once from a drawable resource at construction, centred inside the
 * view. getViewWidth and getViewHeight report that bitmap's size so callers can size or place the
 * view, and they return 0 when decoding produced no bitmap.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

import com.zalrebex.project.MainApplication

import app.resources2.DrawableIds

class CheckIconView(context: Context) : View(context) {
    private val paint: Paint
    private val rectF = RectF()
    private var bitmap: Bitmap? = null

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        bitmap = BitmapFactory.decodeResource(MainApplication.mainContext.resources, DrawableIds.roaming_set)
    }

    fun getViewHeight(): Int {
        return this.bitmap?.height ?: 0
    }

    fun getViewWidth(): Int {
        return this.bitmap?.width ?: 0
    }

    /**
     * Offsets the bitmap by half the size difference on each axis to centre it; for example, a
     * 100x100 view with a 40x30 bitmap draws it at (30, 35).
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawBitmap(bitmap!!, (width / 2f) - (getViewWidth() / 2f), (height / 2f) - (getViewHeight() / 2f), paint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        rectF.left = left.toFloat()
        rectF.top = top.toFloat()
        rectF.right = right.toFloat()
        rectF.bottom = bottom.toFloat()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}

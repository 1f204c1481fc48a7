/*
 * Draws an optional image inside a ZView, capped at the frame's size and placed by gravity.
 * Setting the image, the gravity or the frame recomputes the bounds through setImageBounds, so
 * drawing follows the current frame.
 */
package com.zalrebex.project.core.ZFramework

import android.content.Context
import android.graphics.Canvas

import com.zalrebex.project.core.gifs.CGRect

open class ZImageView : ZView {
    var image: UIImage? = null
        set(image) {
            field = image
            setImageBounds()
            setNeedsDisplay()
        }

    var gravity: ImageGravity? = ImageGravity.CENTER
        set(value) {
            field = value
            setImageBounds()
            setNeedsDisplay()
        }

    /**
     * Image width capped at the frame width, or 0 with no image. The height helper below does the
     * same for height.
     */
    private fun getImageWidth(): Float {
        val imageWidth = image?.size?.width ?: 0f
        return if (frame.width < imageWidth) frame.width else imageWidth.toFloat()
    }

    private fun getImageHeight(): Float {
        val imageHeight = image?.size?.height ?: 0f
        return if (frame.height < imageHeight) frame.height else imageHeight.toFloat()
    }

    constructor(context: Context) : super(context) {}
    constructor(frame: CGRect, context: Context) : super(frame, context) {}

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        image?.draw(canvas)
    }

    /**
     * Drawing after super.dispatchDraw puts the image above any child views.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        image?.draw(canvas)
    }

    override fun getFrame(): CGRect {
        return super.getFrame()
    }

    override fun setFrame(value: CGRect) {
        super.setFrame(value)
        setImageBounds()
    }

    /**
     * LEFT and RIGHT pick x, TOP and BOTTOM pick y, and any other gravity, null included, centers
     * that axis. For a 200x100 frame and a 50x150 image under CENTER, the height clamps to 100,
     * which gives x = 75 and y = 0.
     */
    fun setImageBounds() {
        val imageWidth = getImageWidth()
        val imageHeight = getImageHeight()
        val x: Float
        val y: Float
        when (gravity) {
            ImageGravity.LEFT -> x = 0f
            ImageGravity.RIGHT -> x = frame.width - imageWidth
            else -> x = (frame.width - imageWidth) / 2
        }
        when (gravity) {
            ImageGravity.TOP -> y = 0f
            ImageGravity.BOTTOM -> y = frame.height - imageHeight
            else -> y = (frame.height - imageHeight) / 2
        }

        image?.setBounds(x, y, imageWidth, imageHeight)
    }

    open fun setImage(resId: Int) {
        image = UIImage(resId, context)
    }

}

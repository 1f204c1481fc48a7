/*
 * Wraps a Drawable, loaded from a resource id or decoded from a file path, and draws it onto a
 * Canvas. The bounds property keeps its own CGRect and pushes it to the drawable on each set.
 * Drawing with a point instead resizes the drawable to its intrinsic size at that point, without
 * updating that stored rect.
 */
package com.zalrebex.project.core.ZFramework

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.gifs.CGSize

import androidx.appcompat.content.res.AppCompatResources

class UIImage {
    private var drawable : Drawable? = null
    /**
     * Stays -1 for images built from a file path.
     */
    var resourceId: Int = -1
    private var _bounds: CGRect = CGRect()

    constructor(resourceId: Int, a_context: Context? = null) {
        this.resourceId = resourceId
        drawable = getDrawable(resourceId, a_context)
    }

    /**
     * If the file cannot be decoded, the drawable stays null, so draw does nothing and size is 0
     * by 0.
     */
    constructor(path: String, a_context: Context? = null) {
        val bitmap = BitmapFactory.decodeFile(path)
        if (bitmap != null) {
            drawable = BitmapDrawable(a_context?.resources, bitmap)
        }
    }

    private fun getDrawable(a_resourceId: Int, a_context: Context?) : Drawable? {
        var drawable: Drawable?
        try {
            // Falls back to ContextCompat if AppCompatResources throws; null when both fail.
            drawable = AppCompatResources.getDrawable(a_context ?: MainApplication.mainContext, a_resourceId)
        } catch (e: Exception) {
            drawable = try {
                ContextCompat.getDrawable(a_context ?: MainApplication.mainContext, a_resourceId)
            } catch (e: Exception) {
                null
            }
        }
        return drawable
    }

    fun draw(canvas: Canvas, point: CGPoint? = null) {
        point?.let {
            drawable?.apply {
                bounds = CGRect(point.x, point.y, size.width, size.height).toRect()
            }
        }

        drawable?.draw(canvas)
    }

    var bounds: CGRect
        get() = _bounds
        set(value) {
            this._bounds = value
            drawable?.bounds = _bounds.toRect()
        }

    fun setBounds(x: Float, y: Float, width: Float, height: Float) {
        bounds = CGRect(x, y, width, height)
    }

    /**
     * Intrinsic pixel size of the drawable, with 0 for each side when there is no drawable.
     */
    val size: CGSize
        get() = CGSize((drawable?.intrinsicWidth?:0).toFloat(), (drawable?.intrinsicHeight?:0).toFloat())
}

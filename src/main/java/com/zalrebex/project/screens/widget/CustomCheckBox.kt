/*
 * Draws one of three DrawableManager bitmaps at the top-left of a square view that is sized by
 * widthHeight. The bitmap is picked only inside the isCheked setter, so a change to hasBackGround
 * shows only after the next isCheked assignment.
 */
package com.zalrebex.project.screens.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.DrawableManager

class CustomCheckBox(context: Context): View(context) {
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var checkBoxDrawable: Bitmap? = null
    var hasBackGround = false
    /**
     * When hasBackGround is true, the enabled bitmap is used whatever the value is. Otherwise the
     * checked or unchecked bitmap follows the value, and invalidate then schedules onDraw.
     */
    var isCheked = false
        set(value) {
            if(hasBackGround) {
                checkBoxDrawable = DrawableManager.checkBoxEnabled
            }
            else {
                checkBoxDrawable = if(value) DrawableManager.checkBoxChecked else DrawableManager.checkBoxUnChecked
            }
            field = value
            invalidate()
        }

    /**
     * Call form of the isCheked setter, for callers that set it as a method.
     */
    @JvmName("setChekedValue")
    fun setCheked(value: Boolean) {
        isCheked = value
    }

    var widthHeight = 25.getDp()

    override fun onDraw(canvas: Canvas) {
        checkBoxDrawable?.let {
            canvas.drawBitmap(it, 0f, 0f, paint)
        }
    }

    /**
     * The measure specs are ignored, so the view always reports widthHeight by widthHeight.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthHeight, widthHeight)
    }
}

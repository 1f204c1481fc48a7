/*
 * Provides a TextView subclass and a companion helper for the bundled "helvetica-normal.ttf" asset
 * font. The companion loads the typeface from the application context on first access.
 * createToolBarFont reuses that typeface, reloading it only if it is null. The constructors just
 * forward to TextView and apply no font.
 */
package com.zalrebex.project.utils

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zalrebex.project.MainApplication

class UiTextView : TextView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    private fun setFont(context: Context?): Typeface {
        return Typeface.createFromAsset(context?.assets, "helvetica-normal.ttf")
    }

    companion object {

        var typeFace: Typeface? = Typeface.createFromAsset(MainApplication.mainContext.assets, "helvetica-normal.ttf")

        fun  createToolBarFont(toolbar: Toolbar) {
            if (typeFace == null) typeFace = Typeface.createFromAsset(MainApplication.mainContext.assets, "helvetica-normal.ttf")
            val childCount = toolbar.childCount
            // Only direct children are scanned, so TextViews nested deeper, or added after this
            // call, keep their font.
            for (i in 0 until childCount) {
                val view = toolbar.getChildAt(i)
                if (view is TextView) {
                    view.setTypeface(typeFace)
                }
            }
        }
    }
}

/*
 * A TextView subclass that draws its text in a font loaded from an app asset. Its companion also
 * holds one process-wide Typeface that other code can read, replace, or apply to a toolbar's
 * direct TextView children. Each constructor loads its own copy of the font through the context it
 * is given, rather than reusing the shared one.
 */
package com.zalrebex.zangi.utils

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.widget.TextView

import com.zalrebex.zangi.ZangiMainApplication

class UiTextView : TextView {

    companion object {
        /**
         * Loaded when the companion is first used, via the application context. setTypeface2 may
         * set it to null, in which case applyTypefaceToToolbar loads it again.
         */
        private var typeFace: Typeface? = Typeface.createFromAsset(ZangiMainApplication.getContext().getAssets(), "helvetica-normal.ttf")

        fun getTypeface():Typeface? {
            return typeFace
        }

        fun setTypeface2(font: Typeface?) {
            typeFace = font
        }

        // Applies the shared font to every TextView child of the toolbar, loading it first if needed
        fun applyTypefaceToToolbar(toolbar: Toolbar) {
            if (getTypeface() == null) {
                val context = ZangiMainApplication.getContext()
                setTypeface2(Typeface.createFromAsset(context.getAssets(), "helvetica-normal.ttf"))
            }
            val toolbarChildCount = toolbar.childCount
            // Only direct children are checked, so TextViews nested inside child layouts keep
            // their font.
            for (i in 0 until toolbarChildCount) {
                val view = toolbar.getChildAt(i)
                if (view is TextView) {
                    view.typeface = getTypeface()
                }
            }
        }
    }

    constructor(context: Context?) : super(context) {
        super.setTypeface(setFont(context))
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        super.setTypeface(setFont(context))
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        super.setTypeface(setFont(context))
    }

    private fun setFont(context: Context?): Typeface {
        val font = Typeface.createFromAsset(context?.getAssets(), "helvetica-normal.ttf")
        return font
    }


}

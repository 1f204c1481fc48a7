package com.zalrebex.project.custom

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class NonScrollingTextView : AppCompatTextView {
    @JvmOverloads
    constructor (context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor (context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor (context: Context) : super(context)

    /**
     * Ignoring scrollTo keeps the text from shifting when the framework scrolls to show the cursor
     * or selection.
     */
    override fun scrollTo(x: Int, y: Int) {
        // do nothing this view should have no scroll in it own
    }
}

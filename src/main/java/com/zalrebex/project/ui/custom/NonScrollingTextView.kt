/*
 * A text view that drops every scrollTo call, including the framework's own, so its content never
 * shifts away from the top-left.
 */
package com.zalrebex.project.ui.custom

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class NonScrollingTextView : AppCompatTextView {
    /**
     * These three constructors match the standard View constructors, so the view can be created in
     * code or inflated from XML.
     */
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    override fun scrollTo(x: Int, y: Int) {
        // disable scrolling
    }
}

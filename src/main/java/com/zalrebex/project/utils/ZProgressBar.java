/*
 * A ProgressBar subclass whose four constructors each call the matching superclass constructor and
 * then one shared init hook.
 */
package com.zalrebex.project.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public final class ZProgressBar extends ProgressBar {
    public ZProgressBar(Context context) {
        super(context);
        init(context);
    }

    public ZProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public ZProgressBar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    public ZProgressBar(Context context, AttributeSet attributeSet, int defStyle, int defStyleOverride) {
        super(context, attributeSet, defStyle, defStyleOverride);
        init(context);
    }

    /**
     * Runs last in every constructor, after the superclass is built. Its body is empty, so the
     * view behaves as a plain ProgressBar.
     */
    private final void init(Context context) {

    }
}

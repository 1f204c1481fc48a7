package com.zalrebex.project.extended;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells when the soft keyboard opens or closes, from the change of the
 * window's visible height while it is measured.
 */
public class SoftKeyboardHandledLinearLayout extends LinearLayout {
    public interface SoftKeyboardVisibilityChangeListener {
        void onSoftKeyboardShow();

        void onSoftKeyboardHide();
    }

    private SoftKeyboardVisibilityChangeListener listener;
    private boolean keyboardShown;
    /** Height in px the keyboard takes from the window (0 while hidden); listeners may adjust it. */
    public int delta;

    public SoftKeyboardHandledLinearLayout(Context context) {
        super(context);
    }

    public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getContext() instanceof Activity) {
            Rect visible = new Rect();
            ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
            int screenHeight = getRootView().getHeight();
            boolean shown = screenHeight > 0 && screenHeight - visible.height() > screenHeight / 4;
            if (shown != keyboardShown) {
                delta = shown ? screenHeight - visible.height() : 0;
                keyboardShown = shown;
                if (listener != null) {
                    if (shown) {
                        listener.onSoftKeyboardShow();
                    } else {
                        listener.onSoftKeyboardHide();
                    }
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

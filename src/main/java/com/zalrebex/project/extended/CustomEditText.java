package com.zalrebex.project.extended;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The search field of the toolbar search view; input can be switched off and on.
 */
public class CustomEditText extends AppCompatEditText {
    private int backgroundResource;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getCursorVisible() {
        return isCursorVisible();
    }

    public int getHintTextColor() {
        return getCurrentHintTextColor();
    }

    public int getBackgroundResource() {
        return backgroundResource;
    }

    @Override
    public void setBackgroundResource(int resid) {
        backgroundResource = resid;
        super.setBackgroundResource(resid);
    }

    /** With input off the field shows its text but takes no focus or typing. */
    public void enableInput(boolean enable) {
        setFocusable(enable);
        setFocusableInTouchMode(enable);
        setEnabled(enable);
    }
}

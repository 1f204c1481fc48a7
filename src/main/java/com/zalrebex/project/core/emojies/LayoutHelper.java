package com.zalrebex.project.core.emojies;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalrebex.project.MainApplication;

/**
 * Layout params from sizes and margins in dp (MATCH_PARENT and WRAP_CONTENT pass through).
 */
public final class LayoutHelper {
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;

    private LayoutHelper() {
    }

    private static int size(float dp) {
        if (dp < 0) {
            return (int) dp;
        }
        return Math.round(dp * MainApplication.Companion.getMainContext().getResources().getDisplayMetrics().density);
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(size(width), size(height), gravity);
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(width), size(height), gravity);
        params.setMargins(size(leftMargin), size(topMargin), size(rightMargin), size(bottomMargin));
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height) {
        return new LinearLayout.LayoutParams(size(width), size(height));
    }
}

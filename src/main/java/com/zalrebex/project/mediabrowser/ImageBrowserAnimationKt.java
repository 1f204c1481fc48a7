/*
 * Holds a flag marking whether the image browser animation has started.
 */
package com.zalrebex.project.mediabrowser;

public final class ImageBrowserAnimationKt {
    private static final String TAG = "ImageAnimation";
    /**
     * Static, so every caller shares one value; it starts false.
     */
    private static boolean isAnimationStarted = false;

    public static final boolean isAnimationStarted() {
        return isAnimationStarted;
    }

    public static final void setAnimationStarted(boolean aBoolean) {
        isAnimationStarted = aBoolean;
    }

}

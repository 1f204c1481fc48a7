/*
 * Contract for a button that hit-tests a MotionEvent, supplies its background drawable and handles
 * its own click.
 */
package com.zalrebex.project.bottomPanel;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

public interface BottomSheetButton {
    boolean containsEvent(MotionEvent motionEvent);

    Drawable getBackgroundDrawable();

    void onButtonClick();
}

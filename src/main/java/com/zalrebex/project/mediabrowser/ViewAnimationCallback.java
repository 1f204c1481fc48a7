/*
 * Hooks the browser's animation code calls: get and set the pager's visibility and the view's
 * alpha, run an alpha animation, forward touches to a video gesture detector, and fetch the
 * thumbnail, animated image and current bitmap.
 */
package com.zalrebex.project.mediabrowser;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

public interface ViewAnimationCallback {

    void closeImageBrowserListener();

    void setViewPagerVisibility(int visibility);

    int getViewPagerVisibility();

    void startViewAlphaAnimator(float from, float to, long duration);

    void setGestureDetectorVideoView(MotionEvent touchEvent);

    AnimatorView getCurrentThumbView();

    View getRootView();

    void setViewAlpha(float alpha);

    float getViewAlpha();

    RoundImageView getAnimateImage();

    void onBackPressed();

    Bitmap getCurrentBitmap();

    void setBottomAndAppBarVisibility(int visibility);
}

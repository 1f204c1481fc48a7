/*
 * Declares one callback that gives the implementer a Bitmap once it is loaded.
 */
package com.zalrebex.project.screens.imageEdit.cropper;

import android.graphics.Bitmap;

public interface OnImageChangedListener {
    void onBitmapLoaded(Bitmap bitmap);
}

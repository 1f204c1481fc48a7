/*
 * Declares one callback that delivers a ready Bitmap to the implementer.
 */
package com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools;

import android.graphics.Bitmap;

public interface OnSaveBitmap {
    void onBitmapReady(Bitmap bitmap);
}

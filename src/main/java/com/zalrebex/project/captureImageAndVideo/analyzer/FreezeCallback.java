/*
 * Declares a one-method callback that is handed a Bitmap through onLastFrameCaptured.
 */
package com.zalrebex.project.captureImageAndVideo.analyzer;

import android.graphics.Bitmap;

public interface FreezeCallback {
    void onLastFrameCaptured(Bitmap capturedBitmap);

}

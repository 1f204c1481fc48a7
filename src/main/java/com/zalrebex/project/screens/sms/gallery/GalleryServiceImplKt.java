/*
 * Holds only a log tag constant for the gallery service.
 */
package com.zalrebex.project.screens.sms.gallery;

public final class GalleryServiceImplKt {
    private static final String TAG = "GalleryServiceImpl";
}

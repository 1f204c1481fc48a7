/*
 * Holds only a private String tag constant and has no methods.
 */
package com.zalrebex.project.mediabrowser.adapter;

public final class ApplicationGalleryBrowserAdapterImageItemKt {
    private static final String TAG = "ApplicationGalleryBrowserAdapterImageItem";
}

package com.zalrebex.project.screens.utils;

import android.graphics.Bitmap;

public final class GalleryItemDecoderWaitingObj {
    private final GalleryItemDecoder syncObject;

    public GalleryItemDecoderWaitingObj(GalleryItemDecoder syncObject) {
        this.syncObject = syncObject;
    }

    /**
     * Blocks until the decoder notifies on itself, then returns its bitmap. If the notify happens
     * before the wait starts, this call blocks until the next notify.
     */
    public final Bitmap waitAndGetBitmap() {
        GalleryItemDecoder galleryItemDecoder = syncObject;
        if (galleryItemDecoder == null) {
            return null;
        }
        synchronized (galleryItemDecoder) {
            try {
                syncObject.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return syncObject.getBitmap();
    }
}

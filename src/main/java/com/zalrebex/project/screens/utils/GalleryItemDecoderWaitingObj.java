package com.zalrebex.project.screens.utils;

import android.graphics.Bitmap;

public final class GalleryItemDecoderWaitingObj {
    private final GalleryItemDecoder syncObject;

    public GalleryItemDecoderWaitingObj(GalleryItemDecoder syncObject) {
        this.syncObject = syncObject;
    }

    /**
     * Blocks until the decoder has finished, then returns its bitmap, which is null after a failed
     * decode. If the decoder finished before this call, it returns without waiting.
     */
    public final Bitmap waitAndGetBitmap() {
        GalleryItemDecoder galleryItemDecoder = syncObject;
        if (galleryItemDecoder == null) {
            return null;
        }
        synchronized (galleryItemDecoder) {
            try {
                while (!syncObject.isDone()) {
                    syncObject.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return syncObject.getBitmap();
    }
}

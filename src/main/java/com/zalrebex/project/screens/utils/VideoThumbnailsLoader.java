/*
 * Supplies video thumbnails to the shared ImageLoader pipeline: processBitmap casts its data to a
 * VideoEntry and asks MediaStore for the thumbnail of entry.videoId through the app context's
 * ContentResolver.
 */
package com.zalrebex.project.screens.utils;

import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry;

public class VideoThumbnailsLoader extends ImageLoader {

    public VideoThumbnailsLoader() {
        super(true);
        setImageFadeIn(true);
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        VideoEntry entry = (VideoEntry) data;

        Bitmap bitmap = null;

        try {
            // Any exception, including a failed cast or lookup, is logged below and leaves the
            // bitmap null, so the loader receives null rather than an error.
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(MainApplication.Companion.getMainContext().getContentResolver(), entry.videoId, 1, null);
        } catch (Exception ex) {
            Log.e("VideoThumbnailsLoader", "error -> " + ex.getMessage());
        }

        return bitmap;
    }
}

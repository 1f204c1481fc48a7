/*
 * Decodes a background image from a file path string, scaled to the shared thumbnail size; on
 * IOException it prints the stack trace and returns null.
 */
package com.zalrebex.project.screens.utils;

import android.graphics.Bitmap;

import com.zalrebex.project.core.utils.ZangiFileUtils;

import java.io.IOException;

public class BackgroundLoader extends ImageLoader {
    public BackgroundLoader() {
        super(true);
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        try {
            return ZangiFileUtils.scaleImage((String) data, ZangiFileUtils.getThumbnailSize());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}

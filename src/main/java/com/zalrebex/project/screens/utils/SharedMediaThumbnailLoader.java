/*
 * Thumbnail loader for shared media: the image key is a message id, and the bitmap is that
 * message's stored thumbnail rather than a decoded file.
 */
package com.zalrebex.project.screens.utils;

import android.graphics.Bitmap;

import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.impl.StorageService;

public class SharedMediaThumbnailLoader extends ImageLoader {

    public SharedMediaThumbnailLoader() {
        super(true);
    }

    /**
     * A missing message or any exception during lookup gives null.
     */
    @Override
    protected Bitmap processBitmap(Object data) {
        try {
            ZangiMessage message = StorageService.INSTANCE.getMessageById(data.toString());
            if (message != null) {
                return message.getThumbnail();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}

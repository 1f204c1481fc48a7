/*
 * Loads chat thumbnails by message id. If a temp-dir JPEG named after the id exists and its bounds
 * pass a file-size and heap check, it is decoded in full. If the file is absent, the stored
 * message's thumbnail is used. The result is also kept in a field, so getBitmap returns the last
 * processed bitmap.
 */
package com.zalrebex.project.screens.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.utils.ZangiFileUtils;

import java.io.File;

public class ChatThumbnailLoader extends ImageLoader {
    private Bitmap bitmap;

    public ChatThumbnailLoader() {
        super(true);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        // No separator is added: id "abc" gives TEMP_DIR followed directly by "abc.jpg".
        File imageFileName = new File(PathManager.INSTANCE.getTEMP_DIR() + data +".jpg");
        if (imageFileName.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding only the bounds reads the dimensions without allocating pixels, which is
            // what the check needs.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFileName.getAbsolutePath(), options);
            // If the check fails, the field is cleared and null is returned.
            if (ZangiFileUtils.checkFileSizeAndHeap(options)) {
                bitmap = BitmapFactory.decodeFile(imageFileName.getAbsolutePath());
            } else {
                bitmap = null;
            }
        } else {
            // data is cast to String here; an unknown id leaves the field and the result null.
            ZangiMessage zangiMessage = StorageService.INSTANCE.getMessageById((String) data);
            if (zangiMessage != null) {
                bitmap = zangiMessage.getThumbnail();
            } else {
                bitmap = null;
            }
        }
        return bitmap;
    }
}

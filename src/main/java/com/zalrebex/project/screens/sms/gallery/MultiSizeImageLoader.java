/*
 * Image loader whose background step turns a MultySizeImageObj into a bitmap, scaled by
 * ZangiFileUtils to the larger of its width and height; any other data, or a read failure, yields
 * null.
 */
package com.zalrebex.project.screens.sms.gallery;

import android.graphics.Bitmap;

import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.screens.sms.gallery.model.MultySizeImageObj;
import com.zalrebex.project.screens.utils.ImageLoader;

import java.io.IOException;

public class MultiSizeImageLoader extends ImageLoader {
    public MultiSizeImageLoader(boolean sameWorker) {
        super(sameWorker);
    }

    public MultiSizeImageLoader(int traverceCount) {
        super(traverceCount);
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        Bitmap mBitmap = null;
        if (data instanceof MultySizeImageObj) {
            MultySizeImageObj obj = (MultySizeImageObj) data;
            if (obj != null) {
                try {
                    // A 200 by 120 object is scaled with a limit of 200.
                    int maxSize = Math.max(obj.getWidth(), obj.getHeight());
                    mBitmap = ZangiFileUtils.scaleImage(obj.getImagePath(), maxSize);
                } catch (IOException e) {
                }
            }
        }

        return mBitmap;
    }
}

/*
 * Image loader for emoticon images. processBitmap decodes a drawable resource whose id is passed
 * as the data, and setImageResource shows a resource directly. getContactBitmapImage separately
 * decodes an image from a content URI and crops it to a circle.
 */
package com.zalrebex.project.screens.utils;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.widget.ImageView;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.utils.Log;

public class SmileLoader extends ImageLoader {

    private static SmileLoader sAvatarLoader;
    /**
     * Uses ImageLoader's simple name, so log entries from this class appear under that tag.
     */
    private static final String TAG = ImageLoader.class.getSimpleName();


    public SmileLoader() {
        super(true);
    }

    /**
     * Decodes a downsampled bitmap through the content resolver. It then paints it into a
     * same-size ARGB_8888 bitmap through a clamped shader and a circle of radius width/2 at the
     * centre, leaving outside pixels transparent. For a 100x80 image, the circle of radius 50 at
     * (50,40) cuts off the top and bottom. Any failure or a null descriptor gives null.
     */
    protected Bitmap getContactBitmapImage(Uri uri, int w, int h) {
        try {
            ContentResolver cr = MainApplication.Companion.getMainContext().getContentResolver();
            AssetFileDescriptor fd = cr.openAssetFileDescriptor(uri, "r");
            if (fd != null) {
                Bitmap sourceBitmap = Companion.decodeSampledBitmapFromDescriptor(fd.getFileDescriptor() , h, w);
                Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                BitmapShader shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Paint paint = new Paint();
                paint.setShader(shader);
                Canvas canvas = new Canvas(result);
                canvas.drawCircle(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2, sourceBitmap.getWidth() / 2, paint);
                return result;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * data must be an Integer resource id; anything else throws inside the try, is logged and
     * returns null.
     */
    @Override
    public Bitmap processBitmap(Object data) {
        try {
            return BitmapFactory.decodeResource(MainApplication.Companion.getMainContext().getResources(), (Integer) data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return null;
    }

    @Override
    protected void setImageResource(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }
}

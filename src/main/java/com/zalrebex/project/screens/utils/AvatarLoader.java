/*
 * Loads contact avatars keyed by contact id and crops them into circles. processBitmap first
 * decodes the contact's looked-up image URI at the loader's image size and draws it through a
 * circular shader. If that gives nothing, it reads the contact photo stream and crops it with an
 * SRC_IN circle mask. getInstance keeps one shared static loader.
 */
package com.zalrebex.project.screens.utils;

import android.content.Context;
import android.content.ContentUris;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiContactUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.io.InputStream;

public class AvatarLoader extends ImageLoader {
    /**
     * Uses the base class's simple name, so these logs carry the ImageLoader tag.
     */
    private static final String TAG = ImageLoader.class.getSimpleName();

    public AvatarLoader(int sizeImage) {
        super(true);
        setLoadingImage(sizeImage);
    }

    /** A loader whose images are decoded at the given size (the larger side). */
    protected AvatarLoader(WeakReference<Context> context, int width, int height) {
        super(Math.max(width, height));
    }

    /**
     * Creates the loader lazily; bigSize only counts on the first call, and later calls return the
     * existing loader whatever size they pass.
     */
    public static AvatarLoader getInstance(int bigSize) {
        if (sAvatarLoader != null)
            return sAvatarLoader;
        sAvatarLoader = new AvatarLoader(bigSize);

        return sAvatarLoader;
    }

    private static AvatarLoader sAvatarLoader;

    @Override
    protected void setImageResource(ImageView imageView, int defaultUserBig) {
        imageView.setImageResource(defaultUserBig);
    }

    /**
     * Opens the URI read-only, decodes a sampled bitmap (height passed before width) and closes
     * the descriptor in finally. Any exception, including a null decode reaching getWidth, yields
     * null.
     */
    protected Bitmap getContactBitmapImage(Uri uri, int w, int h) {
        try {
            AssetFileDescriptor fd = MainApplication.Companion.getMainContext().getContentResolver().openAssetFileDescriptor(uri, "r");
            if (fd != null) {
                Bitmap bitmap1;
                try {
                    bitmap1 = ImageLoader.Companion.decodeSampledBitmapFromDescriptor(fd.getFileDescriptor(), h, w);
                } finally {
                    try {
                        fd.close();
                    } catch (IOException e) {
                        Log.i(TAG, e.getMessage(), e);
                    }
                }
                // ARGB_8888 keeps the area outside the circle transparent.
                Bitmap output = Bitmap.createBitmap(bitmap1.getWidth(),
                        bitmap1.getHeight(), Bitmap.Config.ARGB_8888);

                final BitmapShader shader;

                shader = new BitmapShader(bitmap1, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Paint paint = new Paint();
                paint.setShader(shader);
                final Canvas canvas = new Canvas(output);
                // The radius is half the width, so a square bitmap gets an inscribed circle
                // centred on it.
                canvas.drawCircle(bitmap1.getWidth() / 2, bitmap1.getHeight() / 2,
                        bitmap1.getWidth() / 2, paint);

                return output;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public Bitmap processBitmap(Object data) {
        // data must be a Long contact id, or the cast throws ClassCastException.
        Long contactId = (Long) data;
        Uri uri = ZangiContactUtils.getContactLookedUpImageUri(contactId);
        Bitmap bitmap1 = getContactBitmapImage(uri, getImageSize(), getImageSize());
        if (bitmap1 == null) {
            // Falls back to the ContactsContract photo stream for the contact URI built from the
            // id.
            final InputStream iStream = ContactsContract.Contacts.openContactPhotoInputStream(MainApplication.Companion.getMainContext().getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
            if (iStream != null) {
                bitmap1 = BitmapFactory.decodeStream(iStream);
                try {
                    iStream.close();
                } catch (IOException e) {
                    Log.i(TAG, e.getMessage(), e);
                }
            } else {

                bitmap1 = getContactBitmapImage(uri, getImageSize(), getImageSize());

            }
            // An opaque circle is drawn, then SRC_IN keeps bitmap pixels only where that circle
            // is; under SRC_IN only the circle's alpha matters, not its colour.
            if (bitmap1 != null) {
                // Crop the photo to a circle
                Bitmap output = Bitmap.createBitmap(bitmap1.getWidth(),
                        bitmap1.getHeight(), Bitmap.Config.ARGB_8888);

                final Canvas canvas = new Canvas(output);

                final int color = 0xff424242;
                final Paint paint = new Paint();
                final Rect rect = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());

                paint.setAntiAlias(true);
                // Clears the canvas to fully transparent before the mask is drawn.
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(color);
                canvas.drawCircle(bitmap1.getWidth() / 2, bitmap1.getHeight() / 2,
                        bitmap1.getWidth() / 2, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap1, rect, rect, paint);
                return output;
            }
        }

        // Reached directly when the first decode succeeded, since it is already circular, or when
        // every fallback gave null.
        return bitmap1;
    }

}

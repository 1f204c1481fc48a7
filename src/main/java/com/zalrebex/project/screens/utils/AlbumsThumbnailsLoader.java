/*
 * Decodes thumbnails for gallery photo entries on behalf of ImageLoader. processBitmap first tries
 * the gallery decoder at 180 dp. When that throws or gives null, it scales the file on disk to
 * photoSize. Last, it rotates the result from the image's EXIF data when the entry's orientation
 * is nonzero. A per-instance lock lets only one decode of a given loader run at a time.
 */
package com.zalrebex.project.screens.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry;
import com.zalrebex.project.utils.ProjectUtils;

import java.io.File;
import java.io.IOException;

public class AlbumsThumbnailsLoader extends ImageLoader {

    private String TAG = "AlbumsThumbnailsLoader";
    /**
     * Defaults to the shared thumbnail size; the int constructor overrides it, and it only affects
     * the file fallback, not the 180 dp decode.
     */
    private int photoSize = ZangiFileUtils.getThumbnailSize();
    private final Object lock = new Object();

    public AlbumsThumbnailsLoader() {
        super(true);
        this.setImageFadeIn(true);
    }

    public AlbumsThumbnailsLoader(int w) {
        super(true);
        this.photoSize = w;
        this.setImageFadeIn(true);
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        synchronized (lock) {
            Bitmap bitmap = null;
            PhotoEntry coverPhoto = (PhotoEntry) data;
            try {
                int ii = ProjectUtils.dpToPx(180);
                bitmap = BitmapDecoderForGalleryItems.INSTANCE.decodeBitmap(MainApplication.Companion.getMainContext(), coverPhoto, ii);
            } catch (Exception e1) {
                Log.e(TAG, "Crashh.....................");
            } catch (OutOfMemoryError e2) {
                Log.e(TAG, "Crashh....................." + e2.getMessage());
            }
            // The fallback runs only if the path exists on disk; otherwise null is returned.
            if (bitmap == null && new File(coverPhoto.path).exists()) {
                try {
                    bitmap = ZangiFileUtils.scaleImage(coverPhoto.path, photoSize);
                } catch (IOException e) {
                    Log.e("AlbumsThumbnailsLoader", "Ex = " + e.toString());
                }
            }
            if (bitmap != null) {
                // The entry's orientation only decides whether to rotate; the angle itself is read
                // again from EXIF in getOrientation, and on IOException the unrotated bitmap is
                // kept.
                if (coverPhoto.orientation != 0) {
                    try {
                        bitmap = getOrientation(MainApplication.Companion.getMainContext(), bitmap, coverPhoto.imageId);
                    } catch (IOException e) {
                        Log.e("AlbumsThumbnailsLoader", "Ex = " + e.toString());
                    }
                }
            }
            return bitmap;
        }
    }

    /**
     * Finds the file path for the MediaStore id, reads its EXIF orientation and returns a rotated
     * copy; a null context returns null, which processBitmap then returns in place of the decoded
     * bitmap.
     */
    public static Bitmap getOrientation(Context context, Bitmap bitmap, int imageID) throws IOException {
        if (context == null) {
            return null;
        }
        String[] pathColumn = {MediaStore.Images.Media.DATA};
        Cursor cur = null; 
        int orientation = 0; 
        try {
            // Selects only the DATA column of the row whose _id equals imageID, passed as a
            // selection argument.
            cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pathColumn, "_id=?", new String[]{
                    "" + imageID
            }, null);
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    String imagePath = cur.getString(0);
                    ExifInterface exifInterface = new ExifInterface(imagePath);

                    // Missing EXIF orientation defaults to ORIENTATION_NORMAL, which leaves the matrix unrotated.
                    orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                }
            }
        } finally {
            // The cursor is closed even if reading the EXIF data throws.
            if (cur != null) {
                cur.close();
            }
        }
        Matrix matrix = new Matrix();
        // Only the 90, 180 and 270 tags rotate; any other value, or no matching row, leaves an
        // identity matrix. For example, ROTATE_90 turns a 400x300 bitmap into 300x400.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        }

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

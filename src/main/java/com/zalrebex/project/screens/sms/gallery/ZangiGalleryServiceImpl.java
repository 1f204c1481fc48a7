/*
 * Reads the device's image and video MediaStore tables and either groups the rows into albums or
 * returns them as one flat, newest-first list of mixed photo and video entries. One lazily created
 * instance holds both album lists and the flat list, and callers get those same list objects back,
 * so a later clear or reload changes lists they already hold. Image albums are rebuilt on every
 * request, video albums load only while their list is empty, and the flat list loads once until
 * clearItems drops it. Each loader closes its cursor in finally and logs failures instead of
 * throwing them.
 */
package com.zalrebex.project.screens.sms.gallery;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.R;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ObjectType;
import com.zalrebex.project.core.utils.ZangiPermissionUtils;
import com.zalrebex.project.screens.sms.gallery.interfaces.IZangiGalleryService;
import com.zalrebex.project.screens.sms.gallery.model.AlbumEntry;
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry;
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry;

import java.util.ArrayList;
import java.util.List;

public class ZangiGalleryServiceImpl implements IZangiGalleryService {

    private static final String TAG = "IZangiGalleryService";

    private static ZangiGalleryServiceImpl sInstance;

    private ZangiGalleryServiceImpl() {
    }

    /**
     * Double-checked creation: the class lock is taken only while no instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static IZangiGalleryService getInstance() {
        if (sInstance == null) {
            synchronized (ZangiGalleryServiceImpl.class) {
                if (sInstance == null) {
                    sInstance = new ZangiGalleryServiceImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Image albums, with the Camera album and the all-photos album at the front. The list doubles
     * as the lock that getAllImagesAlbums and clearCache synchronize on.
     */
    private final ArrayList<AlbumEntry> mImagesAlbumsSorted = new ArrayList<>();
    /**
     * Video albums built the same way as the image ones, and likewise the lock for the video
     * getter and clearCache.
     */
    private final ArrayList<VideoFilesFoldersFragment.AlbumEntry> mVideosAlbumsSorted = new ArrayList<>();

    /**
     * Columns read by loadAllImagesAlbums; each is located by getColumnIndex, so the order here
     * does not matter.
     */
    private static final String[] projectionPhotos = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.ORIENTATION,
    };

    private static final String[] projectionVideos = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.MINI_THUMB_MAGIC,
    };

    /**
     * Rebuilds mImagesAlbumsSorted from scratch. Every usable row is added both to the all-photos
     * album and to the album for its bucket id, so a photo appears in exactly two albums.
     */
    private void loadAllImagesAlbums() {
        SparseArray<AlbumEntry> albumsByBucketId = new SparseArray<>();
        // Clearing first keeps repeated calls from appending a second copy of every album.
        mImagesAlbumsSorted.clear();
        AlbumEntry albumAll = null;
        Cursor cursor = null;

        try {
            // Rows come newest first by DATE_TAKEN, so the entry handed to each album's
            // constructor is that album's newest photo.
            cursor = MediaStore.Images.Media.query(MainApplication.Companion.getMainContext().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionPhotos, "", null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

            if (cursor != null) {
                int imageIdColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int pathColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                int dateColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                int orientationColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
                Integer cameraBucketId = null;
                while (cursor.moveToNext()) {
                    int imageId = cursor.getInt(imageIdColumn);
                    int bucketId = cursor.getInt(bucketIdColumn);
                    String bucketName = cursor.getString(bucketNameColumn);
                    String path = cursor.getString(pathColumn);
                    long dateTaken = cursor.getLong(dateColumn);
                    int orientation = cursor.getInt(orientationColumn);

                    // Rows with no file path are dropped before any album sees them, so they are
                    // counted nowhere.
                    if (path == null || path.length() == 0) {
                        continue;
                    }

                    PhotoEntry photoEntry = new PhotoEntry(bucketId, imageId, dateTaken, path, orientation);

                    // The all-photos album (id 0) is created on the first usable row, so when no
                    // row qualifies the list stays empty rather than holding an empty album.
                    if (albumAll == null) {
                        albumAll = new AlbumEntry(0, MainApplication.Companion.getMainContext().getResources().getString(R.string.AllPhotos), photoEntry);
                        mImagesAlbumsSorted.add(0, albumAll);
                    }

                    if (albumAll != null) {
                        albumAll.addPhoto(photoEntry);
                    }
                    AlbumEntry albumEntry = albumsByBucketId.get(bucketId);
                    if (albumEntry == null) {
                        albumEntry = new AlbumEntry(bucketId, bucketName, photoEntry);
                        albumsByBucketId.put(bucketId, albumEntry);
                        // Only the first bucket named exactly "Camera" is moved to the front.
                        // Example: the all-photos album is inserted at index 0, then Camera at
                        // index 0, giving [Camera, All photos, others...].
                        if (cameraBucketId == null && bucketName != null && bucketName.equals("Camera")) {
                            mImagesAlbumsSorted.add(0, albumEntry);
                            cameraBucketId = bucketId;
                        } else {
                            // Every other bucket is appended in the order of its first (newest)
                            // photo, which keeps the list ordered by each album's newest photo.
                            mImagesAlbumsSorted.add(albumEntry);
                        }
                    }
                    albumEntry.addPhoto(photoEntry);
                }
            }
        } catch (Exception e) {
            // An exception ends the scan early; the albums built up to that point stay in the
            // list.
            Log.e(TAG, "" + e);
        } finally {
            // The cursor is closed even after a failure, and an error while closing is only
            // logged.
            if (cursor != null) {
                try {
                    Log.e(TAG, "CLOSE DB");
                    cursor.close();
                } catch (Exception e) {
                    Log.e(TAG, "" + e);
                }
            }
        }
    }

    /**
     * Builds video albums with the same All/Camera/bucket rules as the images. It does not clear
     * mVideosAlbumsSorted, so it relies on getAllVideosAlbums calling it only while the list is
     * empty.
     */
    private void loadGalleryVideoAlbums() {
        SparseArray<VideoFilesFoldersFragment.AlbumEntry> albumsByBucketId = new SparseArray<>();
        VideoFilesFoldersFragment.AlbumEntry albumAll = null;
        Cursor cursor = null;

        try {
            // No selection or sort order is passed here, so the album order follows whatever row
            // order the provider returns.
            cursor = MediaStore.Video.query(MainApplication.Companion.getMainContext().getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projectionVideos);

            if (cursor != null) {
                int imageIdColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                int bucketIdColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                int bucketNameColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int pathColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int dateColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                Integer cameraBucketId = null;
                while (cursor.moveToNext()) {
                    int imageId = cursor.getInt(imageIdColumn);
                    int bucketId = cursor.getInt(bucketIdColumn);
                    String bucketName = cursor.getString(bucketNameColumn);
                    String path = cursor.getString(pathColumn);
                    long dateTaken = cursor.getLong(dateColumn);

                    if (path == null || path.length() == 0) {
                        continue;
                    }

                    VideoEntry photoEntry = new VideoEntry(bucketId, imageId, dateTaken, path);

                    if (albumAll == null) {
                        albumAll = new VideoFilesFoldersFragment.AlbumEntry(0, MainApplication.Companion.getMainContext().getResources().getString(R.string.AllVideos), photoEntry);
                        mVideosAlbumsSorted.add(0, albumAll);
                    }

                    if (albumAll != null) {
                        albumAll.addVideo(photoEntry);
                    }
                    VideoFilesFoldersFragment.AlbumEntry albumEntry = albumsByBucketId.get(bucketId);
                    if (albumEntry == null) {
                        albumEntry = new VideoFilesFoldersFragment.AlbumEntry(bucketId, bucketName, photoEntry);
                        albumsByBucketId.put(bucketId, albumEntry);
                        // As with images, the first "Camera" bucket goes to index 0, ahead of the
                        // all-videos album.
                        if (cameraBucketId == null && bucketName != null && bucketName.equals("Camera")) {
                            mVideosAlbumsSorted.add(0, albumEntry);
                            cameraBucketId = bucketId;
                        } else {
                            mVideosAlbumsSorted.add(albumEntry);
                        }
                    }
                    albumEntry.addVideo(photoEntry);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        } finally {
            if (cursor != null) {
                try {
                    Log.e(TAG, "CLOSE DB");
                    cursor.close();
                } catch (Exception e) {
                    Log.e(TAG, "" + e);
                }
            }
        }
    }

    @Override
    public void clearCache() {
        // Each list is cleared under the same lock its getter holds, so a clear waits for a load
        // in progress instead of emptying a half-built list.
        synchronized (mImagesAlbumsSorted) {
            mImagesAlbumsSorted.clear();
        }
        synchronized (mVideosAlbumsSorted) {
            mVideosAlbumsSorted.clear();
        }
    }

    @Override
    public ArrayList<AlbumEntry> getAllImagesAlbums() {
        ArrayList<AlbumEntry> albums;
        synchronized (mImagesAlbumsSorted) {
            // Reloads on every call, then returns the field itself rather than a copy, so a
            // caller's list is emptied by a later clearCache or rebuilt by the next call.
            loadAllImagesAlbums();
            albums = mImagesAlbumsSorted;
        }
        return albums;
    }

    @Override
    public ArrayList<VideoFilesFoldersFragment.AlbumEntry> getAllVideosAlbums() {
        ArrayList<VideoFilesFoldersFragment.AlbumEntry> albums;
        synchronized (mVideosAlbumsSorted) {
            // Videos are queried only while the list is empty; after clearCache the next call
            // queries again.
            if (mVideosAlbumsSorted.isEmpty()) {
                loadGalleryVideoAlbums();
            }
            albums = mVideosAlbumsSorted;
        }
        return albums;
    }

    /**
     * Null means the flat list has not been loaded yet, or was dropped by clearItems.
     */
    private List<ObjectType> mItems;

    final String[] video_and_image_projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.ORIENTATION, MediaStore.Files.FileColumns.DURATION};
    /**
     * The variant without width and height is the one getImagesAndVideos queries.
     */
    final String[] video_and_image_projection_Low = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.ORIENTATION, MediaStore.Files.FileColumns.DURATION};

    @Override
    public ArrayList<ObjectType> getImagesAndVideos() {
        long t1 = System.currentTimeMillis();
        Uri videoMediaStoreUri = MediaStore.Files.getContentUri("external");
        ArrayList<ObjectType> objectTypeList = new ArrayList<>();
        // Without storage permission the method returns an empty list and never queries.
        if (!ZangiPermissionUtils.hasPermission(MainApplication.Companion.getMainContext(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, false, null)) {
            return objectTypeList;
        }
        Cursor videoCursor = null;
        try {
            String orderBy = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
            // The selection keeps rows whose media_type is 1 or 3, the values of MEDIA_TYPE_IMAGE
            // and MEDIA_TYPE_VIDEO, newest DATE_ADDED first, so the result mixes photos and videos
            // in one time order.
            videoCursor = MainApplication.Companion.getMainContext().getContentResolver().query(videoMediaStoreUri, video_and_image_projection_Low, "media_type=1 OR media_type=3", null, orderBy);
            if (videoCursor != null) {
                int idColumn = videoCursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                int pathColumn = videoCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                int dateColumn = videoCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
                int mediaTypeColumn = videoCursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
                int bucketIdColumn = videoCursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID);
                int orientationColumn = videoCursor.getColumnIndex(MediaStore.Files.FileColumns.ORIENTATION);
                int durationColumn = videoCursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION);
                while (videoCursor.moveToNext()) {
                    try {
                        int id = videoCursor.getInt(idColumn);
                        // getColumnIndex returns -1 for a missing column, so bucket id falls back
                        // to -1 and orientation to 0 instead of failing the row.
                        int bucketId = bucketIdColumn == -1 ? -1 : videoCursor.getInt(bucketIdColumn);
                        int mediaType = videoCursor.getInt(mediaTypeColumn);
                        int orientation = orientationColumn == -1 ? 0 : videoCursor.getInt(orientationColumn);
                        long dateTaken = videoCursor.getLong(dateColumn);
                        String path = videoCursor.getString(pathColumn);
                        if (path == null || path.length() == 0) {
                            continue;
                        }
                        // date_added is stored in seconds
                        if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                            // Seconds are turned into milliseconds, e.g. 1,700,000,000 becomes
                            // 1,700,000,000,000.
                            PhotoEntry photoEntry = new PhotoEntry(bucketId, id, dateTaken * 1000, path, orientation);
                            objectTypeList.add(photoEntry);
                        } else if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                            // Duration is read only for video rows; image rows never touch that
                            // column.
                            long duration = videoCursor.getLong(durationColumn);
                            VideoEntry videoEntry = new VideoEntry(bucketId, id, dateTaken * 1000, path, duration);
                            objectTypeList.add(videoEntry);
                        }
                    } catch (Exception e) {
                        // A failure on one row is logged and the loop moves on, so a single bad
                        // row does not lose the rest of the list.
                        Log.e(TAG, "error -> " + e.getMessage());
                    }
                }
            }
            // The elapsed-time log is skipped when the query itself throws, since control jumps
            // straight to the catch.
            Log.d("____IMAGE_AND_VIDEO___", "DURATION = " + (System.currentTimeMillis() - t1));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (videoCursor != null) {
                videoCursor.close();
            }
        }
        return objectTypeList;
    }

    @Override
    public List<ObjectType> getItems() {
        // Loads on first use, so the first caller pays for the full query.
        if (mItems == null) {
            loadItems();
        }
        return mItems;
    }

    @Override
    public void loadItems() {
        // A list that was loaded stays cached even when it came back empty because permission was
        // missing, until clearItems resets it.
        if (mItems == null) {
            mItems = getImagesAndVideos();
        }
    }

    @Override
    public void clearItems() {
        // Drops the cached list so the next getItems or loadItems queries MediaStore again.
        mItems = null;
    }
}

/*
 * Maps four sticker tables (bucket, bucket_images, bucket_box and box_images) to Bucket,
 * BucketImage, BucketBox and BucketBoxImage objects and back. Reads build objects row by row
 * through the cursorTo helpers. Box reads go deeper: each box loads its box images, and each box
 * image loads its BucketImage by id, so one box list read issues several further queries. Writes
 * turn objects into ContentValues through the construct helpers and target rows by id, apart from
 * the key-based lookup and delete. Each public method gets its database from
 * DatabaseHelper.INSTANCE and returns early, with an empty list, null or nothing, when that
 * database is null.
 */
package com.zalrebex.project.core.dataaccess.dao;

import android.content.ContentValues;
import android.content.Context;

import com.zalrebex.project.core.dataaccess.cursor.ZCursor;
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase;
import com.zalrebex.project.core.model.sticker.Bucket;
import com.zalrebex.project.core.model.sticker.BucketBox;
import com.zalrebex.project.core.model.sticker.BucketBoxImage;
import com.zalrebex.project.core.model.sticker.BucketImage;
import com.zalrebex.project.core.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class StickerMarketDAO {
    private static final String TAG = StickerMarketDAO.class.getSimpleName();
    /**
     * Yields one row whose single column is the largest sort_id in bucket.
     */
    private static final String NEW_SORT_ID_SQL = "Select max(sort_id) from bucket";

    /**
     * Projection for every bucket query. cursorToBucket looks columns up by name, so the order
     * here does not matter, but each name it reads must be listed.
     */
    public static final String bucketColumns[] = {
            "id",
            "key",
            "title",
            "path",
            "downloaded",
            "fake",
            "show",
            "sort_id",
            "is_sticker_seen",
            "is_for_info",
    };

    /**
     * Projection for bucket_images reads; it holds exactly the names cursorToBucketImage reads.
     */
    public static final String bucketImagesColumns[] = {
            "id",
            "bucket_id",
            "title",
            "path",
    };

    /**
     * Projection for bucket_box reads; it holds exactly the names cursorToBucketBox reads.
     */
    public static final String boxColumns[] = {
            "id",
            "bucket_id",
            "row_count",
            "column_count",
    };

    /**
     * Projection for box_images reads; this table has no id column, so rows are found by box_id.
     */
    public static final String boxImagesColumns[] = {
            "box_id",
            "image_id",
            "x_count",
            "y_count",
            "x_position",
            "y_position",
            "file_path"
    };

    private Context context;
    public StickerMarketDAO(Context context) {
        this.context = context;
    }

    /**
     * Rows with is_for_info 0 come before rows with 1, and within each group a lower sort_id comes
     * first. For example, (0,5),(1,1),(0,2) come out as (0,2),(0,5),(1,1).
     */
    private static final String BUCKET_ORDER_BY = "is_for_info ASC , sort_id ASC";

    /**
     * Appends one Bucket per cursor row to the given list and returns that same list, so callers
     * may cast it back to the type they passed in. An empty cursor leaves the list unchanged, and
     * the cursor stays open for the caller to close.
     */
    private List<Bucket> fillBucketsWithQuery(List<Bucket> buckets, ZCursor c) {
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                Bucket bucket = cursorToBucket(c);
                buckets.add(bucket);
                c.moveToNext();
            }
        }

        return buckets;
    }

    private List<BucketImage> fillBucketImagesWithQuery(List<BucketImage> bucketImages, ZCursor c) {
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                BucketImage bucketImage = cursorToBucketImage(c);
                bucketImages.add(bucketImage);
                c.moveToNext();
            }
        }

        return bucketImages;
    }

    /**
     * Unlike the other fill helpers, this one gives each box its images through a further query,
     * getAllBucketBoxImagesByBoxId, while this cursor is still open.
     */
    private List<BucketBox> fillBucketBoxesWithQuery(List<BucketBox> bucketBoxes, ZCursor c) {
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                BucketBox bucketBox = cursorToBucketBox(c);
                bucketBox.setImages(getAllBucketBoxImagesByBoxId(bucketBox.getId()));
                bucketBoxes.add(bucketBox);
                c.moveToNext();
            }
        }

        return bucketBoxes;
    }

    /**
     * Each row is completed with the BucketImage looked up by its image_id; if that lookup finds
     * no row, the image is set to null.
     */
    private List<BucketBoxImage> fillBucketBoxImagesWithQuery(List<BucketBoxImage> bucketBoxImages, ZCursor c) {
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                BucketBoxImage bucketBoxImage = cursorToBucketBoxImage(c);
                bucketBoxImage.setImage(getBucketImageById(bucketBoxImage.getImageId()));
                bucketBoxImages.add(bucketBoxImage);
                c.moveToNext();
            }
        }

        return bucketBoxImages;
    }


    /**
     * Flag columns count as true only when they hold 1, so any other stored value becomes false.
     */
    private Bucket cursorToBucket(ZCursor cursor) {
        Bucket bucket = new Bucket();
        bucket.setId(cursor.getInt(cursor.getColumnIndex("id")));
        bucket.setKey(cursor.getInt(cursor.getColumnIndex("key")));
        bucket.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        bucket.setPath(cursor.getString(cursor.getColumnIndex("path")));
        bucket.setDownloaded(cursor.getInt(cursor.getColumnIndex("downloaded")) == 1);
        bucket.setForInfoOnly(cursor.getInt(cursor.getColumnIndex("is_for_info")) == 1);
        bucket.setStickerSeen(cursor.getInt(cursor.getColumnIndex("is_sticker_seen")) == 1);
        bucket.setFake(cursor.getInt(cursor.getColumnIndex("fake")) == 1);
        bucket.setShow(cursor.getInt(cursor.getColumnIndex("show")) == 1);
        // sort_id is read as an int and turned into a long through its decimal text, so 42 becomes
        // "42" and then 42L.
        bucket.setSortId(Long.parseLong(String.valueOf(cursor.getInt(cursor.getColumnIndex("sort_id")))));
        return bucket;
    }

    private BucketImage cursorToBucketImage(ZCursor cursor) {
        BucketImage bucketImage = new BucketImage();
        bucketImage.setId(cursor.getInt(cursor.getColumnIndex("id")));
        bucketImage.setBucketId(cursor.getInt(cursor.getColumnIndex("bucket_id")));
        bucketImage.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        bucketImage.setPath(cursor.getString(cursor.getColumnIndex("path")));
        return bucketImage;
    }

    /**
     * The id column is left out, so an update never changes a row's id and an insert leaves the id
     * to the database. Flags are written as 1 or 0 to match what cursorToBucket reads.
     */
    private ContentValues constructBucketContentValues(Bucket bucket) {
        ContentValues values = new ContentValues();
        values.put("key", bucket.getKey());
        values.put("title", bucket.getTitle());
        values.put("path", bucket.getPath());
        values.put("downloaded", bucket.isDownloaded() ? 1 : 0);
        values.put("is_for_info", bucket.isForInfoOnly() ? 1 : 0);
        values.put("is_sticker_seen", bucket.isStickerSeen() ? 1 : 0);
        values.put("fake", bucket.isFake() ? 1 : 0);
        values.put("show", bucket.isShow() ? 1 : 0);
        values.put("sort_id", bucket.getSortId());
        return values;
    }

    /**
     * The id is left out so that inserts in saveBucketWithAllData take the row id the database
     * returns.
     */
    private ContentValues constructBucketImageContentValues(BucketImage bucketImage) {
        ContentValues values = new ContentValues();
        values.put("bucket_id", bucketImage.getBucketId());
        values.put("title", bucketImage.getTitle());
        values.put("path", bucketImage.getPath());
        return values;
    }

    private BucketBox cursorToBucketBox(ZCursor cursor) {
        BucketBox bucketBox = new BucketBox();
        bucketBox.setId(cursor.getInt(cursor.getColumnIndex("id")));
        bucketBox.setBucketId(cursor.getInt(cursor.getColumnIndex("bucket_id")));
        bucketBox.setRowCount(cursor.getInt(cursor.getColumnIndex("row_count")));
        bucketBox.setColumnCount(cursor.getInt(cursor.getColumnIndex("column_count")));
        return bucketBox;
    }

    /**
     * The id is left out here too; saveBucketWithAllData stores the returned row id on the box
     * afterwards.
     */
    private ContentValues constructBucketBoxContentValues(BucketBox bucketBox) {
        ContentValues values = new ContentValues();
        values.put("bucket_id", bucketBox.getBucketId());
        values.put("row_count", bucketBox.getRowCount());
        values.put("column_count", bucketBox.getColumnCount());
        return values;
    }

    private BucketBoxImage cursorToBucketBoxImage(ZCursor cursor) {
        BucketBoxImage bucketBoxImage = new BucketBoxImage();
        bucketBoxImage.setBoxId(cursor.getInt(cursor.getColumnIndex("box_id")));
        bucketBoxImage.setImageId(cursor.getInt(cursor.getColumnIndex("image_id")));
        bucketBoxImage.setxCount(cursor.getInt(cursor.getColumnIndex("x_count")));
        bucketBoxImage.setyCount(cursor.getInt(cursor.getColumnIndex("y_count")));
        bucketBoxImage.setxPosition(cursor.getInt(cursor.getColumnIndex("x_position")));
        bucketBoxImage.setyPosition(cursor.getInt(cursor.getColumnIndex("y_position")));
        bucketBoxImage.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
        return bucketBoxImage;
    }

    /**
     * Writes every box_images column, tying the row to its box and image only through box_id and
     * image_id.
     */
    private ContentValues constructBoxImageContentValues(BucketBoxImage bucketBoxImage) {
        ContentValues values = new ContentValues();
        values.put("box_id", bucketBoxImage.getBoxId());
        values.put("image_id", bucketBoxImage.getImageId());
        values.put("x_count", bucketBoxImage.getxCount());
        values.put("y_count", bucketBoxImage.getyCount());
        values.put("x_position", bucketBoxImage.getxPosition());
        values.put("y_position", bucketBoxImage.getyPosition());
        values.put("file_path", bucketBoxImage.getFilePath());
        return values;
    }

    /**
     * The result starts at 1 and is returned as is when there is no database; otherwise it is
     * replaced by the first column of the max query's single row. Any exception is swallowed and
     * returns whatever value was set by then, and the cursor is closed in every case.
     */
    private int getBucketNewSortId() {
        ZCursor cursor = null;
        int newSortId = 1;
        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getReadableDb();
            if (db == null) return newSortId;
            cursor = db.rawQuery(NEW_SORT_ID_SQL, null);
            if (cursor.moveToFirst()) {
                newSortId = cursor.getInt(0);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) cursor.close();
        }

        return newSortId;
    }

    /**
     * Returns all buckets in BUCKET_ORDER_BY order. There is no catch block, so query errors reach
     * the caller, though finally still closes the cursor. The cast holds because
     * fillBucketsWithQuery returns the ArrayList it was given.
     */
    public List<Bucket> getAllBuckets() {
        ZCursor cursor = null;
        ArrayList<Bucket> buckets = new ArrayList<>();
        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getReadableDb();
            if (db == null) return buckets;

            cursor = db.query("bucket", bucketColumns, null, null, null, null, BUCKET_ORDER_BY);
            buckets = (ArrayList<Bucket>) fillBucketsWithQuery(buckets, cursor);
        } finally {
            if (cursor != null) cursor.close();
        }

        return buckets;
    }

    /**
     * Matches the key column, not id, whatever the parameter name says. Only the first matching
     * row is returned. The result is null when nothing matches, when there is no database, or when
     * an error occurs, which is logged as a warning.
     */
    public Bucket getBucketByKey(int bucketId) {
        Bucket bucket = null;
        ZCursor cursor = null;
        try {
            String selection = "(key = " + bucketId + ")";
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getReadableDb();
            if (db == null) return bucket;

            cursor = db.query("bucket", bucketColumns, selection, null, null, null, null);
            if (cursor.moveToFirst()) {
                bucket = cursorToBucket(cursor);
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return bucket;
    }

    /**
     * Rewrites every column except id of the row whose id equals bucket.getId(). Errors are
     * logged, not thrown.
     */
    public void updateBucket(Bucket bucket) {
        try {
            String selection = "id=" + bucket.getId();
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
            if (db == null) return;

            db.update("bucket", constructBucketContentValues(bucket), selection, null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Matches the id column and changes only is_sticker_seen; errors are logged.
     */
    public void setBucketSeenByKey(int id, boolean isSeen) {
        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
            if (db == null) return;

            ContentValues data = new ContentValues();
            data.put("is_sticker_seen", isSeen ? 1 : 0);

            db.update("bucket", data, "id="+id, null);
        } catch (Exception e) {
            Log.e(TAG, "setBucketSeenByKey e = " + e.toString());
        }
    }

    /**
     * Has no try block, so database errors reach the caller, as in the other single-column updates
     * that follow.
     */
    public void updateBucketIsDownloaded(int id, boolean isDownloaded) {
        ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
        if (db == null) return;

        ContentValues data = new ContentValues();
        data.put("downloaded", isDownloaded ? 1 : 0);

        db.update("bucket", data, "id="+id, null);
    }

    public void updateBucketSortId(int id, long sortId) {
        ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
        if (db == null) return;

        ContentValues data = new ContentValues();
        data.put("sort_id", sortId);

        db.update("bucket", data, "id="+id, null);
    }

    /**
     * Inserts a new row; the id the database assigns is not written back into bucket.
     */
    public void saveBucket(Bucket bucket) {
        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
            if (db == null) return;

            db.insert("bucket", null, constructBucketContentValues(bucket));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void updateBucketIsFake(int id, boolean isFake) {
        ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
        if (db == null) return;

        ContentValues data = new ContentValues();
        data.put("fake", isFake ? 1 : 0);

        db.update("bucket", data, "id="+id, null);
    }

    public void updateBucketIsShow(int id, boolean isShow) {
        ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
        if (db == null) return;

        ContentValues data = new ContentValues();
        data.put("show", isShow ? 1 : 0);

        db.update("bucket", data, "id="+id, null);
    }

    /**
     * Returns null when no row has this id, when there is no database, or after a logged error.
     */
    public BucketImage getBucketImageById(int imageId) {
        BucketImage bucketImage = null;
        ZCursor cursor = null;
        try {
            String selection = "(id = " + imageId + ")";
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getReadableDb();
            if (db == null) return bucketImage;

            cursor = db.query("bucket_images", bucketImagesColumns, selection, null, null, null, null);
            if (cursor.moveToFirst()) {
                bucketImage = cursorToBucketImage(cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor !=null) cursor.close();
        }
        return bucketImage;
    }

    /**
     * The order of steps matters. bucket_images rows go in first so each BucketImage gets its row
     * id, then each box is inserted and gets its id, and only then are box_images rows written.
     * Those take box_id from the box and image_id from the linked BucketImage, which must
     * therefore be one of bucket.getImages() for its id to be set. Last, updateBucket rewrites the
     * bucket row by id, so that row must already exist. An exception stops the loops at that point
     * and is only logged.
     */
    public void saveBucketWithAllData(Bucket bucket) {
        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
            if (db == null) return;

            int bucketId = bucket.getId();
            for (BucketImage bucketImage : bucket.getImages()) {
                bucketImage.setBucketId(bucketId);
                long id = db.insert("bucket_images", null, constructBucketImageContentValues(bucketImage));
                // The returned row id is cast to int to fit the model's id field.
                bucketImage.setId((int) id);
            }

            for (BucketBox bucketBox : bucket.getBoxes()) {
                bucketBox.setBucketId(bucketId);
                long id = db.insert("bucket_box", null, constructBucketBoxContentValues(bucketBox));
                bucketBox.setId((int) id);

                for (BucketBoxImage bucketBoxImage : bucketBox.getImages()) {
                    bucketBoxImage.setBoxId(bucketBox.getId());
                    // Box image rows refer to images through the id assigned in the first loop.
                    bucketBoxImage.setImageId(bucketBoxImage.getImage().getId());
                    db.insert("box_images", null, constructBoxImageContentValues(bucketBoxImage));
                }
            }

            updateBucket(bucket);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Each box comes back with its images and their BucketImage objects filled in, which costs one
     * query per box and one per box image.
     */
    public List<BucketBox> getAllBucketBoxesByBucketId(int bucketId) {
        List<BucketBox> bucketBoxes = new ArrayList<>();
        ZCursor cursor = null;

        try {
            String selection = "(bucket_id = " + bucketId + ")";
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getReadableDb();
            if (db == null) return bucketBoxes;

            cursor = db.query("bucket_box", boxColumns, selection, null, null, null, null);
            bucketBoxes = fillBucketBoxesWithQuery(bucketBoxes, cursor);
        } finally {
            if (cursor != null) cursor.close();
        }

        return bucketBoxes;
    }

    /**
     * Same result shape as getAllBucketBoxesByBucketId, but for every box in the table.
     */
    public List<BucketBox> getAllBucketBoxes() {
        List<BucketBox> bucketBoxes = new ArrayList<>();
        ZCursor cursor = null;

        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getReadableDb();
            if (db == null) return bucketBoxes;

            cursor = db.query("bucket_box", boxColumns, null, null, null, null, null);
            bucketBoxes = fillBucketBoxesWithQuery(bucketBoxes, cursor);
        } finally {
            if (cursor != null) cursor.close();
        }

        return bucketBoxes;
    }

    /**
     * fillBucketBoxesWithQuery calls this once per box, and each returned item carries its
     * BucketImage. Query errors reach the caller.
     */
    public List<BucketBoxImage> getAllBucketBoxImagesByBoxId(int boxId) {
        List<BucketBoxImage> bucketBoxImages = new ArrayList<>();
        ZCursor  cursor = null ;

        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getReadableDb();
            if (db == null) return bucketBoxImages;

            String selection = "(box_id = " + boxId + ")";
            cursor = db.query("box_images", boxImagesColumns, selection, null, null, null, null);
            bucketBoxImages = fillBucketBoxImagesWithQuery(bucketBoxImages, cursor);
        } finally {
            if (cursor != null) cursor.close();
        }

        return bucketBoxImages;
    }

    /**
     * Returns bare images only; boxes are read through the box methods.
     */
    public List<BucketImage> getAllBucketImagesByBucketId(int bucketId) {
        List<BucketImage> bucketImages = new ArrayList<>();
        ZCursor cursor = null;

        try {
            String selection = "(bucket_id = " + bucketId + ")";
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getReadableDb();
            if (db == null) return bucketImages;

            cursor = db.query("bucket_images", bucketImagesColumns, selection, null, null, null, null);
            bucketImages = fillBucketImagesWithQuery(bucketImages, cursor);
        } finally {
            if (cursor != null) cursor.close();
        }

        return bucketImages;
    }

    /**
     * Clears the bucket table only; rows in bucket_images, bucket_box and box_images are not
     * touched by this call.
     */
    public void deleteAllBucket() {
        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
            if (db == null) return;

            db.delete("bucket", null, null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Matches the key column, not id, with the number written as quoted text.
     */
    public void deleteBucketByBucketID(long bucketID) {
        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
            if (db == null) return;

            String selection = "key = '" + bucketID + "'";
            db.delete("bucket", selection, null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}

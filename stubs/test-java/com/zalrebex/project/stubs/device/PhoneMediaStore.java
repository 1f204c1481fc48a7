package com.zalrebex.project.stubs.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * STAND-IN for the phone's media store (MediaStore, authority "media"), which Robolectric does not
 * have: the photos and videos on the phone, one SQLite table of files with the MediaStore columns,
 * served as external Files, Images.Media and Video.Media (images are media type 1, videos 3). A test
 * installs it with {@link #install()} and puts pictures on the phone with {@link #addImage} /
 * {@link #addVideo} (the file must exist; its album is the folder it lies in). What an app saves
 * (insert, then openOutputStream) lies in the shared storage under its relative path.
 */
public class PhoneMediaStore extends ContentProvider {

    private SQLiteDatabase db;

    public static PhoneMediaStore install() {
        return Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " mime_type TEXT, media_type INTEGER, bucket_id INTEGER, bucket_display_name TEXT, datetaken INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, orientation INTEGER DEFAULT 0, duration INTEGER,"
                + " width INTEGER, height INTEGER, mini_thumb_magic INTEGER, title TEXT, relative_path TEXT,"
                + " is_pending INTEGER DEFAULT 0)");
        return true;
    }

    /** A photo taken now, lying at this path; returns its content address. */
    public Uri addImage(File file, int width, int height) {
        return add(file, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "image/jpeg", width, height, null);
    }

    /** A video taken now, lying at this path; returns its content address. */
    public Uri addVideo(File file, int width, int height, long durationMs) {
        return add(file, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "video/mp4", width, height, durationMs);
    }

    private Uri add(File file, int mediaType, String mime, int width, int height, Long duration) {
        long now = System.currentTimeMillis();
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", file.getName());
        row.put("title", file.getName());
        row.put("_size", file.length());
        row.put("mime_type", mime);
        row.put("media_type", mediaType);
        row.put("bucket_id", file.getParentFile().getAbsolutePath().toLowerCase().hashCode());
        row.put("bucket_display_name", file.getParentFile().getName());
        row.put("datetaken", now);
        row.put("date_added", now / 1000);
        row.put("date_modified", now / 1000);
        row.put("width", width);
        row.put("height", height);
        row.put("duration", duration);
        long id = db.insert("files", null, row);
        Uri uri = ContentUris.withAppendedId(mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    /** The media type a content address names: 1 images, 3 videos, null any (Files). */
    private static Integer typeOf(Uri uri) {
        String path = uri.getPath();
        if (path.contains("/images/")) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        }
        if (path.contains("/video/")) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        Integer type = typeOf(uri);
        if (type != null) {
            builder.appendWhere("media_type = " + type);
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            builder.appendWhere((type != null ? " AND " : "") + "_id = " + last);
        }
        Cursor cursor = builder.query(db, projection, selection == null || selection.isEmpty() ? null : selection,
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * A new item an app saves: without a path of its own it lies under the shared storage's
     * relative path (e.g. "Pictures/App/") with its display name; the app then writes it through
     * openOutputStream (openFile).
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        Integer type = typeOf(uri);
        if (type != null && !row.containsKey("media_type")) {
            row.put("media_type", type);
        }
        if (!row.containsKey("_data")) {
            String relative = row.getAsString("relative_path");
            File dir = new File(Environment.getExternalStorageDirectory(), relative == null ? Environment.DIRECTORY_PICTURES : relative);
            File file = new File(dir, String.valueOf(row.getAsString("_display_name")));
            dir.mkdirs();
            try {
                file.createNewFile();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            row.put("_data", file.getAbsolutePath());
            row.put("bucket_id", dir.getAbsolutePath().toLowerCase().hashCode());
            row.put("bucket_display_name", dir.getName());
        }
        long now = System.currentTimeMillis();
        if (!row.containsKey("date_added")) {
            row.put("date_added", now / 1000);
        }
        if (!row.containsKey("datetaken")) {
            row.put("datetaken", now);
        }
        long id = db.insert("files", null, row);
        Uri item = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = db.rawQuery("SELECT _data FROM files WHERE _id = ?", new String[]{uri.getLastPathSegment()})) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            return db.update("files", values, "_id = ?", new String[]{last});
        }
        return db.update("files", values, selection, selectionArgs);
    }
}

package com.zalrebex.project.core.dataaccess.dao;

import static com.zalrebex.project.core.dataaccess.dao.SettingsDaoKt.TAG;

import android.content.ContentValues;
import android.content.Context;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.dataaccess.cursor.ZCursor;
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase;
import com.zalrebex.project.core.utils.Log;

/**
 * Class SettingsDao
 * This Class manage Settings Table for Setting key and Value.
 * Need DatabaseHelper Class Instance
 */
public final class SettingsDao {

    /**
     * Single shared instance; the constructor is private so every caller goes through this field.
     */
    public static final SettingsDao INSTANCE = new SettingsDao();

    private SettingsDao() {
    }

    /**
     * Projection used by getSetting; both columns are read even though only "value" is returned.
     */
    private static final String[] columns = {"key", "value"}; //columns for settings Table

    private final Context getContext() {
        return MainApplication.Companion.getMainContext();
    }

    /**
     * Deletes the setting stored under the given key.
     *
     * @param key   the key of settings
     */
    private static void deleteKey(final String key) {
        Log.i(TAG, "!!!!!Delete setting key=" + key);
        try {
            // A null database is skipped silently, so the delete can be a no-op without any log.
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getSettingsWritableDb();
            String deleteQuery = "key" + " = ?";
            if (db != null) {
                db.delete("settings", deleteQuery, new String[]{key});
            }
        } catch (Exception e1) {
            Log.e(TAG, "!!!!!Can't delete settings");
            Log.e(TAG, e1.getMessage());
        }
    }

    public final String[] getColumns() {
        return columns;
    }

    /**
     * this function get Setting by key
     *
     * @param key key of setting to get value by it
     * @return String representation of value (need convert to what u need)
     */
    public static String getSetting(final String key) {
        // Stays null when the key is absent, the database is unavailable, or the query throws.
        String setting = null;
        ZCursor cursor = null;
        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getSettingsReadableDb();
            String selection = "key" + "=?";
            if (db != null) {
                cursor = db.query("settings", columns, selection, new String[]{key}, null, null, null);
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // If several rows share the key, the loop keeps overwriting, so the last row
                    // read wins.
                    do {
                        int keyIndex = cursor.getColumnIndex("value");
                        if (keyIndex != -1) {
                            setting = cursor.getString(keyIndex);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        } finally {
            // Closed in finally so the cursor is released even when reading throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return setting;
    }

    public static void deleteNotificationStatus(final String key) {
        Log.i(TAG, "!!!!!delete Setting key=" + key);
        ZSQLiteDatabase writeDb = null;
        try {
            writeDb = DatabaseHelper.INSTANCE.getSettingsWritableDb();
            if (writeDb != null) {
                String selection = "key" + " = ?";
                writeDb.delete("settings", selection, new String[]{key});
            }
        } catch (Exception e) {
            Log.e(TAG, "SETTINGS" + " + TABLE " + e.getMessage());
        }
    }

    /**
     * this function Insert Setting in to Database, replacing any value already stored under the key
     *
     * @param key   key of the value
     * @param value value you need save
     */
    public static void insertSetting(final String key, final String value) {
        Log.i(TAG, "!!!!!Insert setting key=" + key + " value" + value);
        try {
            // Delete first so the insert below leaves one row per key, giving replace semantics.
            // If the later insert fails, the old value is already gone.
            deleteKey(key);
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getSettingsWritableDb();
            ContentValues cv = new ContentValues();
            cv.put("key", key);
            cv.put("value", value);
            if (db != null) {
                // The insert does not depend on the delete succeeding, since deleteKey swallows
                // its own errors.
                db.insert("settings", null, cv);
            }
        } catch (Exception e1) {
            Log.e(TAG, "!!!!!Can't insert settings");
            Log.e(TAG, e1.getMessage());
        }
    }

    /**
     * this function Update Setting with exists key and any value
     *
     * @param key   key of the setting u need update
     * @param value new value for that setting
     */
    public static void updateSetting(final String key, final String value) {
        Log.i(TAG, "!!!!!update Setting key=" + key + " value" + value);
        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getSettingsWritableDb();
            if (db != null) {
                ContentValues cv = new ContentValues();
                cv.put("value", value);
                // Touches only existing rows; an absent key results in nothing being stored,
                // unlike insertSetting.
                db.update("settings", cv, "key" + "=?", new String[]{key});
            }
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }
}

/*
 * Keeps emoji name and code pairs in the emoji_us table and offers two reads: every stored code,
 * or the codes whose name contains a search term. Both reads map rows through get, which returns
 * only the emoji_code value, so each query must include that column. Every method gets the
 * database from DatabaseHelper.INSTANCE and does nothing, or returns an empty list, when it is
 * null. Exceptions are logged instead of thrown.
 */
package com.zalrebex.project.core.dataaccess.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zalrebex.project.core.dataaccess.cursor.ZCursor;
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase;
import com.zalrebex.project.core.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class EmojiUsDAO {
    private final String TAG = EmojiUsDAO.class.getSimpleName();

    /**
     * Declared projection; the queries in this class pick their own columns instead of using it.
     */
    public final String[] columns = {"emoji_name", "emoji_code"};

    /**
     * Looks the column up by name, so it works for both the one-column projection and SELECT *
     * results.
     */
    private String get(ZCursor cursor) {
        int emojiCode = cursor.getColumnIndex("emoji_code");
        return cursor.getString(emojiCode);
    }

    public void deleteAllUSEmoji() {
        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
            if (db != null) {
                db.delete("emoji_us", null, null);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void deleteByCode(String code) {
        // Null or empty codes are ignored; otherwise every row with that exact code is deleted.
        if (TextUtils.isEmpty(code)) {
            return;
        }

        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            if (database != null) {
                String query = "emoji_code = ?";
                database.delete("emoji_us", query, new String[]{code});
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns codes in the database's default order, keeping duplicates; if an exception occurs
     * partway, the codes read so far are still returned.
     */
    public List<String> getAllCodes() {
        List<String> dataPackageList = new ArrayList<>();
        ZCursor cursor = null;
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getReadableDb();
            if (database == null) {
                return dataPackageList;
            }
            cursor = database.query("emoji_us", new String[]{"emoji_code"}, null, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String dataPackage = get(cursor);
                    dataPackageList.add(dataPackage);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataPackageList;
    }

    public List<String> getSearchCodes(String parameter) {
        List<String> dataPackageList = new ArrayList<>();
        // A null term returns an empty list without querying.
        if (parameter == null) {
            return dataPackageList;
        }

        ZCursor cursor = null;
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getReadableDb();
            if (database == null) {
                return dataPackageList;
            }
            String sqliteQuery = "SELECT * FROM emoji_us WHERE " + "emoji_name" + " LIKE ? ";
            // The term is wrapped in % on both sides and bound, so "smile" matches any name
            // containing smile; a % or _ inside the term still acts as a LIKE wildcard.
            cursor = database.rawQuery(sqliteQuery, new String[]{'%' + parameter + '%'});

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String dataPackage = get(cursor);
                    dataPackageList.add(dataPackage);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataPackageList;
    }


    public void insert(String emoji_name , String emoji_code) {
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            if (database == null) {
                return;
            }
            ContentValues dao = new ContentValues();
            dao.put("emoji_name", emoji_name);
            dao.put("emoji_code", emoji_code);
            // insertOrThrow makes a rejected row raise an exception, which is printed and logged
            // here rather than passed to the caller.
            database.insertOrThrow("emoji_us", null, dao);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }
}

/*
 * Stores and reads login data (user id, password and a generated-password flag) in the users table
 * of the common database, mapped to RegistrationInfo. One shared instance serves all callers. Its
 * methods that touch the database are synchronized on that instance, so a read and a write through
 * it never overlap. Writes pass through constructRegistrationInfoValues and reads through get.
 * Every database method logs and swallows errors rather than throwing.
 */
package com.zalrebex.project.core.dataaccess.dao;

import android.content.ContentValues;
import android.content.Context;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.dataaccess.cursor.ZCursor;
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase;
import com.zalrebex.project.core.model.registr.RegistrationInfo;
import com.zalrebex.project.core.utils.Log;

public final class UsersDao {

    public static final UsersDao INSTANCE = new UsersDao();
    /**
     * Projection for users reads; get maps only user_id, user_password and is_generated_password
     * from it.
     */
    private static final String[] columns = new String[]{"id", "user_id", "user_password", "is_generated_password", "user_country"};
    private static final String TAG = UsersDao.class.getSimpleName();

    private UsersDao() {
    }

    private final Context getContext() {
        return MainApplication.Companion.getMainContext();
    }

    public final String[] getColumns() {
        return columns;
    }

    /**
     * Returns null for a null userId, a missing database or cursor, no matching row, or a logged
     * error. When several rows match, only the first is used.
     */
    public final synchronized RegistrationInfo getRegistrationInfoByUserId(String userId) {

        ZCursor cursor = null;
        RegistrationInfo registrationInfo = null;
        if (userId == null) {
            return null;
        }

        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getCommonReadableDb();
            if (db == null) {
                return null;
            }

            // userId is bound as a parameter, like in update, so it is always read as a value.
            cursor = db.query("users", columns, "user_id=?", new String[]{userId}, null, null, null);
            if (cursor == null) {
                return null;
            }

            if (cursor.moveToFirst()) {
                registrationInfo = get(cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            // Closes the cursor only if it is still open.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return registrationInfo;
    }

    /**
     * Adds a new row without looking for an existing one with the same user_id. A null argument is
     * ignored.
     */
    public final synchronized void insertRegistrationInfo(final RegistrationInfo registrationInfo) {

        if (registrationInfo == null) return;
        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getCommonWritableDb();
            if (db == null) return;
            ContentValues values = constructRegistrationInfoValues(registrationInfo);
            db.insert("users", null, values);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Rewrites the row matched by user_id with every constructed column, so user_country is reset
     * as well. A null argument is ignored.
     */
    public final synchronized void update(final RegistrationInfo registrationInfo) {

        if (registrationInfo == null) return;
        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getCommonWritableDb();
            if (db == null) return;
            ContentValues values = constructRegistrationInfoValues(registrationInfo);
            String whereClause = "user_id=?";
            db.update("users", values, whereClause, new String[]{String.valueOf(registrationInfo.getUserId())});
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * user_country is always written as an empty string and id is never set, so inserts leave the
     * id to the database.
     */
    private final synchronized ContentValues constructRegistrationInfoValues(final RegistrationInfo info) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id", info.getUserId());
        contentValues.put("user_password", info.getPassword());
        contentValues.put("is_generated_password", info.getIsGeneratedPassword());
        contentValues.put("user_country", "");
        return contentValues;
    }

    /**
     * Reads columns by name, so any projection that includes these three columns works; id and
     * user_country are not copied.
     */
    private final synchronized RegistrationInfo get(ZCursor cursor) {

        RegistrationInfo registrationInfo = new RegistrationInfo();
        int userIdIndex = cursor.getColumnIndex("user_id");
        int passwordIndex = cursor.getColumnIndex("user_password");
        int isGeneratedIndex = cursor.getColumnIndex("is_generated_password");

        registrationInfo.setUserId(cursor.getString(userIdIndex));
        registrationInfo.setPassword(cursor.getString(passwordIndex));
        registrationInfo.setIsGeneratedPassword(cursor.getInt(isGeneratedIndex));

        return registrationInfo;
    }
}

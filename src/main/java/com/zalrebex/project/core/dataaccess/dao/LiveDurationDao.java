/*
 * Stores and reads LiveDuration rows in the message_live_duration table, where each row pairs a
 * message id with a live-duration time. Every method gets the shared database from
 * DatabaseHelper.INSTANCE, builds a where clause on either the row id or the message id, and turns
 * cursor rows into models through the private get helper. Exceptions are caught and logged under
 * TAG rather than thrown. As a result, lookups return null and writes return without effect when
 * something fails.
 */
package com.zalrebex.project.core.dataaccess.dao;

import android.content.ContentValues;

import com.zalrebex.project.core.dataaccess.cursor.ZCursor;
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase;
import com.zalrebex.project.core.model.sms.LiveDuration;
import com.zalrebex.project.core.utils.Log;

public class LiveDurationDao extends BaseDao<LiveDuration> {

    private static final String TAG = LiveDurationDao.class.getSimpleName();

    /**
     * Projection used by both lookups; its order sets the column layout of the cursor that the
     * LiveDuration constructor reads.
     */
    public final String[] liveDurationColumns = new String[] { "message_live_duration_id", "message_live_duration_msg_id", "message_live_duration_time"};

    private LiveDuration get(ZCursor cursor) {
        return new LiveDuration(cursor);
    }

    @Override
    public void insert(LiveDuration model) {
        if(model == null) {
            return;
        }
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            ContentValues cv = new ContentValues();
            cv.put("message_live_duration_time", model.getLiveDurationTime());
            cv.put("message_live_duration_msg_id", model.getMsgId());
            // The generated row id is written back onto the model, so a later update or delete
            // through this DAO can find the same row by id.
            long id = database.insert("message_live_duration", null, cv);
            model.setId(id);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void update(LiveDuration model, boolean updateId) {
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            if(database == null) {
                return;
            }

            // The id is written back with its own value and the message id is left out, so in
            // effect only the time column changes for the matched row.
            ContentValues cv = new ContentValues();
            cv.put("message_live_duration_id", model.getId());
            cv.put("message_live_duration_time", model.getLiveDurationTime());
            database.update("message_live_duration", cv, "message_live_duration_id='"+model.getId()+"'", null);
        }catch(Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void addOrUpdate(LiveDuration model) {
        // Intentionally does nothing.
    }

    public LiveDuration getByCursor(ZCursor cursor) {
        return get(cursor);
    }

    @Override
    public LiveDuration getById(long liveDurationId) {
        // Stays null when the database is missing, no row matches or the query throws. When
        // several rows match, the loop overwrites it each time, so the last row is returned.
        LiveDuration liveDuration = null;
        ZCursor cursor = null;
        try{
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getReadableDb();
            if(database != null) {
                String whereClause = "message_live_duration_id='" + liveDurationId + "'";
                cursor = database.query("message_live_duration", liveDurationColumns, whereClause, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do{
                        liveDuration = get(cursor);
                    }while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return liveDuration;
    }

    /**
     * Same lookup as getById, but keyed on message id passed as a bound argument; returns the last
     * matching row, or null.
     */
    public LiveDuration getByMsSQLiteDatabasegId(String msgId) {
        LiveDuration liveDuration = null;
        ZCursor cursor = null;
        try{

            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getReadableDb();
            if(database == null) {
                return liveDuration;
            }
            String whereClause = "message_live_duration_msg_id=?";
            cursor = database.query("message_live_duration", liveDurationColumns, whereClause, new String[]{String.valueOf(msgId)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do{
                    liveDuration = get(cursor);
                }while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return liveDuration;
    }

    @Override
    public void delete(LiveDuration model) {
        if(model == null) {
            return;
        }
        try{
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            if(database != null) {
                // Rows are matched only by the id held on the model, so the model must carry the
                // row id that insert assigned.
                String whereClause = "message_live_duration_id = '" + model.getId() + "'";
                database.delete("message_live_duration", whereClause, null);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}

/*
 * Persists size values per jid in the t_c_size table, with rows addressed either by row id or by
 * jid. Each row stores image, video, file and voice sizes, and reads build a ConversationSize
 * straight from the cursor through get. Every method gets the database from
 * DatabaseHelper.INSTANCE, returns early when it is null, and logs exceptions instead of throwing.
 * insert writes the generated row id back onto the object, and update, delete and getById then use
 * that id to address the row.
 */
package com.zalrebex.project.core.dataaccess.dao;

import android.content.ContentValues;

import com.zalrebex.project.core.dataaccess.cursor.ZCursor;
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase;
import com.zalrebex.project.core.model.sms.info.ConversationSize;
import com.zalrebex.project.core.utils.Log;

public class ConversationSizeDao extends BaseDao<ConversationSize> {
    private final static String TAG = "ConversationSizeDao";
    /**
     * Projection passed to both queries; ConversationSize is built from a cursor carrying only
     * these six columns.
     */
    private final String[] conversationSizeColumns = {"t_c_size_field_id", "t_c_size_jid", "t_c_images_size", "t_c_videos_size", "t_c_files_size", "t_c_voice_size"};

    private ConversationSize get(ZCursor cursor) {
        return new ConversationSize(cursor);
    }

    @Override
    public void insert(ConversationSize groupChat) {
        // Null input is ignored; the id column is not written, because the id comes back from the
        // insert call.
        if (groupChat == null) {
            return;
        }
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            if(database == null){
                return;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("t_c_size_jid", groupChat.getJid());
            contentValues.put("t_c_images_size", groupChat.getImagesSize());
            contentValues.put("t_c_videos_size", groupChat.getVideosSize());
            contentValues.put("t_c_files_size", groupChat.getFilesSize());
            contentValues.put("t_c_voice_size", groupChat.getVoiceSize());
            long id = database.insert("t_c_size", null, contentValues);
            // Stores the returned row id on the object so later update and delete calls can match
            // it by t_c_size_field_id.
            groupChat.setId(id);
            Log.i("DB_INSERT_ID", "GROUP_INSERT_ID" + id);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void update(ConversationSize size, boolean ifExists) {
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            if (database == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("t_c_size_field_id", size.getId());
            values.put("t_c_size_jid", size.getJid());
            values.put("t_c_images_size", size.getImagesSize());
            values.put("t_c_videos_size", size.getVideosSize());
            values.put("t_c_files_size", size.getFilesSize());
            values.put("t_c_voice_size", size.getVoiceSize());
            // The id is concatenated into a quoted literal: id 12 gives t_c_size_field_id='12'.
            database.update("t_c_size", values, "t_c_size_field_id='" + size.getId() + "'", null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void addOrUpdate(ConversationSize object) {

    }

    @Override
    public void delete(ConversationSize size) {
        // Null input is ignored; otherwise the row addressed by the object's id is removed.
        if (size == null) {
            return;
        }
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            if (database == null) {
                return;
            }
            database.delete("t_c_size", "t_c_size_field_id = '" + size.getId() + "'", null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns null when nothing matches, the database is unavailable or the query fails; if
     * several rows matched, the loop leaves size holding the last one.
     */
    @Override
    public ConversationSize getById(long id) {
        ConversationSize size = null;
        ZCursor cursor = null;
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getReadableDb();
            if (database == null) {
                return null;
            }
            String selection = "t_c_size_field_id='" + id + "'";
            cursor = database.query("t_c_size", conversationSizeColumns, selection, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                            size = get(cursor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return size;
    }

    /**
     * Same row-walking logic as getById, so the last matching row wins.
     */
    public ConversationSize getByJid(String jid) {
        ConversationSize size = null;
        ZCursor cursor = null;
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getReadableDb();
            if (database == null) {
                return null;
            }
            String selection = "(t_c_size_jid = ?)";
            // The jid is bound as an argument; String.valueOf turns a null jid into the text
            // "null", so that text is searched for rather than SQL NULL.
            cursor = database.query("t_c_size", conversationSizeColumns, selection, new String[]{String.valueOf(jid)}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        size = get(cursor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return size;
    }

    /**
     * Passes no where clause, clearing every row of t_c_size.
     */
    public void deleteAll() {
        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
            if (db != null) {
                db.delete("t_c_size", null, null);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

}

/*
 * Manages mute settings kept in the mute_items table, where rows are found mainly by
 * mute_item_strid and can also be looked up by conversation id. Rows become Mute objects through
 * the Mute cursor constructor and go back to the database through Mute.muteToCV. createAndGet and
 * insertOrUpdate first query by string id and then call this class's own insert or update. Through
 * those two paths, a string id gets a new row only when none exists yet. Errors are caught and
 * logged under TAG, and methods then return null, false or an empty list instead of throwing.
 */
package com.zalrebex.project.core.dataaccess.dao;

import android.content.Context;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.dataaccess.cursor.ZCursor;
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase;
import com.zalrebex.project.core.model.mute.Mute;
import com.zalrebex.project.core.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class MuteDao {

    private static final String TAG = MuteDao.class.getSimpleName();

    private Context getContext() {
        return MainApplication.Companion.getMainContext();
    }

    /**
     * Column order here defines the cursor layout that new Mute(cursor) reads, so the two must
     * stay in step.
     */
    public final String[] muteColumns = new String[]{ "mute_id", "mute_item_strid", "mute_item_convid", "mute_item_znumid", "mute_type", "mute_time", "mute_delta"};

    /**
     * Returns the last row matching the string id, or null. String.valueOf on a null strId yields
     * the text "null", so a null argument only matches rows that store that literal.
     */
    public Mute getMuteByStrId(String strId) {
        Mute mute = null;
        ZCursor cursor = null;
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getReadableDb();
            if (database != null) {
                String whereClause = "mute_item_strid=?";
                cursor = database.query("mute_items", muteColumns, whereClause, new String[]{String.valueOf(strId)}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do{
                        mute = new Mute(cursor);
                    }while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mute;
    }

    /**
     * The Long is concatenated into a quoted literal rather than bound, so a null convId is
     * compared against the text null. As with the other lookups, the last matching row wins.
     */
    public Mute getMuteByConvId(Long convId) {
        Mute mute = null;
        ZCursor cursor = null;
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getReadableDb();
            if (database != null) {
                String whereClause = "mute_item_convid='" + convId + "'";
                cursor = database.query("mute_items", muteColumns, whereClause, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do{
                        mute = new Mute(cursor);
                    }while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mute;
    }

    /**
     * A null where clause removes every row in mute_items.
     */
    public void deleteAll() {
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            if (database != null) {
                database.delete("mute_items", null, null);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns the existing mute for strId, or creates and inserts a new one that holds only that
     * string id. Returns null when the database or the cursor is unavailable.
     */
    public Mute createAndGet(String strId) {
        Mute mute = null;
        ZCursor cursor = null;
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getReadableDb();
            if (database != null) {
                String sWhere = "(mute_item_strid = ?)";
                cursor = database.query("mute_items", muteColumns, sWhere, new String[]{String.valueOf(strId)}, null, null, null);
                if (cursor != null) {
                    if (!cursor.moveToFirst()) {
                        mute = new Mute();
                        mute.setItemStrId(strId);
                        // insert stores the generated row id on this object, so the returned Mute
                        // carries its new id.
                        insert(mute);
                    } else {
                        mute = new Mute(cursor);
                    }
                }

            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mute;
    }

    public boolean delete(Mute mute) {
        boolean isSuccess = false;
        // Rows are deleted by string id, not by mute_id, so a string id is required; every row
        // sharing it is removed at once.
        if (mute == null || mute.getItemStrId() == null) {
            return false;
        }
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            if (database != null) {
                String whereClause = "mute_item_strid = ?";
                int result =  database.delete("mute_items", whereClause, new String[]{mute.getItemStrId()});
                // delete returns the number of rows removed; true means at least one row matched.
                if(result > 0){
                    isSuccess = true;
                }
            }
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
        return isSuccess;
    }

    public boolean insert(Mute mute) {
        if(mute == null) {
            return false;
        }
        try{
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            if(database != null) {
                // The new row id is stored on the mute, and success is judged by that id being
                // positive.
                long  muteId = database.insert("mute_items", null, Mute.muteToCV(mute));
                mute.setId(muteId);
                Log.i(TAG, "MUTE_INSERT id = " + muteId);
                return muteId > 0;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Overwrites all muteToCV columns on rows matching the string id. Returns true whenever the
     * database is available, whatever the number of rows changed.
     */
    public boolean update(Mute mute) {
        try{
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            if(database != null) {
                database.update("mute_items", Mute.muteToCV(mute), "mute_item_strid=?", new String[]{String.valueOf(mute.getItemStrId())});
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Chooses update when a row with this string id already exists and insert otherwise. The
     * returned flag is set once the lookup cursor exists and does not carry the result of update
     * or insert.
     */
    public boolean insertOrUpdate(Mute mute) {
        boolean isSuccess = false;
        ZCursor cursor = null;
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getReadableDb();
            if (database != null) {
                String sWhere = "(mute_item_strid = ?)";
                cursor = database.query("mute_items", muteColumns, sWhere, new String[]{String.valueOf(mute.getItemStrId())}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        update(mute);
                    } else {
                        insert(mute);
                    }
                    isSuccess = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isSuccess;
    }

    public List<Mute> getAllMutes() {
        // Created up front so callers get an empty list, not null, when no rows exist, the
        // database is missing or the query fails.
        List<Mute> muteList = new ArrayList<>();
        ZCursor cursor = null;
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getReadableDb();
            if (database != null) {
                cursor = database.query("mute_items", muteColumns, null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        muteList.add(new Mute(cursor));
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
        return muteList;
    }
}

/*
 * Stores and loads per-message info rows (link flag, smile flag, two widths and a message id) in
 * the message_info table, using the writable or readable database from the DatabaseHelper
 * singleton. Writers copy the item's getters into ContentValues, and inserts store the returned
 * row id back on the item with setId. Readers query with the fixed column list, build a
 * ZangiMessageInfo from the cursor, and close the cursor in finally. When no database is returned,
 * reads give null and writes have no effect; every method except the bulk insert catches and logs
 * its exceptions.
 */
package com.zalrebex.project.core.dataaccess.dao;

import android.content.ContentValues;

import com.zalrebex.project.core.dataaccess.cursor.ZCursor;
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase;
import com.zalrebex.project.core.model.sms.info.ZangiMessageInfo;
import com.zalrebex.project.core.utils.Log;

import java.util.List;

public class ZangiMessageInfoDao extends BaseDao<ZangiMessageInfo>
{

    private static final String TAG = "ZangiMessageInfoDao";

    public ZangiMessageInfoDao()
    {

    }

    /**
     * Builds the object from the cursor's current row, so the caller must have moved the cursor
     * onto a row first.
     */
    private ZangiMessageInfo get(ZCursor zCursor)
    {
        return new ZangiMessageInfo(zCursor);
    }

    /**
     * Projection used by both query methods, so every row handed to the ZangiMessageInfo
     * constructor carries these six columns.
     */
    public final String[] zangiMessageInfoColumns = new String[]
            {
                    "messageInfo_id",
                    "zangiMessage_id",
                    "zangiMessageInfo_hasLink",
                    "zangiMessageInfo_hasSmile",
                    "zangiMessageInfo_width",
                    "zangimessageInfo_lWidth"

            };

    @Override
    public void addOrUpdate(ZangiMessageInfo item)
    {

    }

    /**
     * Writes all items inside one transaction and sets each item's id from its insert, in list
     * order.
     */
    public void bulkInsetMessageInfos(List<ZangiMessageInfo> lst)
    {
        ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();

        if (db == null)
        {
            return;
        }

        // setTransactionSuccessful is reached only if every insert in the loop returns without
        // throwing, and endTransaction runs in every case; exceptions, including a null list, are
        // not caught here and reach the caller.
        db.beginTransaction();

        try
        {
            for (ZangiMessageInfo item : lst)
            {
                // A fresh ContentValues per item keeps one row's values from carrying into the
                // next; messageInfo_id is not put, so the stored id is whatever insert returns.
                ContentValues contentValues = new ContentValues();
                contentValues.put("zangiMessageInfo_hasLink", item.getHasLink());
                contentValues.put("zangiMessageInfo_hasSmile", item.getHasSmile());
                contentValues.put("zangiMessage_id", item.getMsgId());
                contentValues.put("zangiMessageInfo_width", item.getWidth());
                contentValues.put("zangimessageInfo_lWidth", item.getlWidth());

                long messageInfoId = db.insert("message_info", null, contentValues);
                item.setId(messageInfoId);
            }

            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Finds the info row by its zangiMessage_id column, bound as a selection argument, not by
     * messageInfo_id.
     */
    public ZangiMessageInfo getByCalculationId(String id) {

        ZCursor zCursor = null;
        ZangiMessageInfo zangiMessageInfo = null;
        try
        {
            ZSQLiteDatabase zSQLiteDatabase = DatabaseHelper.INSTANCE.getReadableDb();
            if (zSQLiteDatabase == null)
            {
                return zangiMessageInfo;
            }
            String selection = "zangiMessage_id" + "=?";
            String[] selectionArgs = new String[]{String.valueOf(id)};
            zCursor = zSQLiteDatabase.query("message_info", zangiMessageInfoColumns, selection, selectionArgs, null, null, null);
            // If several rows match, each one is built in turn and only the last one read is
            // returned; no match leaves the result null.
            if (zCursor != null && zCursor.moveToFirst())
            {
                do
                {
                    zangiMessageInfo = get(zCursor);
                } while (zCursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        finally
        {
            if (zCursor != null) {
                zCursor.close();

            }
        }

        return zangiMessageInfo;
    }

    /**
     * Public form of get for callers that already hold a cursor positioned on a row.
     */
    public ZangiMessageInfo zangiMessageInfoByCursor(ZCursor zCursor) {
        return new ZangiMessageInfo(zCursor);
    }

    @Override
    public void delete(ZangiMessageInfo
                               item)
    {
        try
        {
            // A null item returns before any database access.
            if (item == null)
            {
                return;
            }
            ZSQLiteDatabase zSQLiteDatabase = DatabaseHelper.INSTANCE.getWritableDb();

            if (zSQLiteDatabase != null)
            {
                // Matches the row by the item's id, written into the where clause as a quoted
                // literal.
                zSQLiteDatabase.delete("message_info", "messageInfo_id" + " = '" + item.getId() + "'",
                        null);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public ZangiMessageInfo getById(long id)
    {
        ZangiMessageInfo zangiMessageInfo = null;
        ZCursor zCursor = null;
        try
        {
            ZSQLiteDatabase zSQLiteDatabase = DatabaseHelper.INSTANCE.getReadableDb();
            if (zSQLiteDatabase == null)
            {
                return zangiMessageInfo;
            }
            // The id is placed in the selection text as a quoted literal, so no selection
            // arguments are passed.
            String selection = "messageInfo_id='" + id + "'";
            zCursor = zSQLiteDatabase.query("message_info", zangiMessageInfoColumns, selection, null, null, null, null);

            if (zCursor != null && zCursor.moveToFirst())
            {
                do
                {
                    zangiMessageInfo = get(zCursor);
                } while (zCursor.moveToNext());
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (zCursor != null)
            {
                zCursor.close();
            }
        }
        return zangiMessageInfo;
    }

    @Override
    public void insert(ZangiMessageInfo item)
    {
        // Null items are ignored; a missing database also ends the call without writing.
        if (item == null)
        {
            return;
        }

        try
        {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();

            if (db == null)
            {
                return;
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("zangiMessageInfo_hasLink", item.getHasLink());
            contentValues.put("zangiMessageInfo_hasSmile", item.getHasSmile());
            contentValues.put("zangiMessage_id", item.getMsgId());
            contentValues.put("zangiMessageInfo_width", item.getWidth());
            contentValues.put("zangimessageInfo_lWidth", item.getlWidth());

            long messageInfoId = db.insert("message_info", null, contentValues);

            // The row id from insert is written back so later update or delete calls can find this
            // row by messageInfo_id.
            item.setId(messageInfoId);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Rewrites all five data columns and the id of the row whose messageInfo_id equals the item's
     * id; updateLastActivity is not read.
     */
    @Override
    public void update(ZangiMessageInfo item, boolean updateLastActivity)
    {
        try
        {
            // There is no null check here, so a null database or item fails inside the try and is
            // only logged.
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
            ContentValues contentValues = new ContentValues();
            contentValues.put("messageInfo_id", item.getId());
            contentValues.put("zangiMessageInfo_hasLink", item.getHasLink());
            contentValues.put("zangiMessageInfo_hasSmile", item.getHasSmile());
            contentValues.put("zangiMessage_id", item.getMsgId());
            contentValues.put("zangiMessageInfo_width", item.getWidth());
            contentValues.put("zangimessageInfo_lWidth", item.getlWidth());

            db.update("message_info", contentValues, "messageInfo_id" + "=" + "'" + item.getId() + "'", null);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }
}

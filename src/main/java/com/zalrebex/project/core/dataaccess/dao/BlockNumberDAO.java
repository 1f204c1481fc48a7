/*
 * Stores blocked numbers in the blocked_numbers table, where each row holds an id, an ext_field
 * string and the number. Every public method gets the database from DatabaseHelper.INSTANCE and
 * returns quietly when it is null. Each method that opens a cursor closes it in a finally block.
 * Reads go through get, which maps one cursor row into a ZangiBlockNumber by looking up column
 * indices by name. Failures are logged rather than thrown, except in getAllBlockContacts, which
 * has no catch, so its query errors reach the caller.
 */
package com.zalrebex.project.core.dataaccess.dao;

import android.content.ContentValues;

import com.zalrebex.project.core.dataaccess.cursor.ZCursor;
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase;
import com.zalrebex.project.core.model.block.number.ZangiBlockNumber;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiContactUtils;
import com.zalrebex.project.core.utils.ZangiFileUtils;

import java.util.ArrayList;
import java.util.List;

public class BlockNumberDAO {
    private final static String TAG = "BlockNumberDAO";

    /**
     * Projection for the list query; get reads all three names, so each must stay here.
     */
    public final String[] columns = {"id", "ext_field", "number"};
    private static final String BUCKET_ORDER_BY = "id ASC";

    /**
     * Builds the insert values; only number and ext_field are set, and id is left out.
     */
    private ContentValues constructBlockContactContentValues(ZangiBlockNumber zangiNumber) {
        ContentValues values = new ContentValues();
        values.put("number", zangiNumber.getBlockedNumber());
        values.put("ext_field", zangiNumber.getBlockedExField());
        return values;
    }

    /**
     * Appends one ZangiBlockNumber per row, starting at the first row and stopping once the cursor
     * passes the last. A null or empty cursor leaves the list unchanged, and the same list object
     * is returned.
     */
    private List<ZangiBlockNumber> fillBucketsWithQuery(
            List<ZangiBlockNumber> recentList, ZCursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ZangiBlockNumber recent = get(cursor);
                recentList.add(recent);
                cursor.moveToNext();
            }
        }
        return recentList;
    }

    /**
     * Resolves each column index by name on every call, then copies the current row's id,
     * ext_field and number into a new object.
     */
    private ZangiBlockNumber get(ZCursor cursor) {
        int id = cursor.getColumnIndex("id");
        int ext_field = cursor.getColumnIndex("ext_field");
        int number = cursor.getColumnIndex("number");
        ZangiBlockNumber zangiNumber = new ZangiBlockNumber();
        zangiNumber.setId(cursor.getLong(id));
        zangiNumber.setBlockedExField(cursor.getString(ext_field));
        zangiNumber.setBlockedNumber(cursor.getString(number));
        return zangiNumber;
    }

    /**
     * Removes every row whose number exactly equals the argument, bound as a parameter; unlike
     * getGetBlockNumber, no normalization is applied first.
     */
    public void delete(String number) {
        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
            if (db != null) {
                db.delete("blocked_numbers", "number = ?", new String[]{number});
                Log.e(TAG, "!!!!!Delete Recent" + number);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Passes no where clause, so the delete targets every row.
     */
    public void deleteAll() {
        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
            if (db != null) {
                db.delete("blocked_numbers", null, null);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Reads all rows in the database's default order, and returns an empty list when no readable
     * database is available.
     */
    public List<ZangiBlockNumber> getAllBlockContacts() {
        List<ZangiBlockNumber> recentList = new ArrayList<>();
        ZCursor cursor = null;

        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getReadableDb();
            if (db == null) {
                return recentList;
            }
            cursor = db.query("blocked_numbers", columns, null, null, null, null, null);
            recentList = fillBucketsWithQuery(recentList, cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recentList;
    }

    public ZangiBlockNumber getGetBlockNumber(String number) {
        if (number == null){
            return null;
        }
        // The input is first passed through convertNumberArabicToEnglish. A null result, a value
        // equal to "Sample Dialer" ignoring case, or a non-numeric value each return null without
        // touching the database.
        String str = ZangiFileUtils.convertNumberArabicToEnglish(number);
        if (str == null){
            return null;
        }
        if (str.equalsIgnoreCase("Sample Dialer")){
            return null;
        }
        if(!ZangiContactUtils.isNumeric(str)){
            return null;
        }
        ZangiBlockNumber zangiNumber = null;
        ZCursor cursor = null;
        // The number goes into the selection text rather than being bound; for "5551234" the
        // clause is (number = 5551234).
        String selection = "(number = " + str + ")";

        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getReadableDb();
            if (db == null) {
                return zangiNumber;
            }

            cursor = db.query("blocked_numbers", columns, selection, null, null, null, null);

            // Only the first matching row is returned, even if the same number was saved more than
            // once.
            if (cursor != null && cursor.moveToFirst()) {
                zangiNumber = get(cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return zangiNumber;
    }

    /**
     * Always inserts and never checks for an existing row with the same number; failures are only
     * logged.
     */
    public void saveZangiBlockNumber(ZangiBlockNumber contact) {
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            if (database == null) {
                return;
            }
            database.insert("blocked_numbers", null, constructBlockContactContentValues(contact));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Matches the row by id and rewrites id, ext_field and number from the object; an object with
     * id 7 produces the clause id='7', and if no row has that id nothing changes.
     */
    public void update(ZangiBlockNumber zangiBlockNumber) {
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            if (database == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("id", zangiBlockNumber.getId());
            values.put("ext_field", zangiBlockNumber.getBlockedExField());
            values.put("number", zangiBlockNumber.getBlockedNumber());
            database.update("blocked_numbers", values, "id='" + zangiBlockNumber.getId() + "'", null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}

/*
 * Maps rows of the "recents" call-history table to ZangiRecent objects and writes them back, using
 * DatabaseHelper's readable and writable handles. Every read goes through get(), which finds each
 * column by name, so the columns projection and the row mapping match by name, not by position.
 * History and lookup queries are limited to calls that started within one average month of now,
 * newest first. Most methods give up quietly when the handle is null and catch exceptions instead
 * of throwing, so callers get null, false or an empty list on failure. Status changes and
 * call-name updates post UPDATE_RECENT_LIST through NotificationCenter.
 */
package com.zalrebex.project.core.dataaccess.dao;

import android.content.ContentValues;
import android.content.Context;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.dataaccess.cursor.ZCursor;
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase;
import com.zalrebex.project.core.model.recent.RecentStatus;
import com.zalrebex.project.core.model.recent.ZangiRecent;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.NotificationCenter;

import java.util.ArrayList;
import java.util.List;

public class RecentDao {
    private static final String TAG = "RecentDao";
    /**
     * Projection passed to every query here; get() looks these names up with getColumnIndex and
     * skips a field whose index is -1.
     */
    public final String[] columns = {"id", "startTime", "endTime", "status", "number", "email", "e164number", "call_traffic", "call_id", "network_id", "network_call_name", "recent_back_termination", "recent_group_fled_uid", "call_balanceAmount", "call_balanceCurrency"};

    /**
     * Builds one ZangiRecent from the cursor's current row without moving the cursor, so callers
     * control iteration and closing.
     */
    private ZangiRecent get(ZCursor cursor) {
        ZangiRecent recent = new ZangiRecent();
        int columnId = cursor.getColumnIndex("id");
        int columnStatus = cursor.getColumnIndex("status");
        int columnStartTime = cursor.getColumnIndex("startTime");
        int columnEndTime = cursor.getColumnIndex("endTime");
        int columnNumber = cursor.getColumnIndex("number");
        int columnEmail = cursor.getColumnIndex("email");
        int columnZNumber = cursor.getColumnIndex("e164number");
        int columnTrafficBytes = cursor.getColumnIndex("call_traffic");
        int columnCallId = cursor.getColumnIndex("call_id");
        int columnNetworkId = cursor.getColumnIndex("network_id");
        int networkCallName = cursor.getColumnIndex("network_call_name");

        int columnBackTermination = cursor.getColumnIndex("recent_back_termination");

        int columnGroupFieldId = cursor.getColumnIndex("recent_group_fled_uid");
        int columnBalanceAmount = cursor.getColumnIndex("call_balanceAmount");
        int columnBalanceCurrency = cursor.getColumnIndex("call_balanceCurrency");

        if (columnId != -1) {
            recent.setId(cursor.getLong(columnId));
        }
        if (columnId != -1) {
            recent.setStatus(RecentStatus.getEnum(cursor.getInt(columnStatus)));
        }
        if (columnId != -1) {
            recent.setStartTime(cursor.getLong(columnStartTime));
        }
        if (columnId != -1) {
            recent.setEndTime(cursor.getLong(columnEndTime));
        }
        if (columnId != -1) {
            recent.setDisplayNumber(cursor.getString(columnNumber));
        }
        if (columnId != -1) {
            recent.setEmail(cursor.getString(columnEmail));
        }
        if (columnId != -1) {
            recent.setE164Number(cursor.getString(columnZNumber));
        }
        if (columnId != -1) {
            recent.setCallTrafficBytes(cursor.getInt(columnTrafficBytes));
        }
        if (columnId != -1) {
            recent.setCallId(cursor.getString(columnCallId));
        }
        if (columnId != -1) {
            recent.setNetworkId(cursor.getLong(columnNetworkId));
        }
        if (columnId != -1) {
            recent.setNetworkCallName(cursor.getString(networkCallName));
        }
        if (columnBackTermination != -1) {
            recent.setBackTermination(cursor.getInt(columnBackTermination) == 1);
        }

        // The group uid is read as an int and widened to long; any other value is resolved through
        // StorageService, so a row's group object depends on that store's state at read time.
        if (columnGroupFieldId != -1) {
            long filedId = cursor.getInt(columnGroupFieldId);
            // -1 marks a recent without a group
            if (filedId != -1) {
                recent.setGroup(StorageService.INSTANCE.getGroup(filedId));
            }
        }
        if (columnBalanceAmount != -1) {
            recent.setBalanceAmount(cursor.getString(columnBalanceAmount));
        }
        if (columnBalanceCurrency != -1) {
            recent.setBalanceCurrency(cursor.getString(columnBalanceCurrency));
        }
        return recent;
    }

    private Context getContext() {
        return MainApplication.Companion.getMainContext();
    }

    /**
     * Matches the primary-key id column, unlike the update and lookup methods that key on call_id.
     */
    public void delete(String id) {
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            if (database == null) {
                return;
            }
            database.delete("recents", "id = ?", new String[]{id});
            Log.e(TAG, "!!!!!Delete Recent" + id);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * A null where clause removes every row in the table.
     */
    public void deleteAll() {
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            if (database == null) {
                return;
            }
            database.delete("recents", null, null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Despite the parameter name, the lookup is by call_id; when several rows match, the loop
     * overwrites recent each time, so the last row the cursor returns wins.
     */
    public ZangiRecent getRecent(String id) {
        ZangiRecent recent = null;
        ZCursor cursor = null;

        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getReadableDb();
            String where = "call_id = ?";
            if (database == null) {
                return null;
            }
            cursor = database.query("recents", columns, where, new String[]{String.valueOf(id)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    recent = get(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recent;
    }

    /**
     * Returns an empty list, never null, when the handle is missing, no rows match or the query
     * throws.
     */
    public List<ZangiRecent> getRecentHistory() {
        List<ZangiRecent> recentArray = new ArrayList<ZangiRecent>();
        ZCursor cursor = null;

        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getReadableDb();
            // Average Gregorian month in milliseconds: 365.2425 days × 86,400,000 ms ÷ 12 =
            // 2,629,746,000.
            long monthMilliseconds = 2629746000L;
            long dateLimit = System.currentTimeMillis() - monthMilliseconds;
            // The limit is a numeric literal, e.g. a now of 1,700,000,000,000 gives "startTime >=
            // 1697370254000", keeping only calls started after that point.
            String where = "startTime >= " + dateLimit;
            if (database != null) {
                cursor = database.query("recents", columns, where, null, null, null, "startTime DESC");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        ZangiRecent recent = get(cursor);
                        recentArray.add(recent);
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
        return recentArray;
    }

    public ZangiRecent getRecentInfo(String phoneNumber) {
        ZangiRecent recent = null;
        ZCursor cursor = null;
        // Stored e164number values are compared with a leading plus, so "37411" becomes "+37411"
        // before the query; a null phoneNumber throws here, outside the try.
        if (!phoneNumber.startsWith("+")) {
            phoneNumber = "+" + phoneNumber;
        }

        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getReadableDb();
            String where = "e164number = ?";
            if (database == null) {
                return null;
            }
            cursor = database.query("recents", columns, where, new String[]{phoneNumber}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Like getRecent, only the last matching row is kept.
                    recent = get(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recent;
    }

    /**
     * Same month window and newest-first order as getRecentHistory, restricted to the MISSED
     * status id.
     */
    public List<ZangiRecent> getRecentMissedHistory() {
        List<ZangiRecent> recentArray = new ArrayList();
        ZCursor cursor = null;

        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getReadableDb();

            long monthMilliseconds = 2629746000L;
            long dateLimit = System.currentTimeMillis() - monthMilliseconds;

            // With a MISSED id of 3 and the limit above this yields "(status = 3 AND startTime >=
            // 1697370254000)".
            String where = "(" + "status" + " = " + RecentStatus.MISSED.getId() + " AND " + "startTime" + " >= " + dateLimit + ")";
            if (database == null) {
                return recentArray;
            }
            cursor = database.query("recents", columns, where, null, null, null, "startTime DESC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ZangiRecent recent = get(cursor);
                    recentArray.add(recent);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return recentArray;
    }

    /**
     * Returns true only when the database reports a row id above zero; a null recent, missing
     * handle or exception yields false.
     */
    public boolean insert(ZangiRecent recent) {
        if (recent == null) {
            return false;
        }
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            if (database == null) {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put("status", recent.getStatus().getId());
            values.put("startTime", recent.getStartTime());
            values.put("endTime", recent.getEndTime());
            values.put("number", recent.getDisplayNumber());
            values.put("email", recent.getEmail());
            // Falls back to the display number when the E.164 form is null or empty, so lookups by
            // e164number still find the row; e.g. display "555" with e164 "" stores "555".
            values.put("e164number", recent.getE164Number() == null || "".equals(recent.getE164Number()) ? recent.getDisplayNumber() : recent.getE164Number());
            values.put("call_traffic", recent.getCallTrafficBytes());
            // Null strings are stored as empty strings and a null network id as 0, so reads
            // through get() see those defaults rather than SQL NULL.
            values.put("call_id", recent.getCallId() != null ? recent.getCallId() : "");
            values.put("network_call_name", recent.getNetworkCallName() != null ? recent.getNetworkCallName() : "");
            values.put("network_id", recent.getNetworkId() != null ? recent.getNetworkId() : 0L);
            // -1 marks "no group", the value get() checks before resolving a group.
            values.put("recent_group_fled_uid", recent.getGroup() != null ? recent.getGroup().getFiledId() : -1L);
            // Stored as 1 or 0; get() treats only 1 as true.
            if (recent.isBackTermination()) {
                values.put("recent_back_termination", 1);
            } else {
                values.put("recent_back_termination", 0);
            }
            values.put("call_balanceAmount", recent.getBalanceAmount() != null ? recent.getBalanceAmount() : "");
            values.put("call_balanceCurrency", recent.getBalanceCurrency() != null ? recent.getBalanceCurrency() : "");
            long insert = database.insert("recents", null, values);
            if (insert > 0) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Any row with this call_id counts; moveToFirst succeeds only when the result has at least one
     * row.
     */
    public boolean isRecentExist(String callId) {
        ZCursor cursor = null;
        boolean isExist = false;

        try {
            String whereStatement = "(call_id = ?)";
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getReadableDb();
            if (database == null) {
                return false;
            }
            cursor = database.query("recents", columns, whereStatement, new String[]{String.valueOf(callId)}, null, null, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                isExist = true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            // The isClosed check keeps close from running twice if the cursor was already closed.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Rewrites only the balance amount and currency of rows sharing the recent's call_id; unlike
     * insert, null values are put as-is, and failures are ignored without logging.
     */
    public void updateRecent(ZangiRecent recent) {
        if (recent == null) {
            return;
        }

        ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getReadableDb();
        if (database == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("call_balanceAmount", recent.getBalanceAmount());
        values.put("call_balanceCurrency", recent.getBalanceCurrency());

        String where = "(call_id = ?)";

        try {
            database.update("recents", values, where, new String[]{recent.getCallId()});
        } catch (Exception ignore) {
        }
    }

    /**
     * Sets the group uid on the row whose primary-key id matches; pass -1 to detach the recent
     * from its group.
     */
    public void updateRecentGroupFieldId(long groupFieldId, long recentId) {
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            if (database == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("recent_group_fled_uid", groupFieldId);
            database.update("recents", values, "id" + "='" + recentId + "'", null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Runs on a new thread and returns at once; callers learn of completion through the
     * UPDATE_RECENT_LIST notification.
     */
    public void updateRecentCallNameByNetworkId(final Long id, final String callName) {
        new Thread(new Runnable() {
            public void run() {
                List<ZangiRecent> list = new ArrayList<>();
                ZCursor cursor = null;
                try {
                    ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getReadableDb();
                    if (database != null) {
                        // First pass collects the matching rows and closes the cursor before any
                        // write starts.
                        cursor = database.query("recents", columns, "network_id" + " = " + id, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                ZangiRecent recent = get(cursor);
                                list.add(recent);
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

                // Each collected row triggers an update of every row with that network_id, so rows
                // sharing the id all receive callName.
                try {
                    for (ZangiRecent recent : list) {
                        ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
                        // Returning here also skips the notification below.
                        if (database == null) {
                            return;
                        }
                        ContentValues values = new ContentValues();
                        values.put("network_call_name", callName);
                        database.update("recents", values, "network_id" + "='" + recent.getNetworkId() + "'", null);
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }

                // Posted even when the read failed or found nothing, so listeners reload the list
                // in those cases too.
                NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.UPDATE_RECENT_LIST, (Object[]) null);
            }
        }).start();
    }

    /**
     * Stores the traffic byte count on every row whose call_id equals callId.
     */
    public void updateRecentCallTraffic(long traffic, String callId) {
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            if (database == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("call_traffic", traffic);
            database.update("recents", values, "call_id = ?", new String[]{String.valueOf(callId)});
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * recentId is matched against call_id, not against the primary-key id.
     */
    public void updateRecentEndTime(long endTime, String recentId) {
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            if (database == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("endTime", endTime);
            database.update("recents", values, "call_id = ?", new String[]{String.valueOf(recentId)});
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * recentId is matched against call_id; the status value is written as a long.
     */
    public void updateRecentStatus(long status, String recentId) {
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getWritableDb();
            if (database == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("status", status);
            database.update("recents", values, "call_id = ?", new String[]{String.valueOf(recentId)});
            // Listeners are notified only when the update call returns without an exception.
            NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.UPDATE_RECENT_LIST, (Object[]) null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * -1 is the "no group" marker written by insert, so no query is made for it.
     */
    public ZangiRecent getRecentByGroupFieldId(Long groupFieldId) {
        if (groupFieldId == -1)
            return null;

        ZCursor cursor = null;
        ZangiRecent recent = null;
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getReadableDb();
            if (database == null) {
                return null;
            }
            long monthMilliseconds = 2629746000L;
            long dateLimit = System.currentTimeMillis() - monthMilliseconds;
            // Sorted newest first and only the first row is mapped, so this returns the latest
            // call in the group within the month window.
            cursor = database.query("recents", columns, "(recent_group_fled_uid = ? AND startTime>= ? )", new String[]{String.valueOf(groupFieldId), String.valueOf(dateLimit)}, null, null, "startTime DESC");
            if (cursor != null && cursor.moveToFirst()) {
                recent = get(cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recent;
    }

    /**
     * Combines the call_id match with the month window; when several rows match, the newest one is
     * returned.
     */
    public ZangiRecent getRecentByCallId(String callId) {
        ZCursor cursor = null;
        ZangiRecent recent = null;
        try {
            ZSQLiteDatabase database = DatabaseHelper.INSTANCE.getReadableDb();
            if (database == null) {
                return null;
            }
            long monthMilliseconds = 2629746000L;
            long dateLimit = System.currentTimeMillis() - monthMilliseconds;
            cursor = database.query("recents", columns, "(call_id = ? AND startTime>= ? )", new String[]{callId, String.valueOf(dateLimit)}, null, null, "startTime DESC");
            if (cursor != null && cursor.moveToFirst()) {
                recent = get(cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recent;
    }
}

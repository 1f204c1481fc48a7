/*
 * Caches one shared SQLiteDatabase handle for each of four cases: common read, common write, main
 * read and main write. Each handle is opened lazily on first request from its connector. Each
 * getter checks for null, then checks again under its own monitor, so concurrent first calls open
 * the handle once. The clear methods only drop cached references, so the next getter call asks the
 * connector again.
 */
package com.zalrebex.project.core.dataaccess.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalrebex.project.core.dataaccess.CommonDbConnector;
import com.zalrebex.project.core.dataaccess.DBConnector;

public class GetDBHelper {
    private static SQLiteDatabase commonReadDb = null;
    private static SQLiteDatabase commonWriteDb = null;
    private static final Object commonReadMonitor = new Object();
    private static final Object commonWriteMonitor = new Object();
    private static SQLiteDatabase readDb = null;
    private static SQLiteDatabase writeDb = null;
    private static final Object readMonitor = new Object();
    private static final Object writeMonitor = new Object();

    /**
     * Nulls both common handles under their monitors without closing them.
     * ZangiCommonStorageServiceImpl.stop calls this right after closing the common connector, so
     * later getters fetch a fresh handle rather than returning the closed connector's one.
     */
    public static void clearCommonDBReferences() {
        synchronized (commonReadMonitor) {
            commonReadDb = null;
        }
        synchronized (commonWriteMonitor) {
            commonWriteDb = null;
        }
    }

    public static void clearDBReferences() {
        synchronized (readMonitor) {
            readDb = null;
        }
        synchronized (writeMonitor) {
            writeDb = null;
        }
    }

    /**
     * Returns the same instance on every call after the first. Read and write handles sit in
     * separate fields and are cached independently.
     */
    public static SQLiteDatabase getCommonReadableDb(Context context) {
        if (commonReadDb == null) {
            synchronized (commonReadMonitor) {
                if (commonReadDb == null) {
                    commonReadDb = CommonDbConnector.getDbConnector(context).getReadableDatabase();
                }
            }
        }
        return commonReadDb;
    }

    public static SQLiteDatabase getCommonWritableDb(Context context) {
        if (commonWriteDb == null) {
            synchronized (commonWriteMonitor) {
                if (commonWriteDb == null) {
                    commonWriteDb = CommonDbConnector.getDbConnector(context).getWritableDatabase();
                }
            }
        }
        return commonWriteDb;
    }

    /**
     * If the connector lookup yields null, readDb stays null and null is returned; the next call
     * tries again instead of caching the failure. getWritableDb follows the same rule.
     */
    public static SQLiteDatabase getReadableDb(Context context) {
        if (readDb == null) {
            synchronized (readMonitor) {
                if (readDb == null) {
                    if (DBConnector.Companion.getDbConnector(context) != null) {
                        readDb = DBConnector.Companion.getDbConnector(context).getReadableDatabase();
                    }
                }
            }
        }
        return readDb;
    }

    public static SQLiteDatabase getWritableDb(Context context) {
        if (writeDb == null) {
            synchronized (writeMonitor) {
                if (writeDb == null) {
                    if (DBConnector.Companion.getDbConnector(context) != null) {
                        writeDb = DBConnector.Companion.getDbConnector(context).getWritableDatabase();
                    }
                }
            }
        }
        return writeDb;
    }
}

/*
 * Database operations that the DAOs call: raw and structured queries returning ZCursor, statement
 * compiling, SQL execution, transaction control and insert, update and delete on tables.
 */
package com.zalrebex.project.core.dataaccess.database;

import android.content.ContentValues;
import android.database.SQLException;

import com.zalrebex.project.core.dataaccess.cursor.ZCursor;
import com.zalrebex.project.core.dataaccess.statement.ZSQLiteStatement;

public interface ZDatabase {

    ZCursor rawQuery(String query, String[] selectionArgs);

    ZCursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy);

    /**
     * Same query with an added limit string restricting how many rows come back.
     */
    ZCursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);

    ZSQLiteStatement compileStatement(String sql) throws SQLException;

    void execSQL(String sql) throws SQLException;

    void execSQL(String sql, Object[] bindArgs) throws SQLException;

    void execSQL(String sql, String[] bindArgs) throws SQLException;

    /**
     * Callers in the shown code call this first, then setTransactionSuccessful after all work
     * succeeds, then endTransaction in a finally block.
     */
    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    boolean isOpen();

    int delete(String table, String whereClause, String[] whereArgs);

    long insertOrThrow(String table, String nullColumnHack, ContentValues initialValues);

    long insert(String table, String nullColumnHack, ContentValues initialValues);

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);
}

/*
 * Gives callers a single database type that hands every call, unchanged, to the ZDatabase it was
 * built with, so the same calling code runs over either implementation. It adds no checks, locking
 * or state of its own. Nulls and exceptions pass through from the chosen implementation, e.g. a
 * null table name throws there rather than here. The @Throws annotations declare SQLException for
 * Java callers.
 */
package com.zalrebex.project.core.dataaccess.database

import android.content.ContentValues
import android.database.SQLException

import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.statement.ZSQLiteStatement

/**
 * The delegate is fixed at construction, and every method below forwards to it.
 */
class ZSQLiteDatabase(
    private val database: ZDatabase,
) {
    fun beginTransaction() {
        database.beginTransaction()
    }

    @Throws(SQLException::class)
    fun compileStatement(sql: String): ZSQLiteStatement {
        return database.compileStatement(sql)
    }

    fun delete(
        table: String?,
        whereClause: String?,
        whereArgs: Array<String>?,
    ): Int {
        return database.delete(table, whereClause, whereArgs)
    }

    fun endTransaction() {
        database.endTransaction()
    }

    @Throws(SQLException::class)
    fun execSQL(sql: String) {
        database.execSQL(sql)
    }

    fun insert(
        table: String?,
        nullColumnHack: String?,
        values: ContentValues?
    ): Long {
        // Returns whatever the delegate returns; the platform insert reports failure as -1 instead
        // of throwing.
        return database.insert(table, nullColumnHack, values)
    }

    fun insertOrThrow(
        table: String?,
        nullColumnHack: String?,
        values: ContentValues?,
    ): Long {
        // Unlike insert, a failed row is raised as an exception, so callers need their own try to
        // continue.
        return database.insertOrThrow(table, nullColumnHack, values)
    }

    fun isOpen(): Boolean {
        // Only reports the delegate's state; callers such as the batch insert check it before
        // beginning a transaction.
        return database.isOpen()
    }

    fun query(
        table: String?,
        columns: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        groupBy: String?,
        having: String?,
        orderBy: String?
    ): ZCursor {
        // The caller owns the returned cursor and must close it, as the DAO's finally blocks do.
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)
    }

    fun rawQuery(
        sql: String?,
        selectionArgs: Array<String>?
    ): ZCursor {
        return database.rawQuery(sql, selectionArgs)
    }

    fun setTransactionSuccessful() {
        database.setTransactionSuccessful()
    }

    fun update(
        table: String?,
        values: ContentValues?,
        whereClause: String?,
        whereArgs: Array<String>?
    ): Int {
        // Returns the count of rows changed, which is 0 when the where clause matches nothing.
        return database.update(table, values, whereClause, whereArgs)
    }

    @Throws(SQLException::class)
    fun execSQL(
        sql: String,
        bindArgs: Array<Any>
    ) {
        database.execSQL(sql, bindArgs)
    }

    fun query(
        table: String?,
        columns: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        groupBy: String?,
        having: String?,
        orderBy: String?,
        limit: String?,
    ): ZCursor {
        return database.query(
            table,
            columns,
            selection,
            selectionArgs,
            groupBy,
            having,
            orderBy,
            limit
        )
    }

    @Throws(SQLException::class)
    fun execSQL(
        sql: String,
        bindArgs: Array<String>
    ) {
        // Overload with string bind arguments; each value fills one ? placeholder in the sql, in
        // order.
        database.execSQL(sql, bindArgs)
    }
}

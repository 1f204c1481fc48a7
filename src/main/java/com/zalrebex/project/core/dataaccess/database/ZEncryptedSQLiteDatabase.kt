/*
 * Implements ZDatabase on top of a platform SQLiteDatabase by forwarding each call with its
 * arguments unchanged. Cursors come back wrapped as ZCursor around ZEncryptedCursor, and compiled
 * statements come back as ZEncryptedSQLiteStatement. Transaction calls pass straight through, so
 * the caller must keep the begin, setTransactionSuccessful and end order itself.
 */
package com.zalrebex.project.core.dataaccess.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.cursor.ZEncryptedCursor
import com.zalrebex.project.core.dataaccess.statement.ZEncryptedSQLiteStatement
import com.zalrebex.project.core.dataaccess.statement.ZSQLiteStatement

/**
 * Holds one platform database for its whole lifetime and keeps no state of its own.
 */
class ZEncryptedSQLiteDatabase(
    private val database: SQLiteDatabase,
) : ZDatabase {
    override fun beginTransaction() {
        database.beginTransaction()
    }

    override fun compileStatement(sql: String): ZSQLiteStatement {
        // The returned wrapper holds the platform statement, so whoever compiles it must also
        // close it.
        val statement = database.compileStatement(sql)
        return ZEncryptedSQLiteStatement(statement)
    }

    override fun delete(
        table: String?,
        whereClause: String?,
        whereArgs: Array<String>?,
    ): Int {
        // table!! throws NullPointerException before SQLite is reached when the table is null;
        // insert, query, rawQuery and update follow the same pattern.
        return database.delete(table!!, whereClause, whereArgs)
    }

    override fun endTransaction() {
        database.endTransaction()
    }

    override fun execSQL(sql: String) {
        database.execSQL(sql)
    }

    override fun insert(
        table: String?,
        nullColumnHack: String?,
        values: ContentValues?,
    ): Long {
        return database.insert(table!!, nullColumnHack, values)
    }

    override fun insertOrThrow(
        table: String?,
        nullColumnHack: String?,
        values: ContentValues?,
    ): Long {
        return database.insertOrThrow(table!!, nullColumnHack, values)
    }

    override fun isOpen(): Boolean {
        return database.isOpen
    }

    override fun query(
        table: String?,
        columns: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        groupBy: String?,
        having: String?,
        orderBy: String?,
    ): ZCursor {
        // The platform cursor is wrapped first in ZEncryptedCursor and then in ZCursor, so callers
        // receive only ZCursor whichever implementation backs it.
        val cursor = database.query(table!!, columns, selection, selectionArgs, groupBy, having, orderBy)
        return ZCursor(ZEncryptedCursor(cursor))
    }

    override fun rawQuery(
        sql: String?,
        selectionArgs: Array<String>?,
    ): ZCursor {
        val cursor = database.rawQuery(sql!!, selectionArgs)
        return ZCursor(ZEncryptedCursor(cursor))
    }

    override fun setTransactionSuccessful() {
        database.setTransactionSuccessful()
    }

    override fun update(
        table: String?,
        values: ContentValues?,
        whereClause: String?,
        whereArgs: Array<String>?,
    ): Int {
        return database.update(table!!, values, whereClause, whereArgs)
    }

    override fun execSQL(
        sql: String,
        bindArgs: Array<Any>,
    ) {
        // This overload and the one taking Array<String> differ only in the element type, and both
        // reach the same platform execSQL.
        database.execSQL(sql, bindArgs)
    }

    override fun query(
        table: String?,
        columns: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        groupBy: String?,
        having: String?,
        orderBy: String?,
        limit: String?,
    ): ZCursor {
        // limit is passed as SQL text, e.g. "10" returns at most ten rows.
        val cursor = database.query(table!!, columns, selection, selectionArgs, groupBy, having, orderBy, limit)
        return ZCursor(ZEncryptedCursor(cursor))
    }

    override fun execSQL(
        sql: String,
        bindArgs: Array<String>,
    ) {
        database.execSQL(sql, bindArgs)
    }
}

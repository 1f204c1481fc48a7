/*
 * Implements ZDatabase over a platform SQLiteDatabase. Each call is forwarded with the same
 * arguments, and results are wrapped: cursors as ZCursor around ZUnencryptedCursor, compiled
 * statements as ZUnencryptedSQLiteStatement. Nullable parameters are checked only for the table
 * name or SQL text, with !!, so a null there throws NullPointerException before the platform is
 * called. Transaction order is left entirely to the caller.
 */
package com.zalrebex.project.core.dataaccess.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.cursor.ZUnencryptedCursor
import com.zalrebex.project.core.dataaccess.statement.ZSQLiteStatement
import com.zalrebex.project.core.dataaccess.statement.ZUnencryptedSQLiteStatement

/**
 * Keeps a single platform database reference and no other state.
 */
class ZUnencryptedSQLiteDatabase(
    private val database: SQLiteDatabase,
) : ZDatabase {

    override fun beginTransaction() {
        database.beginTransaction()
    }

    override fun compileStatement(sql: String): ZSQLiteStatement {
        // The platform statement stays owned by the returned wrapper; callers close it, as the
        // batch insert does in its finally block.
        val statement = database.compileStatement(sql)
        return ZUnencryptedSQLiteStatement(statement)
    }

    override fun delete(
        table: String?,
        whereClause: String?,
        whereArgs: Array<String>?
    ): Int {
        // A null where clause passed through here deletes every row of the table.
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
        values: ContentValues?
    ): Long {
        // The platform insert returns the new row id, or -1 on failure instead of throwing.
        return database.insert(table!!, nullColumnHack, values)
    }

    override fun insertOrThrow(
        table: String?,
        nullColumnHack: String?,
        values: ContentValues?,
    ): Long {
        // Failures surface as an exception here, whereas insert reports them as -1.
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
        orderBy: String?
    ): ZCursor {
        // The platform cursor is wrapped in ZUnencryptedCursor and then ZCursor, so callers never
        // see the platform cursor type.
        val cursor = database.query(table!!, columns, selection, selectionArgs, groupBy, having, orderBy)
        return ZCursor(ZUnencryptedCursor(cursor))
    }

    override fun rawQuery(
        sql: String?,
        selectionArgs: Array<String>?
    ): ZCursor {
        // sql!! throws when sql is null; selectionArgs fill ? placeholders in order and may be
        // null when there are none.
        val cursor = database.rawQuery(sql!!, selectionArgs)
        return ZCursor(ZUnencryptedCursor(cursor))
    }

    override fun setTransactionSuccessful() {
        database.setTransactionSuccessful()
    }

    override fun update(
        table: String?,
        values: ContentValues?,
        whereClause: String?,
        whereArgs: Array<String>?
    ): Int {
        // Returns the number of rows changed; a null where clause applies the values to every row.
        return database.update(table!!, values, whereClause, whereArgs)
    }

    override fun execSQL(
        sql: String,
        bindArgs: Array<Any>
    ) {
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
        // limit is SQL text, e.g. "5" caps the result at five rows; null means no cap.
        val cursor = database.query(
            table!!,
            columns,
            selection,
            selectionArgs,
            groupBy,
            having,
            orderBy,
            limit
        )
        return ZCursor(ZUnencryptedCursor(cursor))
    }

    override fun execSQL(
        sql: String,
        bindArgs: Array<String>
    ) {
        // This overload takes string bind arguments and goes to the same platform execSQL as the
        // Array<Any> version above.
        database.execSQL(sql, bindArgs)
    }
}

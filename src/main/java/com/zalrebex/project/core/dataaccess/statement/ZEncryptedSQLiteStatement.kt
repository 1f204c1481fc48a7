package com.zalrebex.project.core.dataaccess.statement

import android.database.sqlite.SQLiteStatement

/**
 *
 * A SQLite statement that wraps Android SQLiteStatements.
 */
class ZEncryptedSQLiteStatement : ZSQLiteStatement {
    /**
     * All calls forward directly; this class adds no behaviour beyond the common statement
     * interface.
     */
    private val mCipherStatement: SQLiteStatement

    constructor(statement: SQLiteStatement) {
        mCipherStatement = statement
    }

    /**
     * Execute the statement.
     *
     * @return The row id if applicable.
     */
    public override fun executeInsert(): Long {
        // Returns the row id of the inserted row, or -1 on failure as the platform statement does.
        return mCipherStatement.executeInsert()
    }

    /**
     * Bind a long to the statement.
     *
     * @param index The index that corresponds to a parameter in the sql (i.e.
     * ? or field).
     * @param value The long to bind.
     */
    public override fun bindLong(index: Int, value: Long) {
        mCipherStatement.bindLong(index, value)
    }

    /**
     * Parameter indexes are 1-based, as in SQLite.
     */
    public override fun bindString(index: Int, value: String) {
        mCipherStatement.bindString(index, value)
    }

    /**
     * Used for SQL NULL because bindString takes a non-null value.
     */
    public override fun bindNull(index: Int) {
        mCipherStatement.bindNull(index)
    }

    /**
     * Clear the bindings once the statement has finished executing.
     */
    public override fun clearBindings() {
        // Bindings persist across executions until cleared, so reuse needs this between rows.
        mCipherStatement.clearBindings()
    }

    /**
     * Close the statement when finished.
     */
    public override fun close() {
        // The statement is unusable after this; closing twice is left to the platform statement.
        mCipherStatement.close()
    }

}

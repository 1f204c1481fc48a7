package com.zalrebex.project.core.dataaccess.statement

import android.database.sqlite.SQLiteStatement

/**
 *
 * A SQLite statement that wraps Android SQLiteStatements.
 */
class ZUnencryptedSQLiteStatement : ZSQLiteStatement {
    /**
     * Forwards every call; kept separate from the encrypted variant so each database type has a
     * matching statement type.
     */
    private val mSQLiteStatement: SQLiteStatement

    constructor(statement: SQLiteStatement) {
        mSQLiteStatement = statement
    }

    /**
     * Execute the statement.
     *
     * @return The row id if applicable.
     */
    public override fun executeInsert(): Long {
        // Returns -1 when the insert fails, following the platform statement.
        return mSQLiteStatement.executeInsert()
    }

    /**
     * Bind a long to the statement.
     *
     * @param index The index that corresponds to a parameter in the sql (i.e.
     * ? or field).
     * @param value The long to bind.
     */
    public override fun bindLong(index: Int, value: Long) {
        // Indexes start at 1; index 0 or one past the last placeholder throws.
        mSQLiteStatement.bindLong(index, value)
    }

    /**
     * Bind a string to the statement.
     *
     * @param index The index that corresponds to a parameter in the sql (i.e.
     * ? or field).
     * @param value The string to bind.
     */
    public override fun bindString(index: Int, value: String) {
        // The value is non-null here; use bindNull for SQL NULL.
        mSQLiteStatement.bindString(index, value)
    }

    /**
     * Bind a null to the statement.
     *
     * @param index The index that corresponds to a parameter in the sql (i.e.
     * ? or field).
     */
    public override fun bindNull(index: Int) {
        // Clears any earlier value at this index for the next execution.
        mSQLiteStatement.bindNull(index)
    }

    /**
     * Clear the bindings once the statement has finished executing.
     */
    public override fun clearBindings() {
        // Without this, values from the previous row stay bound when the statement is reused.
        mSQLiteStatement.clearBindings()
    }

    /**
     * Close the statement when finished.
     */
    public override fun close() {
        // Releases the compiled statement; later calls on this wrapper fail.
        mSQLiteStatement.close()
    }
}

package com.zalrebex.project.core.dataaccess.statement

/**
 * A compiled SQL statement, the same for the encrypted and the unencrypted database.
 */
interface ZSQLiteStatement {
    fun executeInsert(): Long

    fun bindLong(index: Int, value: Long)

    fun bindString(index: Int, value: String)

    fun bindNull(index: Int)

    fun clearBindings()

    fun close()
}

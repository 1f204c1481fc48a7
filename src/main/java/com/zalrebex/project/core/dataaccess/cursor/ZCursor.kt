/*
 * Wraps a ZDatabaseCursor in one concrete type and forwards each call unchanged, so callers read
 * rows the same way whatever implementation backs it.
 */
package com.zalrebex.project.core.dataaccess.cursor

class ZCursor(private val cursor: ZDatabaseCursor) {
    fun close() {
        cursor.close()
    }

    fun getBlob(index: Int): ByteArray? {
        return cursor.getBlob(index)
    }

    fun getColumnIndex(columnName: String?): Int {
        return cursor.getColumnIndex(columnName)
    }

    fun getCount(): Int {
        return cursor.count
    }

    fun getInt(index: Int): Int {
        return cursor.getInt(index)
    }

    fun getLong(index: Int): Long {
        return cursor.getLong(index)
    }

    fun getString(index: Int): String? {
        return cursor.getString(index)
    }

    fun isAfterLast() : Boolean {
        return cursor.isAfterLast
    }

    fun isClosed() : Boolean {
        return cursor.isClosed
    }

    fun moveToFirst() : Boolean {
        return cursor.moveToFirst()
    }

    fun moveToNext() : Boolean {
        return cursor.moveToNext()
    }

    /**
     * In ZEncryptedCursor and ZUnencryptedCursor, this hands the block a fresh ZCursor over the
     * same rows and closes the cursor when the block ends, even if it throws.
     */
    fun use(block : (ZCursor) -> Unit) {
        return cursor.use {
            block.invoke(it)
        }
    }
}

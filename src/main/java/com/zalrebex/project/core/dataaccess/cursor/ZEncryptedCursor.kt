/*
 * Adapts an android.database.Cursor to ZDatabaseCursor by passing each call straight through. It
 * matches ZUnencryptedCursor member for member and differs only in the wrapper that use builds
 * around the cursor.
 */
package com.zalrebex.project.core.dataaccess.cursor

import android.database.Cursor

class ZEncryptedCursor(private val cursor: Cursor) : ZDatabaseCursor {
    override fun close() {
        cursor.close()
    }

    override fun isClosed() = cursor.isClosed

    override fun moveToFirst() : Boolean {
        return cursor.moveToFirst()
    }

    override fun moveToNext() : Boolean {
        return cursor.moveToNext()
    }

    override fun isAfterLast() = cursor.isAfterLast

    override fun getCount() = cursor.count

    override fun getLong(index: Int): Long {
        return cursor.getLong(index)
    }

    override fun getInt(index: Int): Int {
        return cursor.getInt(index)
    }

    override fun getString(index: Int): String? {
        return cursor.getString(index)
    }

    override fun getBlob(index: Int): ByteArray? {
        return cursor.getBlob(index)
    }

    override fun getColumnIndex(columnName: String?): Int {
        return cursor.getColumnIndex(columnName)
    }

    /**
     * Kotlin's use closes the Cursor after the block returns or throws. The block gets a new
     * ZCursor over a new ZEncryptedCursor that shares this Cursor, so that ZCursor is closed once
     * the block ends.
     */
    override fun use(block : (ZCursor) -> Unit) {
        return cursor.use {
            block.invoke(ZCursor(ZEncryptedCursor(it)))
        }
    }
}

/*
 * Stores GIF entries in gif_Table of the per-user main database through DatabaseHelper.readableDb
 * and writableDb, and skips the work whenever those handles are null. Rows are keyed by the string
 * gif_id, which is quoted into where clauses with single quotes doubled. insert acts as an upsert
 * by reading the id first and then inserting or updating. Listing all entries also deletes rows
 * whose file is gone from disk. Entries are ordered by gif_time, which update(id) sets to the
 * current time.
 */
package com.zalrebex.project.core.dataaccess.dao

import android.content.ContentValues
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import com.zalrebex.project.core.model.sms.Giphy
import com.zalrebex.project.core.utils.Log
import java.io.File

class GiphyDao : BaseDao<Giphy>() {

    private val TAG = GiphyDao::class.java.canonicalName

    /**
     * Leaves the mapping from cursor columns to fields to the Giphy constructor.
     */
    fun get(cursor: ZCursor): Giphy {
        return Giphy(cursor)
    }
    override fun addOrUpdate(t: Giphy?) {
    }

    fun deleteAll() {
        val db = DatabaseHelper.writableDb
        if (db == null) {
            return
        }
        // Removes every row, since there is no where clause.
        db.execSQL("delete from gif_Table")
    }

    /**
     * Lists entries newest first by gif_time. For each row, the file at path is checked: rows with
     * an existing file are kept, and rows with a missing file are deleted through delete(Giphy)
     * while the cursor is still open.
     */
    val allGifsDao: ArrayList<Giphy>
        get() {
            val list = ArrayList<Giphy>()
            val db = DatabaseHelper.readableDb
            if (db == null) {
                return list
            }
            var cursor: ZCursor? = null
            try {
                cursor = db.rawQuery("Select * from gif_Table ORDER BY gif_time DESC", null)
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        val giphyFile = File(Giphy(cursor).path)

                        if (giphyFile.exists()) {
                            list.add(Giphy(cursor))
                        } else {
                            delete(Giphy(cursor))
                        }
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor?.close()
            }
            return list
        }

    /**
     * getById(String) selects these columns.
     */
    val columns: Array<String>
        get() = arrayOf("gif_id", "gif_path", "gif_thumb_path", "gif_time", "gif_height", "gif_width")

    /**
     * A null Giphy or an empty id returns without touching the database. A null id is concatenated
     * as the text null, giving gif_id = 'null'. Exceptions are logged and swallowed.
     */
    override fun delete(gif: Giphy?) {
        if (gif == null || gif.id == "") {
            return
        }
        try {
            val db = DatabaseHelper.writableDb
            if (db != null) {
                db.delete("gif_Table", "gif_id = '" + gif.id?.replace("'", "''") + "'", null)
            }
        } catch (ex: Exception) {
            Log.e(TAG, ex.message)
        }
        return
    }

    /**
     * Checks through the read handle whether gif_id already exists. If no handle or cursor is
     * available, it returns before writing anything.
     */
    override fun insert(gify: Giphy?) {
        var cursor: ZCursor? = null
        val db = DatabaseHelper.readableDb
        val escapedId = gify?.id?.replace("'", "''")
        if (db != null) {
            cursor = db.rawQuery("Select * from gif_Table WHERE gif_id='" + escapedId + "';", null)
            if (cursor == null) {
                return
            }
        } else {
            return
        }
        try {
            val writeDb = DatabaseHelper.writableDb

            if (writeDb != null) {
                // All six columns are written, including gif_id, so an update rewrites the key
                // with the same value.
                val values = ContentValues()
                values.put("gif_id", gify?.id)
                values.put("gif_path", gify?.path)
                values.put("gif_thumb_path", gify?.thumbPath)
                values.put("gif_time", gify?.time)
                values.put("gif_width", gify?.width)
                values.put("gif_height", gify?.height)

                // A count of 0 means no row has this id yet, so a new row is inserted; any other
                // count updates the matching rows.
                if (cursor!!.getCount() == 0) {
                    writeDb.insert("gif_Table", null, values)
                } else {
                    writeDb.update("gif_Table", values, "gif_id= '" + escapedId + "'", null)
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged here, and the cursor is closed in finally.
            Log.e(TAG, "!!!!!Can't from DB Gifs")
            Log.e(TAG, e.message)
        } finally {
            cursor!!.close()
        }
        return
    }

    /**
     * Writes every column except gif_id and matches the row by id; deepUpdate is not read. A null
     * gify returns without a query.
     */
    override fun update(gify: Giphy?, deepUpdate: Boolean) {
        if (gify == null) {
            return
        }
        try {
            val db = DatabaseHelper.writableDb ?: return
            val values = ContentValues()
            values.put("gif_time", gify.time)
            values.put("gif_width", gify.width)
            values.put("gif_height", gify.height)
            values.put("gif_path", gify.path)
            values.put("gif_thumb_path", gify.thumbPath)

            db.update("gif_Table", values, "gif_id='" + gify.id?.replace("'", "''") + "'", null)
        } catch (ex: Exception) {
            Log.e(TAG, ex.message)
        }
        return
    }

    /**
     * Changes only gif_time, which moves this entry to the front of the allGifsDao ordering.
     */
    fun update(id: String?) {
        val gifId = id ?: return
        val db = DatabaseHelper.writableDb ?: return

        val values = ContentValues()
        values.put("gif_time", System.currentTimeMillis())
        db.update("gif_Table", values, "gif_id='" + gifId.replace("'", "''") + "'", null)
    }

    override fun getById(id: Long): Giphy? {
        return null
    }

    /**
     * A null id returns null without a query. Otherwise every matching row is mapped in turn, and
     * the last one is returned.
     */
    fun getById(id: String?): Giphy? {
        if (id == null) {
            return null
        }
        var gif: Giphy? = null
        val db = DatabaseHelper.readableDb
        if (db != null) {
            var cursor: ZCursor? = null
            try {
                val whereClause = "gif_id='" + id.replace("'", "''") + "'"
                cursor = db.query("gif_Table", columns, whereClause, null, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        gif = get(cursor)
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor?.close()
            }
        }
        return gif
    }

    /**
     * Works like delete(Giphy) but takes the id directly; a null or empty id returns early.
     */
    fun delete(gifId: String?) {
        if (gifId == null || gifId == "") {
            return
        }
        val db: ZSQLiteDatabase?
        try {
            db = DatabaseHelper.writableDb
            if (db != null) {
                db.delete("gif_Table", "gif_id = '" + gifId.replace("'", "''") + "'", null)
            }
        } catch (ex: Exception) {
            Log.e(TAG, ex.message)
        }
    }
}

/*
 * Keeps signaling host records in one SQLite table whose id is assigned automatically, though
 * callers look hosts up and match them by name. Rows are written from a SignalingHost through
 * constructValues and read back by building a SignalingHost from a cursor positioned on a row.
 * Because insert looks the name up first, inserting a name that is already stored updates that row
 * instead of adding another. Reads share one lock object, and the table itself comes from
 * createSignalingHostTable.
 */
package com.zalrebex.project.core.dataBase

import android.content.ContentValues
import android.content.Context

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.dao.DatabaseHelper
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import com.zalrebex.project.core.utils.Log

private val TAG: String = SignalingHostDao::class.java.simpleName

object SignalingHostDao {

    /**
     * Every query projects these columns in this order, so SignalingHost(cursor) always gets rows
     * in this shape.
     */
    val columns = arrayOf("signaling__host_id", "signaling__host_name", "signaling__host_is_active")
    
    val context: Context
        get() = MainApplication.mainContext

    /**
     * get and getAll hold this lock while they open, read and close a cursor.
     */
    private val syncObj = Any()

    /**
     * The id is left out, so an insert gets a new autoincremented id and an update never changes
     * the id; isActive is stored as 1 or 0.
     */
    private fun constructValues(pr: SignalingHost): ContentValues {
        val values = ContentValues()
        values.put("signaling__host_name", pr.name)
        values.put("signaling__host_is_active", if (pr.isActive) 1 else 0)
        return values
    }

    fun createSignalingHostTable(db: ZSQLiteDatabase?) {
        Log.d(TAG, "createSignalingHostTable()")
        db?.execSQL("CREATE TABLE signaling__host (" +
                "signaling__host_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "signaling__host_name TEXT, " +
                "signaling__host_is_active INT);")
    }

    fun delete(name: String?) {
        // A null name returns at once without touching the database.
        if (name == null) return
        try {
            val db = DatabaseHelper.writableDb
            db?.execSQL("delete FROM signaling__host WHERE signaling__host_name = ? ", arrayOf<String>(name))
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
    }

    fun deleteAll() {
        try {
            val db = DatabaseHelper.writableDb
            db?.execSQL("delete FROM signaling__host")
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
    }

    operator fun get(name: String?): SignalingHost? {
        if (name == null) {
            return null
        }
        var cursor: ZCursor? = null
        synchronized(syncObj) {
            try {
                // If there is no readable database, the result is null, the same as when no row
                // matches.
                val db = DatabaseHelper.readableDb ?: return null
                cursor = db.query("signaling__host", columns, "(signaling__host_name = ?)", arrayOf(name), null, null, null)
                // If several rows share the name, only the first one is returned.
                if (cursor?.moveToFirst() == true) {
                    return SignalingHost(cursor!!)
                }
            } catch (e: Exception) {
                Log.e(TAG, "error -> " + e.message)
            } finally {
                // The cursor is closed on every path, including the return from inside the try.
                cursor?.close()
            }
            return null
        }
    }

    fun getAll(): ArrayList<SignalingHost> {
        val results = ArrayList<SignalingHost>()
        synchronized(syncObj) {
            var cursor: ZCursor? = null
            try {
                val db = DatabaseHelper.readableDb ?: return results
                cursor = db.query("signaling__host", columns, null, null, null, null, null)
                // moveToFirst already puts the cursor on the first row, so the do/while reads that
                // row before advancing; an empty table leaves the list empty.
                if (cursor != null && cursor!!.moveToFirst()) {
                    do {
                        results.add(SignalingHost(cursor!!))
                    } while (cursor!!.moveToNext())
                }
            } catch (e: Exception) {
                Log.e(TAG, "error -> " + e.message)
            } finally {
                cursor?.close()
            }
        }
        return results
    }

    fun insert(pr: SignalingHost) {
        // For example, inserting "a" while row 3 holds "a" copies id 3 into pr and rewrites row 3.
        val storedHost = get(pr.name)
        if (storedHost == null) {
            val db = DatabaseHelper.writableDb ?: return
            val cv = constructValues(pr)
            db.insert("signaling__host", null, cv)
        } else {
            pr.id = storedHost.id
            update(pr)
        }
    }

    fun update(pr: SignalingHost) {
        val db = DatabaseHelper.writableDb ?: return
        val cv = constructValues(pr)
        // The id goes straight into the clause; an id that matches no row updates nothing.
        val where = "signaling__host_id=${pr.id}"
        db.update("signaling__host", cv, where, null)
    }
}

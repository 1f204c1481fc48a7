/*
 * Persists per-user end-to-end session key records in the security_key table, one row per
 * security_key_id. setSecurityKey looks the id up and routes to insert or to the full-row update,
 * and getSecurityKey (also reachable as get) maps a row back into a SecurityKey through the
 * private get operator. Narrower writers change only the status or only the first sync id column.
 * deleteSecurityKey keeps the row but clears its session fields, stamps a bad-message time and
 * then calls FileWorkerDao.deleteById with the same id, while deleteAll empties the table.
 */
package com.zalrebex.project.core.dataaccess.dao

import android.content.ContentValues
import android.content.Context

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.endtoend.SecurityKey
import com.zalrebex.project.core.endtoend.SecurityStatus
import com.zalrebex.project.core.fileWorker.DataBase.Dao.FileWorkerDao
import com.zalrebex.project.core.utils.Log

private val TAG = SecurityDao::class.java.name

object SecurityDao {
    /**
     * Guards getSecurityKey and the insert-or-update choice in setSecurityKey; the single-column
     * updaters, update called directly and deleteAll run without it.
     */
    private val syncObj = Any()

    /**
     * Projection for getSecurityKey; the get operator looks columns up by name, so their order
     * here does not affect mapping.
     */
    val columns = arrayOf<String>(
        "security_key_id",
        "security_key_rec_data_length",
        "security_key_o_key_public",
        "security_key_record_data",
        "security_key_start_time",
        "security_key_session_create_time",
        "security_key_status",
        "security_key_last_bad_time",
        "TABLE_SECURITY_KEY_FIRST_SYNC_ID"
    )


    /**
     * Full-row values including the key id; only insert uses it, whereas update builds its own set
     * without the id.
     */
    private fun constructValues(securityKey: SecurityKey): ContentValues {
        val values = ContentValues()
        values.put("security_key_id", securityKey.keyID)
        values.put("security_key_rec_data_length", securityKey.length)
        values.put("security_key_o_key_public", securityKey.oKeyPublic)
        values.put("security_key_record_data", securityKey.recData)
        values.put("security_key_session_create_time", securityKey.sessionCreateTime)
        values.put("security_key_last_bad_time", securityKey.sessionCreateTime)
        values.put("TABLE_SECURITY_KEY_FIRST_SYNC_ID", securityKey.firstSyncId)
        values.put("security_key_status", securityKey.status.value)
        values.put("security_key_start_time", securityKey.startTime)
        return values
    }

    /**
     * Blobs come back as raw byte arrays, and the stored integer status is turned back into a
     * SecurityStatus through fromInt.
     */
    private operator fun get(cursor: ZCursor): SecurityKey {
        val cid = cursor.getColumnIndex("security_key_id")
        val cLength = cursor.getColumnIndex("security_key_rec_data_length")
        val cOKeyPublic = cursor.getColumnIndex("security_key_o_key_public")
        val cSecurityData = cursor.getColumnIndex("security_key_record_data")
        val cStartTime = cursor.getColumnIndex("security_key_start_time")
        val cSessionCreateTime = cursor.getColumnIndex("security_key_session_create_time")
        val cStatus = cursor.getColumnIndex("security_key_status")
        val cLastBadMessageTime = cursor.getColumnIndex("security_key_last_bad_time")
        val cSecurityKeyFirstSyncId = cursor.getColumnIndex("TABLE_SECURITY_KEY_FIRST_SYNC_ID")
        val securityKey = SecurityKey()

        securityKey.keyID = cursor.getString(cid)
        securityKey.length = cursor.getInt(cLength)
        securityKey.oKeyPublic = cursor.getBlob(cOKeyPublic)
        securityKey.recData = cursor.getBlob(cSecurityData)
        securityKey.startTime = cursor.getLong(cStartTime)
        securityKey.sessionCreateTime = cursor.getLong(cSessionCreateTime)
        securityKey.status = SecurityStatus.fromInt(cursor.getInt(cStatus))
        securityKey.lastBadMessageTime = cursor.getLong(cLastBadMessageTime)
        securityKey.firstSyncId = cursor.getString(cSecurityKeyFirstSyncId)

        return securityKey
    }   

    /**
     * Silently does nothing when no writable database exists; reached only from setSecurityKey
     * when no row has the key id.
     */
    private fun insert(securityKey: SecurityKey){
        val sqLiteDb = DatabaseHelper.writableDb ?: return
        sqLiteDb.insert("security_key", null, constructValues(securityKey))
    }

    /**
     * Writes only the status column of the row whose id equals keyID. No row is created if the id
     * is absent, and any exception is discarded without logging.
     */
    fun changeEncryptionState(_securityKey: SecurityKey?){
        if (_securityKey == null) return
        try{
            val sqLiteDb = DatabaseHelper.writableDb
            if (sqLiteDb == null) return
            val values = ContentValues()
            values.put("security_key_status", _securityKey.status.value)
            sqLiteDb.update("security_key", values, "security_key_id=?", arrayOf(_securityKey.keyID.toString()))
        }catch (e: Exception){
        }
    }

    /**
     * Same pattern as changeEncryptionState, but rewrites only the first sync id column.
     */
    fun changeSyncId(_securityKey: SecurityKey?){
        if (_securityKey == null) return
        try{
            val sqLiteDb = DatabaseHelper.writableDb
            if (sqLiteDb == null) return
            val values = ContentValues()
            values.put("TABLE_SECURITY_KEY_FIRST_SYNC_ID", _securityKey.firstSyncId)
            sqLiteDb.update("security_key", values, "security_key_id=?", arrayOf(_securityKey.keyID.toString()))
        }catch (e: Exception){
        }
    }

    /* delete */
    fun deleteAll() {
        // Removes every key row; a failure is logged and not rethrown.
        Log.i(TAG, "EC -> SecurityDao delete all")
        try {
            val sqLiteDb = DatabaseHelper.writableDb
            if (sqLiteDb != null) {
                sqLiteDb.execSQL("delete FROM security_key")
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
    }

    /**
     * Resets the stored session instead of deleting the row. Example: with _time = 1000 and a
     * stored lastBadMessageTime of 1500, it returns at the check below without writing or touching
     * FileWorkerDao. With a stored 500, lastBadMessageTime becomes the current clock, not 1000. A
     * null _time stores 0. When no row exists, only the FileWorkerDao delete runs.
     */
    fun deleteSecurityKey(_userId: String?, _time: Long?){
        if (_userId == null || _userId == "") return
        val key = get(_userId)
        if (key != null) {
            key.recData = null
            key.length = 0
            key.startTime = 0
            key.sessionCreateTime = 0
            key.status = SecurityStatus.none
            if (_time != null) {
                // This early return also skips the FileWorkerDao.deleteById call and the closing
                // log line.
                if (key.lastBadMessageTime >= _time) return
                key.lastBadMessageTime = System.currentTimeMillis()
            }else {
                key.lastBadMessageTime = 0
            }
            update(key)
        }
        FileWorkerDao.deleteById(_userId)
        Log.i(TAG, "EC -> SecurityDao delete $_userId end")
    }

    fun get(_userId: String?): SecurityKey? {
        return getSecurityKey(_userId)
    }

    /**
     * Null id yields null. Query errors are logged and yield null, and the cursor is closed in
     * finally on every path after the query.
     */
    fun getSecurityKey(_userId: String?): SecurityKey? {
        var _userId = _userId?: return null
        synchronized(syncObj) {
            var cursor: ZCursor? = null
            var result: SecurityKey? = null
            try {
                val sqLiteDb = DatabaseHelper.readableDb ?: return null
                val whereClause: String = "(security_key_id = ?)"
                cursor = sqLiteDb.query(
                    "security_key", columns, whereClause,
                    arrayOf(_userId), null, null, null
                )
                if (cursor == null) return null
                if (cursor.moveToFirst()) result = this[cursor]
            } catch (e: Exception) {
                Log.e(TAG, "error -> " + e.message)
            } finally {
                if (cursor != null) cursor.close()
            }

            return result
        }
    }

    /**
     * Uses the existence of a row with the same keyID to choose between inserting the full record
     * and overwriting it through update.
     */
    fun setSecurityKey(_securityKey: SecurityKey?) {
        if (_securityKey == null) return
        val key = getSecurityKey(_securityKey.keyID)
        synchronized(syncObj) {
            if (key == null) {
                insert(_securityKey)
            } else {
                update(_securityKey)
            }
        }
    }

    /**
     * Overwrites every column except the id, for the row matching keyID. Unlike the other writers
     * it has no catch, so database exceptions reach the caller.
     */
    fun update(_securityKey: SecurityKey){
        val sqLiteDb = DatabaseHelper.writableDb
        if (sqLiteDb == null) return
        val values = ContentValues()
        values.put("security_key_rec_data_length", _securityKey.length)
        values.put("security_key_o_key_public", _securityKey.oKeyPublic)
        values.put("security_key_record_data", _securityKey.recData)
        values.put("security_key_start_time", _securityKey.startTime)
        values.put("security_key_session_create_time", _securityKey.sessionCreateTime)
        values.put("security_key_status", _securityKey.status.value)
        values.put("security_key_last_bad_time", _securityKey.lastBadMessageTime)
        values.put("TABLE_SECURITY_KEY_FIRST_SYNC_ID", _securityKey.firstSyncId)
        sqLiteDb.update("security_key", values, "security_key_id=?", arrayOf(_securityKey.keyID.toString()))
    }

    val context: Context
        get() = MainApplication.mainContext
}

/*
 * Keeps one prevent-capture setting per conversation in TABLE_PREVENT_CAPTURE, the table it reads
 * and writes through DatabaseHelper. getContentValues maps a PreventCapture object to a row.
 * insertOrUpdatePreventCapture looks up the row by conversation uid, then either inserts it and
 * stores the new row id on the object, or copies the stored id and updates by id. Each method
 * fetches the writable database on every call and returns quietly when it is null. Exceptions are
 * logged, not thrown, so callers see a failure only as a null result or an unchanged table.
 */
package com.zalrebex.project.core.model.sms

import android.content.ContentValues
import android.content.Context

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.dao.DatabaseHelper
import com.zalrebex.project.core.utils.Log

object PreventCaptureDao {
    private val TAG = PreventCaptureDao::class.java.simpleName

    private val context: Context
        get() = MainApplication.mainContext

    /**
     * The id column is not among these values, so an insert takes its id from the returned row id
     * and an update leaves the stored id alone.
     */
    private fun getContentValues(preventCapture: PreventCapture): ContentValues {
        val values = ContentValues()
        values.put("TABLE_PREVENT_CAPTURE_INITIATOR", preventCapture.preventCaptureInitiator)
        values.put("TABLE_PREVENT_CAPTURE_TIME", preventCapture.preventCaptureSetTime)
        values.put("TABLE_PREVENT_CAPTURE_CONVERSATION_UID", preventCapture.preventCaptureConversationUid)
        values.put("TABLE_PREVENT_CAPTURE_ON_OFF", preventCapture.preventCaptureOnOrOff)
        return values
    }

    fun deleteAllPreventCapture() {
        try {

            val database = DatabaseHelper.writableDb

            // A null where clause removes every row.
            database?.delete("TABLE_PREVENT_CAPTURE", null, null)
        } catch (ex: Exception) {
            Log.e(TAG, ex.message)
        }

    }

    fun deletePreventCapture(coversationUid: String?) {
        // A null or empty uid returns before any delete, so nothing is removed for it.
        if (coversationUid == null || coversationUid == "") {
            return
        }
        try {

            val database = DatabaseHelper.writableDb

            database?.delete("TABLE_PREVENT_CAPTURE", "TABLE_PREVENT_CAPTURE_CONVERSATION_UID = ?", arrayOf(coversationUid))
        } catch (ex: Exception) {
            Log.e(TAG, ex.message)
        }

    }

    fun getPreventCapture(id: Long): PreventCapture? {
        var preventCapture: PreventCapture? = null
        // -1 is treated as no id and gives null without a query.
        if (id == -1L) {
            return null
        }
        val database = DatabaseHelper.writableDb ?: return null
        var cursor: ZCursor? = null
        try {
            val preventCaptureSelectQuery = "TABLE_PREVENT_CAPTURE_ID = " + id + " "
            val selectQuery = "SELECT * FROM TABLE_PREVENT_CAPTURE" + " WHERE " + "(" + preventCaptureSelectQuery + ")" + ""
            cursor = database.rawQuery(selectQuery, null)
            if (cursor != null && cursor.moveToFirst()) {
                // If several rows match, each pass overwrites the result, so the last row the
                // cursor yields is returned.
                do {
                    preventCapture = PreventCapture(cursor)
                } while (cursor.moveToNext())
            }
        } catch (ex: Exception) {
            Log.e(TAG, ex.message)
        } finally {
            // Closing in finally releases the cursor even when building a PreventCapture from a
            // row throws.
            cursor?.close()
        }
        return preventCapture
    }

    fun insertOrUpdatePreventCapture(preventCapture: PreventCapture?) {
        if (preventCapture == null) {
            return
        }

        // The lookup is by conversation uid, not id. As long as writes go through here, each uid
        // keeps to one row. A null uid finds nothing and leads to an insert.
        val oldPreventCapture = getPreventCapture(preventCapture.preventCaptureConversationUid)
        if (oldPreventCapture == null) {
            insertPreventCapture(preventCapture)
        } else {
            // The stored id is copied because updatePreventCapture matches rows by id alone.
            preventCapture.preventCaptureId = oldPreventCapture.preventCaptureId
            updatePreventCapture(preventCapture)
        }

    }

    fun insertPreventCapture(preventCapture: PreventCapture?) {
        if (preventCapture == null) {
            return
        }
        try {

            val database = DatabaseHelper.writableDb ?: return

            // insertOrThrow throws on failure. The catch logs it and leaves the object's id as it
            // was.
            preventCapture.preventCaptureId = database.insertOrThrow("TABLE_PREVENT_CAPTURE", null, getContentValues(preventCapture))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.e(TAG, ex.message)
        }

    }

    fun updatePreventCapture(preventCapture: PreventCapture?) {
        if (preventCapture == null) {
            return
        }
        try {

            val database = DatabaseHelper.writableDb ?: return
            // The id is bound as a string argument. If no row has it, nothing changes.
            database.update("TABLE_PREVENT_CAPTURE", getContentValues(preventCapture), "TABLE_PREVENT_CAPTURE_ID = ?", arrayOf(preventCapture.preventCaptureId.toString()))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.e(TAG, ex.message)
        }

    }

    /**
     * Uses the same read loop as the id lookup, but binds the uid as a parameter instead of
     * joining it into the SQL text.
     */
    fun getPreventCapture(preventCaptureConversationUid: String?): PreventCapture? {
        var preventCapture: PreventCapture? = null
        // Unlike deletePreventCapture, an empty uid is not rejected and is queried as given.
        if (preventCaptureConversationUid == null) {
            return null
        }
        val database = DatabaseHelper.writableDb ?: return null
        var cursor: ZCursor? = null
        try {

            val selectionArgs = arrayOf(preventCaptureConversationUid)
            val preventCaptureConversationUidSelectQuery = "TABLE_PREVENT_CAPTURE_CONVERSATION_UID = ?"
            val selectQuery = "SELECT * FROM TABLE_PREVENT_CAPTURE" + " WHERE " + "(" + preventCaptureConversationUidSelectQuery + ")" + ""
            cursor = database.rawQuery(selectQuery, selectionArgs)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    preventCapture = PreventCapture(cursor)
                } while (cursor.moveToNext())
            }

        } catch (ex: Exception) {
            Log.e(TAG, ex.message)
        } finally {
            cursor?.close()
        }
        return preventCapture
    }
}

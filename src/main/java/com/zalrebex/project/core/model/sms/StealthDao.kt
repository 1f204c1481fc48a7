/*
 * Stores Stealth records in TABLE_STEALTH, where the row id is the key and the conversation uid is
 * used for lookups. insertOrUpdateStealth first reads by conversation uid. If no row is found it
 * inserts and writes the generated row id back into the object; otherwise it copies the found id
 * and updates that row. Every database method returns quietly when no writable database is
 * available, and logs any exception it catches instead of throwing it.
 */
package com.zalrebex.project.core.model.sms

import android.content.ContentValues
import android.content.Context

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.dao.DatabaseHelper
import com.zalrebex.project.core.utils.Log

object StealthDao {
    private val TAG = StealthDao::class.java.simpleName
    private val context: Context?
        get() = MainApplication.mainContext

    /**
     * The id column is left out, so inserts get a generated id and updates never change a row's
     * id.
     */
    private fun getContentValues(stealth: Stealth): ContentValues {
        val values = ContentValues()

        values.put("TABLE_STEALTH_INITIATOR", stealth.stealthInitiator)
        values.put("TABLE_STEALTH_TIME", stealth.stealthSetTime)
        values.put("TABLE_STEALTH_DURATION", stealth.stealthDuration.value)
        values.put("TABLE_STEALTH_CONVERSATION_UID", stealth.stealthConversationUid)

        return values
    }

    fun deleteAllStealth() {
        try {
            val db = DatabaseHelper.writableDb ?: return
            // A null where clause removes every row in the table.
            db.delete("TABLE_STEALTH", null, null)
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
    }

    fun deleteStealth(conversationUid: String?) {
        // A null or empty uid returns before any delete, so no rows are removed for it.
        if (conversationUid.isNullOrEmpty()) return
        try {
            val db = DatabaseHelper.writableDb ?: return
            db.delete("TABLE_STEALTH", "TABLE_STEALTH_CONVERSATION_UID = ?", arrayOf(conversationUid))
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
    }

    fun getStealth(stealthId: Long): Stealth? {
        if (stealthId == -1L) {
            return null
        }
        val db = DatabaseHelper.writableDb ?: return null
        var sql: String
        var cursor: ZCursor? = null
        var stealth: Stealth? = null
        try {
            // The id is a Long, so it is concatenated straight into the SQL rather than bound.
            sql = "SELECT * FROM " + "TABLE_STEALTH" + " WHERE " + "(" + "TABLE_STEALTH_ID" + " = " + stealthId + " )"
            cursor = db.rawQuery(sql, null)
            // When several rows match, the loop keeps the last one; when none match, the result
            // stays null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    stealth = Stealth(cursor)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        } finally {
            // Closing in finally releases the cursor even when reading throws.
            cursor?.close()
        }
        return stealth
    }

    fun insertOrUpdateStealth(stealth: Stealth?) {
        if (stealth == null) {
            return
        }

        // A null conversation uid makes this lookup return null, so such a stealth is always
        // inserted.
        val dbStealth = getStealth(stealth.stealthConversationUid)

        if (dbStealth == null) {
            insertStealth(stealth)
        } else {
            // Copying the stored id makes updateStealth target the existing row for this
            // conversation.
            stealth.stealthId = dbStealth.stealthId
            updateStealth(stealth)
        }
    }

    fun insertStealth(stealth: Stealth?) {
        if (stealth == null) {
            return
        }
        try {
            val database = DatabaseHelper.writableDb ?: return
            val contentValues = getContentValues(stealth)
            // insertOrThrow throws on failure; the catch below then leaves stealthId at its
            // previous value.
            val id = database.insertOrThrow("TABLE_STEALTH", null, contentValues)
            stealth.stealthId = id
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.message)
        }
    }

    fun updateStealth(stealth: Stealth?) {
        if (stealth == null) {
            return
        }
        try {
            val database = DatabaseHelper.writableDb ?: return
            val contentValues = getContentValues(stealth)
            // This updates the existing row matching stealthId; stealthId keeps its value.
            database.update("TABLE_STEALTH", contentValues, "TABLE_STEALTH_ID = ?", arrayOf(stealth.stealthId.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.message)
        }
    }

    fun getStealth(conversationUid: String?): Stealth? {
        if (conversationUid == null) {
            return null
        }
        val db = DatabaseHelper.writableDb ?: return null
        var sql: String
        var cursor: ZCursor? = null
        var stealth: Stealth? = null
        try {
            sql = "SELECT * FROM " + "TABLE_STEALTH" + " WHERE " + "(" + "TABLE_STEALTH_CONVERSATION_UID" + " = ?)"
            // The uid is bound as an argument, and as with the id lookup the last matching row
            // wins.
            cursor = db.rawQuery(sql, arrayOf(conversationUid))
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    stealth = Stealth(cursor)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        } finally {
            cursor?.close()
        }
        return stealth
    }

}

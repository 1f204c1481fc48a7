/*
 * Keeps one visibility status per conversation id in tableConversationVisibilityStatus and copies
 * it onto the matching Conversation's mVisibilityStatus. Status 0 means removal: insert then
 * deletes the row, and delete clears the conversation's field. Any other status is written as a
 * new row or over the existing one, then attached to the conversation. get reads a conversation's
 * row, and insert calls it when the object has no database id. createTable must have run on the
 * database before the other calls.
 */
package com.zalrebex.project.core.dataaccess.dao

import android.content.ContentValues
import android.content.Context

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.ConversationVisibilityStatus
import com.zalrebex.project.core.utils.Log

object ConversationVisibilityStatusDao {
    private val context: Context
        get() = MainApplication.mainContext

    /**
     * pending_id is the auto-increment key. Nothing makes conversation ids unique, so several rows
     * may share one. A null db does nothing.
     */
    fun createTable(db: ZSQLiteDatabase?) {
        Log.i("ConversationVisibilityStatusDao", "createTable")
        var CREATE_CONVERSATION_GIFS_TABLE =
            ("CREATE TABLE tableConversationVisibilityStatus (pending_id INTEGER PRIMARY KEY AUTOINCREMENT, tableConversationVisibilityStatusConversationId" + " TEXT, " +
                    "tableConversationVisibilityStatusStatus" + " INT);")
        db?.execSQL(CREATE_CONVERSATION_GIFS_TABLE)
    }

    /**
     * Removes every row for the conversation id, then clears the status on the Conversation that
     * ConversationDao returns for it.
     */
    fun delete(obj: String?) {
        if (obj == null) return
        try {
            val db = DatabaseHelper.writableDb ?: return
            val sql =
                "delete FROM tableConversationVisibilityStatus WHERE tableConversationVisibilityStatusConversationId = ? "
            db.execSQL(sql, arrayOf<String>(obj))
            val conversation: Conversation? = ConversationDao.getConversationByChat(obj)
            conversation?.mVisibilityStatus = null
        } catch (e: Exception) {
            Log.e("ConversationVisibilityStatusDao", e.message)
        }
    }

    fun deleteAll() {
        try {
            val db = DatabaseHelper.writableDb
            val sql =
                "delete FROM tableConversationVisibilityStatus"
            db?.execSQL(sql)
        } catch (e: Exception) {
            Log.e("ConversationVisibilityStatusDao", e.message)
        }
    }

    /**
     * If several rows share the conversation id, the last one read is returned. No database, no
     * row or an error gives null; the cursor is closed in every case.
     */
    operator fun get(converstationId: String?): ConversationVisibilityStatus? {
        if (converstationId == null) return null
        val db = DatabaseHelper.readableDb ?: return null
        var c: ConversationVisibilityStatus? = null
        val whereClause =
            "tableConversationVisibilityStatusConversationId=?"
        var cursor: ZCursor? = null
        try {
            cursor = db.query(
                "tableConversationVisibilityStatus",
                columns,
                whereClause,
                arrayOf(converstationId),
                null,
                null,
                null
            )
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    c = ConversationVisibilityStatus(cursor!!)
                } while (cursor!!.moveToNext())
            }
        } catch (e: Exception) {
            Log.e("ConversationVisibilityStatusDao", e.getLocalizedMessage())
        } finally {
            cursor?.close()
        }
        return c
    }

    /**
     * Columns requested by get, in table order.
     */
    val columns: Array<String>
        get() = arrayOf(
            "pending_id",
            "tableConversationVisibilityStatusConversationId",
            "tableConversationVisibilityStatusStatus"
        )

    /**
     * A null conversation id becomes "", which insert(obj) rejects, so nothing is stored.
     */
    fun insert(converstationId: String?, status: Int) {
        val s = ConversationVisibilityStatus()
        s.conversationId = (converstationId ?: "")
        s.visibilityStatus = (status)
        insert(s)
    }


    /**
     * An object with a positive dbId is taken as its own existing row; otherwise the row is found
     * through get. For example, dbId 0 and status 2 with no stored row inserts a new row; the same
     * call later finds that row and updates it through its pending_id.
     */
    fun insert(obj: ConversationVisibilityStatus?) {
        if (obj == null || obj.conversationId == "") return
        if (obj.visibilityStatus == 0) {
            delete(obj.conversationId)
            return
        }
        try {
            var current = obj
            if (obj.dbId <= 0) {
                current = get(obj.conversationId)
            }
            val db = DatabaseHelper.writableDb ?: return
            val cv = ContentValues()
            cv.put(
                "tableConversationVisibilityStatusConversationId",
                obj.conversationId
            )
            cv.put("tableConversationVisibilityStatusStatus", obj.visibilityStatus)
            if (current == null) {
                db.insert("tableConversationVisibilityStatus", null, cv)
            } else {
                db.update(
                    "tableConversationVisibilityStatus",
                    cv,
                    "pending_id= '" + current.dbId + "'",
                    null
                )
            }
            // The Conversation gets this exact object even when the row was inserted, so its dbId
            // is not refreshed from the new row.
            val conversation: Conversation? = ConversationDao.getConversationByChat(obj.conversationId)
            conversation?.mVisibilityStatus = obj
        } catch (e: Exception) {
            Log.e("ConversationVisibilityStatusDao", "!!!!!Can't from DB Gifs")
            Log.e("ConversationVisibilityStatusDao", e.message)
        }
    }
}

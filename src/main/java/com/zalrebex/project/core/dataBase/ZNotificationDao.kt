/*
 * Keeps notification records in a SQLite table with an autoincrement id, and uses msgId as the key
 * for upserts. constructValues turns a ZNotification into column values, and both insert and
 * update use it. Both readers query with the columns projection and build each ZNotification from
 * the cursor. The two readers take syncObj, and the writers do not. Every write gets the writable
 * database from DatabaseHelper and does nothing when that database is null.
 */
package com.zalrebex.project.core.dataBase

import android.content.ContentValues
import android.content.Context

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.dao.DatabaseHelper
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import com.zalrebex.project.core.utils.Log

object ZNotificationDao {

    /**
     * Held only by get and getWithMsgId, so these two read queries never run at the same time;
     * insert, update and the deletes do not take it.
     */
    private val syncObj = Any()

    /**
     * Projection for both read queries; it includes the id column that constructValues leaves out,
     * so objects read back carry their row id.
     */
    val columns = arrayOf(
            "tableZNotificationId",
            "tableZNotificationMsgId",
            "tableZNotificationFrom",
            "tableZNotificationType",
            "tableZNotificationMsg",
            "tableZNotificationStealthTime",
            "tableZNotificationTime",
            "tableZNotificationRel",
            "tableZNotificationIsGroup",
            "tableZNotificationConversationId",
            "tableZNotificationName",
            "tableZNotificationIsStealthModeOn"
    )

    /**
     * The id column is left out, so SQLite assigns it on insert and update never changes it; the
     * two booleans are stored as 1 or 0, and type is stored as its value.
     */
    private fun constructValues(zNotification: ZNotification): ContentValues {
        val values = ContentValues()
        values.put("tableZNotificationMsgId", zNotification.msgId)
        values.put("tableZNotificationFrom", zNotification.from)
        values.put("tableZNotificationType", zNotification.type.value)
        values.put("tableZNotificationMsg", zNotification.msg)
        values.put("tableZNotificationStealthTime", zNotification.stealthTime)
        values.put("tableZNotificationTime", zNotification.time)
        values.put("tableZNotificationRel", zNotification.rel)
        values.put("tableZNotificationIsGroup", if (zNotification.isGroup) 1 else 0)
        values.put("tableZNotificationConversationId", zNotification.conversationId)
        values.put("tableZNotificationName", zNotification.name)
        values.put("tableZNotificationIsStealthModeOn", if (zNotification.isStealthModeOn) 1 else 0)
        return values
    }

    /**
     * IF NOT EXISTS makes repeated calls harmless; a null db makes the call a no-op.
     */
    fun createTable(db: ZSQLiteDatabase?) {
        val create =
            "CREATE TABLE IF NOT EXISTS tableZNotification (tableZNotificationId INTEGER PRIMARY KEY AUTOINCREMENT, tableZNotificationMsgId TEXT, tableZNotificationFrom TEXT, tableZNotificationType INT, tableZNotificationMsg TEXT, tableZNotificationStealthTime BIGINT, tableZNotificationTime BIGINT, tableZNotificationRel TEXT, tableZNotificationIsGroup INT, tableZNotificationConversationId TEXT, tableZNotificationName TEXT, tableZNotificationIsStealthModeOn INT);"
        Log.d("ZNotificationDao", "createSignalingHostTable()")
        db?.execSQL(create)
    }

    fun getContext(): Context {
        return MainApplication.getMainContext()
    }

    /**
     * Upsert keyed on msgId: when a row with the same msgId exists, its id is copied onto the
     * passed object (mutating the caller's instance) and that row is overwritten. A null msgId
     * makes getWithMsgId return null, so such notifications are always inserted as new rows.
     */
    fun insert(notification: ZNotification) {
        val notificationCache = getWithMsgId(notification.msgId)
        if (notificationCache == null) {
            val db = DatabaseHelper.settingsWritableDb
            db?.insert("tableZNotification", null, constructValues(notification))
        } else {
            notification.id = notificationCache.id
            update(notification)
        }
    }

    /**
     * Overwrites every non-id column of the row whose id equals notification.id; if no row has
     * that id, nothing changes.
     */
    fun update(notification: ZNotification) {
        val db = DatabaseHelper.settingsWritableDb
        db?.update("tableZNotification", constructValues(notification), "tableZNotificationId=${notification.id}", null)
    }

    /**
     * Returns every row of one conversation in the order the query yields (there is no ORDER BY).
     * A null conversationId or a null readable database gives an empty list; a query error is
     * logged and gives whatever rows were read before it.
     */
    fun get(conversationId: String?): ArrayList<ZNotification> {
        var cursor: ZCursor? = null
        val arrayList = ArrayList<ZNotification>()
        if (conversationId == null) {
            return arrayList
        }
        synchronized(syncObj) {
            try {
                // Returning here still runs finally, where the cursor is still null.
                val db = DatabaseHelper.settingsReadableDb ?: return arrayList
                val where = "(tableZNotificationConversationId = ?)"
                cursor = db.query(
                    "tableZNotification",
                    columns,
                    where,
                    arrayOf(conversationId),
                    null,
                    null,
                    null
                )
                // moveToFirst returning false means no rows; otherwise the do-while reads the
                // current row before advancing, so each row is read once.
                if (cursor?.moveToFirst() == true) {
                    do {
                        val zNotification = ZNotification(cursor)
                        arrayList.add(zNotification)
                    } while (cursor?.moveToNext() == true)
                }
            } catch (e: Exception) {
                Log.e("ZNotificationDao", "error -> " + e.message)
            } finally {
                // Runs on success, on error and on the early return alike.
                cursor?.close()
            }
            return arrayList
        }
    }

    /**
     * A null id is a no-op; failures are logged and not rethrown.
     */
    fun delete(conversationId: String?) {
        if (conversationId == null) {
            return
        }
        try {
            val db = DatabaseHelper.settingsWritableDb
            db?.execSQL("delete FROM tableZNotification WHERE tableZNotificationConversationId = ? ", arrayOf<String>(conversationId))
        } catch (e: Exception) {
            Log.e("ZNotificationDao", e.message)
        }
    }

    /**
     * Removes every row but keeps the table.
     */
    fun deleteAll() {
        try {
            val db = DatabaseHelper.settingsWritableDb
            db?.execSQL("delete FROM tableZNotification")
        } catch (e: Exception) {
            Log.e("ZNotificationDao", e.message)
        }
    }

    fun getCount() {
    }

    /**
     * Returns the first row the query yields for this msgId, so if several rows share it only one
     * is seen. It returns null for a null msgId, a missing database, no match or a logged error.
     */
    fun getWithMsgId(msgId: String?): ZNotification? {
        var cursor: ZCursor? = null
        var zNotification: ZNotification? = null
        if (msgId == null) {
            return null
        }
        synchronized(syncObj) {
            try {
                val db = DatabaseHelper.settingsReadableDb ?: return null
                val where = "(tableZNotificationMsgId = ?)"
                cursor = db.query(
                    "tableZNotification",
                    columns,
                    where,
                    arrayOf(msgId),
                    null,
                    null,
                    null
                )
                if (cursor?.moveToFirst() == true) {
                    zNotification = ZNotification(cursor)
                }
            } catch (e: Exception) {
                Log.e("ZNotificationDao", "error -> " + e.message)
            } finally {
                cursor?.close()
            }
            return zNotification
        }
    }
}

/*
 * Stores per-recipient delivery status rows for messages in the t_msg_status table and announces
 * each write with a broadcast. A row is addressed by message id plus user id. save looks that pair
 * up and routes to insert or update, which hold lockObj, build the row with constructValues and
 * then broadcast the conversation jid, the message id and a type of 0 for insert or 1 for update.
 * Reads turn cursor rows back into MessageStatusInfo through the private get operator. The two
 * deletes clear rows by conversation or by message id and send no broadcast.
 */
package com.zalrebex.project.core.dataaccess.dao

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.model.sms.info.MessageStatusInfo
import com.zalrebex.project.core.utils.Log

object MessageStatusDao {

    /**
     * Held by insert, update, the pair lookup and save; save calls the others while holding it,
     * which works because JVM monitors are reentrant.
     */
    private val lockObj = Any()

    /**
     * Projection used by both queries; the trailing numbers only document order, since get
     * resolves every column by name.
     */
    val columns = arrayOf( "t_msg_status_conv_jid", // 0
        "t_msg_status_msg_id",      // 1
        "t_msg_status_user_id",         // 2
        "t_msg_status_msg_status",         // 3
        "t_msg_status_time"          // 4
    )

    private fun constructValues(info: MessageStatusInfo): ContentValues {
        val values = ContentValues()
        values.put("t_msg_status_msg_id", info.msgId)
        values.put("t_msg_status_conv_jid", info.convJid)
        values.put("t_msg_status_user_id", info.userId)
        values.put("t_msg_status_msg_status", info.msgStatus)
        values.put("t_msg_status_time", info.statusTime)


        return values
    }

    /**
     * Reads the row the cursor currently points at, so callers must first position it with
     * moveToFirst or moveToNext; it is invoked as this[cursor].
     */
    private operator fun get(cursor: ZCursor): MessageStatusInfo {
        val cMsgId = cursor.getColumnIndex("t_msg_status_msg_id")
        val cConvJid = cursor.getColumnIndex("t_msg_status_conv_jid")
        val cUserId = cursor.getColumnIndex("t_msg_status_user_id")
        val cMsgStatus = cursor.getColumnIndex("t_msg_status_msg_status")
        val cTime = cursor.getColumnIndex("t_msg_status_time")

        // Argument order is msgId, convJid, userId, status, time and must match the
        // MessageStatusInfo constructor.
        val info = MessageStatusInfo(
            cursor.getString(cMsgId),
            cursor.getString(cConvJid),
            cursor.getString(cUserId),
            cursor.getInt(cMsgStatus),
            cursor.getLong(cTime)
        )
        return info
    }

    private val context: Context
        get() = MainApplication.mainContext


    /**
     * Null input is ignored. The broadcast is sent only when a writable database exists and the
     * insert call returned without throwing; exceptions are logged and swallowed.
     */
    fun insert(info: MessageStatusInfo?){
        if (info == null) return
        synchronized(lockObj) {
            try {
                Log.d(CLASSNAME, "__MSG_STATUS_INFO__  insert()  info = $info")
                val sqLiteDb = DatabaseHelper.writableDb
                if (sqLiteDb != null) {
                    val values = constructValues(info)
                    sqLiteDb.insert("t_msg_status", null, values)
                    sendBroadcast(info.convJid,info.msgId, 0)
                }
            } catch (e: Exception) {
                Log.e(CLASSNAME, "__MSG_STATUS_INFO__  insert()  e = $e")
            }
        }
    }

    /**
     * Matches on msgId and userId only. Because the affected-row count is not checked, the type-1
     * broadcast goes out even when no row matched. A null database throws at the !! and is logged
     * like any other failure.
     */
    fun update(info: MessageStatusInfo?){
        if (info == null) return
        synchronized(lockObj) {
            try {
                Log.d(CLASSNAME, "__MSG_STATUS_INFO__  update()  info = $info")
                val sqLiteDb = DatabaseHelper.writableDb
                val values = constructValues(info)
                val whereClause = "t_msg_status_msg_id=? and t_msg_status_user_id=?"
                // constructValues also rewrites convJid and the time for the matched row, not just
                // the status.
                sqLiteDb!!.update("t_msg_status", values, whereClause, arrayOf(info.msgId, info.userId))
                sendBroadcast(info.convJid,info.msgId, 1)
            } catch (e: Exception) {
                Log.e(CLASSNAME, "__MSG_STATUS_INFO__  update()  e = $e")
            }
        }
    }

    /**
     * Receivers read the status type (0 = inserted, 1 = updated), conversation jid and message id
     * from these extra keys.
     */
    private fun sendBroadcast(convJid: String,msgId: String, statusType:Int){
        val intent = Intent().setAction("com.brilliant.connect.com.bd.GROUP_MSG_STATUS_CHANGE")
        intent.putExtra("com.brilliant.connect.com.bd.MSG_STATUS_TYPE", statusType)
        intent.putExtra("com.brilliant.connect.com.bd.c_jid", convJid)
        intent.putExtra("com.brilliant.connect.com.bd.msg_id", msgId)
        context.sendBroadcast(intent)
    }

    /**
     * Returns the first matching row, or null when either id is empty, the database is
     * unavailable, the cursor is null or no row matches. There is no catch, so query errors
     * propagate to the caller, including save.
     */
    fun getMsgStatusInfoByMsgIdAndUserId(msgId: String?, userId: String?): MessageStatusInfo? {
        synchronized(
            lockObj
        ) {
            if (TextUtils.isEmpty(msgId) || TextUtils.isEmpty(userId))
                return null
            var cursor: ZCursor? = null
            var result: MessageStatusInfo? = null
            try {
                val sqLiteDb = DatabaseHelper.readableDb ?: return null
                val whereClause: String = "(t_msg_status_msg_id = ? and t_msg_status_user_id = ?)"
                cursor = sqLiteDb.query(
                    "t_msg_status", columns, whereClause,
                    arrayOf(msgId!!, userId!!), null, null, null
                )

                if (cursor == null) return null
                if (cursor.moveToFirst()) result = this[cursor]
            } finally {
                // Runs on every exit after the query, including the early returns inside the try.
                if (cursor != null && !cursor.isClosed()) cursor.close()
            }
            return result
        }
    }

    /**
     * Not synchronized. It returns rows for one message with a given status, oldest first by
     * t_msg_status_time. The result is empty when msgId is null, the database is unavailable or
     * nothing matches.
     */
    fun getMsgStatusInfoByMsgIdAndStatus(msgId: String?, status: Int): List<MessageStatusInfo> {
        val result = ArrayList<MessageStatusInfo>()
        if (msgId == null) return result
        var cursor: ZCursor? = null
        try {
            val sqLiteDb = DatabaseHelper.readableDb ?: return result
            // status is an Int and is spliced in as a number, while msgId stays a bound argument.
            val whereClause: String = ("(t_msg_status_msg_id = ? and t_msg_status_msg_status = " + status + ")")
            cursor = sqLiteDb.query(
                "t_msg_status", columns, whereClause,
                arrayOf(msgId), null, null, "t_msg_status_time"
            )

            if (cursor == null) return result
            if (cursor.moveToFirst()) {
                do {
                    val info = this[cursor]
                    result.add(info)
                } while (cursor.moveToNext())
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close()
        }

        return result
    }

    /**
     * Upsert for one (msgId, userId) pair under lockObj, so check and write do not interleave with
     * other lockObj holders. Example: the first save for (m1, u1) inserts and broadcasts type 0; a
     * later save for the same pair updates and broadcasts type 1.
     */
    fun save(statusInfo: MessageStatusInfo){
        synchronized(lockObj){
            var oldInfo = getMsgStatusInfoByMsgIdAndUserId(statusInfo.msgId,statusInfo.userId)
            if(oldInfo == null){
                insert(statusInfo)
            }else{
                update(statusInfo)
            }
        }
    }

    /**
     * Removes every status row of a conversation outside lockObj; null or empty jid is a no-op and
     * the deleted count is only logged.
     */
    fun deleteConversationMessageStatusInfo(convJid: String?) {
        if (convJid == null || convJid.isEmpty()) return

        try {
            val sqLiteDb = DatabaseHelper.writableDb
            if (sqLiteDb != null) {
                val whereClause: String = "t_msg_status_conv_jid = ?"
                val count = sqLiteDb.delete(
                    "t_msg_status",
                    whereClause, arrayOf(convJid)
                )
                Log.d(CLASSNAME, "__MSG_STATUS_INFO__deleteConversationMessageStatusInfo() count = $count")
            }
        } catch (e: Exception) {
            Log.e(CLASSNAME, e.message)
        }
    }

    /**
     * Clears the status of every user for the given message; null or empty id does nothing.
     */
    fun deleteMessageStatusInfo(messageId: String?) {
        if (messageId == null || messageId.isEmpty()) return

        try {
            val sqLiteDb = DatabaseHelper.writableDb
            if (sqLiteDb != null) {
                val whereClause: String = "t_msg_status_msg_id = ?"
                val count = sqLiteDb.delete(
                    "t_msg_status",
                    whereClause, arrayOf(messageId)
                )
                Log.d(CLASSNAME, "__MSG_STATUS_INFO__deleteMessageStatusInfo() count = $count")
            }
        } catch (e: Exception) {
            Log.e(CLASSNAME, e.message)
        }
    }

    private const val CLASSNAME: String = "MessageStatusDao"

}

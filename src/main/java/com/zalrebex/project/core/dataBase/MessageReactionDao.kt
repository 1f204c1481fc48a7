/*
 * Stores reactions in a message_reaction table keyed by an autoincrement id. insert first looks up
 * the message and user pair and updates that row when one exists. The read methods and insert's
 * existence check share one lock object, while delete, deleteAll, the insert write and update do
 * not take it. Each operation returns quietly when the helper has no database open. Read and
 * delete errors are logged rather than thrown, so callers see empty or null results.
 */
package com.zalrebex.project.core.dataBase

import android.content.ContentValues
import android.content.Context

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.dao.DatabaseHelper
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import com.zalrebex.project.core.utils.Log

object MessageReactionDao {
    private const val TABLE_NAME = "message_reaction"
    private const val LOG_TAG = "MessageReactionDao"

    // columns names.
    private const val ID = "message_reaction_id"
    private const val EMOJI = "message_reaction_emoji"
    private const val TIME = "message_reaction_time"
    private const val USER_NUMBER = "message_reaction_user_number"
    private const val MESSAGE_ID = "message_reaction_messageId"
    private val syncObj: Any = Any()
    val columns = arrayOf(ID, EMOJI, TIME, USER_NUMBER, MESSAGE_ID)

    /**
     * The id column is left out, so inserts get a new autoincrement key and updates never change
     * the key.
     */
    private fun constructValues(reaction: MessageReaction): ContentValues =
        ContentValues().apply {
            put(EMOJI, reaction.emoji)
            put(TIME, reaction.reactionTime)
            put(USER_NUMBER, reaction.userNumber)
            put(MESSAGE_ID, reaction.messageId)
        }

    fun createTable(database: ZSQLiteDatabase?) {
        Log.d(LOG_TAG, "createTable()")
        // The column order here differs from the columns array; reads look columns up by name, so
        // that order does not matter.
        database?.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                        "$ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "$EMOJI TEXT, " +
                        "$USER_NUMBER TEXT, " +
                        "$MESSAGE_ID TEXT, " +
                        "$TIME INT" +
                        ");"
        )
    }

    fun getContext(): Context {
        return MainApplication.mainContext
    }

    /**
     * Returns the first row for this user and message, or null when either argument is null, no
     * database is open, nothing matches or the query fails.
     */
    fun get(messageId: String?, userNumber: String?): MessageReaction? {
        if (messageId == null || userNumber == null) return null
        synchronized(syncObj) {
            var messageReaction: MessageReaction? = null
            var cursor: ZCursor? = null
            try {
                val db =
                        DatabaseHelper.readableDb ?: return null
                val where = USER_NUMBER + " = ? AND " + MESSAGE_ID + " = ?"
                val args = arrayOf(userNumber, messageId)
                cursor =
                        db.query(TABLE_NAME, columns, where, args, null, null, null)
                cursor?.use {
                    if (it.moveToFirst()) {
                        messageReaction = MessageReaction(it)
                    }
                }
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Error fetching message reaction: ${e.message}")
            } finally {
                cursor?.close()
            }
            return messageReaction
        }
    }

    /**
     * Removes every user's reaction to the given message.
     */
    fun delete(messageId: String?) {
        messageId ?: return
        try {
            val db =
                    DatabaseHelper.writableDb ?: return
            db.execSQL(
                    "delete FROM " + TABLE_NAME + " WHERE " + MESSAGE_ID + " = ? ",
                    arrayOf<String>(messageId)
            )
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.message)
        }
    }

    fun deleteAll() {
        try {
            val db =
                    DatabaseHelper.writableDb ?: return
            db.execSQL("delete FROM $TABLE_NAME")
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.message)
        }
    }

    /**
     * If the pair already has a row, the reaction takes that row's id and overwrites it; otherwise
     * the new row id from the insert is written back into the object.
     */
    fun insert(messageReaction: MessageReaction) {
        val mR = get(messageReaction.messageId, messageReaction.userNumber)
        if (mR == null) {
            val db =
                    DatabaseHelper.writableDb ?: return
            messageReaction.id = db.insert(TABLE_NAME, null, constructValues(messageReaction))
        } else {
            messageReaction.id = mR.id
            update(messageReaction)
        }
    }

    fun update(messageReaction: MessageReaction) {
        val db =
                DatabaseHelper.writableDb ?: return
        // Matches on the id alone, so a reaction still holding -1 matches no row.
        db.update(TABLE_NAME, constructValues(messageReaction), ID + "=" + messageReaction.id, null)
    }

    /**
     * Lists the reactions to a message whose emoji is not the empty string; rows with a null emoji
     * are left out too, because comparing NULL with '' is not true in SQL.
     */
    operator fun get(messageId: String?): List<MessageReaction> {
        val list = mutableListOf<MessageReaction>()
        if (messageId == null) return list
        synchronized(syncObj) {
            var cursor: ZCursor? = null
            try {
                val db =
                        DatabaseHelper.readableDb ?: return list
                val where =
                        "(" + MESSAGE_ID + " = ? AND " + EMOJI + " != '')"
                cursor =
                        db.query(TABLE_NAME, columns, where, arrayOf(messageId), null, null, null)
                cursor ?: return list
                if (cursor.moveToFirst()) {
                    do {
                        list.add(MessageReaction(cursor))
                    } while (cursor.moveToNext())
                }
            } catch (e: java.lang.Exception) {
                Log.e(LOG_TAG, "error -> " + e.message)
            } finally {
                if (cursor != null) cursor.close()
            }
        }
        return list
    }

    /**
     * Looks up one reaction by its row id; because the id is a Long, it is written into the where
     * clause directly instead of being bound as an argument.
     */
    operator fun get(id: Long?): MessageReaction? {
        if (id == null) return null
        var result: MessageReaction? = null
        synchronized(syncObj) {
            var cursor: ZCursor? = null
            try {
                val db =
                        DatabaseHelper.readableDb ?: return null
                val where = "(" + ID + " = " + id + ")"
                cursor =
                        db.query(TABLE_NAME, columns, where, null, null, null, null)
                    ?: return null
                if (cursor.moveToFirst()) {
                    result =
                            MessageReaction(cursor)
                }
            } catch (e: java.lang.Exception) {
                Log.e(LOG_TAG, "error -> " + e.message)
            } finally {
                if (cursor != null) cursor.close()
            }
        }
        return result
    }
}

/*
 * Stores Pending records in the SQLite table Pending through static companion methods. Every
 * method gets a database handle from DatabaseHelper and returns early, with an empty list or null,
 * when none is available. Exceptions are logged and swallowed, so callers see missing data rather
 * than errors. Reads use the projection from getColumns and build each Pending from the cursor
 * row. Writes flatten a Pending into ContentValues, with booleans as 1 or 0 and both enums as
 * ordinals. Rows are addressed either by the integer pending_id or by the string
 * pending_message_id, which several rows may share.
 */
package com.zalrebex.project.core.PendingDao

import android.content.ContentValues
import android.content.Context
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.Pending.Pending
import com.zalrebex.project.core.Pending.PendingMessageType
import com.zalrebex.project.core.Pending.PendingType
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.dao.DatabaseHelper
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import com.zalrebex.project.core.utils.Log

@Suppress("SameParameterValue")
class PendingDao {

    companion object {
        private val TAG = PendingDao.javaClass.canonicalName

        private val context: Context?
            get() {
                return MainApplication.mainContext
            }


        /**
         * Writes every field except pending_id onto the row whose pending_id equals pending.id;
         * nothing is done for a null pending or a null messageId.
         */
        fun update(pending: Pending?) {
            if (pending == null) {
                return
            }

            if (pending.messageId == null) {
                return
            }

            try {
                val writableDB: ZSQLiteDatabase = DatabaseHelper.readableDb ?: return
                val updateValues = ContentValues()
                updateValues.put("pending_time", pending.time)
                updateValues.put("pending_message", pending.json)
                updateValues.put("pending_is_block_batch", if (pending.isLock) 1 else 0)
                updateValues.put("pending_is_internal", if (pending.isInternalMessage) 1 else 0)
                updateValues.put("pending_message_id", pending.messageId)
                // Stored as the ordinal, not PendingType.value; the two coincide for the current
                // constants.
                updateValues.put("pending_type", pending.type.ordinal)
                updateValues.put("pending_parent_id", pending.parentId)
                updateValues.put("pending_message_type", pending.messageType.ordinal)

                // If no row has this pending_id, the update changes nothing and no row is
                // inserted.
                writableDB.update("Pending", updateValues, "pending_id=" + pending.id, null)
            } catch (e: Exception) {
                Log.e(TAG, e.localizedMessage)
            }
        }

        /**
         * Upserts by pending_id: an existing row with that id is overwritten, otherwise a new row
         * is added. Delivery messages are never stored here.
         */
        fun insert(pending: Pending) {
            if (pending.messageType == PendingMessageType.delivery) {
                return
            }
            val databaseHelper = DatabaseHelper
            val database: ZSQLiteDatabase? = databaseHelper.readableDb
            if (database != null) {
                // Only the row count of this lookup is used, to choose between insert and update.
                val cursor = database.rawQuery("Select * from Pending WHERE pending_id='" + pending.id + "';", null)
                if (cursor != null) {
                    try {
                        // Returning here still runs the finally block, so the lookup cursor is
                        // closed.
                        val writableDB: ZSQLiteDatabase = databaseHelper.writableDb ?: return
                        val insertValues = ContentValues()
                        insertValues.put("pending_time", pending.time)
                        insertValues.put("pending_message", pending.json)
                        insertValues.put("pending_is_block_batch", if (pending.isLock) 1 else 0)
                        insertValues.put("pending_is_internal", if (pending.isInternalMessage) 1 else 0)
                        insertValues.put("pending_message_id", pending.messageId)
                        insertValues.put("pending_type", pending.type.ordinal)
                        insertValues.put("pending_parent_id", pending.parentId)
                        insertValues.put("pending_message_type", pending.messageType.ordinal)
                        // A count of 0 means no row carries this pending_id yet; pending_id itself
                        // is not among the values, so the insert does not set it.
                        if (cursor.getCount() == 0) {
                            writableDB.insert("Pending", null, insertValues)
                        } else {
                            writableDB.update("Pending", insertValues, "pending_id= '" + pending.id + "'", null)
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "!!!!!Can't from DB Gifs")
                        Log.e(TAG, e.message)
                    } finally {
                        cursor.close()
                    }
                }
            }
        }

        /**
         * Entries without a messageId are logged and skipped; the rest go through the single-item
         * insert, so delivery messages are dropped there too.
         */
        fun insert(pendings: ArrayList<Pending>) {
            for (pending in pendings) {
                if (pending.messageId == null) {
                    Log.e(TAG, "MQ -> Critical Error -> messageId is NULL")
                    continue
                }
                insert(pending)
            }
        }

        /**
         * Returns every row in whatever order the query yields, or an empty list if the database
         * is unavailable; if the query throws partway, rows read before the exception stay in the
         * list.
         */
        fun get(): ArrayList<Pending> {
            val list = ArrayList<Pending>()
            val readableDB: ZSQLiteDatabase = DatabaseHelper.readableDb ?: return list
            var cursor: ZCursor? = null
            try {
                cursor = readableDB.query("Pending", getColumns(), null, null, null, null, null)
                // moveToFirst returns false on an empty result, so no Pending is built and the
                // list stays empty.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        list.add(Pending(cursor))
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                Log.e(TAG, e.localizedMessage)
            } finally {
                cursor?.close()
            }
            return list
        }

        /**
         * Matches pending_type 1, which is PendingType.batch, with pending_is_block_batch 0,
         * meaning not locked. The loop keeps overwriting pending, so the result is the last
         * matching row the cursor yields, or null when none match.
         */
        fun getPendingBatch(): Pending? {
            val readableDB: ZSQLiteDatabase = DatabaseHelper.readableDb ?: return null
            var pending: Pending? = null
            var cursor: ZCursor? = null
            try {
                cursor = readableDB.query("Pending", getColumns(), "pending_type= 1 AND pending_is_block_batch=0", null, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        pending = Pending(cursor)
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                Log.e(TAG, e.localizedMessage)
            } finally {
                cursor?.close()
            }
            return pending
        }

        /**
         * Looks up by pending_id; a null id returns null without touching the database. With
         * several matches the last row wins, as in getPendingBatch.
         */
        fun get(id: Int?): Pending? {
            if (id == null) {
                return null
            }
            val readableDB: ZSQLiteDatabase = DatabaseHelper.readableDb ?: return null
            var pending: Pending? = null
            var cursor: ZCursor? = null
            try {
                val selection = "pending_id='" + id + "'"
                cursor = readableDB.query("Pending", getColumns(), selection, null, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        pending = Pending(cursor)
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                Log.e(TAG, e.localizedMessage)
            } finally {
                cursor?.close()
            }
            return pending
        }

        /**
         * Returns all rows sharing this message id, or an empty list for a null id; the id is
         * passed as a bound argument rather than spliced into the SQL.
         */
        operator fun get(id: String?): ArrayList<Pending> {
            val list = ArrayList<Pending>()
            if (id == null) {
                return list
            }
            val readableDB: ZSQLiteDatabase = DatabaseHelper.readableDb ?: return list
            var cursor: ZCursor? = null
            try {
                val selection = "pending_message_id=?"
                cursor = readableDB.query("Pending", getColumns(), selection, arrayOf(id), null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        list.add(Pending(cursor))
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                Log.e(TAG, e.localizedMessage)
            } finally {
                cursor?.close()
            }
            return list
        }

        /**
         * Narrows the message-id lookup to one PendingType by its ordinal, e.g. setting adds
         * pending_type=3; the last matching row is returned.
         */
        operator fun get(id: String?, type: PendingType): Pending? {
            if (id == null) {
                return null
            }
            val readableDB: ZSQLiteDatabase = DatabaseHelper.readableDb ?: return null
            var pending: Pending? = null
            var cursor: ZCursor? = null
            try {
                val selection = "pending_message_id=? AND pending_type=" + type.ordinal
                cursor = readableDB.query("Pending", getColumns(), selection, arrayOf(id), null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        pending = Pending(cursor)
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                Log.e(TAG, e.localizedMessage)
            } finally {
                cursor?.close()
            }
            return pending
        }

        /**
         * A parentId of -1 is treated as no parent and yields an empty list without a query.
         */
        fun getByParentId(parentId: Int): ArrayList<Pending> {
            val list = ArrayList<Pending>()
            if (parentId == -1) {
                return list
            }
            val readableDB: ZSQLiteDatabase = DatabaseHelper.readableDb ?: return list
            var cursor: ZCursor? = null
            try {
                val selection = "pending_parent_id='" + parentId + "'"
                cursor = readableDB.query("Pending", getColumns(), selection, null, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        list.add(Pending(cursor))
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                Log.e(TAG, e.localizedMessage)
            } finally {
                cursor?.close()
            }
            return list
        }

        /**
         * The projection used by every query in this class; a new array is built on each call.
         */
        fun getColumns(): Array<String> {
            val columns = arrayOf(
                    "pending_id",
                    "pending_time",
                    "pending_message",
                    "pending_is_block_batch",
                    "pending_is_internal",
                    "pending_type",
                    "pending_parent_id",
                    "pending_message_type",
                    "pending_message_id"
            )
            return columns
        }

        /**
         * Removes every row with this message id, whatever its type; failures are only logged.
         */
        fun delete(id: String?) {
            if (id == null) {
                return
            }

            try {
                val db: ZSQLiteDatabase = DatabaseHelper.writableDb ?: return
                db.execSQL("delete FROM Pending WHERE pending_message_id = ? ", arrayOf<String>(id))
            } catch (e: Exception) {
                Log.e(TAG, e.message)
            }
        }

        /**
         * Removes the single row addressed by pending_id.
         */
        fun delete(id: Int?) {
            if (id == null) {
                return
            }
            try {
                val db: ZSQLiteDatabase = DatabaseHelper.writableDb ?: return
                db.execSQL("delete FROM Pending WHERE pending_id = $id")
            } catch (e: Exception) {
                Log.e(TAG, e.message)
            }
        }

        /**
         * Empties the table; the in-memory map of PendingTimer is not touched here.
         */
        fun deleteAll() {
            try {
                val db: ZSQLiteDatabase = DatabaseHelper.writableDb ?: return
                db.execSQL("delete FROM Pending")
            } catch (e: Exception) {
                Log.e(TAG, e.message)
            }
        }

        /**
         * Clears only rows whose message type is delivery; insert never writes such rows, but
         * update does not filter on message type.
         */
        fun deleteAllDeliveryPendings() {
            try {
                val db: ZSQLiteDatabase = DatabaseHelper.writableDb ?: return
                db.execSQL("delete FROM Pending WHERE pending_message_type = " + PendingMessageType.delivery.ordinal)
            } catch (e: Exception) {
                Log.e(TAG, e.message)
            }
        }
    }
}

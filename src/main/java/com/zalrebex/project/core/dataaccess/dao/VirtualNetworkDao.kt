/*
 * Maps rows of the t_virtual_network table to VirtualNetwork objects and back, using the readable
 * and writable handles from DatabaseHelper. Reads query the shared columns array and turn each
 * cursor row into an object with createVirtualNetwork. Single writes build ContentValues from the
 * same four columns, while batch writes bind a compiled INSERT inside one transaction. An insert
 * first looks up the id and becomes an update when a row already exists, and every update runs on
 * a newly started thread, so it can finish after the calling method has returned. Each public
 * method logs exceptions instead of throwing them, so callers see failures only as null, empty,
 * zero or unwritten rows.
 */
package com.zalrebex.project.core.dataaccess.dao

import android.content.ContentValues

import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.statement.ZSQLiteStatement
import com.zalrebex.project.core.model.http.VirtualNetwork
import com.zalrebex.project.core.utils.Log

class VirtualNetworkDao {
    private val TAG = VirtualNetworkDao::class.java.simpleName

    @Synchronized
    private fun createVirtualNetwork(cursor: ZCursor): VirtualNetwork {
        // Defaults used when a column is absent; a NULL text value also falls back to "" through
        // the elvis operators below.
        var networkId = 0L
        var nickname = ""
        var label = ""
        var callName = ""

        var colIdx = cursor.getColumnIndex("t_v_n_id")
        if (colIdx >= 0) networkId = cursor.getLong(colIdx)

        colIdx = cursor.getColumnIndex("t_v_n_nikname")
        if (colIdx >= 0) nickname = cursor.getString(colIdx) ?: ""

        colIdx = cursor.getColumnIndex("t_v_n_label")
        if (colIdx >= 0) label = cursor.getString(colIdx) ?: ""

        colIdx = cursor.getColumnIndex("t_v_n_callname")
        if (colIdx >= 0) callName = cursor.getString(colIdx) ?: ""

        return VirtualNetwork(networkId, nickname, label, callName)
    }

    @Synchronized
    private fun getVirtualNetworkContentValues(virtualNetwork: VirtualNetwork): ContentValues {
        val cv = ContentValues()
        cv.put("t_v_n_id", virtualNetwork.networkId)
        cv.put("t_v_n_nikname", virtualNetwork.nickname)
        cv.put("t_v_n_label", virtualNetwork.label)
        cv.put("t_v_n_callname", virtualNetwork.callName)
        return cv
    }

    /**
     * A null where clause removes every row in the table; when the writable handle is null,
     * nothing happens and nothing is logged.
     */
    fun deleteAllVirtualNetwork() {
        try {
            val database = DatabaseHelper.writableDb
            database?.delete("t_virtual_network", null, null)
        } catch (e: Exception) {
            Log.e(TAG, "VirtualNetwork deleteAll " + e.message)
        }
    }

    /**
     * Returns the number of rows removed, or 0 when the handle is null or the delete throws. The
     * id goes into the SQL text as a literal, e.g. id 7 gives (t_v_n_id = 7).
     */
    fun deleteVirtualNetworkById(id: Long): Int {
        var count = 0
        try {
            val database = DatabaseHelper.writableDb
            val whereClause = "(t_v_n_id = $id)"
            count = database?.delete("t_virtual_network", whereClause, null) ?: 0
        } catch (e: Exception) {
            Log.e(TAG, "VirtualNetwork delete by id " + e.message)
        }
        return count
    }

    @Synchronized
    fun getVirtualNetworkById(id: Long): VirtualNetwork? {
        var virtualNetwork: VirtualNetwork? = null
        var cursor: ZCursor? = null
        try {
            val database = DatabaseHelper.readableDb ?: return null
            cursor = database.query("t_virtual_network", columns, "t_v_n_id=$id", null, null, null, null)

            if (cursor == null) return null

            if (cursor.moveToFirst()) {
                virtualNetwork = createVirtualNetwork(cursor)
            }
        } catch (e: Exception) {
            Log.e(TAG, "VirtualNetwork get " + e.message)
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close()
            }
        }
        return virtualNetwork
    }

    /**
     * Projection shared by both queries; createVirtualNetwork looks up columns by name, so their
     * order here does not matter, but dropping a name leaves that field at its default.
     */
    val columns: Array<String> = arrayOf("t_v_n_id", "t_v_n_nikname", "t_v_n_label", "t_v_n_callname")

    @Synchronized
    fun getVirtualNetworkList(): List<VirtualNetwork> {
        val list = ArrayList<VirtualNetwork>()
        var cursor: ZCursor? = null
        try {
            val database = DatabaseHelper.readableDb
            cursor = database?.query("t_virtual_network", columns, null, null, null, null, null)
            // moveToFirst is false for an empty table, so the list stays empty; the do-while maps
            // the first row before advancing.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(createVirtualNetwork(cursor))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.e(TAG, "get virtual network list " + e.message)
        } finally {
            cursor?.close()
        }
        return list
    }

    @Synchronized
    fun insertVirtualNetwork(virtualNetwork: VirtualNetwork) {
        try {
            val dbObj = getVirtualNetworkById(virtualNetwork.networkId ?: 0L)
            if (dbObj != null) {
                updateVirtualNetwork(virtualNetwork)
            } else {
                val database = DatabaseHelper.writableDb
                val cv = getVirtualNetworkContentValues(virtualNetwork)
                database?.insert("t_virtual_network", null, cv)
            }
        } catch (e: Exception) {
            Log.e(TAG, "VirtualNetwork insert " + e.message)
        }
    }

    /**
     * Null or empty input is logged and returns without opening a transaction. New ids are
     * inserted through one compiled statement and committed together. Existing ids go to
     * updateVirtualNetwork, which writes on its own thread, so those updates are not part of this
     * commit.
     */
    fun multiInsertVirtualNetwork(virtualNetworks: Collection<VirtualNetwork>?) {
        if (virtualNetworks.isNullOrEmpty()) {
            Log.e(TAG, "VIRTUAL_NETWORK multiInsert on empty list")
            return
        }
        val db = DatabaseHelper.writableDb
        db?.let { database ->
            var statement: ZSQLiteStatement? = null
            // Tracks whether beginTransaction ran, so finally ends a transaction only when one was
            // started; if isOpen is false, only the statement is closed.
            var inTransaction = false
            try {
                statement = database.compileStatement("INSERT INTO t_virtual_network (t_v_n_id,t_v_n_nikname,t_v_n_label,t_v_n_callname) VALUES (?,?,?,?)")
                if (database.isOpen()) {
                    database.beginTransaction()
                    inTransaction = true
                    for (virtualNetwork in virtualNetworks) {
                        // Entries without an id are skipped entirely and are neither inserted nor
                        // updated.
                        if (virtualNetwork.networkId == null) continue
                        val dbObj = getVirtualNetworkById(virtualNetwork.networkId ?: -1L)
                        if (dbObj != null) {
                            updateVirtualNetwork(virtualNetwork)
                        } else {
                            // Bindings are cleared for every row so no value from the previous row
                            // carries over, and a null text field is bound as SQL NULL, not "".
                            statement.clearBindings()
                            if (virtualNetwork.networkId != null) {
                                statement.bindLong(1, virtualNetwork.networkId!!)
                            } else {
                                statement.bindNull(1)
                            }
                            if (virtualNetwork.nickname != null) {
                                statement.bindString(2, virtualNetwork.nickname!!)
                            } else {
                                statement.bindNull(2)
                            }
                            if (virtualNetwork.label != null) {
                                statement.bindString(3, virtualNetwork.label!!)
                            } else {
                                statement.bindNull(3)
                            }
                            if (virtualNetwork.callName != null) {
                                statement.bindString(4, virtualNetwork.callName!!)
                            } else {
                                statement.bindNull(4)
                            }
                            statement.executeInsert()
                        }
                    }
                    // Marked successful only after every row ran; an exception skips this call,
                    // so the transaction is ended in finally without being committed.
                    database.setTransactionSuccessful()
                }
            } catch (e: Exception) {
                Log.e(TAG, "VirtualNetwork multiInsert " + e.message, e)
            } finally {
                // Ending the transaction without a prior setTransactionSuccessful discards every
                // insert made in this batch.
                if (inTransaction) database.endTransaction()
                statement?.close()
            }
        }
    }

    @Synchronized
    fun updateVirtualNetwork(virtualNetwork: VirtualNetwork) {
        object : Thread() {
            override fun run() {
                try {
                    val database = DatabaseHelper.writableDb
                    val cv = getVirtualNetworkContentValues(virtualNetwork)
                    database?.update("t_virtual_network", cv, "t_v_n_id = " + virtualNetwork.networkId, null)
                } catch (e: Exception) {
                    Log.e(TAG, "VirtualNetwork update " + e.message)
                }
            }
        }.start()
    }
}

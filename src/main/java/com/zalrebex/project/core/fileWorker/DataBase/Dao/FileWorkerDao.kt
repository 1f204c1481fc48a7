/*
 * Persists file transfer parts as rows of FileWorkerPartTable and removes their files from disk.
 * Every read goes through get, which runs a query under syncObject and turns each cursor row into
 * a FileWorkerPart. Writes map a part to ContentValues through getContentValue. insert checks for
 * an existing row by key before adding one. delete(part) removes the part's file, its directory
 * once empty, and every row sharing its key, and key values are placed into SQL text with each
 * single quote doubled.
 */
package com.zalrebex.project.core.fileWorker.DataBase.Dao

import android.content.ContentValues
import android.content.Context
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.dao.DatabaseHelper
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import com.zalrebex.project.core.fileWorker.DataBase.FileWorkerPart
import com.zalrebex.project.core.utils.Log
import java.io.File

private const val TAG = "FileWorkerDao"

object FileWorkerDao {

    /**
     * Shared lock for reads, writes and deletes; JVM monitors are reentrant, so insert can call
     * getByKey while already holding it.
     */
    private var syncObject = Any()

    var context = MainApplication.mainContext
    /**
     * Order matters: getContentValue writes by index 1 to 6, and index 0, the id, is left out so
     * the database assigns it.
     */
    val columns = arrayOf("file_worker_part_id",
            "file_worker_part_key",
            "file_worker_part_lenght",
            "file_worker_part_number",
            "file_worker_part_start_index",
            "file_worker_part_state",
    "file_worker_file_size")

    fun createFileWorkerTable(db: ZSQLiteDatabase?) {
        Log.d(TAG, "createPendingTable()")
        db?.execSQL("CREATE TABLE FileWorkerPartTable (" +
                "file_worker_part_id " +
                "INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "file_worker_part_key TEXT, " +
                "file_worker_part_lenght INT, " +
                "file_worker_part_number TEXT, " +
                "file_worker_part_start_index INT, " +
                "file_worker_part_state INT, " +
                "file_worker_file_size INT" +
                ");")
        // Indexes the key column, which getByKey, insert and delete all filter on.
        db?.execSQL("CREATE INDEX IF NOT EXISTS" +
                " FileWorkerPartTable_file_worker_part_key_idx" +
                " ON FileWorkerPartTable (file_worker_part_key)")
    }

    //Get method
    private fun get(whereClaus: String): ArrayList<FileWorkerPart> {
        val res = ArrayList<FileWorkerPart>()
        synchronized(syncObject) {
            val db = DatabaseHelper.readableDb
            if (db != null) {
                var cursor: ZCursor? = null
                try {

                    // whereClaus is passed as raw selection text with no arguments, so callers
                    // must escape any values they build into it.
                    cursor = db.query("FileWorkerPartTable", columns, whereClaus, null, null, null, null)
                    if (cursor != null) {
                        // An empty result leaves res empty; a failed query is logged and the rows
                        // read before the failure are returned.
                        if (cursor.moveToFirst()) {
                            do {
                                res.add(FileWorkerPart(cursor))
                            } while (cursor.moveToNext())
                        }
                    }
                } catch (ex: Exception) {
                    Log.e(TAG, ex.message)
                } finally {
                    if (cursor != null) {
                        cursor.close()
                    }
                }
            } else {
                Log.e(TAG, "Unable to open database. Verify that you created the directory described in the Getting Started section.")
            }
        }
        return res
    }

    fun getByKey(key: String): ArrayList<FileWorkerPart>{
        // Doubling quotes keeps the key inside the literal, e.g. a'b becomes 'a''b'.
        return this.get("file_worker_part_key" + "='" + key.replace("'", "''") +"'")
    }

    fun getByLikeId(id: String): ArrayList<FileWorkerPart>{
        // Substring match: id abc matches keys x/abc/1 and abc.
        return this.get("file_worker_part_key LIKE " + "'%" + id.replace("'", "''") +"%'")
    }

    fun getById(id: String): ArrayList<FileWorkerPart>{
        // LIKE without added wildcards acts as equality, except that SQLite LIKE ignores ASCII
        // case and a % or _ in id still matches as a wildcard.
        return this.get("file_worker_part_key LIKE " + "'" + id.replace("'", "''") +"'")
    }

    fun getContentValue(part: FileWorkerPart): ContentValues {
        val res = ContentValues()
        res.put(columns[1], part.key)
        res.put(columns[2], part.chunkLength)
        res.put(columns[3], part.number)
        res.put(columns[4], part.startIndex)
        res.put(columns[5], part.state.value)
        res.put(columns[6], part.fileSizeForTransfer)
        return res
    }
    //Update method
    private fun _update(part: FileWorkerPart) {
        val db = DatabaseHelper.writableDb
        val cv = getContentValue(part)
        if (db != null) {
            // Rows are matched by database id, so part must already have one from insert or from a
            // cursor read.
            db.update("FileWorkerPartTable", cv, "file_worker_part_id" + "='" + part.id + "'", null)
        } else {
            Log.e(TAG, "Unable to open database. Verify that you created the directory described in the Getting Started section.")
        }
    }

    fun update(part: FileWorkerPart) {
        // Only this entry point takes the lock; _update itself does not.
        synchronized(syncObject) {
            this._update(part)
        }
    }

    //Insert method
    fun _insert(part: FileWorkerPart): FileWorkerPart? {
        val db = DatabaseHelper.readableDb
        if (db != null) {
            val cursor = db.rawQuery("Select * from FileWorkerPartTable WHERE file_worker_part_key" + "='" + part.key.replace("'", "''") + "';", null)
            if (cursor != null) {
                try {
                    val db = DatabaseHelper.writableDb
                    if (db != null) {
                        // The new row id is stored on part, so a later update can target that row.
                        part.id = db.insert("FileWorkerPartTable", null, getContentValue(part))
                    } else {
                        return null
                    }
                } catch (ex: Exception) {
                    Log.e(TAG, "!!!!!Can't from DB Gifs")
                    Log.e(TAG, ex.message)
                } finally {
                    cursor.close()
                }
            }
        }
        return part
    }

    fun insert(part: FileWorkerPart): FileWorkerPart? {
        synchronized(syncObject) {
            // When the key already exists the stored row is returned instead of part, so one key
            // gets at most one row through this path and callers should use the returned object.
            val arr = getByKey(part.key)
            if (arr.size > 0) {
                return arr[0]
            } else {
                return this._insert(part)
            }
        }
    }

    //Delete method
    fun delete(key: String) {
        // Only the first match is passed on, but delete(part) removes rows by key, so every row
        // with this key goes.
        val array = getByKey(key)
        if (array.size == 0) {
            return
        }
        val part = array.get(0)
        delete(part)
    }

    fun deleteById(id: String){
        val array = getById(id)
        for (i in array) {
            delete(i)
        }
    }

    fun delete(part: FileWorkerPart) {
        synchronized(syncObject) {
            if (ZFileManager.fileExists(part.filePath)) {
                ZFileManager.removeFile(part.filePath)
                // remove the containing directory once it is empty
                val rootFile :String = part.filePath.replace(part.filePath.split("/").lastOrNull() ?: "", "")
                val rootFileManager = File(rootFile)
                val files = rootFileManager.listFiles()
                // listFiles returns null when the path is not a readable directory, which is
                // treated the same as empty.
                if (files == null || files.size == 0) {
                    ZFileManager.removeFile(rootFile)
                }
            }
            val db = DatabaseHelper.writableDb
            if (db != null) {
                try {
                    // The rows are deleted even when no file existed on disk.
                    db.delete("FileWorkerPartTable", "file_worker_part_key" + " = '" + part.key.replace("'", "''") + "'", null)
                } catch (e: Exception) {
                    Log.e(TAG, e.message)
                }
            } else {
                Log.e(TAG, "Unable to open database. Verify that you created the directory described in the Getting Started section.")
            }
        }
    }
}

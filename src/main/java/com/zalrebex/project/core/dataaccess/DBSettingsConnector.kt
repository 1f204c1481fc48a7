/*
 * Opens the settings database at schema version 2 and builds its schema. onCreate makes the
 * key/value settings table and the notification table, and onUpgrade adds the notification table
 * to databases older than version 2. addColumn and createIndex are migration helpers. Both first
 * call isFieldExist, which reads a table's columns through a one-row query, so a column is added
 * only when absent and an index is built only when its column is present.
 */
package com.zalrebex.project.core.dataaccess

import android.content.Context

import com.zalrebex.project.core.dataBase.ZNotificationDao
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import com.zalrebex.project.core.dataaccess.openHelper.ZSQLiteOpenHelper
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Log

/**
 * This Class Responsible For Database Creation
 *
 */
class DBSettingsConnector(context: Context, name: String) : ZSQLiteOpenHelper(context, name, 2, AppUserManager.isEncrypted) {

    /**
     * Skips the ALTER when the column already exists, so calling this twice is harmless. The SQL
     * type is the enum's text, so DBINT_DEFAULT gives "INT DEFAULT 0".
     */
    fun addColumn(db: ZSQLiteDatabase?, tableName: String?, columnName: String, type: DBTableType) {
        if (!isFieldExist(db, tableName, columnName)){
            db?.execSQL("ALTER TABLE ${tableName} ADD COLUMN ${columnName} ${DBTableType.getType(type)}")
        }
    }

    fun createIndex(db: ZSQLiteDatabase?, tableName: String?, columnName: String) {
        if (isFieldExist(db, tableName, columnName)) {
            // The index name joins table and column with no separator, so table settings and
            // column value give idx_settingsvalue.
            db?.execSQL("CREATE INDEX IF NOT EXISTS idx_$tableName$columnName ON $tableName ($columnName)")
        }
    }

    fun isFieldExist(db: ZSQLiteDatabase?, tableName: String?, fieldName: String?): Boolean {
        var isExist = false
        var cursor: ZCursor? = null
        try {
            // Only the column layout is needed, so one row is enough, and an empty table still
            // reports its columns.
            cursor = db?.rawQuery("SELECT * from " + tableName + " limit 1", null)
            // A null db makes the !! throw; that case and a missing table both end in the catch
            // and return false.
            val columnIndex = cursor!!.getColumnIndex(fieldName)
            if (columnIndex != -1) {
                isExist = true
            }
        } catch (e: Exception) {
            Log.e("DBSettingsConnector", "isFieldExist() e = $e")
        } finally {
            cursor?.close()
        }
        Log.i("DBSettingsConnector", "tableName = $tableName fieldName = $fieldName isFieldExist()  = $isExist")
        return isExist
    }

    /*
     * Called when the database is created for the first time.
     */
    override fun onCreate(db: ZSQLiteDatabase?) {
        /*Creating Settings Table*/
        db?.execSQL("CREATE TABLE IF NOT EXISTS settings (key TEXT PRIMARY KEY, value TEXT);")
        ZNotificationDao.createTable(db)

        
        Log.i("DBSettingsConnector", "Settings Tables created")
    }

    /*
     * Allows the database to migrate between different versions.
     */
    override fun onUpgrade(db: ZSQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        if (db == null) {
            return
        }

        // Databases at version 1 lack the notification table, while fresh installs get it from
        // onCreate.
        if (oldVersion < 2) {
            ZNotificationDao.createTable(db)
        }
        Log.i("DBSettingsConnector", "Upgrade sqlite to newVersion=$newVersion")
    }
}

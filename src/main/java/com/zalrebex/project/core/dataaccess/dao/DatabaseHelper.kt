/*
 * Keeps one DBOpenHelper each for a common database, a per-user main database and a per-user
 * settings database, and exposes readable and writable handles for all three. Helpers are created
 * on first access. The two per-user helpers are created only while AppUserManager.userNumber is
 * non-empty, so their handles are null when no user is set. File names come from the currently
 * registered user id, and each database also has a path for a copy whose name carries an "e"
 * prefix.
 */
package com.zalrebex.project.core.dataaccess.dao

import android.content.Context
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.CommonDbConnector
import com.zalrebex.project.core.dataaccess.DBConnector
import com.zalrebex.project.core.dataaccess.DBSettingsConnector
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiEngineUtils

object DatabaseHelper {

    /**
     * Each field is null until first accessed through its matching Instance getter.
     * clearDBReferences resets the two per-user fields to null.
     */
    private var commonDBOpenHelper: DBOpenHelper? = null
    private var dbOpenHelper: DBOpenHelper? = null
    private var settingsDBOpenHelper: DBOpenHelper? = null

    private val commonDBOpenHelperInstance: DBOpenHelper?
        get() {
            if (commonDBOpenHelper == null)
                // The helper receives the connector class name and the file name; the connector
                // itself is built later, on the first handle request.
                commonDBOpenHelper = DBOpenHelper(CommonDbConnector::class.java.canonicalName, dbCommonName)
            return commonDBOpenHelper
        }

    private val dbOpenHelperInstance: DBOpenHelper?
        get() {
            // A null or empty userNumber leaves dbOpenHelper null, so readableDb and writableDb
            // return null and callers such as GiphyDao skip their work.
            if (dbOpenHelper == null && AppUserManager.userNumber != null && AppUserManager.userNumber != "") {
                dbOpenHelper = DBOpenHelper(DBConnector::class.java.canonicalName, dbName)
            }
            return dbOpenHelper
        }

    /**
     * Prefixes "e" to the name, so "x.db" maps to "ex.db".
     */
    private val encryptedName: (String) -> String = {name -> "e$name"}

    /**
     * Recomputed on every read, so it follows the current user. A helper that already exists keeps
     * the name it was built with.
     */
    val dbName: String get() = "${ZangiEngineUtils.getCurrentRegisteredUserId("zangi")}.db"
    val unencryptedDBPath: String get() = MainApplication.getMainContext().getDatabasePath(dbName).absolutePath
    val encryptedDBPath: String get() = MainApplication.getMainContext().getDatabasePath(encryptedName(dbName)).absolutePath

    val dbCommonName: String get() = "zangi_common"
    val unencryptedCommonPath: String get() = MainApplication.getMainContext().getDatabasePath(dbCommonName).absolutePath
    val encryptedDBCommonPath: String get() = MainApplication.getMainContext().getDatabasePath(encryptedName(dbCommonName)).absolutePath

    private val settingsDBOpenHelperInstance: DBOpenHelper?
        get() {
            if (settingsDBOpenHelper == null && AppUserManager.userNumber != null && AppUserManager.userNumber != "") {
                settingsDBOpenHelper = DBOpenHelper(DBSettingsConnector::class.java.canonicalName, dbSettingsName)
            }
            return settingsDBOpenHelper
        }

    /**
     * If the user id were "7", the name would be "7settings.db"; nothing separates the id from the
     * suffix.
     */
    val dbSettingsName: String get() = "${ZangiEngineUtils.getCurrentRegisteredUserId("projectSettings")}settings.db"
    val unencryptedDBSettingsPath: String get() = MainApplication.getMainContext().getDatabasePath(dbSettingsName).absolutePath
    val encryptedDBSettingsPath: String get() = MainApplication.getMainContext().getDatabasePath(encryptedName(dbSettingsName)).absolutePath
    val passphrase = ""

    /**
     * Each read reassigns the field through the instance getter, which creates the helper if
     * needed, then asks the helper for a handle.
     */
    val commonReadableDb: ZSQLiteDatabase?
        get() {
            commonDBOpenHelper = commonDBOpenHelperInstance
            return commonDBOpenHelper?.getReadableDb(passphrase)
        }

    val commonWritableDb: ZSQLiteDatabase?
        get() {
            commonDBOpenHelper = commonDBOpenHelperInstance
            return commonDBOpenHelper?.getWritableDb(passphrase)
        }

    val settingsReadableDb: ZSQLiteDatabase?
        get() {
            settingsDBOpenHelper = settingsDBOpenHelperInstance
            return settingsDBOpenHelper?.getReadableDb(passphrase)
        }

    val settingsWritableDb: ZSQLiteDatabase?
        get() {
            settingsDBOpenHelper = settingsDBOpenHelperInstance
            return settingsDBOpenHelper?.getWritableDb(passphrase)
        }

    val readableDb: ZSQLiteDatabase?
        get() {
            dbOpenHelper = dbOpenHelperInstance
            return dbOpenHelper?.getReadableDb(passphrase)
        }
    val writableDb: ZSQLiteDatabase?
        get() {
            dbOpenHelper = dbOpenHelperInstance
            return dbOpenHelper?.getWritableDb(passphrase)
        }

    /**
     * Creates the common helper if it is absent and keeps the field set. The same DBOpenHelper
     * object is reused, and only its connector is rebuilt on the next access.
     */
    fun clearCommonDBReferences() {
        commonDBOpenHelper = commonDBOpenHelperInstance
        commonDBOpenHelper?.clearDBReferences()
    }

    /**
     * Closes both per-user connectors, then drops the helpers themselves, so the next access
     * re-reads dbName and dbSettingsName. If no helpers exist and no user is set, both getters
     * return null and nothing is closed.
     */
    fun clearDBReferences() {
        dbOpenHelper = dbOpenHelperInstance
        dbOpenHelper?.clearDBReferences()
        settingsDBOpenHelper = settingsDBOpenHelperInstance
        settingsDBOpenHelper?.clearDBReferences()

        dbOpenHelper = null
        settingsDBOpenHelper = null
    }

    /**
     * Any exception from deleteDatabase is logged and not rethrown. A null context does nothing.
     */
    fun deleteUserDatabase(context: Context?, name: String) {
        try {
            context?.deleteDatabase(name);
        } catch (error: Exception) {
            Log.e("GetDBHelper", error.localizedMessage);
        }
    }
}

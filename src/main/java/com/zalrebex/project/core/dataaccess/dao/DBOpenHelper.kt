/*
 * Lazily creates one ZSQLiteOpenHelper for a database file by reflection and hands out readable or
 * writable handles from it. The helper class is loaded by name and built through its (Context,
 * String) constructor with the application context and fileName. The instance stays cached until
 * clearDBReferences closes and drops it; the next handle request then builds a new one.
 */
package com.zalrebex.project.core.dataaccess.dao

import android.content.Context
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import com.zalrebex.project.core.dataaccess.openHelper.ZSQLiteOpenHelper

class DBOpenHelper(var className: String?, var fileName: String) {

    private var connector: ZSQLiteOpenHelper? = null

    /**
     * Uses double-checked creation inside synchronized(this), so concurrent callers build at most
     * one connector. A null className always yields null. The safe cast stores null if the built
     * object is not a ZSQLiteOpenHelper.
     */
    private val connectorInstance: ZSQLiteOpenHelper?
        get() {
            if (connector == null && className != null) {
                synchronized(this) {
                    if (connector == null) {
                        val cls = Class.forName(className!!)
                        val constructor =
                                cls.getConstructor(Context::class.java, String::class.java)

                        connector = constructor.newInstance(MainApplication.getMainContext(), fileName) as? ZSQLiteOpenHelper
                    }
                }
            }
            return connector
        }

    /**
     * Holds the same lock that creation uses, so closing and dropping the connector cannot
     * interleave with a concurrent build.
     */
    fun clearDBReferences() {
        synchronized(this) {
            connectorInstance?.close()
            connector = null
        }
    }

    fun getReadableDb(passphrase: String): ZSQLiteDatabase? {
        return connectorInstance?.readableDatabase(passphrase)
    }

    fun getWritableDb(passphrase: String): ZSQLiteDatabase? {
        return connectorInstance?.writableDatabase(passphrase)
    }
}

package com.zalrebex.project.core.dataaccess.openHelper

import android.content.Context
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import java.lang.ref.WeakReference

/**
 * A SQLite open helper that allows for encrypted databases.
 */
open class ZSQLiteOpenHelper : ZSQLiteOpenHelperDelegate {
    /**
     * Chosen once in the constructor; the encrypted flag cannot be changed afterwards.
     */
    private var openHelper: ZOpenHelper

    /**
     * Create a SQLite open helper.
     *
     * @param context Context to use for accessing databases.
     * @param name    The name of the database.
     * @param version The version to use to determine if upgrading is needed.
     * @param encrypted Whether the encrypted open helper is used.
     */
    constructor(context: Context, name: String?, version: Int, encrypted: Boolean) {
        // Both branches pass a null cursor factory, so default cursors are always used.
        openHelper = if (encrypted) ZEncryptedSQLiteOpenHelper(
            context,
            name,
            null,
            version
        ) as ZOpenHelper else ZUnencryptedSQLiteOpenHelper(context, name, null, version) as ZOpenHelper
        // This object passes itself as the delegate, so subclasses receive onCreate and onUpgrade
        // by overriding them.
        openHelper.setDelegate(WeakReference<ZSQLiteOpenHelperDelegate>(this))
    }

    /**
     * Close the database.
     */
    fun close() {
        openHelper.closeDataBase()
    }

    /**
     * Get a read-only version of the database.
     *
     * @param passphrase The password for the database.
     *
     * @return The database.
     */
    fun readableDatabase(passphrase: String): ZSQLiteDatabase? {
        // The passphrase is forwarded as is; whether it is used depends on the helper chosen.
        return openHelper!!.readableDatabase(passphrase)
    }

    /**
     * Get a writable version of the database.
     *
     * @param passphrase The password for the database.
     *
     * @return The database.
     */
    fun writableDatabase(passphrase: String): ZSQLiteDatabase? {
        // Can throw rather than return null, since both helpers assert the platform database is
        // non-null.
        return openHelper!!.writableDatabase(passphrase)
    }

    /**
     * Called when the database is created.
     *
     * @param database The database that was created.
     */
    public override fun onCreate(database: ZSQLiteDatabase?) {
    }

    /**
     * Called when the database is updated.
     *
     * @param database   The database that was updated.
     * @param oldVersion The old version of database that was updated.
     * @param newVersion The new version of the database that was updated.
     */
    public override fun onUpgrade(database: ZSQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }
}

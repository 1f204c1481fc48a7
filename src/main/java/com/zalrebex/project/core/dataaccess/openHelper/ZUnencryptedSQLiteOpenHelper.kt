package com.zalrebex.project.core.dataaccess.openHelper

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import com.zalrebex.project.core.dataaccess.database.ZUnencryptedSQLiteDatabase
import java.lang.ref.WeakReference

/**
 * A SQLite open helper that wraps Android's SQLiteOpenHelper to provide
 * convenience methods.
 */
class ZUnencryptedSQLiteOpenHelper : SQLiteOpenHelper, ZOpenHelper {
    /**
     * Weak so the owning ZSQLiteOpenHelper, which holds this helper strongly, is not kept alive by
     * it.
     */
    private var delegate: WeakReference<ZSQLiteOpenHelperDelegate>? = null

    constructor(context: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) : super(
        context,
        name,
        factory,
        version
    ) {
    }

    /**
     * Get a read-only database.
     *
     * @param password The password for the database.
     *
     * @return The read-only database.
     */
    public override fun readableDatabase(password: String): ZSQLiteDatabase? {
        // The password is ignored; the database is opened as a plain SQLite file.
        return readableDatabase?.let {
            ZSQLiteDatabase(ZUnencryptedSQLiteDatabase(it))
        }
    }

    /**
     * Get a writable database.
     *
     * @param key The password for the database.
     *
     * @return The writable database.
     */
    public override fun writableDatabase(key: String?): ZSQLiteDatabase {
        // Throws if the platform helper yields null; the key is never read.
        val writableDatabase = writableDatabase!!
        return ZSQLiteDatabase(ZUnencryptedSQLiteDatabase(writableDatabase))
    }

    /**
     * Close the database.
     */
    public override fun closeDataBase() {
        // Closes the shared platform database, invalidating any wrapper previously returned.
        close()
    }

    /**
     * Set the delegate for the SQLiteOpenHelper. Cannot be a strong reference
     * to prevent strong reference cycles.
     *
     * @param delegate The delegate to set.
     */
    public override fun setDelegate(delegate: WeakReference<ZSQLiteOpenHelperDelegate>?) {
        this.delegate = delegate
    }


    /**
     * Returns the reference, not the delegate; callers must call get() and handle a collected
     * owner.
     */
    public override fun getDelegate(): WeakReference<ZSQLiteOpenHelperDelegate>? {
        return this.delegate
    }

    /**
     * Called when SQLiteOpenHelper#onCreate is called. This calls the delegate
     * if one is set.
     *
     * @param database The SQLiteDatabase.
     */
    public override fun onCreate(database: SQLiteDatabase?) {
        // Schema creation depends on the delegate still being reachable; otherwise the new file
        // stays empty.
        database?.let {
            delegate?.let {
                it.get()?.onCreate(ZSQLiteDatabase(ZUnencryptedSQLiteDatabase(database)))
            }
        }
    }

    /**
     * Called when SQLiteOpenHelper#onUpgrade is called. This calls the delegate
     * if one is set.
     *
     * @param database   The SQLiteDatabase.
     * @param oldVersion The old version the database was on.
     * @param newVersion The new version to upgrade the database to.
     */
    public override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // The version passed to the constructor is recorded even when no delegate runs the
        // migration.
        database?.let {
            delegate?.let {
                it.get()
                    ?.onUpgrade(ZSQLiteDatabase(ZUnencryptedSQLiteDatabase(database)), oldVersion, newVersion)
            }
        }
    }
}

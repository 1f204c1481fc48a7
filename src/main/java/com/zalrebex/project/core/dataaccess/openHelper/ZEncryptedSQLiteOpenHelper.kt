package com.zalrebex.project.core.dataaccess.openHelper

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zalrebex.project.core.dataaccess.database.ZEncryptedSQLiteDatabase
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import java.lang.ref.WeakReference

/**
 * A SQLite open helper that wraps Android's SQLiteOpenHelper to provide
 * convenience methods.
 */
class ZEncryptedSQLiteOpenHelper : SQLiteOpenHelper, ZOpenHelper {
    /**
     * Held weakly so the helper does not keep its owner alive; once the owner is collected,
     * onCreate and onUpgrade silently do nothing.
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
        // The password is not used here; the platform helper opens the file as is and the result
        // is only wrapped in the encrypted adapter.
        return readableDatabase?.let {
            ZSQLiteDatabase(ZEncryptedSQLiteDatabase(it))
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
        // Throws if the platform helper returns null rather than returning null like
        // readableDatabase.
        val writabledatabase = writableDatabase!!
        writabledatabase.let {
            return ZSQLiteDatabase(ZEncryptedSQLiteDatabase(writabledatabase))
        }
    }

    /**
     * Close the database.
     */
    public override fun closeDataBase() {
        // Closes every database object handed out by this helper, including wrapped ones still
        // held by callers.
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
     * Get the delegate for the SQLiteOpenHelper.
     *
     * @return The delegate or null if one is not set.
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
        // Called by SQLiteOpenHelper on first open of a new file; a null database or a cleared
        // delegate skips schema creation without error.
        database?.let {
            delegate?.let {
                it.get()?.onCreate(ZSQLiteDatabase(ZEncryptedSQLiteDatabase(database)))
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
        // Runs inside the platform's upgrade transaction when the stored version is lower than the
        // constructor version; a missing delegate leaves the version bumped with no migration.
        database?.let {
            delegate?.let {
                it.get()
                    ?.onUpgrade(ZSQLiteDatabase(ZEncryptedSQLiteDatabase(database)), oldVersion, newVersion)
            }
        }
    }
}

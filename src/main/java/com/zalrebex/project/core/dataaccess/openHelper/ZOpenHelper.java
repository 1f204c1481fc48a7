/*
 * Opens readable or writable databases at a given file path, closes them, and holds a weakly
 * referenced delegate for creation and upgrade callbacks.
 */
package com.zalrebex.project.core.dataaccess.openHelper;

import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase;

import java.lang.ref.WeakReference;

public interface ZOpenHelper
{

    void setDelegate(WeakReference<ZSQLiteOpenHelperDelegate> delegate);

    WeakReference<ZSQLiteOpenHelperDelegate> getDelegate();

    ZSQLiteDatabase writableDatabase(String databasePath);

    ZSQLiteDatabase readableDatabase(String databasePath);

    void closeDataBase();
}

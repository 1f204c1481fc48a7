/*
 * Callbacks that receive the database on creation and when moving between versions.
 */
package com.zalrebex.project.core.dataaccess.openHelper;

import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase;

public interface ZSQLiteOpenHelperDelegate {

    void onCreate(ZSQLiteDatabase db);

    void onUpgrade(ZSQLiteDatabase db, int oldVersion, int newVersion);

}

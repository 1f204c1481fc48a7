/*
 * Declares a cursor contract for walking query result rows: move between rows, read typed columns
 * by index, and close.
 */
package com.zalrebex.project.core.dataaccess.cursor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ZDatabaseCursor {

    boolean isClosed();

    void close();

    boolean moveToNext();

    boolean moveToFirst();

    boolean isAfterLast();

    byte[] getBlob(int columnIndex);

    /**
     * Resolves a column name to the index that the typed getters expect.
     */
    int getColumnIndex(String columnName);

    int getCount();

    int getInt(int columnIndex);

    long getLong(int columnIndex);

    String getString(int columnIndex);

    void use(Function1<ZCursor, Unit> listener);
}

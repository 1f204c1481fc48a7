/*
 * Holds only a private log tag constant, readable inside this class.
 */
package com.zalrebex.project.core.dataaccess.dao;

public final class DatabaseHelperKt {
    private static final String TAG = "GetDBHelper";
}

/*
 * Declares only a private, unused logging tag constant, with no methods.
 */
package com.zalrebex.project.core.dataaccess;

public final class DBConnectorKt {
    private static final java.lang.String TAG = "DBConnector";
}

/*
 * Declares only a private, unused logging tag constant, with no methods.
 */
package com.zalrebex.project.core.dataaccess;

public final class DBSettingsConnectorKt {
    private static final java.lang.String TAG = "DBSettingsConnector";
}

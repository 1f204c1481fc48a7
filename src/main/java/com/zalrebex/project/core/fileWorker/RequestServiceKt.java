/*
 * Holds a package-visible TAG and a private int constant of 45000 that is unreadable elsewhere.
 */
package com.zalrebex.project.core.fileWorker;

public final class RequestServiceKt {

    static final String TAG = "RequestService";
    private static final int DEFAULT_CONNECTION_TIME_OUT = 45000;
}

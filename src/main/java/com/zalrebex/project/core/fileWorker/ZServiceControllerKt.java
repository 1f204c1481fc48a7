/*
 * Holds a private long constant of 3000 and a private TAG string.
 */
package com.zalrebex.project.core.fileWorker;

public final class ZServiceControllerKt {
    private static final long foregroundStopTime = 3000L;
    private static final String TAG = "ZServiceController";
}

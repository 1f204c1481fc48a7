/*
 * Holds a package-private mutable isLogs flag, true by default, and a constant TAG string.
 */
package com.zalrebex.project.core.Pending;

public final class PendingQueueKt {
    static boolean isLogs = true;
    static final String TAG = "PendingQueue";
}

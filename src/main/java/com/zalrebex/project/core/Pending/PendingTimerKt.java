/*
 * Holds only a package-private constant TAG string.
 */
package com.zalrebex.project.core.Pending;

public final class PendingTimerKt {
    static final String TAG = "PendingTimer";
}

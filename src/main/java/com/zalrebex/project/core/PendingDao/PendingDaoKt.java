/*
 * Holds only a private constant TAG string, which no code outside this class can read.
 */
package com.zalrebex.project.core.PendingDao;

public final class PendingDaoKt {
    private static final String TAG = "PendingDao";
}

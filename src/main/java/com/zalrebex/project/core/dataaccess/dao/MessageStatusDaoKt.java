/*
 * Holds only a private log tag constant and defines no behaviour.
 */
package com.zalrebex.project.core.dataaccess.dao;

public final class MessageStatusDaoKt {
    private static final String TAG = "MessageStatusDao";
}

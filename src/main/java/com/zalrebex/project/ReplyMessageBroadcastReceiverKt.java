/*
 * Holds only a private log tag constant.
 */
package com.zalrebex.project;

public final class ReplyMessageBroadcastReceiverKt {
    private static final String TAG = "ReplyMessageBroadcastReceiver";
}

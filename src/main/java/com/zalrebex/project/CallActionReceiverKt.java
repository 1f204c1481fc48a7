/*
 * Holds only a private log tag string and declares no methods.
 */
package com.zalrebex.project;

public final class CallActionReceiverKt {
   private static final String TAG = "CallActionReceiver";
}

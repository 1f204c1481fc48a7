/*
 * Holds only a private log tag string; there are no methods.
 */
package com.zalrebex.project;

public final class ConversationMessageHandlerKt {
   private static final String TAG = "ConversationMessageHandler";
}

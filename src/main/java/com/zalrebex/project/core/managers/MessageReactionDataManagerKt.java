/*
 * Holds only a private log tag constant and has no behavior.
 */
package com.zalrebex.project.core.managers;

public final class MessageReactionDataManagerKt {

    private static final String TAG = "MessageReactionDataManager";

}

/*
 * Holds only a private constant tag string, with no methods or state.
 */
package com.zalrebex.project.core.dataBase;

public final class MessageReactionDaoKt {

    private static final String TAG = "MessageReactionDao";

}

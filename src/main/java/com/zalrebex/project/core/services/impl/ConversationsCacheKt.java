package com.zalrebex.project.core.services.impl;

/**
 * Holds only a log tag.
 */
public final class ConversationsCacheKt {
    static final String TAG = "ConversationsCache";

}

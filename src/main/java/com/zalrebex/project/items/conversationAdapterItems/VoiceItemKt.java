/*
 * Holds only a package-private log tag constant, "VoiceItem".
 */
package com.zalrebex.project.items.conversationAdapterItems;

public final class VoiceItemKt {
    static final String TAG = "VoiceItem";
}

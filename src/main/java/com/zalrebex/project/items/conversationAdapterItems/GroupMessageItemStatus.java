/*
 * Lists the five states NONE, CANCEL, UPDOWN, PLAY and GIF, and exposes them as a Kotlin
 * EnumEntries list.
 */
package com.zalrebex.project.items.conversationAdapterItems;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GroupMessageItemStatus {
    NONE,
    CANCEL,
    UPDOWN,
    PLAY,
    GIF;

    /**
     * Built once from values(), so the list keeps declaration order and getEntries hands back that
     * same instance each time.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

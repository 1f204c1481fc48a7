/*
 * Two-value enum separating block from unblock, with its entries cached once as a Kotlin
 * EnumEntries list.
 */
package com.zalrebex.project.core.managers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BlockContactModelType {
    BLOCK,
    UNBLOCK;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

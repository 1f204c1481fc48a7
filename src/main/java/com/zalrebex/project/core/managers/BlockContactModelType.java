package com.zalrebex.project.core.managers;

import md.EnumEntries;
import md.EnumEntriesKt;

public enum BlockContactModelType {
    BLOCK,
    UNBLOCK;

    /**
     * Built once from values(), so the entry list follows declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

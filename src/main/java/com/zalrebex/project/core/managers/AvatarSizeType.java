package com.zalrebex.project.core.managers;

import md.EnumEntries;
import md.EnumEntriesKt;

public enum AvatarSizeType {
    REACTION_SMALL,
    SMALL,
    MIDDLE,
    BIG,
    CONFERENCE;

    /**
     * Built once from values(), so the entry list follows declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

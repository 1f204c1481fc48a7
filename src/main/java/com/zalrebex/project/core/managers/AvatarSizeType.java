/*
 * Enumerates five avatar size variants and exposes them through a Kotlin EnumEntries list that is
 * built once from values().
 */
package com.zalrebex.project.core.managers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AvatarSizeType {
    REACTION_SMALL,
    SMALL,
    MIDDLE,
    BIG,
    CONFERENCE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

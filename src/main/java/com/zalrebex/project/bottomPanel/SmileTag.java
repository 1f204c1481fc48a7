/*
 * Five constants. getEntries returns an EnumEntries list built once from values() when the enum is
 * initialized.
 */
package com.zalrebex.project.bottomPanel;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SmileTag {
    NONE,
    SMILE,
    KEYBOARD,
    CLEAR,
    REACTION;

    private static final EnumEntries<SmileTag> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SmileTag> getEntries() {
        return $ENTRIES;
    }
}

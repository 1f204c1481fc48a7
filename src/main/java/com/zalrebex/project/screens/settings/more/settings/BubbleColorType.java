/*
 * Two bubble colour choices, GREEN and BLUE, with their entries exposed as a Kotlin EnumEntries
 * list built once from values().
 */
package com.zalrebex.project.screens.settings.more.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BubbleColorType {
    GREEN,
    BLUE;

    private static final EnumEntries<BubbleColorType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<BubbleColorType> getEntries() {
        return $ENTRIES;
    }
}

/*
 * Keys for attributed string attributes, foreground color and font; getEntries returns both as a
 * list built once.
 */
package com.zalrebex.project.core.ZFramework;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ZAttributedStringKey {
    foregroundColor,
    font;

    private static final EnumEntries<ZAttributedStringKey> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ZAttributedStringKey> getEntries() {
        return entries;
    }
}

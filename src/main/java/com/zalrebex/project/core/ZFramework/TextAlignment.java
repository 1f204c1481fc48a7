/*
 * Horizontal text alignment choices left, center and right; getEntries returns them as a list
 * built once.
 */
package com.zalrebex.project.core.ZFramework;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TextAlignment {
    left,
    center,
    right;

    private static final EnumEntries<TextAlignment> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TextAlignment> getEntries() {
        return entries;
    }
}

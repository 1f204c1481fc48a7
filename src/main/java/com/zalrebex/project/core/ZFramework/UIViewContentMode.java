/*
 * Content mode with a single constant, center; getEntries returns a one-element list.
 */
package com.zalrebex.project.core.ZFramework;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UIViewContentMode {
    center;

    private static final EnumEntries<UIViewContentMode> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<UIViewContentMode> getEntries() {
        return entries;
    }
}

package com.zalrebex.project.core.ZFramework;

import md.EnumEntries;
import md.EnumEntriesKt;

/**
 * Only one content mode is defined.
 */
public enum UIViewContentMode {
    center;

    private static final EnumEntries<UIViewContentMode> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<UIViewContentMode> getEntries() {
        return entries;
    }
}

/*
 * Lists eight filter kinds, with NONE last. They are cached once as a Kotlin EnumEntries list in
 * declaration order, which getEntries returns.
 */
package com.zalrebex.project.screens.sms.search.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FilterType {
    UNREAD,
    PHOTOS,
    VIDEOS,
    LINKS,
    GIF,
    AUDIO,
    DOCUMENT,
    NONE;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

/*
 * Three search kinds, each carrying a fixed int code read through getValue: MEDIA_ITEM is 20,
 * AUDIO_TYPE is 21 and DOCUMENT_TYPE is 22. getEntries returns a Kotlin EnumEntries list built
 * once from values().
 */
package com.zalrebex.project.screens.sms.search.enums;

import java.io.Serializable;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SearchSmsType implements Serializable {
    MEDIA_ITEM(20),
    AUDIO_TYPE(21),
    DOCUMENT_TYPE(22);

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final int value;

    SearchSmsType(int value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final int getValue() {
        return this.value;
    }
}

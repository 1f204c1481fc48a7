/*
 * Enumerates three formatting modes with int codes 0 to 2 in declaration order and returns them
 * all through a Kotlin EnumEntries list created once at class load.
 */
package com.zalrebex.project.core.fileWorker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UrlStringFormat {
    TWO_B(0),
    FORMAT_EMPTY(1),
    FORMAT_ALL(2);

    private static final EnumEntries<UrlStringFormat> entries = EnumEntriesKt.enumEntries(values());
    private int value;

    private UrlStringFormat(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Changing the code here affects every holder of this constant, since enum constants are
     * singletons.
     */
    public final void setValue(int value) {
        this.value = value;
    }

    public static EnumEntries<UrlStringFormat> getEntries() {
        return entries;
    }
}

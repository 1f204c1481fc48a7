/*
 * Lists five upload tiers as final int values in ascending order, from 1 to 501; the ints carry no
 * unit themselves, so callers must apply any scaling they need.
 */
package com.zalrebex.project.core.fileWorker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FileUploadSize {
    oneMb(1),
    tenMb(10),
    fiftyMB(50),
    fiveHundredMB(500),
    max(501);

    private static final EnumEntries<FileUploadSize> entries = EnumEntriesKt.enumEntries(values());
    private final int value;

    private FileUploadSize(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static EnumEntries<FileUploadSize> getEntries() {
        return entries;
    }
}

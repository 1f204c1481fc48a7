/*
 * Maps four size tiers to fixed, final byte counts in ascending order, from 921600 (900 * 1024) up
 * to 20971520 (20 * 1024 * 1024), listed through a Kotlin EnumEntries list.
 */
package com.zalrebex.project.core.fileWorker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FileSize {
    small(921600),
    /**
     * 3145728 equals 3 * 1024 * 1024.
     */
    middle(3145728),
    large(8 * 1024 * 1024),
    veryLarge(20 * 1024 * 1024);

    private static final EnumEntries<FileSize> entries = EnumEntriesKt.enumEntries(values());
    private final int value;

    private FileSize(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static EnumEntries<FileSize> getEntries() {
        return entries;
    }
}

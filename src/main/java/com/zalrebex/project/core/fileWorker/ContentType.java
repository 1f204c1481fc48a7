/*
 * Enumerates four content kinds, each carrying an int code from 0 to 3 that follows declaration
 * order, and exposes them all as a Kotlin EnumEntries list built once from values().
 */
package com.zalrebex.project.core.fileWorker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ContentType {
    CT_NONE(0),
    CT_URL_ENCODED(1),
    CT_STREAM(2),
    CT_JSON(3);

    private static final EnumEntries<ContentType> entries = EnumEntriesKt.enumEntries(values());
    private int value;

    private ContentType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * The code lives on the shared enum constant, so a change here alters what getValue returns
     * everywhere in the process.
     */
    public final void setValue(int value) {
        this.value = value;
    }

    public static EnumEntries<ContentType> getEntries() {
        return entries;
    }
}

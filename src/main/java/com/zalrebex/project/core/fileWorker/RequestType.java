/*
 * Enumerates two request kinds with int codes 0 and 1 following declaration order; entries returns
 * both as a Kotlin EnumEntries list, and setValue can rewrite a code for every user.
 */
package com.zalrebex.project.core.fileWorker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RequestType {
    RT_NONE(0),
    RT_STREAMING(1);

    private static final EnumEntries<RequestType> entries = EnumEntriesKt.enumEntries(values());
    private int value;

    private RequestType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public static EnumEntries<RequestType> getEntries() {
        return entries;
    }
}

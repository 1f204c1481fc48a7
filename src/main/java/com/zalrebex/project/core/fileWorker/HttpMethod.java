/*
 * Enumerates four uppercase HTTP verbs with int codes 0 to 3 in declaration order, POST first;
 * each code can be rewritten through setValue, and the change is shared by every user of the
 * constant.
 */
package com.zalrebex.project.core.fileWorker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HttpMethod {
    POST(0),
    GET(1),
    PUT(2),
    DELETE(3);

    private static final EnumEntries<HttpMethod> entries = EnumEntriesKt.enumEntries(values());
    private int value;

    private HttpMethod(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public static EnumEntries<HttpMethod> getEntries() {
        return entries;
    }
}

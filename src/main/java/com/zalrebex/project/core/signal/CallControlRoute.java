/*
 * Lists the four audio routes a call can use, each tagged with an int code from 0 to 3.
 */
package com.zalrebex.project.core.signal;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CallControlRoute {
    phone(0),
    speaker(1),
    headset(2),
    bluetooth(3);

    /**
     * Built once from values(), so getEntries returns one shared list in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    CallControlRoute(int value) {
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

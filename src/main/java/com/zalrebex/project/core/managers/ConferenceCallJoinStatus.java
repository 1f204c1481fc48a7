/*
 * Four conference-call join outcomes, each declared with a numeric code from 0 to 3, plus a cached
 * Kotlin EnumEntries list.
 */
package com.zalrebex.project.core.managers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConferenceCallJoinStatus {
    CONFCALL_JOIN_CALL_INVALIED(0),
    CONFCALL_JOIN_CALL_VALIED(1),
    CONFCALL_JOIN_ALREADY_JOINED(2),
    CONFCALL_JOIN_CALL_NOT_ALLOWED(3);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * The code argument is not stored, so ordinal() is the only number each constant keeps, and it
     * equals the declared code.
     */
    ConferenceCallJoinStatus(int value) {
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

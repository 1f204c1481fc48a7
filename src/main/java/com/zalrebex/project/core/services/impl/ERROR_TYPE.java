/*
 * Lists error categories, and each constant's argument repeats its own name.
 */
package com.zalrebex.project.core.services.impl;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ERROR_TYPE {
    VALIDATION_ERROR("VALIDATION_ERROR"),
    INVALID_NETWORK("INVALID_NETWORK"),
    SERVER_ERROR("SERVER_ERROR"),
    BILLING_SERVICE_ERROR("BILLING_SERVICE_ERROR"),
    NOT_JOINED("NOT_JOINED"),
    INVALID_USER("INVALID_USER"),
    NETWORK_BLOCKED("NETWORK_BLOCKED"),
    UNKNOWN("UNKNOWN");

    /**
     * Built once from values(), so getEntries returns the constants in declaration order without
     * copying the array on each call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * The string argument is not stored.
     */
    ERROR_TYPE(String value) {
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

}

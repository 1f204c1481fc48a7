/*
 * Two connection kinds, CELLULAR and WIFI, declared Serializable, with their entries exposed as a
 * Kotlin EnumEntries list built once from values().
 */
package com.zalrebex.project.screens.settings.more.settings;

import java.io.Serializable;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConnectionType implements Serializable {
    CELLULAR,
    WIFI;

    private static final EnumEntries<ConnectionType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ConnectionType> getEntries() {
        return $ENTRIES;
    }
}

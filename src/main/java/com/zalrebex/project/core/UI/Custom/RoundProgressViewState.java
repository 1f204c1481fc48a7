/*
 * Three display states of a round progress view (none, loading, progress); getEntries returns a
 * list built once from values().
 */
package com.zalrebex.project.core.UI.Custom;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RoundProgressViewState {
    none,
    loading,
    progress;

    private static final EnumEntries<RoundProgressViewState> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<RoundProgressViewState> getEntries() {
        return entries;
    }
}

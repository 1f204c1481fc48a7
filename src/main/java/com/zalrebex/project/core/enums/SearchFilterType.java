package com.zalrebex.project.core.enums;

/**
 * Contact list filter; the chosen one is saved by its ordinal ("lastSelectedMenuOption").
 */
public enum SearchFilterType {
    ALL,
    ZANGI,
    NON_ZANGI,
    SORTED_BY_LAST_SEEN;

    public int getOrdinal() {
        return ordinal();
    }

    /**
     * An ordinal out of range gives ALL.
     */
    public static SearchFilterType fromOrdinal(int ordinal) {
        SearchFilterType[] types = values();
        return ordinal >= 0 && ordinal < types.length ? types[ordinal] : ALL;
    }
}

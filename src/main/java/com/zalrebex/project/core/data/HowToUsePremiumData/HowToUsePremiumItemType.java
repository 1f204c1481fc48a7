/*
 * Lists two item kinds, title and text, and returns them as a Kotlin EnumEntries list that is
 * built once from values() when the class loads.
 */
package com.zalrebex.project.core.data.HowToUsePremiumData;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HowToUsePremiumItemType {
    TITLE_TYPE,
    TEXT_TYPE;

    private static final EnumEntries<HowToUsePremiumItemType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<HowToUsePremiumItemType> getEntries() {
        return $ENTRIES;
    }
}

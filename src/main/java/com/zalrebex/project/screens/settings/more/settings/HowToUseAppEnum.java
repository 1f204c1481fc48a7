/*
 * Two content kinds, image and text, with their entries exposed as a Kotlin EnumEntries list built
 * once from values() when the class loads.
 */
package com.zalrebex.project.screens.settings.more.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HowToUseAppEnum {
    IMAGE_TYPE,
    TEXT_TYPE;

    private static final EnumEntries<HowToUseAppEnum> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<HowToUseAppEnum> getEntries() {
        return $ENTRIES;
    }
}

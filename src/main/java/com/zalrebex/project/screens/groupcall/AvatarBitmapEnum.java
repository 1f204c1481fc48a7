/*
 * Lists two avatar bitmap shapes, CIRCLE and ROUND_RECT. It exposes them through a Kotlin
 * EnumEntries list that is built once, when the class loads.
 */
package com.zalrebex.project.screens.groupcall;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AvatarBitmapEnum {
    CIRCLE,
    ROUND_RECT;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

/*
 * Two hold states taken by IAvatarAndNameImage.setHoldState, with a Kotlin EnumEntries list
 * returned by getEntries.
 */
package com.zalrebex.project.core.Conference;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConferenceMemberHoldState {
    memberUnhold(0),
    memberHold(1);

    /**
     * Built once at class initialisation from values(), so it lists constants in declaration
     * order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ConferenceMemberHoldState> getEntries() {
        return $ENTRIES;
    }

    ConferenceMemberHoldState(int value) {
    }
}

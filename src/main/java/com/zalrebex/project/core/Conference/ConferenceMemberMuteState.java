/*
 * Two mute states used by IAvatarAndNameImage's getMuteState and setMuteState, with a Kotlin
 * EnumEntries list returned by getEntries.
 */
package com.zalrebex.project.core.Conference;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConferenceMemberMuteState {
    memberUnmute(0),
    memberMute(1);

    /**
     * Built once at class initialisation from values(), so it lists constants in declaration
     * order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ConferenceMemberMuteState> getEntries() {
        return $ENTRIES;
    }

    ConferenceMemberMuteState(int value) {
    }
}

/*
 * Five touch targets, none plus the send, cancel, stop and trash buttons, with getEntries
 * returning the list built once from values().
 */
package com.zalrebex.project.voice.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VoiceTouchObject {
    none,
    sendButton,
    cancelButton,
    stopButton,
    trashButton;

    private static final EnumEntries<VoiceTouchObject> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<VoiceTouchObject> getEntries() {
        return entries;
    }
}

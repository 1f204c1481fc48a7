/*
 * Six touch statuses (none, begin, changed, lock, send, cancel), with getEntries returning the
 * list built once from values().
 */
package com.zalrebex.project.voice.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VoiceTouchManagerStatus {
    none,
    begin,
    changed,
    lock,
    send,
    cancel;

    private static final EnumEntries<VoiceTouchManagerStatus> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<VoiceTouchManagerStatus> getEntries() {
        return entries;
    }
}

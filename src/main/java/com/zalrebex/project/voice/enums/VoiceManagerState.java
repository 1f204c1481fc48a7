/*
 * Five voice manager states, each carrying an int x that equals its ordinal, from 0 for none
 * through 4 for cancelAnimation. getEntries returns the list built once from values().
 */
package com.zalrebex.project.voice.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VoiceManagerState {
    none(0),
    recording(1),
    lockRecording(2),
    player(3),
    cancelAnimation(4);

    private static final EnumEntries<VoiceManagerState> entries = EnumEntriesKt.enumEntries(values());
    private final int x;

    VoiceManagerState(int x) {
        this.x = x;
    }

    public static EnumEntries<VoiceManagerState> getEntries() {
        return entries;
    }

    public final int getX() {
        return this.x;
    }
}

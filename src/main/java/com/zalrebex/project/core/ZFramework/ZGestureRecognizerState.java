/*
 * Gesture recognizer states in order from possible through began, changed, ended and cancelled to
 * failed. getEntries returns them as a list built once from values().
 */
package com.zalrebex.project.core.ZFramework;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ZGestureRecognizerState {
    possible(0),
    began(1),
    changed(2),
    ended(3),
    cancelled(4),
    failed(5);

    private static final EnumEntries<ZGestureRecognizerState> entries = EnumEntriesKt.enumEntries(values());

    ZGestureRecognizerState(int code) {
    }

    public static EnumEntries<ZGestureRecognizerState> getEntries() {
        return entries;
    }
}

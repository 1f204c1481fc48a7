/*
 * Control states none, normal and selected, each carrying an int x passed at declaration, which
 * getX returns.
 */
package com.zalrebex.project.core.ZFramework;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UIControlState {
    none(0),
    normal(1),
    selected(2);

    private static final EnumEntries<UIControlState> entries = EnumEntriesKt.enumEntries(values());
    /**
     * The x values 0, 1 and 2 match the ordinals now, but they are declared separately, so
     * reordering constants keeps x and changes ordinal.
     */
    private final int x;

    UIControlState(int x) {
        this.x = x;
    }

    public static EnumEntries<UIControlState> getEntries() {
        return entries;
    }

    public final int getX() {
        return this.x;
    }
}

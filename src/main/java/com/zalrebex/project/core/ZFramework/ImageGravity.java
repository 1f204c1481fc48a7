/*
 * Places an image within its bounds: the four edges, center, or centering on one axis only.
 * getEntries lists all seven values.
 */
package com.zalrebex.project.core.ZFramework;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ImageGravity {
    TOP,
    BOTTOM,
    LEFT,
    RIGHT,
    CENTER,
    CENTER_HORIZONTAL,
    CENTER_VERTICAL;

    private static final EnumEntries<ImageGravity> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ImageGravity> getEntries() {
        return entries;
    }
}

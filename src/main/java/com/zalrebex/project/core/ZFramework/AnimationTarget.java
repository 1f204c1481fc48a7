/*
 * Which property an animation changes: none, frame, alpha or backgroundColor, with getEntries
 * listing all four.
 */
package com.zalrebex.project.core.ZFramework;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AnimationTarget {
    none,
    frame,
    alpha,
    backgroundColor;

    private static final EnumEntries<AnimationTarget> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<AnimationTarget> getEntries() {
        return entries;
    }
}

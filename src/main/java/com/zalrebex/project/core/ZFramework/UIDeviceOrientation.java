/*
 * Six physical device orientations: face up or down, the two portrait and the two landscape
 * variants. getEntries returns them as a list built at class init.
 */
package com.zalrebex.project.core.ZFramework;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UIDeviceOrientation {
    faceUp,
    faceDown,
    portrait,
    portraitUpsideDown,
    landscapeRight,
    landscapeLeft;

    private static final EnumEntries<UIDeviceOrientation> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<UIDeviceOrientation> getEntries() {
        return entries;
    }
}

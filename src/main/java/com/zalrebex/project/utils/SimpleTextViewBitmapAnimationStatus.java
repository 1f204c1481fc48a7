/*
 * Lists the four states of a bitmap animation and exposes them as an EnumEntries list built once
 * when the class loads.
 */
package com.zalrebex.project.utils;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SimpleTextViewBitmapAnimationStatus {
   START,
   END,
   ANIMATING,
   NONE;

   private static final EnumEntries<SimpleTextViewBitmapAnimationStatus> ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<SimpleTextViewBitmapAnimationStatus> getEntries() {
      return ENTRIES;
   }
}

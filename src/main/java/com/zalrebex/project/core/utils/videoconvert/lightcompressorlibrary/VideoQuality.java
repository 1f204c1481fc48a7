/*
 * Five quality levels, declared in order from VERY_HIGH down to VERY_LOW.
 */
package com.zalrebex.project.core.utils.videoconvert.lightcompressorlibrary;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VideoQuality {
   VERY_HIGH,
   HIGH,
   MEDIUM,
   LOW,
   VERY_LOW;

   /**
    * Built once from values(), so getEntries returns the same shared Kotlin list each call.
    */
   private static final EnumEntries<VideoQuality> $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<VideoQuality> getEntries() {
      return $ENTRIES;
   }
}

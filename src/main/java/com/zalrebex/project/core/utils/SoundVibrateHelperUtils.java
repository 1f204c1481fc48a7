/*
 * Passes setting reads and writes straight to StorageService: reads come back as booleans with
 * defVal forwarded, and writes take the value as a String.
 */
package com.zalrebex.project.core.utils;

import com.zalrebex.project.core.services.impl.StorageService;

public class SoundVibrateHelperUtils {
    public static boolean getSettings(String name, boolean defVal)  {
        return StorageService.INSTANCE.getBooleanSetting(name, defVal);
    }

    public static void setSettings(String key, String value) {
        StorageService.INSTANCE.setSettings(key, value);
    }
}

/*
 * Static wrapper that builds an Android BlendModeColorFilter from a color int and a BlendMode;
 * that class needs API level 29 or higher.
 */
package com.zalrebex.project.core.ZFramework;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;

public abstract class BlendModeColorFilterFactory {
    public static BlendModeColorFilter createBlendModeColorFilter(int color, BlendMode mode) {
        return new BlendModeColorFilter(color, mode);
    }
}

/*
 * Singleton that loads the Hind Vadodara typefaces from font resources through ResourcesCompat,
 * using the application's main context, so callers need no Context of their own. Each getter asks
 * ResourcesCompat again instead of caching the result in a field.
 */
package com.zalrebex.project.briliant;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.zalrebex.project.MainApplication;

import app.resources2.FontResources;

public final class FontManager {

    public static final FontManager INSTANCE = new FontManager();
    /**
     * Private, so INSTANCE stays the only instance.
     */
    private FontManager() {

    }

    /**
     * ResourcesCompat.getFont loads synchronously and throws Resources.NotFoundException if the
     * font resource cannot be found.
     */
    public final Typeface fontHindVadodaraRegular() {
        Context context = MainApplication.Companion.getMainContext();
        return ResourcesCompat.getFont(context, FontResources.hind_vadodara_regular);
    }

    public final Typeface fontHindVadodaraBold() {
        Context context = MainApplication.Companion.getMainContext();
        return ResourcesCompat.getFont(context, FontResources.hind_vadodara_bold);
    }

    public final Typeface fontHindVadodaraLight() {
        Context context = MainApplication.Companion.getMainContext();
        return ResourcesCompat.getFont(context, FontResources.hind_vadodara_light);
    }

    public final Typeface fontHindVadodaraMedium() {
        Context context = MainApplication.Companion.getMainContext();
        return ResourcesCompat.getFont(context, FontResources.hind_vadodara_medium);
    }

    public final Typeface fontHindVadodaraSemiBold() {
        Context context = MainApplication.Companion.getMainContext();
        return ResourcesCompat.getFont(context, FontResources.hind_vadodara_semi_bold);
    }
}

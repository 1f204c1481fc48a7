/*
 * Static access to app fonts through the singleton INSTANCE. The Hind Vadodara methods load
 * typeface resources through ResourcesCompat using the application's main context. The other font
 * methods each return the int 0. scaleSize applies a configured scale factor.
 */
package com.zalrebex.project.core.ZFramework;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;
import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import app.resources2.FontResources;

public final class FontManager {
    public static final FontManager INSTANCE = new FontManager();

    private FontManager() {
    }

    /**
     * Each call loads the typeface again through ResourcesCompat with MainApplication's main
     * context and keeps no cache, so that context must exist before any of these methods run.
     */
    public static Typeface fontHindVadodaraBold() {
        return ResourcesCompat.getFont(MainApplication.Companion.getMainContext(), FontResources.hind_vadodara_bold);
    }

    public static Typeface fontHindVadodaraLight() {
        return ResourcesCompat.getFont(MainApplication.Companion.getMainContext(), FontResources.hind_vadodara_light);
    }

    public static Typeface fontHindVadodaraMedium() {
        return ResourcesCompat.getFont(MainApplication.Companion.getMainContext(), FontResources.hind_vadodara_medium);
    }

    public static Typeface fontHindVadodaraRegular() {
        return ResourcesCompat.getFont(MainApplication.Companion.getMainContext(), FontResources.hind_vadodara_regular);
    }

    public static Typeface fontHindVadodaraSemiBold() {
        return ResourcesCompat.getFont(MainApplication.Companion.getMainContext(), FontResources.hind_vadodara_semi_bold);
    }

    public static int fontDisplayBold() {
        return 0;
    }

    public static int fontDisplayLight() {
        return 0;
    }

    public static int fontDisplayMedium() {
        return 0;
    }

    public static int fontDisplayRegular() {
        return 0;
    }

    public static int fontDisplaySemibold() {
        return 0;
    }

    public static int fontLusitanaBold() {
        return 0;
    }

    public static int fontLusitanaRegular() {
        return 0;
    }

    public static int fontMuliBlack() {
        return 0;
    }

    public static int fontMuliBold() {
        return 0;
    }

    public static int fontMuliExtraBold() {
        return 0;
    }

    public static int fontMuliRegular() {
        return 0;
    }

    public static int fontSingle() {
        return 0;
    }

    public static int fontTextBold() {
        return 0;
    }

    public static int fontTextLight() {
        return 0;
    }

    public static int fontTextLightItalic() {
        return 0;
    }

    public static int fontTextMedium() {
        return 0;
    }

    public static int fontTextRegular() {
        return 0;
    }

    public static int fontTextSemiBold() {
        return 0;
    }

    /**
     * Multiplies by the "FONT_SCALE_SIZE" float from ZangiConfigurationService, passing 1.0f as
     * the default argument, then casts to int. The cast truncates toward zero: size 15.9 with
     * factor 1.0 gives 15, and size 10 with factor 1.5 gives 15.
     */
    public static int scaleSize(float size) {
        return (int) (size * ZangiConfigurationService.INSTANCE.getFloat("FONT_SCALE_SIZE", 1.0f));
    }
}

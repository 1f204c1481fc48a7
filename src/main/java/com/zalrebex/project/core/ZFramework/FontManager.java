package com.zalrebex.project.core.ZFramework;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;
import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import app.resources2.FontResources;

/**
 * Stateless singleton; each call loads through ResourcesCompat using the application context.
 */
public final class FontManager {
    public static final FontManager INSTANCE = new FontManager();

    private FontManager() {
    }

    /**
     * May return null if the font resource cannot be loaded, as ResourcesCompat.getFont allows.
     */
    public final Typeface fontHindVadodaraBold() {
        return ResourcesCompat.getFont(MainApplication.Companion.getMainContext(), FontResources.hind_vadodara_bold);
    }

    public final Typeface fontHindVadodaraLight() {
        return ResourcesCompat.getFont(MainApplication.Companion.getMainContext(), FontResources.hind_vadodara_light);
    }

    public final Typeface fontHindVadodaraMedium() {
        return ResourcesCompat.getFont(MainApplication.Companion.getMainContext(), FontResources.hind_vadodara_medium);
    }

    public final Typeface fontHindVadodaraRegular() {
        return ResourcesCompat.getFont(MainApplication.Companion.getMainContext(), FontResources.hind_vadodara_regular);
    }

    public final Typeface fontHindVadodaraSemiBold() {
        return ResourcesCompat.getFont(MainApplication.Companion.getMainContext(), FontResources.hind_vadodara_semi_bold);
    }

    /**
     * Every int font getter below returns 0 regardless of which font is asked for.
     */
    public final int fontDisplayBold() {
        return 0;
    }

    public final int fontDisplayLight() {
        return 0;
    }

    public final int fontDisplayMedium() {
        return 0;
    }

    public final int fontDisplayRegular() {
        return 0;
    }

    public final int fontDisplaySemibold() {
        return 0;
    }

    public final int fontLusitanaBold() {
        return 0;
    }

    public final int fontLusitanaRegular() {
        return 0;
    }

    public final int fontMuliBlack() {
        return 0;
    }

    public final int fontMuliBold() {
        return 0;
    }

    public final int fontMuliExtraBold() {
        return 0;
    }

    public final int fontMuliRegular() {
        return 0;
    }

    public final int fontSingle() {
        return 0;
    }

    public final int fontTextBold() {
        return 0;
    }

    public final int fontTextLight() {
        return 0;
    }

    public final int fontTextLightItalic() {
        return 0;
    }

    public final int fontTextMedium() {
        return 0;
    }

    public final int fontTextRegular() {
        return 0;
    }

    public final int fontTextSemiBold() {
        return 0;
    }

    /**
     * Multiplies by the configured scale, default 1.0, then truncates toward zero; for example
     * 15.5 at scale 1.2 gives 18.6, which becomes 18.
     */
    public final int scaleSize(float f) {
        return (int) (f * ZangiConfigurationService.INSTANCE.getFloat("FONT_SCALE_SIZE", 1.0f));
    }
}

/*
 * Fixed layout sizes for the voice recording UI, each a number passed through ExtensionsKt.getDp
 * and stored in a static final float. The static block computes all fourteen once, when the class
 * is first initialized, so later results of getDp are not reflected in them. Values can be read
 * straight from the static fields or through the getters on INSTANCE, which return those same
 * fields.
 */
package com.zalrebex.project.voice;

import com.zalrebex.project.core.ExtensionsKt;

public final class VoiceButtonConstant {
    /**
     * INSTANCE is built before the static block runs, but the private constructor reads none of
     * the fields, so this order does not matter.
     */
    public static final VoiceButtonConstant INSTANCE = new VoiceButtonConstant();
    public static final float CANCEL_WIDTH;
    public static final float DURATION_LABLE_LEFT_MARGINE;
    public static final float LOCK_IMAGE_BOTTOM_MARGINE;
    public static final float LOCK_IMAGE_LEFT_MARGINE;
    public static final float PLAYER_DEVICE_MARGINE;
    public static final float PLAY_PAUSE_LEFT_MARGINE;
    public static final float ROUND_SHAPE_MAX_SIZE;
    public static final float STOP_BUTTON_BOTTOM_MARGINE;
    public static final float TEXTVIEW_HEIGHT;
    public static final float TOOLBAR_HEIGHT;
    public static final float VISUALIZER_VIEW_BACKGROUND_HEIGHT;
    public static final float WAVE_BACKGROUND_MARGINE;
    public static final float WAVE_BACKGROUND_WIDTH;
    public static final float WAVE_DRAW_DELAY;

    public final float getCANCEL_WIDTH() {
        return CANCEL_WIDTH;
    }

    public final float getDURATION_LABLE_LEFT_MARGINE() {
        return DURATION_LABLE_LEFT_MARGINE;
    }

    public final float getLOCK_IMAGE_BOTTOM_MARGINE() {
        return LOCK_IMAGE_BOTTOM_MARGINE;
    }

    public final float getLOCK_IMAGE_LEFT_MARGINE() {
        return LOCK_IMAGE_LEFT_MARGINE;
    }

    public final float getPLAYER_DEVICE_MARGINE() {
        return PLAYER_DEVICE_MARGINE;
    }

    public final float getPLAY_PAUSE_LEFT_MARGINE() {
        return PLAY_PAUSE_LEFT_MARGINE;
    }

    public final float getROUND_SHAPE_MAX_SIZE() {
        return ROUND_SHAPE_MAX_SIZE;
    }

    public final float getSTOP_BUTTON_BOTTOM_MARGINE() {
        return STOP_BUTTON_BOTTOM_MARGINE;
    }

    public final float getTEXTVIEW_HEIGHT() {
        return TEXTVIEW_HEIGHT;
    }

    public final float getTOOLBAR_HEIGHT() {
        return TOOLBAR_HEIGHT;
    }

    public final float getVISUALIZER_VIEW_BACKGROUND_HEIGHT() {
        return VISUALIZER_VIEW_BACKGROUND_HEIGHT;
    }

    public final float getWAVE_BACKGROUND_MARGINE() {
        return WAVE_BACKGROUND_MARGINE;
    }

    public final float getWAVE_BACKGROUND_WIDTH() {
        return WAVE_BACKGROUND_WIDTH;
    }

    public final float getWAVE_DRAW_DELAY() {
        return WAVE_DRAW_DELAY;
    }

    /**
     * Private, so INSTANCE is the only object this class creates.
     */
    private VoiceButtonConstant() {
    }

    static {
        // Because these fields are static final with no initializer, any new constant must be
        // assigned in this block or the class will not compile.
        TOOLBAR_HEIGHT = ExtensionsKt.getDp(45.0f);
        TEXTVIEW_HEIGHT = ExtensionsKt.getDp(31.0f);
        ROUND_SHAPE_MAX_SIZE = ExtensionsKt.getDp(54.0f);
        DURATION_LABLE_LEFT_MARGINE = ExtensionsKt.getDp(11.5f);
        PLAY_PAUSE_LEFT_MARGINE = ExtensionsKt.getDp(32.0f);
        // The only constant whose getDp result is negated, so its sign is the opposite of what
        // getDp returns for 3.0f.
        LOCK_IMAGE_LEFT_MARGINE = -ExtensionsKt.getDp(3.0f);
        LOCK_IMAGE_BOTTOM_MARGINE = ExtensionsKt.getDp(39.0f);
        STOP_BUTTON_BOTTOM_MARGINE = ExtensionsKt.getDp(31.0f);
        CANCEL_WIDTH = ExtensionsKt.getDp(120.0f);
        WAVE_DRAW_DELAY = ExtensionsKt.getDp(0.01f);
        WAVE_BACKGROUND_WIDTH = ExtensionsKt.getDp(190.0f);
        WAVE_BACKGROUND_MARGINE = ExtensionsKt.getDp(20.0f);
        PLAYER_DEVICE_MARGINE = ExtensionsKt.getDp(40.0f);
        VISUALIZER_VIEW_BACKGROUND_HEIGHT = ExtensionsKt.getDp(48.0f);
    }
}

/*
 * Palette of UIColor values for chat bubbles, voice playback and the conference call view, held by
 * the singleton INSTANCE. Static fields are built once at class load. Every getter except
 * getWhiteColor builds a new UIColor on each call, using the same four float components as the
 * matching field. getConferenceCallViewColor is static, while the other getters are instance
 * methods.
 */
package com.zalrebex.project.core.ZFramework;

public final class UIManagerSW {
    public static final UIManagerSW INSTANCE = new UIManagerSW();
    /**
     * Taken from UIColor.Companion rather than built here, so getWhiteColor hands back this same
     * instance on every call.
     */
    public static final UIColor whiteColor = UIColor.Companion.getWhite();
    // Shared copies for Kotlin callers that read UIManagerSW.x statically (UIColor is never mutated).
    public static final UIColor blackTrasparentColor = new UIColor(0.0f, 0.0f, 0.0f, 0.3f);
    public static final UIColor playerInactiveVoiceColor = new UIColor(0.78431374f, 0.84313726f, 0.9764706f, 0.2f);
    public static final UIColor slideLabelGradientFirst = new UIColor(0.5882353f, 0.5882353f, 0.5882353f, 1.0f);
    public static final UIColor transparencyVoiceMicBackground = new UIColor(0.28627452f, 0.4745098f, 0.91764706f, 0.2f);
    public static final UIColor voiceMicBackground = new UIColor(0.28627452f, 0.4745098f, 0.91764706f, 1.0f);
    public static final UIColor voiceNoPlayColor = new UIColor(0.58431375f, 0.7647059f, 0.9607843f, 1.0f);
    public static final UIColor voicePlayColor = new UIColor(0.16078432f, 0.5294118f, 0.91764706f, 1.0f);

    private UIManagerSW() {
    }

    /**
     * Returns a new object on each call, never the blackTrasparentColor field itself, so the
     * result is a distinct instance even though its components match.
     */
    public final UIColor getBlackTrasparentColor() {
        return new UIColor(0.0f, 0.0f, 0.0f, 0.3f);
    }

    /**
     * Its components are the same as getBubbleIncomingBlueDarkColor's; changing one leaves the
     * other as it was.
     */
    public final UIColor getBubbleBorderIncomingDarkColor() {
        return new UIColor(0.29803923f, 0.42745098f, 0.5764706f, 1.0f);
    }

    /**
     * All four components are 1.0f, the same as getBubbleIncomingLightColor.
     */
    public final UIColor getBubbleBorderIncomingLightColor() {
        return new UIColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    public final UIColor getBubbleIncomingBlueDarkColor() {
        return new UIColor(0.29803923f, 0.42745098f, 0.5764706f, 1.0f);
    }

    public final UIColor getBubbleIncomingBlueLightColor() {
        return new UIColor(0.8392157f, 0.9607843f, 0.99607843f, 1.0f);
    }

    public final UIColor getBubbleIncomingDarkColor() {
        return new UIColor(0.12156863f, 0.18431373f, 0.24313726f, 1.0f);
    }

    public final UIColor getBubbleIncomingGreenDarkColor() {
        return new UIColor(0.1764706f, 0.33333334f, 0.41568628f, 1.0f);
    }

    public final UIColor getBubbleIncomingGreenLightColor() {
        return new UIColor(0.8862745f, 0.99215686f, 0.78039217f, 1.0f);
    }

    public final UIColor getBubbleIncomingLightColor() {
        return new UIColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Static, unlike the other getters, so callers use UIManagerSW.getConferenceCallViewColor()
     * without going through INSTANCE.
     */
    public static UIColor getConferenceCallViewColor() {
        return new UIColor(0.1254902f, 0.16862746f, 0.24313726f, 1.0f);
    }

    public final UIColor getPlayerInactiveVoiceColor() {
        return new UIColor(0.78431374f, 0.84313726f, 0.9764706f, 0.2f);
    }

    public final UIColor getSlideLabelGradientFirst() {
        return new UIColor(0.5882353f, 0.5882353f, 0.5882353f, 1.0f);
    }

    public final UIColor getTransparencyVoiceMicBackground() {
        return new UIColor(0.28627452f, 0.4745098f, 0.91764706f, 0.2f);
    }

    public final UIColor getVoiceMicBackground() {
        return new UIColor(0.28627452f, 0.4745098f, 0.91764706f, 1.0f);
    }

    public final UIColor getVoiceNoPlayColor() {
        return new UIColor(0.58431375f, 0.7647059f, 0.9607843f, 1.0f);
    }

    public final UIColor getVoicePlayColor() {
        return new UIColor(0.16078432f, 0.5294118f, 0.91764706f, 1.0f);
    }

    /**
     * The one getter that returns a shared field rather than a fresh object.
     */
    public final UIColor getWhiteColor() {
        return whiteColor;
    }
}

/*
 * Fixed double thresholds for voice-related acceleration handling, keyed by device orientation
 * mode, exposed through the singleton INSTANCE. The private constructor keeps INSTANCE the only
 * instance. Each getter returns its static field unchanged and does no work.
 */
package com.zalrebex.project.core.ZFramework;

public final class AccelerationVoiceConstants {
    public static final AccelerationVoiceConstants INSTANCE = new AccelerationVoiceConstants();
    /**
     * These fields are static final with package access, so code in this package can read them
     * directly, while other callers go through INSTANCE getters. Some values repeat:
     * portraitAngleInFaceUpDownMode1 and portraitAngleInLandscapeRightMode are both -2.055, and
     * portraitUpsideDownAngleInFaceUpDownMode1 and portraitUpsideDownAngleInLandscapeLeftMode are
     * both 1.085. Changing one of a pair leaves the other as it was.
     */
    static final double faceUpDownZ = 0.844d;
    static final double lendscapeLeftAngleInDefaultMode = 0.48d;
    /**
     * The right-landscape thresholds differ only slightly across modes (-2.645, -2.65), so edit
     * each one separately rather than assuming they share a value.
     */
    static final double lendscapeRightAngleInDefaultMode = -2.645d;
    static final double lendscapeRightAngleInFaceUpDownMode = -2.65d;
    static final double lendscapeRightAngleInPortraitUpsideDownMode = 2.665d;
    static final double portraitAngleInFaceUpDownMode1 = -2.055d;
    static final double portraitAngleInFaceUpDownMode2 = -1.15d;
    static final double portraitAngleInLandscapeLeftMode = -1.075d;
    static final double portraitAngleInLandscapeRightMode = -2.055d;
    static final double portraitUpsideDownAngleInFaceUpDownMode1 = 1.085d;
    static final double portraitUpsideDownAngleInFaceUpDownMode2 = 2.085d;
    static final double portraitUpsideDownAngleInLandscapeLeftMode = 1.085d;
    static final double portraitUpsideDownAngleInLandscapeRightMode = 2.055d;

    private AccelerationVoiceConstants() {
    }

    public final double getFaceUpDownZ() {
        return faceUpDownZ;
    }

    public final double getLendscapeLeftAngleInDefaultMode() {
        return lendscapeLeftAngleInDefaultMode;
    }

    public final double getLendscapeRightAngleInDefaultMode() {
        return lendscapeRightAngleInDefaultMode;
    }

    public final double getLendscapeRightAngleInFaceUpDownMode() {
        return lendscapeRightAngleInFaceUpDownMode;
    }

    public final double getLendscapeRightAngleInPortraitUpsideDownMode() {
        return lendscapeRightAngleInPortraitUpsideDownMode;
    }

    public final double getPortraitAngleInFaceUpDownMode1() {
        return portraitAngleInFaceUpDownMode1;
    }

    public final double getPortraitAngleInFaceUpDownMode2() {
        return portraitAngleInFaceUpDownMode2;
    }

    public final double getPortraitAngleInLandscapeLeftMode() {
        return portraitAngleInLandscapeLeftMode;
    }

    public final double getPortraitAngleInLandscapeRightMode() {
        return portraitAngleInLandscapeRightMode;
    }

    public final double getPortraitUpsideDownAngleInFaceUpDownMode1() {
        return portraitUpsideDownAngleInFaceUpDownMode1;
    }

    public final double getPortraitUpsideDownAngleInFaceUpDownMode2() {
        return portraitUpsideDownAngleInFaceUpDownMode2;
    }

    public final double getPortraitUpsideDownAngleInLandscapeLeftMode() {
        return portraitUpsideDownAngleInLandscapeLeftMode;
    }

    public final double getPortraitUpsideDownAngleInLandscapeRightMode() {
        return portraitUpsideDownAngleInLandscapeRightMode;
    }
}

/*
 * Holds only a private TAG string constant for frame animation.
 */
package com.zalrebex.project.core.ZFramework;

public final class FrameAnimationKt {
    private static final String TAG = "FrameAnimation";
}

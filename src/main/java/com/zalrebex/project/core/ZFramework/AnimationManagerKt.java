/*
 * Holds only a private TAG string constant for the animation manager.
 */
package com.zalrebex.project.core.ZFramework;

public final class AnimationManagerKt {
    private static final String TAG = "AnimationManager";
}

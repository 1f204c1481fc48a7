/*
 * Holds only a private TAG string constant for ZAVPlayer.
 */
package com.zalrebex.project.core.ZFramework;

public final class ZAVPlayerKt {
    private static final String TAG = "ZAVPlayer";
}

/*
 * Holds only a private TAG string, WakeLockManager, that no other class can read.
 */
package com.zalrebex.project.voice.managers;

public final class WakeLockManagerKt {
    private static final String TAG = "WakeLockManager";
}

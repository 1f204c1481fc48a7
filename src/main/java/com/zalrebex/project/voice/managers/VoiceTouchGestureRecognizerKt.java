/*
 * Holds only a private TAG string, VoiceTouchGestureRecognizer, that no other class can read.
 */
package com.zalrebex.project.voice.managers;

public final class VoiceTouchGestureRecognizerKt {
    private static final String TAG = "VoiceTouchGestureRecognizer";
}

/*
 * Holds only the package-visible TAG string constant, set to VoiceRecorderManager.
 */
package com.zalrebex.project.voice.managers;

public final class VoiceRecorderManagerKt {
    static final String TAG = "VoiceRecorderManager";
}

/*
 * Holds only the package-visible string constant TAG, set to VoiceRecorder.
 */
package com.zalrebex.project.voice;

public final class VoiceRecorderKt {
    static final String TAG = "VoiceRecorder";
}

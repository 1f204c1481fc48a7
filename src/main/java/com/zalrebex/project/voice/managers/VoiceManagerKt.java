/*
 * Holds only a private TAG string, VoiceManager, that no other class can read.
 */
package com.zalrebex.project.voice.managers;

public final class VoiceManagerKt {
    private static final String TAG = "VoiceManager";
}

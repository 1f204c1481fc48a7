/*
 * Holds only a private log tag constant and no behavior.
 */
package com.zalrebex.project.core.wrapper.sdk;

public final class ZConferenceListenerKt {
    private static final String TAG = "ConferenceAudioListener";
}

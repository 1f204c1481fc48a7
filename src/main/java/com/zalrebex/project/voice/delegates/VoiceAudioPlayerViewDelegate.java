/*
 * Callback contract with three no-argument hooks: pause, play and stop.
 */
package com.zalrebex.project.voice.delegates;

public interface VoiceAudioPlayerViewDelegate {
    void onVoiceAudioPlayerPause();

    void onVoiceAudioPlayerPlay();

    void onVoiceAudioPlayerStop();
}

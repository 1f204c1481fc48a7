/*
 * Receives the current play time as a long and a finish signal.
 */
package com.zalrebex.project.voice.delegates;

public interface VoicePlayManagerDelegate {
    void onPlayTimeChanged(long playTime);

    void playFinish();
}

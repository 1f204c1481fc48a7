/*
 * Panel actions: cancel, change speed, play or pause, and detach-triggered close.
 */
package com.zalrebex.project.voice.delegates;

public interface VoicePanelDelegate {
    void cancel();

    void changeSpeed(float speed);

    void onCloseByDetachedFromWindow();

    void playOrPauseVoice();
}

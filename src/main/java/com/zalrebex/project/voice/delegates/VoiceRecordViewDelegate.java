/*
 * Host hooks: a recording-state notice, keyboard hiding, and whether gif is open.
 */
package com.zalrebex.project.voice.delegates;

public interface VoiceRecordViewDelegate {
    void conversationVoiceViewisOnVoiceRecordingState();

    void hideKeyboardIfNeeded();

    boolean isGifOpen();
}

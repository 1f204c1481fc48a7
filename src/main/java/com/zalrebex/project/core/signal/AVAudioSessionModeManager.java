/*
 * Keeps one process-wide saved audio mode so a caller can switch the AudioManager mode and later
 * put the earlier mode back with changeModeToPreviousMode.
 */
package com.zalrebex.project.core.signal;

import android.media.AudioManager;

import com.zalrebex.project.core.managers.SystemServiceManager;

public final class AVAudioSessionModeManager {
    public static final AVAudioSessionModeManager INSTANCE = new AVAudioSessionModeManager();
    private static int previousMode;

    private AVAudioSessionModeManager() {
    }

    /**
     * Restores the saved mode and then resets it to 0 (MODE_NORMAL). The reset happens even when
     * setMode returns early, so a second call restores MODE_NORMAL.
     */
    public final void changeModeToPreviousMode() {
        setMode(previousMode);
        previousMode = 0;
    }

    public final void setMode(int mode) {
        AudioManager audioManager = SystemServiceManager.INSTANCE.getAudioManager();
        // Returning early when the mode is unchanged keeps the saved mode from being overwritten
        // by a no-op switch.
        if (audioManager == null || audioManager.getMode() == mode) {
            return;
        }
        // Only a switch to MODE_RINGTONE reliably saves the current mode; the MODE_IN_COMMUNICATION
        // branch can never save, since it also needs mode != MODE_IN_COMMUNICATION.
        if (mode != AudioManager.MODE_RINGTONE) {
            if (mode == AudioManager.MODE_IN_COMMUNICATION && audioManager.getMode() != AudioManager.MODE_RINGTONE && mode != AudioManager.MODE_IN_COMMUNICATION) {
                previousMode = audioManager.getMode();
            }
        } else {
            // Example: in MODE_IN_CALL, setMode(MODE_RINGTONE) saves MODE_IN_CALL for a later
            // restore.
            previousMode = audioManager.getMode();
        }
        audioManager.setMode(mode);
    }
}

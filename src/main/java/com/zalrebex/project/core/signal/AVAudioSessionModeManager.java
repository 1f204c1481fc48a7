package com.zalrebex.project.core.signal;

import android.media.AudioManager;

import com.zalrebex.project.core.managers.SystemServiceManager;

/**
 * Singleton; previousMode is static, so one saved audio mode is shared by every caller.
 */
public final class AVAudioSessionModeManager {
    public static final AVAudioSessionModeManager INSTANCE = new AVAudioSessionModeManager();
    private static int previousMode;

    private AVAudioSessionModeManager() {
    }

    /**
     * Restores the saved mode, then resets the saved value to 0 so a second call does not reapply
     * it.
     */
    public final void changeModeToPreviousMode() {
        setMode(previousMode);
        previousMode = 0;
    }

    public final void setMode(int mode) {
        AudioManager audioManager = SystemServiceManager.INSTANCE.getAudioManager();
        // Skips work when no AudioManager is available or the mode would not change, so
        // previousMode keeps its value.
        if (audioManager == null || audioManager.getMode() == mode) {
            return;
        }
        // Only a switch to mode 1 reliably saves the current mode; the mode 3 branch can never
        // save, since it also needs mode != 3.
        if (mode != 1) {
            if (mode == 3 && audioManager.getMode() != 1 && mode != 3) {
                previousMode = audioManager.getMode();
            }
        } else {
            previousMode = audioManager.getMode();
        }
        audioManager.setMode(mode);
    }
}

/*
 * Exposes the views a voice recording screen works with, from the main and container views to the
 * microphone button, lock view, timer label, slider label, audio player, delete button and trash
 * toggle. It declares getters only, with no setters or callbacks, so every view comes from the
 * implementer.
 */
package com.zalrebex.project.voice.delegates;

import com.zalrebex.project.core.ZFramework.ZButton;
import com.zalrebex.project.core.ZFramework.ZLabel;
import com.zalrebex.project.core.ZFramework.ZView;
import com.zalrebex.project.voice.ui.ConversationToolbarLeftButton;
import com.zalrebex.project.voice.ui.VoiceAnimationLabel;
import com.zalrebex.project.voice.ui.VoiceAudioPlayerView;
import com.zalrebex.project.voice.ui.VoiceLockView;
import com.zalrebex.project.voice.ui.VoiceRecButton;

public interface VoiceRecordViewUIDelegate {
    VoiceAudioPlayerView getAudioPlayer();

    ZView getCancelRecordButton();

    ZView getContainerView();

    ZButton getDeleteAudioButton();

    VoiceLockView getLockView();

    ZView getMainView();

    VoiceRecButton getMicrophoneImageView();

    ZView getSlideView();

    VoiceAnimationLabel getSliderLabel();

    ZLabel getTimeLabel();

    ConversationToolbarLeftButton getToggleTrashView();
}

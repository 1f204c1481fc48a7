/*
 * Sound service contract. Each of the eight init methods takes a sound resource id for one UI
 * sound and has a start method of matching name that plays it. Ring-back tone, ringtone, DTMF
 * tones, stream volume and a call-mode query are handled alongside.
 */
package com.zalrebex.project.core.services;

public interface IZangiSoundService extends IBaseService {
    void startRingBackTone();
    void initSendFileSound(int soundResourseId);
    void initDeliverySeenSound(int soundResourseId);
    void initOpenPanelSound(int soundResourseId);
    void initClosePanelSound(int soundResourseId);
    void initChatButtonsSound(int soundResourseId);
    void initReceiveMessageSound(int soundResourseId);
    void initCancelVoiceMessageSound(int soundResourseId);
    void initOpenScreenSound(int soundResourseId);
    void startSendFileSound();
    /**
     * Counterpart of initDeliverySeenSound, even though its name adds VoiceMessage.
     */
    void startDeliverySeenVoiceMessageSound();
    void startOpenPanelSound();
    void startClosePanelSound();
    void startChatButtonsSound();
    void startOpenScreenSound();
    void startReceiveMessageSound();
    void startCancelVoiceMessageSound();
    void msgSound();
    void stopRingBackTone();
	void reproduceRingTone();
	void setStreamVolume(final int volume);
	void startDTMF(final int dtmf);
	boolean isInCallMode();
    void deleteSound();
	void playSendFileSound();
	void rePlaySound();
}

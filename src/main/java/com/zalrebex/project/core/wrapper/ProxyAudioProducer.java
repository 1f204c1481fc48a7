/*
 * Takes captured audio through push and sends it to ConferenceManager in conference mode, or
 * otherwise to the regular call path. Echo-cancel setup and teardown, speakerphone and rate are
 * delegated to ProjectWrapperHolder.INSTANCE. Unlike the consumer, getRate ignores conference
 * mode.
 */
package com.zalrebex.project.core.wrapper;

import com.zalrebex.project.core.managers.ConferenceManager;

public class ProxyAudioProducer extends ProxyPlugin {

	private boolean isConference = false;
	public ProxyAudioProducer() {}

	public boolean setGain(long gain) {
		return false;
	}

	public int setSpeakerphoneOn(boolean value) {
		return ProjectWrapperHolder.INSTANCE.setSpeakerphoneOn(value);
	}

	public long getGain() {
		return 0;
	}

	public int getRate() {		
		return ProjectWrapperHolder.INSTANCE.getAudioRate();
	}
	
	public int initAEC(int rate, int frameCount) {
		return ProjectWrapperHolder.INSTANCE.initAudioProcess(rate, frameCount);
	}

	public void setConference(boolean conference) {
		isConference = conference;
	}

	public boolean isConference() {
		return isConference;
	}

	public int destroyAEC() {
		return ProjectWrapperHolder.INSTANCE.destroyAudioProcess();
	}
	
	public final void push(byte[] data, int size) {
		if (isConference) {
			ConferenceManager.INSTANCE.sendAudio(data, size);
		} else {
			ProjectWrapperHolder.INSTANCE.sendAudio(data, size);
		}
	}
	
	/**
	 * The empty override means no delete() runs when this object is collected, unlike
	 * ProxyAudioConsumer.
	 */
	@Override
	protected void finalize() {
	}

}

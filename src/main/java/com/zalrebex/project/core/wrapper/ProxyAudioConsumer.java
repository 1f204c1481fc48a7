/*
 * Supplies playback audio through pull, reading from ConferenceManager when in conference mode and
 * otherwise from the regular call path. Conference mode also fixes the reported rate at 16000.
 * Gain and reset are not supported and always return false or 0.
 */
package com.zalrebex.project.core.wrapper;

import com.zalrebex.project.core.managers.ConferenceManager;

public class ProxyAudioConsumer extends ProxyPlugin  {

	private boolean isConference = false;
	/**
	 * When the object is collected, the inherited delete() is called.
	 */
	protected void finalize() {
		delete();
	}

	
	public ProxyAudioConsumer() {}

	public boolean setGain(long gain) {
		return false;
	}

	public long getGain() {
		return 0;
	}

	public int getRate() {
		if (isConference) {
			return 16000;
		}

		return ProjectWrapperHolder.INSTANCE.getAudioRate();
	}

	public void setConference(boolean conference) {
		isConference = conference;
	}

	public boolean isConference() {
		return isConference;
	}

	public boolean reset() {
		return false;
	}
	
	public final int pull(byte[] data, int size) {
		if (isConference) {
			return ConferenceManager.INSTANCE.getAudio(data, size);
		}
		return ProjectWrapperHolder.INSTANCE.getAudio(data, size);
	}
}

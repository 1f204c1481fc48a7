/*
 * Mutable holder for one video conversion job: source and cache paths, original size, start and
 * end times, dimensions, rotation, bitrates and frame rate, plus an optional listener. Fields are
 * public and unvalidated.
 */
package com.zalrebex.project.core.utils.videoconvert;

import com.zalrebex.project.core.model.sms.ZangiMessage;

public class VideoConvertInfo {
	public String originalPath;
	public String cachePath;
	/**
	 * Defaults to false until a caller sets it.
	 */
	public boolean isDisableAudio = false;
	public long originalSize;
	public long startTime;
	public long endTime;
	public long audioFramesSize;
	public long videoFramesSize;
	public float videoDuration;
	public int originalWidth;
	public int originalHeight;
	public int resultWidth;
	public int resultHeight;
	public int rotationValue;
	public long estimatedSize;
	public int bitrate;
	public int originalBitrate;
	public int frameRate;
	public ZangiMessage msg;

	public VideoConvertListener getListener() {
		return mListener;
	}

	public void setListener(VideoConvertListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Null until setListener is called, so getListener may return null.
	 */
	private VideoConvertListener mListener;
	
	public interface VideoConvertListener {
		public void onFinish();
		public void onFail();
		public void onCancel();


	}
}

package com.zalrebex.project.core.media.video.camera;

/**
 * Told when the camera starts or stops, and given each frame it captures.
 */
public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}

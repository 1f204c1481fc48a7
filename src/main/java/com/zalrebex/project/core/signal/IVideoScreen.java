/*
 * Callbacks a video call screen implements to show local and remote video, pause state and waiting
 * for data.
 */
package com.zalrebex.project.core.signal;

public interface IVideoScreen {
    void localVideoOff();

    void localVideoOn();

    void remoteVideoOff();

    void remoteVideoOn();

    void videoPauseOff();

    void videoPauseOn();

    void waitingVideoData();
}

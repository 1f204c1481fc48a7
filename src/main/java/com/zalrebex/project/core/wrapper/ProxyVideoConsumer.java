package com.zalrebex.project.core.wrapper;

/**
 * Receiving end of the engine's video: the callback set here gets the decoded frames of the remote
 * side (ProjectWrapper's video handler).
 */
public class ProxyVideoConsumer extends ProxyPlugin {

    public ProxyVideoConsumer() {
    }

    /**
     * Video has no audio sample rate.
     */
    @Override
    public int getRate() {
        return 0;
    }

    /**
     * A null callback stops the frames from being handed on.
     */
    public int setCallback(ProxyVideoConsumerCallback callback) {
        return ProjectWrapperHolder.INSTANCE.setVideoHandler(callback);
    }
}

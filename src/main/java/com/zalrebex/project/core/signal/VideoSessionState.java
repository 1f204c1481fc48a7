/*
 * Mutable holder for the state of the local video in a call: whether the facing camera is used,
 * whether local video is paused, whether the local video callback is ready, and the rotation.
 * Every flag starts false and the rotation starts at 0.
 */
package com.zalrebex.project.core.signal;

public final class VideoSessionState {
    private boolean isFacingCamera;
    private boolean isPauseLocalVideo;
    private boolean isPreparedLocalVideoCallback;
    private int rotation;

    public final int getRotation() {
        return this.rotation;
    }

    public final boolean isFacingCamera() {
        return this.isFacingCamera;
    }

    public final boolean isPauseLocalVideo() {
        return this.isPauseLocalVideo;
    }

    public final boolean isPreparedLocalVideoCallback() {
        return this.isPreparedLocalVideoCallback;
    }

    public final void setFacingCamera(boolean isFacingCamera) {
        this.isFacingCamera = isFacingCamera;
    }

    public final void setPauseLocalVideo(boolean isPauseLocalVideo) {
        this.isPauseLocalVideo = isPauseLocalVideo;
    }

    public final void setPreparedLocalVideoCallback(boolean isPreparedLocalVideoCallback) {
        this.isPreparedLocalVideoCallback = isPreparedLocalVideoCallback;
    }

    /**
     * Stored as given with no range check, so callers decide which rotation values are valid.
     */
    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }
}

package com.zalrebex.project.core.media.video.camera;

/**
 * Settings shared by the video renderers.
 */
public final class RendererCommon {
    private RendererCommon() {
    }

    /** How a frame is fitted into its view. */
    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL
    }
}

package com.zalrebex.project.core.media.video.camera;

/**
 * The drawing context shared by the camera capture and its local preview.
 */
public final class EglBase {
    /** Handle of the shared drawing context. */
    public static final class Context {
    }

    private final Context context = new Context();

    public Context getEglBaseContext() {
        return context;
    }
}

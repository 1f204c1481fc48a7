/*
 * Static JNI entry points for a native OpenGL renderer; every method takes a callId that selects
 * which call's native rendering state it acts on.
 */
package com.zalrebex.project.core.wrapper;

public class GLRendererWrapper {
    public static native int initOpenGl(int callId);
    public static native void clearFrame(int callId);
    public static native void onDrawFrame(int callId, int width, int height, int rotation);
    public static native void onSurfaceChanged(int callId, int width, int height);

    public static native void destroy(int callId);

}

package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * STAND-IN for the platform's EGL context handle, in its place on the class path beside
 * {@link EGLImpl} (outside Robolectric's sandbox): the platform's one holds the GPU driver's
 * native OpenGL (GLImpl, which Robolectric lacks) and is made as soon as EGL10's constants are
 * read (its EGL_NO_CONTEXT). The stand-in GPU draws nothing, so a context here has no GL.
 */
public class EGLContextImpl extends EGLContext {

    public EGLContextImpl(long context) {
        // a handle with nothing behind it
    }

    @Override
    public GL getGL() {
        throw new UnsupportedOperationException("the stand-in GPU renders nothing");
    }
}

package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * STAND-IN for the phone's GPU driver behind EGL 1.0 (the platform's EGLImpl, whose native half
 * Robolectric lacks). Robolectric never loads javax.* classes into its sandbox, so the platform's
 * EGLContext.getEGL() makes this class outside it, from the class path, where no shadow reaches:
 * this file takes the platform class's place there. The GPU has one display with one config,
 * whose pbuffers are at most MAX_SIZE pixels a side (what the image cropper asks for, as its
 * texture size limit); it draws nothing, so surfaces and contexts are not made.
 */
public class EGLImpl implements EGL10 {

    /** The largest pbuffer side of the stand-in GPU, a common one for phones. */
    public static final int MAX_SIZE = 4096;

    private final EGLDisplay display = new EGLDisplayImpl(1);
    private final EGLConfig config = new EGLConfig() { };
    private int error = EGL_SUCCESS;

    @Override
    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return nativeDisplay == EGL_DEFAULT_DISPLAY ? display : EGL_NO_DISPLAY;
    }

    @Override
    public boolean eglInitialize(EGLDisplay display, int[] version) {
        if (version != null) {
            version[0] = 1;
            version[1] = 4;
        }
        return ok(display == this.display, EGL_BAD_DISPLAY);
    }

    @Override
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        count[0] = configs == null ? 1 : Math.min(1, size);
        if (count[0] > 0 && configs != null) {
            configs[0] = config;
        }
        return ok(display == this.display, EGL_BAD_DISPLAY);
    }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        boolean known = attribute == EGL_MAX_PBUFFER_WIDTH || attribute == EGL_MAX_PBUFFER_HEIGHT;
        if (known) {
            value[0] = MAX_SIZE;
        }
        return ok(display == this.display && config == this.config, EGL_BAD_PARAMETER) && ok(known, EGL_BAD_ATTRIBUTE);
    }

    @Override
    public boolean eglTerminate(EGLDisplay display) {
        return ok(display == this.display, EGL_BAD_DISPLAY);
    }

    @Override
    public int eglGetError() {
        int last = error;
        error = EGL_SUCCESS;
        return last;
    }

    private boolean ok(boolean ok, int failure) {
        if (!ok) {
            error = failure;
        }
        return ok;
    }

    // The GPU draws nothing: what renders has no stand-in.
    @Override public boolean eglChooseConfig(EGLDisplay d, int[] a, EGLConfig[] c, int s, int[] n) { throw none(); }
    @Override public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { throw none(); }
    @Override public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { throw none(); }
    @Override public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { throw none(); }
    @Override public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { throw none(); }
    @Override public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { throw none(); }
    @Override public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { throw none(); }
    @Override public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { throw none(); }
    @Override public EGLContext eglGetCurrentContext() { throw none(); }
    @Override public EGLDisplay eglGetCurrentDisplay() { throw none(); }
    @Override public EGLSurface eglGetCurrentSurface(int which) { throw none(); }
    @Override public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { throw none(); }
    @Override public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { throw none(); }
    @Override public String eglQueryString(EGLDisplay d, int name) { throw none(); }
    @Override public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { throw none(); }
    @Override public boolean eglReleaseThread() { throw none(); }
    @Override public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { throw none(); }
    @Override public boolean eglWaitGL() { throw none(); }
    @Override public boolean eglWaitNative(int engine, Object bindTarget) { throw none(); }

    private static UnsupportedOperationException none() {
        return new UnsupportedOperationException("the stand-in GPU renders nothing");
    }
}

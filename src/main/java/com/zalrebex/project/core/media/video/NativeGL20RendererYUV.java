package com.zalrebex.project.core.media.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zalrebex.project.core.wrapper.GLRendererWrapper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The remote video of a call: an OpenGL ES 2 surface on which the engine draws each received
 * frame (GLRendererWrapper); a frame is drawn when the consumer asks for it.
 */
public class NativeGL20RendererYUV extends GLSurfaceView implements GLSurfaceView.Renderer {
    private static final int CALL_ID = 0;
    private volatile int rotation;
    private int surfaceWidth;
    private int surfaceHeight;

    public NativeGL20RendererYUV(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** Rotation of the frames to draw, in degrees. */
    public void setRotation(int degrees) {
        rotation = degrees;
    }

    /** Draws the newest frame the engine holds. */
    public void requestFrame() {
        requestRender();
    }

    /** Blanks the surface, e.g. when the remote side turns its video off. */
    public void clearFrame() {
        queueEvent(() -> GLRendererWrapper.clearFrame(CALL_ID));
        requestRender();
    }

    public void removeFromSuperview() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLRendererWrapper.initOpenGl(CALL_ID);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLRendererWrapper.onSurfaceChanged(CALL_ID, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLRendererWrapper.onDrawFrame(CALL_ID, surfaceWidth, surfaceHeight, rotation);
    }

    @Override
    protected void onDetachedFromWindow() {
        queueEvent(() -> GLRendererWrapper.destroy(CALL_ID));
        super.onDetachedFromWindow();
    }
}

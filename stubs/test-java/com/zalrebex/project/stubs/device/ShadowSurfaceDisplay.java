package com.zalrebex.project.stubs.device;

import android.graphics.PixelFormat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * STAND-IN for the display's side of a SurfaceView, on top of Robolectric's ShadowSurfaceView
 * (whose holder never has a surface): once the view is attached to a window and laid out, its
 * holder has a surface and its callbacks hear surfaceCreated and surfaceChanged with the view's
 * size, as the window manager would report them.
 */
@Implements(SurfaceView.class)
public class ShadowSurfaceDisplay extends ShadowSurfaceView {

    @RealObject
    private SurfaceView view;
    private final DisplayHolder holder = new DisplayHolder();

    /** The holder, with a surface while the view is on screen. */
    public static class DisplayHolder extends FakeSurfaceHolder {
        private Surface surface;

        @Override
        public Surface getSurface() {
            return surface;
        }
    }

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    @Override
    @Implementation
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        view.post(() -> {
            holder.surface = new Surface();
            for (SurfaceHolder.Callback callback : new java.util.ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
            holder.emitSurfaceChanged(PixelFormat.RGBX_8888, view.getWidth(), view.getHeight());
        });
    }
}

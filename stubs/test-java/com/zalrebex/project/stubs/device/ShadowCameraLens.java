package com.zalrebex.project.stubs.device;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * STAND-IN for the device's camera (android.hardware.Camera), on top of Robolectric's ShadowCamera:
 * the lens looks at the picture set by {@link #pointAt}; while the preview runs with a preview
 * callback, a frame of that picture (fitted into the preview size on a white ground, as NV21: the
 * luminance plane, then neutral chroma) is handed to the callback on the main thread every 100 ms,
 * as a camera's frames come, in real time. Use with {@link ShadowSurfaceDisplay}, which gives a SurfaceView its surface.
 */
@Implements(Camera.class)
public class ShadowCameraLens extends ShadowCamera {

    private static final long FRAME_MS = 100;
    private static Bitmap scene;

    @RealObject
    private Camera camera;
    private Camera.PreviewCallback callback;
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private java.util.Timer shutter;

    /** What the camera looks at from now on (null: nothing, no frames). */
    public static void pointAt(Bitmap picture) {
        scene = picture;
    }

    @Override
    @Implementation
    protected void setPreviewCallback(Camera.PreviewCallback cb) {
        super.setPreviewCallback(cb);
        callback = cb;
    }

    @Override
    @Implementation
    protected void startPreview() {
        super.startPreview();
        if (!running) {
            running = true;
            shutter = new java.util.Timer("camera-lens", true);
            shutter.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                    handler.post(ShadowCameraLens.this::frame);
                }
            }, FRAME_MS, FRAME_MS);
        }
    }

    @Override
    @Implementation
    protected void stopPreview() {
        super.stopPreview();
        running = false;
        if (shutter != null) {
            shutter.cancel();
            shutter = null;
        }
    }

    @Override
    @Implementation
    protected void release() {
        stopPreview();
        super.release();
    }

    private void frame() {
        if (!running) {
            return;
        }
        if (callback != null && scene != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            callback.onPreviewFrame(nv21(scene, size.width, size.height), camera);
        }
    }

    private static byte[] nv21(Bitmap picture, int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xFF);
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int sw = picture.getWidth();
        int sh = picture.getHeight();
        int[] pixels = new int[sw * sh];
        picture.getPixels(pixels, 0, sw, 0, 0, sw, sh);
        float scale = Math.min((float) width / sw, (float) height / sh);
        int dw = (int) (sw * scale);
        int dh = (int) (sh * scale);
        int left = (width - dw) / 2;
        int top = (height - dh) / 2;
        for (int y = 0; y < dh; y++) {
            for (int x = 0; x < dw; x++) {
                int c = pixels[Math.min(sh - 1, (int) (y / scale)) * sw + Math.min(sw - 1, (int) (x / scale))];
                int luma = (((c >> 16) & 0xFF) * 299 + ((c >> 8) & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
                frame[(top + y) * width + left + x] = (byte) luma;
            }
        }
        return frame;
    }
}

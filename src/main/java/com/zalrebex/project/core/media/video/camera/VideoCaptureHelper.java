package com.zalrebex.project.core.media.video.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import com.zalrebex.project.core.utils.Log;

import java.io.IOException;
import java.util.List;

/**
 * Runs the device camera for a video call on its own thread: opens the front or back camera at
 * about CAPTURE_WIDTH x CAPTURE_HEIGHT, and hands every preview frame (NV21) to the observer.
 */
@SuppressWarnings("deprecation")
public class VideoCaptureHelper {
    private static final String TAG = "VideoCaptureHelper";
    public static final int CAPTURE_WIDTH = 640;
    public static final int CAPTURE_HEIGHT = 480;
    private static final EglBase EGL_BASE = new EglBase();

    private final HandlerThread thread = new HandlerThread("VideoCaptureThread");
    private final Handler handler;
    private CapturerObserver observer;
    private volatile boolean frontFacing = true;
    private Camera camera;
    private SurfaceTexture surfaceTexture;
    private int frameWidth;
    private int frameHeight;
    private int rotation;

    public VideoCaptureHelper() {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static EglBase getEglBase() {
        return EGL_BASE;
    }

    public boolean isFrontFacingCameraEnabled() {
        return frontFacing;
    }

    public void init(CapturerObserver observer, boolean frontFacing) {
        this.observer = observer;
        this.frontFacing = frontFacing;
    }

    /** Starts (true) or stops (false) the capture. */
    public void state(final boolean start) {
        handler.post(() -> {
            if (start) {
                openCamera();
            } else {
                closeCamera();
            }
        });
    }

    public void switchCamera(final boolean front) {
        handler.post(() -> {
            if (front == frontFacing) {
                return;
            }
            frontFacing = front;
            if (camera != null) {
                closeCamera();
                openCamera();
            }
        });
    }

    public void destroy() {
        handler.post(() -> {
            closeCamera();
            thread.quitSafely();
        });
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        int cameraId = findCamera(frontFacing);
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = chooseSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            camera.setParameters(parameters);
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            frameWidth = previewSize.width;
            frameHeight = previewSize.height;
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            rotation = info.orientation;
            surfaceTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(surfaceTexture);
            int bufferSize = frameWidth * frameHeight * 3 / 2;
            for (int i = 0; i < 3; i++) {
                camera.addCallbackBuffer(new byte[bufferSize]);
            }
            camera.setPreviewCallbackWithBuffer((data, cam) -> {
                CapturerObserver currentObserver = observer;
                if (currentObserver != null && data != null) {
                    byte[] copy = data.clone();
                    currentObserver.onFrameCaptured(new VideoFrame(copy, frameWidth, frameHeight, rotation, System.nanoTime()));
                }
                cam.addCallbackBuffer(data);
            });
            camera.startPreview();
            if (observer != null) {
                observer.onCapturerStarted(true);
            }
        } catch (RuntimeException | IOException e) {
            Log.e(TAG, "can't open camera " + cameraId + ": " + e.getMessage());
            closeCamera();
            if (observer != null) {
                observer.onCapturerStarted(false);
            }
        }
    }

    private void closeCamera() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop preview: " + e.getMessage());
        }
        camera.release();
        camera = null;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (observer != null) {
            observer.onCapturerStopped();
        }
    }

    private static int findCamera(boolean front) {
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return 0;
    }

    private static Camera.Size chooseSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - CAPTURE_WIDTH) + Math.abs(size.height - CAPTURE_HEIGHT);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}

/*
 * Shows a live camera preview on a SurfaceView and passes every preview frame to a callback
 * supplied by the caller. The constructor applies focus, frame-rate and preview-format settings
 * and registers the view as its holder's callback. Each surfaceChanged then stops the preview,
 * applies those settings again, picks a preview size for the new surface, and starts the preview
 * again with the frame callback attached. surfaceDestroyed only stops the preview; the caller
 * opens and releases the camera, and gets created and changed events through CameraSurfaceCb.
 */
package com.zalrebex.project.screens.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalrebex.project.core.utils.Log;

import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static String TAG = CaptureCameraFragment.class.getCanonicalName();

    private SurfaceHolder mHolder;
    private Camera mCamera;
    private CameraSurfaceCb currSurfCb;
    private int prevFormat;
    private Camera.PreviewCallback prevCb;

    /**
     * Events forwarded from the surface lifecycle; onSurfaceChanged is called only when the
     * preview restart ran without an exception.
     */
    public interface CameraSurfaceCb {
        void onSurfaceCreated();

        void onSurfaceChanged();
    }

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback prevCb, int prevFormat, CameraSurfaceCb surfaceCb) {
        super(context);

        this.prevCb = prevCb;
        this.mCamera = camera;
        this.prevFormat = prevFormat;
        this.currSurfCb = surfaceCb;

        setCameraParams(this.prevFormat);
        // Rotates only the on-screen preview by 90 degrees for a portrait screen; frame data
        // handed to the preview callback keeps the sensor orientation.
        camera.setDisplayOrientation(90);

        mHolder = getHolder();

        mHolder.addCallback(this);
        // Push buffers are needed for camera preview surfaces on older Android versions; newer
        // versions ignore this setting.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Frame-rate ranges are scaled by 1000, so 30000 means 30 fps; returns the first range that
     * starts or ends at 30 fps, or null when no range does.
     */
    private int[] get30FpsIfAvailable(Camera.Parameters p) {
        for (int[] range : p.getSupportedPreviewFpsRange()) {
            if (range[0] == 30000 || range[1] == 30000) {
                return range;
            }
        }
        return null;
    }

    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
        final double ASPECT_TOLERANCE = 0.1;
        // Always long side over short side, so a 1080x1920 portrait surface gives 1920/1080 =
        // 1.778.
        double targetRatio = (width > height) ? (double) width / height : (double) height / width;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            Log.d("Camera", "Checking size " + size.width + "w " + size.height + "h");
            // Camera sizes are width over height, so a landscape size such as 1920x1080 (1.778)
            // matches a portrait surface within the 0.1 tolerance.
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            if (size.width == size.height)
                continue;
            // Among sizes with a matching ratio, keeps the one whose height is closest to the
            // surface height; with h = 1920, a height of 1080 (difference 840) beats 720
            // (difference 1200).
            if (Math.abs(size.height - height) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - height);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // Second pass drops the ratio test but still skips square sizes; it returns null only
            // when the list is empty or every size is square.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - height) < minDiff) {
                    if (size.width == size.height)
                        continue;
                    optimalSize = size;
                    minDiff = Math.abs(size.height - height);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Prefers continuous-picture focus, then auto focus, and sets a 30 fps range when one exists.
     * Writes the settings to the camera and returns the same Parameters object so the caller can
     * add the preview size.
     */
    private Camera.Parameters setCameraParams(int prevFormat) {
        Camera.Parameters cameraParam = mCamera.getParameters();
        List<String> fmodes = cameraParam.getSupportedFocusModes();
        if (fmodes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParam.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (fmodes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            cameraParam.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        int[] fps30range = get30FpsIfAvailable(cameraParam);
        if (fps30range != null) {
            cameraParam.setPreviewFpsRange(fps30range[0], fps30range[1]);
        }
        cameraParam.setPreviewFormat(prevFormat);
        mCamera.setParameters(cameraParam);
        return cameraParam;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        currSurfCb.onSurfaceCreated();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            mCamera.stopPreview();
        } catch (Exception ex) {

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (mHolder.getSurface() == null) {
            // stop if the surface doesn't exist
            return;
        }
        // The camera size can only be changed while the preview is stopped; the exception when no
        // preview is running is ignored.
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
        }
        try {
            Camera.Parameters p = setCameraParams(prevFormat);
            List<Camera.Size> sizes = p.getSupportedPreviewSizes();
            Camera.Size size = getOptimalPreviewSize(sizes, w, h);
            // A null size from getOptimalPreviewSize throws here; the catch below then leaves the
            // preview stopped, and onSurfaceChanged is not called.
            p.setPreviewSize(size.width, size.height);
            mCamera.setParameters(p);
            mCamera.setPreviewDisplay(mHolder);
            // startPreview is posted to the UI thread, so it runs after setPreviewDisplay and
            // after the frame callback below is attached.
            post(new Runnable() {
                @Override
                public void run() {
                    mCamera.startPreview();
                }
            });
            mCamera.setPreviewCallback(prevCb);
            currSurfCb.onSurfaceChanged();
        } catch (Exception e) {
            android.util.Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }
}

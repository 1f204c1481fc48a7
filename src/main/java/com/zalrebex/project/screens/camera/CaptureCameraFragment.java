/*
 * Scans a code from the live camera preview, sends the decoded text to a server, and leaves the
 * screen when the server accepts it. onStart opens the camera, adds a CameraPreview and starts a
 * one-second timer; onStop detaches and stops these, then releases the camera. The camera callback
 * copies preview frames into a one-slot queue. Each timer tick takes at most one frame and decodes
 * it with ZXing; on success it stops the timer and makes a blocking request on the timer thread.
 * Screen changes are posted to the main handler, and the tso lock guards the timerStarted flag
 * shared by the timer thread and the lifecycle methods.
 */
package com.zalrebex.project.screens.camera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiConfigurationEntry;
import com.zalrebex.project.core.utils.ZangiStringUtils;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.utils.AlertDialogUtils;
import com.zalrebex.project.utils.ProjectUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;

import java.io.IOException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.google.zxing.common.HybridBinarizer;

import app.resources2.ResourceIds;
import app.resources2.LayoutIds;
import app.resources2.StringResourceIds;

public class CaptureCameraFragment extends BaseScreen implements CameraPreview.CameraSurfaceCb {

    private static String TAG = CaptureCameraFragment.class.getCanonicalName();
    private Camera mCamera;
    private CameraPreview mPreview;
    private FrameLayout preview;
    private int mPrevFormat;
    /**
     * Capacity is one, so the queue holds only one waiting frame; frames that arrive while it is
     * full are dropped, and decoding never builds up a backlog.
     */
    private BlockingQueue<byte[]> qArray = new LinkedBlockingQueue<byte[]>(1);
    private Timer takePictureTimer;
    /**
     * Read and written only under tso; the timer task reads it through getTimerStarted so it skips
     * frames taken after the timer is stopped.
     */
    boolean timerStarted = false;
    private final Object tso = new Object();
    RelativeLayout scanningRelLay;
    RelativeLayout gotoText;

    /**
     * Runs for every preview frame. The data is copied, so the queued array is separate from the
     * one the camera passed in. Checking the capacity and then calling offer is not atomic, but
     * offer on a full queue just returns false, so losing a race only drops one frame.
     */
    private Camera.PreviewCallback mPrevCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Log.i(TAG, "onPreviewFrame");
            int remainCapacity = qArray.remainingCapacity();
            if (remainCapacity > 0) {
                byte[] tempData = Arrays.copyOf(data, data.length);
                qArray.offer(tempData);
            }
        }
    };

    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            if (data == null || data.length == 0) {
                return;
            }
            Log.i(TAG, "PICTURE TAKEN" + data.length);
            Thread thr = new Thread(new Runnable() {
                @Override
                public void run() {
                }
            });
            thr.start();
        }
    };

    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the first back-facing camera; any failure, such as the camera being held elsewhere,
     * returns null instead of throwing.
     */
    public static Camera getCameraInstance() {
        Camera camera = null;
        try {
            camera = Camera.open();
            Log.i(TAG, "cameraOpened");
        } catch (Exception e) {
        }
        return camera;
    }

    private boolean getTimerStarted() {
        synchronized (tso) {
            return timerStarted;
        }
    }

    /**
     * Both indicator helpers post to the main thread because the timer thread calls them; the null
     * check covers a layout that has not been inflated.
     */
    private void hideScanning() {
        MainApplication.Companion.getMainHandler().post(() -> {
            if (scanningRelLay == null) return;
            if (scanningRelLay.getVisibility() == View.VISIBLE) {
                scanningRelLay.setVisibility(View.GONE);
            }
        });
    }

    private void showScanning() {
        MainApplication.Companion.getMainHandler().post(() -> {
            if (scanningRelLay == null) return;
            if (scanningRelLay.getVisibility() == View.GONE) {
                scanningRelLay.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs on the timer thread and blocks on the network call. The timer is stopped first, so no
     * other frame is decoded while the request is open. An IOException leaves the result null,
     * which is handled like a failed response.
     */
    private void makeQRcodeRequest(final String text) {
        if (ZangiStringUtils.isNullOrEmpty(text)) {
            return;
        }
        stopQRreadTimer();
        final ZangiConfigurationService service = ZangiConfigurationService.INSTANCE;
        String cu = service.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", "");
        String cp = service.getString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", ZangiConfigurationEntry.DEFAULT_IDENTITY_PASSWORD);
        ServiceResult sr = null;
        try {
            sr = ZangiHTTPServices.getInstance().sendQR(text, cu, cp, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        final ServiceResult fres = sr;
        // Runs on the main thread and does nothing once the fragment is detached. On success it
        // goes back at once; on failure it shows an alert whose button also goes back.
        MainApplication.Companion.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                if (fres != null && fres.isOk()) {
                    back();
                } else {
                    AlertDialogUtils.showAlertWithMessage(getActivity(), StringResourceIds.web_desk_qr_scan_err_title, StringResourceIds.web_desk_qr_scan_err_text, StringResourceIds.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            back();
                        }
                    }, false);
                }
            }
        });
    }

    /**
     * Builds a ZXing luminance source and tries all supported barcode formats. NV21 frames are
     * read as their luminance plane using the current preview size, which has to match the frame.
     * Other formats are decoded as compressed images and scaled to 512 px high with the same
     * aspect ratio; for example 1280x720 becomes 910x512.
     */
    private void processCapturedData(byte[] data, int cameraImageFormat) {
        if (mCamera == null) return;
        LuminanceSource source = null;
        if (cameraImageFormat == ImageFormat.NV21) {
            int width = mCamera.getParameters().getPreviewSize().width;
            int height = mCamera.getParameters().getPreviewSize().height;
            source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        } else {
            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
            try {
                int scaledHeight = 512;
                int scaledWidth = (int) (((float) bm.getWidth() / bm.getHeight()) * scaledHeight);
                bm = Bitmap.createScaledBitmap(bm, scaledWidth, scaledHeight, false);
                if (bm == null) return;
                int width = bm.getWidth();
                int height = bm.getHeight();
                int[] pixels = new int[width * height];
                bm.getPixels(pixels, 0, width, 0, 0, width, height);
                source = new RGBLuminanceSource(width, height, pixels);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // A frame with no code throws NotFoundException, which is the usual result for a tick; it
        // is only logged, and the timer keeps running.
        if (source == null) {
            Log.e(TAG, "Couldnt decode LuminanceSource");
        } else {
            HybridBinarizer binarizer = new HybridBinarizer(source);
            BinaryBitmap bitmap = new BinaryBitmap(binarizer);

            try {
                MultiFormatReader multiFormatReader = new MultiFormatReader();
                String q = multiFormatReader.decode(bitmap).getText();
                showScanning();
                makeQRcodeRequest(q);
                hideScanning();
                Log.i(TAG, q);
            } catch (NotFoundException e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }

        }
    }

    private void setTimerStarted(boolean timerStarted) {
        synchronized (tso) {
            this.timerStarted = timerStarted;
        }
    }

    /**
     * Needs preview and mPrevFormat, which onCreateView sets. The timer starts before the surface
     * is ready; ticks find the queue empty until frames arrive.
     */
    private void startPreview() {
        if (!checkCameraHardware(getActivity())) {
            showCustomAlertText("can't detect camera");
            return;
        }
        mCamera = getCameraInstance();
        mPreview = new CameraPreview(getActivity(), mCamera, mPrevCb, mPrevFormat, this);
        preview.addView(mPreview);
        startQRreadTimer();
    }

    /**
     * Does nothing while the timer is running. The first tick comes after one second and then
     * every second on the Timer's own thread. RuntimeExceptions are caught because an uncaught
     * exception ends a Timer's thread and cancels all later ticks.
     */
    private void startQRreadTimer() {
        synchronized (tso) {
            if (!timerStarted) {
                takePictureTimer = new Timer();
                takePictureTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            byte[] dataToProcess = qArray.poll();
                            if (dataToProcess == null || !getTimerStarted()) {
                                return;
                            }
                            Log.i(TAG, "DATA FROM QUEUE AVAILABLE");
                            processCapturedData(dataToProcess, mPrevFormat);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            Log.i(TAG, e.toString());
                        }
                    }
                }, 1000, 1000);
                timerStarted = true;
                Log.i(TAG, "Timer started");
            }
        }
    }

    /**
     * The preview callback is detached before release so no frame arrives for a released camera.
     * A null camera from a failed open is skipped; any other failure is ignored.
     */
    private void stopPreview() {
        try {
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
            }
            // The holder callback is removed before the view is removed, so the surfaceDestroyed
            // call caused by the removal does not reach CameraPreview.
            mPreview.getHolder().removeCallback(mPreview);
            preview.removeAllViews();
            // The timer is stopped before release, so later ticks cannot read the preview size
            // from a released camera.
            stopQRreadTimer();
            if (mCamera != null) {
                mCamera.release();
            }
            mCamera = null;
            Log.i(TAG, "cameraReleased");
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when the timer is not running. It is also called from inside a tick through
     * makeQRcodeRequest; cancel lets the current run finish and stops only later ticks.
     */
    private void stopQRreadTimer() {
        synchronized (tso) {
            if (timerStarted) {
                takePictureTimer.cancel();
                takePictureTimer.purge();
                takePictureTimer = null;
                timerStarted = false;
                Log.i(TAG, "Timer stopped");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.capture_camera_fragment, container, false);
        preview = (FrameLayout) view.findViewById(ResourceIds.camera_preview);
        RelativeLayout rl = (RelativeLayout) view.findViewById(ResourceIds.main_view);
        scanningRelLay = (RelativeLayout) view.findViewById(ResourceIds.scanning_layout);
        gotoText = (RelativeLayout) view.findViewById(ResourceIds.goto_text);
        // NV21 is Android's default preview format, and processCapturedData reads it directly as a
        // luminance plane.
        mPrevFormat = ImageFormat.NV21;
        // The tap-to-focus listener is attached only if a camera is already open when the view is
        // created.
        if (mCamera != null) {
            preview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    mCamera.autoFocus(null);
                    return false;
                }
            });
        }
        // Posted so it runs after layout, when gotoText has a measured height. That height is kept
        // clear at the bottom of the overlay, and the overlay goes in at index 1, just above the
        // first child.
        gotoText.post(new Runnable() {
            @Override
            public void run() {
                int h = gotoText.getMeasuredHeight();
                HollowRectangle hv = new HollowRectangle(getContext(), view, h);
                rl.addView(hv, 1);
                rl.invalidate();
            }
        });

        return view;
    }

    /**
     * A full-size overlay that dims everything except a rounded square hole with a light outline.
     * The dimming is drawn into an offscreen bitmap so CLEAR mode cuts the hole only in that
     * bitmap, which is then drawn over the views below.
     */
    private class HollowRectangle extends View {
        PorterDuffXfermode clr = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        Paint p;
        int height;
        int width;
        int bottom;
        Bitmap outerBitmap;
        Canvas auxCanvas;
        RectF innerRect;

        public HollowRectangle(Context context, View view, int b) {
            super(context);
            p = new Paint(Paint.ANTI_ALIAS_FLAG);
            bottom = b;
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            requestLayout();
        }

        /**
         * Uses outerBitmap, auxCanvas and innerRect from onSizeChanged, so it needs a size change
         * before the first draw; each draw repaints the whole bitmap.
         */
        @Override
        public void onDraw(Canvas c) {
            float radius = ProjectUtils.dpToPx(5);
            p.setColor(0x77000000); // Semi-transparent black
            p.setStyle(Paint.Style.FILL);
            auxCanvas.drawPaint(p); // Draw in the bitmap's aux Canvas.
            p.setXfermode(clr);
            auxCanvas.drawRoundRect(innerRect, radius, radius, p); // Hole
            p.setXfermode(null);
            p.setColor(0x88ffffff);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(ProjectUtils.dpToPx(2));
            auxCanvas.drawRoundRect(innerRect, radius, radius, p); // Surround
            c.drawBitmap(outerBitmap, 0, 0, p); // Actual draw on View's Canvas
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            this.height = height;
            this.width = width;
            outerBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            auxCanvas = new Canvas(outerBitmap);
            // The hole's side is two thirds of the width. It is centred across the width and in
            // the height above the bottom band. For 1080x1920 with bottom 300: size 720,
            // widthShift 540 - 360 = 180, heightShift 810 - 360 = 450.
            int size = this.width * 2 / 3;
            int heightShift = ((this.height - bottom) / 2) - size / 2;
            int widthShift = (this.width / 2) - size / 2;
            innerRect = new RectF(widthShift, heightShift, widthShift + size, heightShift + size);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with onStop: the camera is opened here and released there each time the screen is
        // shown or hidden.
        startPreview();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPreview();
    }

    @Override
    public void onSurfaceCreated() {

    }

    @Override
    public void onSurfaceChanged() {

    }
}

/*
 * Connects a native video producer to the camera capture pipeline. The constructor registers a
 * callback whose prepare, start, pause and stop calls are forwarded to this object's synchronized
 * handlers; these set the mPrepared, mStarted and mPaused flags inherited from ZangiProxyPlugin
 * and switch capture on or off through VideoCaptureHelper. startPreview attaches a
 * TextureViewRenderer, starts a background HandlerThread and registers ZangiPreviewCallBack with
 * the capture helper. Each captured frame is drawn to the preview, its size is recorded, and it is
 * converted to I420; on the background thread it is then pushed into the producer, and the first
 * frame's size initialises the video session. startPreview must run before frames arrive, because
 * the frame path uses both mPreview and mHandler.
 */
package com.zalrebex.project.core.media;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.view.View;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.media.video.camera.CapturerObserver;
import com.zalrebex.project.core.media.video.camera.RendererCommon;
import com.zalrebex.project.core.media.video.camera.TextureViewRenderer;
import com.zalrebex.project.core.media.video.camera.VideoCaptureHelper;
import com.zalrebex.project.core.media.video.camera.VideoFrame;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.wrapper.ProjectWrapper;
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder;
import com.zalrebex.project.core.wrapper.ProxyVideoProducer;
import com.zalrebex.project.core.wrapper.ProxyVideoProducerCallback;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class ZangiProxyVideoProducer extends ZangiProxyPlugin {
    private static final String TAG = ZangiProxyVideoProducer.class.getCanonicalName();
    /**
     * Native-side producer: it receives the callback in the constructor, and every converted frame
     * is pushed into it.
     */
    private final ProxyVideoProducer mProducer;
    /**
     * Bound to mHandlerThread's looper and created only by startPreview; session init and frame
     * pushes run on it, so they stay in order and off the capture thread.
     */
    private Handler mHandler = null;
    private static final int DEFAULT_VIDEO_FPS = 15;
    /**
     * Set by the first non-null surface passed to startPreview; later calls keep that surface.
     */
    private TextureViewRenderer mPreview;
    private HandlerThread mHandlerThread = null;
    private final VideoCaptureHelper videoCaptureHelper;

    /**
     * One observer for the whole life of this object, so its first-frame flag and last recorded
     * size carry over across repeated startPreview calls.
     */
    ZangiPreviewCallBack previewCallback = new ZangiPreviewCallBack(this);

    /**
     * The callback holds only a weak reference to this object, so being registered with the
     * producer does not keep it alive; registration must come before the native side starts
     * calling prepare or start.
     */
    public ZangiProxyVideoProducer(ProxyVideoProducer producer) {
        super(producer);
        Log.i(TAG, "PING-PONG AppProxyVideoProducer()");
        final MyProxyVideoProducerCallback callback = new MyProxyVideoProducerCallback(this);
        mProducer = producer;
        mProducer.setCallback(callback);
        videoCaptureHelper = new VideoCaptureHelper();
    }

    /**
     * Releases the capture helper and, if startPreview created it, quits the frame thread; Looper
     * quit drops any frame pushes still queued.
     */
    public void destroy() {
        if (videoCaptureHelper != null) {
            videoCaptureHelper.destroy();
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }

    /**
     * Reports the height of the most recent captured frame, or the callback's starting value
     * before any frame arrives.
     */
    @Override
    public int getPreviewHeight() {
        if (videoCaptureHelper == null) {
            return ZangiConfigurationService.INSTANCE.getScreenRealWidth();
        } else {
            return previewCallback.getCaptureHeight();
        }
    }

    /**
     * Reports the width of the most recent captured frame, or the callback's starting value before
     * any frame arrives.
     */
    @Override
    public int getPreviewWidth() {
        if (videoCaptureHelper == null) {
            return ZangiConfigurationService.INSTANCE.getScreenRealHeight();
        } else {
            return previewCallback.getCaptureWidth();
        }
    }

    @Override
    public boolean isFrontFacingCameraEnabled() {
        if (videoCaptureHelper != null) {
            return videoCaptureHelper.isFrontFacingCameraEnabled();
        } else {
            return false;
        }
    }

    /**
     * Native pause only ever sets paused to true, and the 0 return reports success to the
     * producer.
     */
    private synchronized int pauseCallback() {
        Log.i(TAG, "pauseCallback");
        setOnPause(true);
        return 0;
    }

    /**
     * Only records readiness; no camera work happens at prepare time.
     */
    @Override
    public synchronized int prepareCallback() {
        mPrepared = true;
        return 0;
    }

    /**
     * Not synchronized, unlike the callback handlers; while paused, onFrameCaptured drops each
     * frame before it is drawn or pushed.
     */
    @Override
    public void setOnPause(boolean pause) {
        Log.i(TAG, "PING-PONG setOnPause");
        if (mPaused == pause) {
            Log.i(TAG, "PING-PONG setOnPause super.mPaused == pause");
            return;
        }
        mPaused = pause;
    }

    /**
     * A repeated start returns -1 without restarting capture; the camera is switched on here only
     * if a preview is already attached, but video is started either way.
     */
    @Override
    public synchronized int startCallback() {
        Log.i(TAG, "startCallback");
        if (mStarted) {
            return -1;
        }
        mStarted = true;
        if (mPreview != null) {
            startCameraPreview();
        }
        ProjectWrapperHolder.INSTANCE.startVideo();
        return 0;
    }

    /**
     * Turns capture on through state(true) only when a producer exists.
     */
    synchronized void startCameraPreview() {
        Log.i(TAG, "PING-PONG startCameraPreview()");
        if (mProducer != null) {
            if (videoCaptureHelper != null) {
                videoCaptureHelper.state(true);
            }
        } else {
            Log.e(TAG, "PING-PONG startCameraPreview mProducer == null");
        }
    }

    /**
     * Only the first non-null surface is configured; a repeat call skips that setup but still
     * re-registers previewCallback with the helper.
     */
    public final void startPreview(TextureViewRenderer previewSurface) {
        if (mPreview == null && previewSurface != null) {
            mPreview = previewSurface;
            mPreview.setVisibility(View.VISIBLE);
            mPreview.bringToFront();

            mPreview.setEnableHardwareScaler(true);
            mPreview.setIsCamera(true);
            mPreview.setFpsReduction(30);
            mPreview.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

            // Guarded so that repeated previews share one frame-sending thread at video priority.
            if (mHandler == null) {
                mHandlerThread = new HandlerThread("VideoFrameSendThread", Process.THREAD_PRIORITY_VIDEO);
                mHandlerThread.start();
                mHandler = new Handler(mHandlerThread.getLooper());
            }

            // The renderer is given the capture helper's EGL context, so it draws in the same
            // context the helper captures with.
            mPreview.init(VideoCaptureHelper.getEglBase().getEglBaseContext(), null);
        }
        videoCaptureHelper.init(previewCallback, true);
    }

    /**
     * A stop without a prior start returns -1; otherwise the flag is cleared, capture is switched
     * off and video is stopped through the static wrapper.
     */
    @Override
    public synchronized int stopCallback() {

        if (!mStarted) {
            return -1;
        }
        Log.i(TAG, "stopCallback");
        mStarted = false;
        if (videoCaptureHelper != null) {
            videoCaptureHelper.state(false);
        }
        ProjectWrapper.stopVideo_();
        return 0;
    }

    @Override
    public void toggleCamera(boolean enabled) {
        // Camera switches are ignored unless the plugin is valid, started, not paused and has a
        // producer.
        if (!mValid || !mStarted || mPaused || mProducer == null) {
            return;
        }

        videoCaptureHelper.switchCamera(enabled);
    }

    /**
     * Holds its target weakly; once the target has been collected, every method logs and returns
     * 0, so the native side sees success even though nothing was done.
     */
    private static final class MyProxyVideoProducerCallback extends ProxyVideoProducerCallback {
        private final WeakReference<ZangiProxyVideoProducer> myProducer;

        MyProxyVideoProducerCallback(ZangiProxyVideoProducer currentProducer) {
            myProducer = new WeakReference<>(currentProducer);
            Log.i(TAG, "PING-PONG MyProxyVideoProducerCallback()");
        }

        @Override
        public int pause() {
            Log.i(TAG, "PING-PONG MyProxyVideoProducerCallback() pause()");
            ZangiProxyVideoProducer currentZangiProxyVideoProducer = myProducer.get();
            if (currentZangiProxyVideoProducer == null) {
                Log.i(TAG, "PING-PONG MyProxyVideoProducerCallback() pause() currentAppProxyVideoProducer == null");
                return 0;
            }
            return currentZangiProxyVideoProducer.pauseCallback();
        }

        @Override
        public int prepare() {
            ZangiProxyVideoProducer currentZangiProxyVideoProducer = myProducer.get();
            Log.i(TAG, "PING-PONG MyProxyVideoProducerCallback() prepare()");
            if (currentZangiProxyVideoProducer == null) {
                Log.i(TAG, "PING-PONG MyProxyVideoProducerCallback() prepare() currentAppProxyVideoProducer == null");
                return 0;
            }
            return currentZangiProxyVideoProducer.prepareCallback();
        }

        @Override
        public int start() {
            ZangiProxyVideoProducer currentZangiProxyVideoProducer = myProducer.get();
            Log.i(TAG, "PING-PONG MyProxyVideoProducerCallback() start()");
            if (currentZangiProxyVideoProducer == null) {
                Log.i(TAG, "PING-PONG MyProxyVideoProducerCallback() start() currentAppProxyVideoProducer == null");
                return 0;
            }
            return currentZangiProxyVideoProducer.startCallback();
        }

        @Override
        public int stop() {
            Log.i(TAG, "PING-PONG MyProxyVideoProducerCallback() pause()");
            ZangiProxyVideoProducer currentProxyVideoProducer = myProducer.get();
            if (currentProxyVideoProducer == null) {
                Log.i(TAG, "PING-PONG MyProxyVideoProducerCallback() pause() currentAppProxyVideoProducer == null");
                return 0;
            }
            return currentProxyVideoProducer.stopCallback();
        }

    }

    private final class ZangiPreviewCallBack implements CapturerObserver {
        /**
         * Atomic because the capture thread writes these while getPreviewWidth and
         * getPreviewHeight may read them from other threads.
         */
        private final AtomicInteger captureWidth = new AtomicInteger(VideoCaptureHelper.CAPTURE_HEIGHT);
        private final AtomicInteger captureHeight = new AtomicInteger(VideoCaptureHelper.CAPTURE_WIDTH);
        private final WeakReference<ZangiProxyVideoProducer> myProducer;

        /**
         * Read and written only inside runnables posted to mHandler, which all run on its single
         * looper thread.
         */
        boolean isStarted = false;

        public ZangiPreviewCallBack(ZangiProxyVideoProducer currentProducer) {
            myProducer = new WeakReference<>(currentProducer);
            Log.i(TAG, "PING-PONG AppPreviewCallBack()");
        }

        public int getCaptureHeight() {
            return captureHeight.get();
        }

        public int getCaptureWidth() {
            return captureWidth.get();
        }

        @Override
        public void onCapturerStarted(boolean success) {
            if (success) {
                ZangiProxyVideoProducer currentZangiProxyVideoProducer = myProducer.get();
                if (currentZangiProxyVideoProducer == null) {
                    Log.i(TAG, "PING-PONG AppPreviewCallBack currentAppProxyVideoProducer == null");
                    return;
                }
                MainApplication.Companion.getMainHandler().post(() -> {
                    mPreview.setMirror(videoCaptureHelper.isFrontFacingCameraEnabled());
                });

            }
            Log.i(TAG, "onCapturerStarted");
        }

        @Override
        public void onCapturerStopped() {
            Log.i(TAG, "onCapturerStopped");
        }

        @Override
        public void onFrameCaptured(final VideoFrame frame1) {
            final ZangiProxyVideoProducer currentZangiProxyVideoProducer = myProducer.get();
            if (currentZangiProxyVideoProducer == null) {
                // The producer may already be gone; read the weak reference once and
                // keep it in a local variable to avoid possible NULL pointer usages.
                Log.i(TAG, "PING-PONG AppPreviewCallBack currentAppProxyVideoProducer == null");
                return;
            }
            if (currentZangiProxyVideoProducer.mPaused) {
                Log.i(TAG, "PING-PONG currentAppProxyVideoProducer.mPaused");
                return;
            }
            mPreview.onFrame(frame1);
            // These values are what getPreviewWidth and getPreviewHeight return next.
            captureWidth.set(frame1.getBuffer().getWidth());
            captureHeight.set(frame1.getBuffer().getHeight());
            // The converted buffer outlives this call and is released inside the posted runnable
            // after the push.
            final VideoFrame.I420Buffer i420Buffer = frame1.getBuffer().toI420();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the first pushed frame sets up the session: if that frame is 640x480,
                    // initVideoSession(640, 480) runs once, and later frames of other sizes are
                    // pushed without another init.
                    if (!isStarted) {
                        ProjectWrapperHolder.INSTANCE.initVideoSession(i420Buffer.getWidth(), i420Buffer.getHeight());
                        isStarted = true;
                    }
                    // The Y, U and V planes go to the producer with their strides, and the
                    // original frame supplies the rotation.
                    currentZangiProxyVideoProducer.mProducer.push(i420Buffer.getWidth(), i420Buffer.getHeight(), i420Buffer.getDataY(), i420Buffer.getStrideY(), i420Buffer.getDataU(), i420Buffer.getStrideU(), i420Buffer.getDataV(), i420Buffer.getStrideV(), frame1.getRotation());
                    // The buffer must not be touched after this release.
                    i420Buffer.release();
                }
            });
        }


    }
}

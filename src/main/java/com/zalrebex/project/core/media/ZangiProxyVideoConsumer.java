package com.zalrebex.project.core.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalrebex.project.core.media.video.NativeGL20RendererYUV;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.wrapper.ProxyVideoConsumer;
import com.zalrebex.project.core.wrapper.ProxyVideoConsumerCallback;

import java.lang.ref.WeakReference;

/**
 * The remote video of a call: takes the engine's frame events, has the preview draw each frame,
 * and tells its delegate when frames come in and when they have stopped coming for a while.
 */
public class ZangiProxyVideoConsumer extends ZangiProxyPlugin {
    private static final String TAG = "ZangiProxyVideoConsumer";
    private static final long NO_DATA_TIMEOUT_MS = 3000;

    private final ProxyVideoConsumer mConsumer;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WeakReference<IZangiProxyVideoConsumer> delegate;
    private NativeGL20RendererYUV preview;
    private boolean videoOn;
    private final Runnable noDataCheck = () -> {
        IZangiProxyVideoConsumer current = delegate != null ? delegate.get() : null;
        if (current != null && mStarted) {
            current.onVideoDataNotRecive();
        }
    };

    public ZangiProxyVideoConsumer(ProxyVideoConsumer consumer) {
        super(consumer);
        mConsumer = consumer;
    }

    public WeakReference<IZangiProxyVideoConsumer> getDelegate() {
        return delegate;
    }

    public void setDelegate(WeakReference<IZangiProxyVideoConsumer> delegate) {
        this.delegate = delegate;
    }

    /** Registers with the engine for the remote frames. */
    public void initMedia() {
        mConsumer.setCallback(new Callback(this));
    }

    public void startPreview(Context context, NativeGL20RendererYUV preview) {
        this.preview = preview;
        videoOn = true;
    }

    public void setVideoOff() {
        videoOn = false;
        mainHandler.removeCallbacks(noDataCheck);
        if (preview != null) {
            preview.clearFrame();
        }
    }

    @Override
    public synchronized int stopCallback() {
        mStarted = false;
        videoOn = false;
        preview = null;
        mainHandler.removeCallbacks(noDataCheck);
        return 0;
    }

    private void onFrame() {
        NativeGL20RendererYUV currentPreview = preview;
        if (videoOn && currentPreview != null) {
            currentPreview.requestFrame();
        }
        mainHandler.post(() -> {
            IZangiProxyVideoConsumer current = delegate != null ? delegate.get() : null;
            if (current != null) {
                current.onVideoDataRecive();
            }
            mainHandler.removeCallbacks(noDataCheck);
            mainHandler.postDelayed(noDataCheck, NO_DATA_TIMEOUT_MS);
        });
    }

    private static final class Callback extends ProxyVideoConsumerCallback {
        private final WeakReference<ZangiProxyVideoConsumer> consumer;

        Callback(ZangiProxyVideoConsumer consumer) {
            this.consumer = new WeakReference<>(consumer);
        }

        @Override
        public void videoHandler(int image) {
            ZangiProxyVideoConsumer current = consumer.get();
            if (current != null) {
                current.onFrame();
            }
        }

        @Override
        public void videoHandler(byte[] data, int type, int len) {
            ZangiProxyVideoConsumer current = consumer.get();
            if (current != null) {
                current.onFrame();
            }
        }

        @Override
        public int prepare(int w, int h, int fps) {
            ZangiProxyVideoConsumer current = consumer.get();
            if (current == null) {
                return 0;
            }
            Log.i(TAG, "prepare " + w + "x" + h + " fps " + fps);
            return current.prepareCallback();
        }

        @Override
        public int start() {
            ZangiProxyVideoConsumer current = consumer.get();
            return current == null ? 0 : current.startCallback();
        }

        @Override
        public int pause() {
            ZangiProxyVideoConsumer current = consumer.get();
            if (current != null) {
                current.setOnPause(true);
            }
            return 0;
        }

        @Override
        public int stop() {
            ZangiProxyVideoConsumer current = consumer.get();
            return current == null ? 0 : current.stopCallback();
        }
    }
}

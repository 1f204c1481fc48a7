package com.zalrebex.project.core.media.video.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.ByteArrayOutputStream;

/**
 * Shows the local camera frames on a TextureView: each kept frame is decoded to a bitmap and drawn
 * rotated, mirrored for the front camera, and fitted or filled as the scaling type says. With an
 * fps reduction only that many frames a second are drawn.
 */
public class TextureViewRenderer extends TextureView {
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private boolean mirror;
    private boolean isCamera;
    private boolean hardwareScaler;
    private float maxFps = Float.POSITIVE_INFINITY;
    private long lastFrameTimeNs;
    private boolean initialized;

    public TextureViewRenderer(Context context) {
        super(context);
    }

    public TextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts drawing frames; the shared context and events are not needed for drawing on this view. */
    public void init(EglBase.Context sharedContext, Object rendererEvents) {
        initialized = true;
    }

    public void release() {
        initialized = false;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        hardwareScaler = enabled;
    }

    public void setIsCamera(boolean camera) {
        isCamera = camera;
    }

    /** Draws at most this many frames a second. */
    public void setFpsReduction(float fps) {
        maxFps = fps;
    }

    public void setScalingType(RendererCommon.ScalingType type) {
        scalingType = type;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void onFrame(VideoFrame frame) {
        if (!initialized || !isAvailable() || frame == null) {
            return;
        }
        if (maxFps > 0 && maxFps != Float.POSITIVE_INFINITY) {
            long minInterval = (long) (1_000_000_000L / maxFps);
            if (frame.getTimestampNs() - lastFrameTimeNs < minInterval) {
                return;
            }
        }
        lastFrameTimeNs = frame.getTimestampNs();
        int width = frame.getBuffer().getWidth();
        int height = frame.getBuffer().getHeight();
        YuvImage image = new YuvImage(frame.getNv21(), ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!image.compressToJpeg(new Rect(0, 0, width, height), 80, out)) {
            return;
        }
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return;
        }
        Canvas canvas = lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(bitmap, frameMatrix(width, height, frame.getRotation()), null);
        } finally {
            unlockCanvasAndPost(canvas);
        }
    }

    private Matrix frameMatrix(int frameWidth, int frameHeight, int rotation) {
        boolean swap = rotation % 180 != 0;
        float rotatedWidth = swap ? frameHeight : frameWidth;
        float rotatedHeight = swap ? frameWidth : frameHeight;
        float scaleX = getWidth() / rotatedWidth;
        float scaleY = getHeight() / rotatedHeight;
        float scale = scalingType == RendererCommon.ScalingType.SCALE_ASPECT_FILL ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-frameWidth / 2f, -frameHeight / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(mirror ? -scale : scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        return matrix;
    }
}

package com.zalrebex.project.captureImageAndVideo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.zalrebex.project.utils.ProjectUtils;

import java.lang.ref.WeakReference;

/**
 * The camera's shutter: a white ring around an inner circle, white in photo mode and red in video
 * mode. While recording the inner circle becomes a small rounded square. The on- calls change the
 * look and pass the action on to the ActionListener.
 */
public class CameraVideoButton extends View {

    public interface ActionListener {
        void onTakePhoto();

        void onStartRecord();

        void onEndRecord();
    }

    private static final int VIDEO_COLOR = 0xFFE53935;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF inner = new RectF();
    private WeakReference<ActionListener> listener;
    private boolean isRecording = false;
    /** 0 for the circle, 1 for the recording square. */
    private float recordProgress = 0f;
    private float pressScale = 1f;

    public CameraVideoButton(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(ProjectUtils.dpToPx(4));
        innerPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public void setActionListener(WeakReference<ActionListener> listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /** True for video mode (red), false for photo mode (white). */
    public void changeInnerCircleColor(boolean isVideo) {
        innerPaint.setColor(isVideo ? VIDEO_COLOR : Color.WHITE);
        invalidate();
    }

    public void onTakePhoto() {
        ValueAnimator press = ValueAnimator.ofFloat(1f, 0.85f, 1f).setDuration(200);
        press.addUpdateListener(animation -> {
            pressScale = (float) animation.getAnimatedValue();
            invalidate();
        });
        press.start();
        ActionListener actionListener = listener != null ? listener.get() : null;
        if (actionListener != null) {
            actionListener.onTakePhoto();
        }
    }

    public void onStartRecord() {
        if (isRecording) {
            return;
        }
        isRecording = true;
        animateRecord(1f);
        ActionListener actionListener = listener != null ? listener.get() : null;
        if (actionListener != null) {
            actionListener.onStartRecord();
        }
    }

    /** Does nothing unless recording. */
    public void onStopRecord() {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        animateRecord(0f);
        ActionListener actionListener = listener != null ? listener.get() : null;
        if (actionListener != null) {
            actionListener.onEndRecord();
        }
    }

    private void animateRecord(float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(recordProgress, to).setDuration(200);
        animator.addUpdateListener(animation -> {
            recordProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth() / 2f;
        canvas.drawCircle(cx, cy, outer * pressScale, ringPaint);
        // The circle shrinks to 45% and its corners sharpen as recording starts.
        float half = (outer - ProjectUtils.dpToPx(6)) * pressScale * (1f - 0.55f * recordProgress);
        float corner = half * (1f - 0.7f * recordProgress);
        inner.set(cx - half, cy - half, cx + half, cy + half);
        canvas.drawRoundRect(inner, corner, corner, innerPaint);
    }
}

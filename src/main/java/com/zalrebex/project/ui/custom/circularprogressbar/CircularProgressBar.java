package com.zalrebex.project.ui.custom.circularprogressbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring that fills clockwise from the top as the progress (0..100) grows; a new progress is
 * animated to, and listeners hear when it is reached.
 */
public class CircularProgressBar extends View {
    private static final float MAX_PROGRESS = 100f;
    private static final long ANIM_DURATION = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final List<CircularProgressBarListener> listeners = new ArrayList<>();
    private ValueAnimator progressAnimator;
    private float currentProgress;
    private float targetProgress;
    private int color = Color.WHITE;
    private int thickness;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thickness = Math.round(2 * context.getResources().getDisplayMetrics().density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        updatePaint();
    }

    private void updatePaint() {
        paint.setColor(color);
        paint.setStrokeWidth(thickness);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        updatePaint();
        invalidate();
    }

    public float getProgress() {
        return targetProgress;
    }

    public void setProgress(float progress) {
        targetProgress = Math.max(0f, Math.min(progress, MAX_PROGRESS));
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofFloat(currentProgress, targetProgress);
        progressAnimator.setDuration(ANIM_DURATION);
        progressAnimator.addUpdateListener(animation -> {
            currentProgress = (Float) animation.getAnimatedValue();
            for (CircularProgressBarListener listener : new ArrayList<>(listeners)) {
                listener.onProgressUpdate(currentProgress);
            }
            invalidate();
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    for (CircularProgressBarListener listener : new ArrayList<>(listeners)) {
                        listener.onProgressUpdateEnd(currentProgress);
                    }
                }
            }
        });
        progressAnimator.start();
    }

    /** Stops a running progress animation where it is. */
    public void stopAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    public List<CircularProgressBarListener> getListeners() {
        return listeners;
    }

    public void addListener(CircularProgressBarListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(CircularProgressBarListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float half = thickness / 2f;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half, getPaddingLeft() + size - half, getPaddingTop() + size - half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(bounds, -90f, currentProgress / MAX_PROGRESS * 360f, false, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }
}

package com.zalrebex.project.captureImageAndVideo.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The focus mark shown where the preview was tapped: a white ring inset by half its stroke, so it
 * fits the bounds.
 */
public class FocusPointDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius = 0f;

    public FocusPointDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
        updateRadius(getBounds());
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        updateRadius(bounds);
    }

    private void updateRadius(Rect bounds) {
        radius = Math.min(bounds.width(), bounds.height()) / 2f - paint.getStrokeWidth() / 2f;
    }

    @Override
    public void draw(Canvas canvas) {
        if (radius > 0f) {
            canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(), radius, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

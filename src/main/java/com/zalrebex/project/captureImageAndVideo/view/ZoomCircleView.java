/*
 * Custom View that draws a zoom indicator: a fixed outer ring, a fixed inner ring a third its
 * size, a blue ring whose radius follows the zoom, and an x-prefixed zoom label in the centre.
 * Callers push values through setZoomLevel, which clamps them and calls invalidate. onDraw
 * recomputes every radius from the current width on each pass.
 */
package com.zalrebex.project.captureImageAndVideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ZoomCircleView extends View {

    private Paint largeCirclePaint;
    private Paint mediumCirclePaint;
    private Paint smallCirclePaint;
    private Paint textPaint;
    private int screenHeight = getHeight();
    private int screenWidth = getWidth();
    private float zoomLevel = 1.f;
    private float maxZoom = 8f;
    private float minZoom = 1f;
    /**
     * Static, so all instances share it; init sets it to round up, so 1.01 formats as 1.1.
     */
    private static final DecimalFormat df = new DecimalFormat("0.0");

    public ZoomCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Converts dp to pixels by screen density, e.g. 20 dp at density 2.0 is 40 px.
     */
    private float dpToPixels(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    /**
     * Overwrites align, size and style on the given paint. CENTER alignment centres the text on
     * centerX, and the baseline drops half the 20 dp size below centerY to roughly centre it
     * vertically.
     */
    private void drawTextInsideCircle(Canvas canvas, String text, float centerX, float centerY, float circleRadius, Paint paint) {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dpToPixels(20));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, centerX, centerY + dpToPixels(20) / 2, paint);
    }

    private float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private void init() {
        largeCirclePaint = new Paint();
        largeCirclePaint.setColor(Color.WHITE);
        largeCirclePaint.setStyle(Paint.Style.STROKE);
        largeCirclePaint.setStrokeWidth(5);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);

        mediumCirclePaint = new Paint();
        mediumCirclePaint.setColor(Color.BLUE);
        mediumCirclePaint.setStrokeWidth(10);
        mediumCirclePaint.setStyle(Paint.Style.STROKE);

        smallCirclePaint = new Paint();
        smallCirclePaint.setColor(Color.WHITE);
        smallCirclePaint.setStrokeWidth(5);
        smallCirclePaint.setStyle(Paint.Style.STROKE);

        df.setRoundingMode(RoundingMode.UP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float circleSize = (getWidth() / 2);
        // Width 300 gives an outer radius of 150 and an inner radius of 50; at zoom 4.5 of max 8
        // the blue radius is 100*3.5/7+50 = 100.
        float smallestRadius = circleSize / 3;

        // Grows linearly from the smallest radius to the full radius as zoom goes from 1 to maxZoom
        float mediumCircleRadius = (circleSize - smallestRadius) * (zoomLevel - 1) / (maxZoom - 1) + smallestRadius;


        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleSize, largeCirclePaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, smallestRadius, smallCirclePaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mediumCircleRadius, mediumCirclePaint);
        drawTextInsideCircle(canvas, "x" + df.format(zoomLevel), getWidth() / 2, getHeight() / 2, smallestRadius, textPaint);
    }

    /**
     * Clamps into [minValue, maxValue], e.g. 10 with max 8 becomes 8, then invalidate schedules
     * onDraw.
     */
    public void setZoomLevel(float newValue, float maxValue, float minValue) {
        maxZoom = maxValue;
        minZoom = minValue;
        zoomLevel = Math.max(minZoom, Math.min(maxZoom, newValue));
        invalidate();
    }

}

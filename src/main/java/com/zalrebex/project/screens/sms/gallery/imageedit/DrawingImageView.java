/*
 * A view that shows either a freehand stroke path or one line of text, plus a static helper that
 * replays recorded drawing actions onto a bitmap. The touch handlers build the path in the order
 * touch_start, touch_move, touch_up, smoothing it with quadratic segments, while drawByPath
 * appends a scaled stored path. onDraw uses text mode while a text paint is set; touch_start
 * clears it, which returns the view to path mode.
 */
package com.zalrebex.project.screens.sms.gallery.imageedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import com.zalrebex.project.R;
import com.zalrebex.project.utils.ProjectUtils;

import java.util.List;

public class DrawingImageView extends View {

    /**
     * Minimum move in pixels along either axis before a new segment is added.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private PathParcelable mPath;
    private Paint mPaint;
    private float mBaseStrokeWidth;

    private TextPaint textPaint = null;
    private float mX, mY;
    private static final String TAG = "myLogs";

    private String text;

    public DrawingImageView(Context context, Paint paint, ViewGroup.LayoutParams params) {
        super(context);
        mPath = new PathParcelable();
        mPaint = paint;
        mBaseStrokeWidth = paint.getStrokeWidth();
        setLayoutParams(params);
    }

    public DrawingImageView(Context context, int mPaintColor, float strokeWidth, ViewGroup.LayoutParams params) {
        super(context);
        mPath = new PathParcelable();
        mPaint = getPaint(context);
        mPaint.setColor(mPaintColor);
        mPaint.setStrokeWidth(strokeWidth);
        mBaseStrokeWidth = strokeWidth;
        setLayoutParams(params);
    }

    /**
     * Draws the path of every action onto resource itself, so resource must be mutable, and
     * returns that same bitmap. Each path is scaled by bitmap size over recorded size, e.g. 1080 /
     * 540 = 2 horizontally, while the stroke width is used unscaled.
     */
    public static Bitmap drawByCanvasOnBitmap(Context context, Bitmap resource, List<DrawingAction> arayPath) {
        Canvas canvas = new Canvas(resource);
        for (DrawingAction res : arayPath) {
            Matrix matrix = new Matrix();
            Paint paint = DrawingImageView.getPaint(context);
            float scaleY = (float) resource.getHeight() / (float) res.height;
            float scaleX = (float) resource.getWidth() / (float) res.width;
            matrix.setScale(scaleX, scaleY);
            paint.setColor(res.color);
            paint.setStrokeWidth(res.strokeWidth);
            Path transformedPath = new Path();
            transformedPath.addPath(res.path, matrix);
            canvas.drawPath(transformedPath, paint);
        }
        return resource;
    }

    /**
     * Returns a fresh round-capped stroke paint in the stroke_blue color at 25 dp; callers
     * override the color and width as needed.
     */
    public static Paint getPaint(Context context) {
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPaint.setColor(context.getColor(R.color.stroke_blue));
        } else {
            mPaint.setColor(context.getResources().getColor(R.color.stroke_blue));
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(ProjectUtils.dpToPx(25));
        return mPaint;
    }

    public static TextPaint getTextPaint(Context context) {
        TextPaint textPaint = new TextPaint();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textPaint.setColor(context.getColor(R.color.stroke_blue));
        } else {
            textPaint.setColor(context.getResources().getColor(R.color.stroke_blue));
        }
        textPaint.setTextSize(ProjectUtils.dpToPx(10));
        return textPaint;
    }

    /**
     * Appends to the current path instead of replacing it, so shapes added by earlier calls stay
     * visible.
     */
    public void drawByPath(PathParcelable path, float scale) {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Scales from the width set at construction, so repeated calls do not compound.
        mPaint.setStrokeWidth(mBaseStrokeWidth * scale);
        mPath.addPath(path, matrix);
        invalidate();
    }

    /**
     * Switches the view into text mode until the next touch_start.
     */
    public void drawText(String text, TextPaint textPaint) {
        this.textPaint = textPaint;
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textPaint == null) {
            canvas.drawPath(mPath, mPaint);
        } else {
            // Text is always drawn at a fixed offset of 100, 100 pixels.
            canvas.drawText(text, 100, 100, textPaint);
        }
    }

    /**
     * Moves smaller than the tolerance leave the anchor point unchanged, so slow drags add up:
     * from 10,10 a move to 13,12 is skipped, and a later move to 16,12 adds a curve controlled by
     * 10,10 that ends at the midpoint 13,11.
     */
    public void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
            invalidate();
        }
    }

    public void touch_start(float x, float y) {
        textPaint = null;
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
        invalidate();
    }

    /**
     * Ends the stroke at the last accepted point and returns the view's own path object, which
     * later touches keep extending.
     */
    public PathParcelable touch_up() {
        mPath.lineTo(mX, mY);
        invalidate();
        return mPath;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }
}

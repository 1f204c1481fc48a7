package com.zalrebex.project.items.conversationAdapterItems;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * A one-line label that a message cell draws itself, without a view of its own: the cell
 * measures it, lays it out in a frame and draws it on its canvas, over an optional background.
 * Its measured size is the text size plus padding; ems, when set, makes it at least that many
 * widths of "M" wide. A hidden label is not drawn.
 */
public class ZBaseCustomText {

    private static final float TEXT_SIZE_SP = 12f;
    private static final float PADDING_DP = 4f;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private final Rect textBounds = new Rect();
    private String text = "";
    private int textColor = Color.WHITE;
    private Typeface typeface;
    private Drawable background;
    private int gravity = Gravity.CENTER;
    private int ems = 0;
    private boolean hidden = false;
    private int width = 0;
    private int height = 0;

    public ZBaseCustomText() {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, Resources.getSystem().getDisplayMetrics()));
        textPaint.setColor(textColor);
    }

    private int padding() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Works out the size from the text; a positive maximum width or height caps it.
     */
    public void measure(int maxWidth, int maxHeight) {
        String value = text == null ? "" : text;
        textPaint.getTextBounds(value, 0, value.length(), textBounds);
        int w = (int) Math.ceil(textPaint.measureText(value)) + 2 * padding();
        if (ems > 0) {
            w = Math.max(w, (int) Math.ceil(textPaint.measureText("M") * ems));
        }
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        int h = (metrics.descent - metrics.ascent) + 2 * padding();
        int maxW = android.view.View.MeasureSpec.getSize(maxWidth);
        int maxH = android.view.View.MeasureSpec.getSize(maxHeight);
        width = maxW > 0 ? Math.min(w, maxW) : w;
        height = maxH > 0 ? Math.min(h, maxH) : h;
    }

    public void layout(int left, int top, int right, int bottom) {
        frame.set(left, top, right, bottom);
    }

    public void draw(Canvas canvas) {
        if (hidden || canvas == null) {
            return;
        }
        if (background != null) {
            background.setBounds(frame);
            background.draw(canvas);
        }
        String value = text == null ? "" : text;
        float textWidth = textPaint.measureText(value);
        float x;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT || horizontal == Gravity.START) {
            x = frame.left + padding();
        } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
            x = frame.right - padding() - textWidth;
        } else {
            x = frame.left + (frame.width() - textWidth) / 2f;
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float y = frame.top + (frame.height() - (metrics.descent - metrics.ascent)) / 2f - metrics.ascent;
        canvas.save();
        canvas.clipRect(frame);
        canvas.drawText(value, x, y, textPaint);
        canvas.restore();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        textPaint.setTypeface(typeface);
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getEms() {
        return ems;
    }

    public void setEms(int ems) {
        this.ems = ems;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

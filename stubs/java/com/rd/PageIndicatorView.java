/*
 * Stand-in for the page-indicator library (com.rd, "PageIndicatorView"), which no registry here
 * serves: a row of dots, one a page, the selected one in its own colour, following a ViewPager
 * when one is set. Only the members the app calls.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.rd.animation.type.AnimationType;

public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count = 3;
    private int selection;
    private int radiusDp = 6;
    private int paddingDp = 8;
    private int selectedColor = Color.parseColor("#33A1FD");
    private int unselectedColor = Color.parseColor("#C8C8C8");
    private AnimationType animationType = AnimationType.NONE;
    private boolean dynamicCount;
    private boolean interactiveAnimation;

    public PageIndicatorView(Context context) {
        super(context);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int px(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public int getCount() { return count; }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        if (selection >= this.count) selection = Math.max(0, this.count - 1);
        requestLayout();
        invalidate();
    }

    public int getSelection() { return selection; }

    public void setSelection(int selection) {
        this.selection = Math.max(0, Math.min(selection, count - 1));
        invalidate();
    }

    public int getRadius() { return radiusDp; }

    public void setRadius(int radiusDp) { this.radiusDp = radiusDp; requestLayout(); invalidate(); }

    public int getPadding() { return paddingDp; }

    public void setPadding(int paddingDp) { this.paddingDp = paddingDp; requestLayout(); invalidate(); }

    public int getSelectedColor() { return selectedColor; }

    public void setSelectedColor(int color) { selectedColor = color; invalidate(); }

    public int getUnselectedColor() { return unselectedColor; }

    public void setUnselectedColor(int color) { unselectedColor = color; invalidate(); }

    public AnimationType getAnimationType() { return animationType; }

    public void setAnimationType(AnimationType type) { animationType = type; }

    public boolean getDynamicCount() { return dynamicCount; }

    public void setDynamicCount(boolean dynamicCount) { this.dynamicCount = dynamicCount; }

    public boolean getInteractiveAnimation() { return interactiveAnimation; }

    public void setInteractiveAnimation(boolean interactive) { interactiveAnimation = interactive; }

    public void setViewPager(ViewPager pager) {
        if (pager == null) return;
        pager.addOnPageChangeListener(this);
        if (pager.getAdapter() != null && dynamicCount) setCount(pager.getAdapter().getCount());
        setSelection(pager.getCurrentItem());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int d = px(radiusDp) * 2;
        int w = count * d + Math.max(0, count - 1) * px(paddingDp) + getPaddingLeft() + getPaddingRight();
        int h = d + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int r = px(radiusDp);
        int step = 2 * r + px(paddingDp);
        int y = getPaddingTop() + r;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? selectedColor : unselectedColor);
            canvas.drawCircle(getPaddingLeft() + r + i * step, y, r, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

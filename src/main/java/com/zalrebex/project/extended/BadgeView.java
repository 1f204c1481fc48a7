package com.zalrebex.project.extended;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

/**
 * A small round count shown at the top end of a tab (unread chats, missed calls, updates).
 */
public class BadgeView extends TextView {
    private final View target;

    public BadgeView(Context context, View target, int tabIndex) {
        super(context);
        View anchor = target;
        if (target instanceof TabLayout) {
            TabLayout.Tab tab = ((TabLayout) target).getTabAt(tabIndex);
            if (tab != null && tab.view != null) {
                anchor = tab.view;
            }
        }
        this.target = anchor;
        float density = context.getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        int pad = Math.round(5 * density);
        setPadding(pad, 0, pad, 0);
        setMinWidth(Math.round(18 * density));
        setHeight(Math.round(18 * density));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(9 * density);
        background.setColor(Color.RED);
        setBackground(background);
        setVisibility(View.GONE);
        attach(Math.round(4 * density));
    }

    private void attach(final int margin) {
        if (!(target instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) target).getOverlay().add(this);
        target.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> place(margin));
    }

    /** Lays the badge out at the top end corner of its tab. */
    private void place(int margin) {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int right = target.getWidth() - margin;
        layout(right - getMeasuredWidth(), margin, right, margin + getMeasuredHeight());
    }

    /** Shows the badge, playing the show animation and then the settle animation. */
    public void show(Animation showAnimation, Animation settleAnimation) {
        boolean wasHidden = getVisibility() != View.VISIBLE;
        setVisibility(View.VISIBLE);
        place(Math.round(4 * getResources().getDisplayMetrics().density));
        if (wasHidden && showAnimation != null) {
            if (settleAnimation != null) {
                showAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        startAnimation(settleAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            startAnimation(showAnimation);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}

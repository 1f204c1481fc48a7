/*
 * Holds typed references to the five children of a FrameLayout-rooted screen: a Lottie animation
 * view, a ViewPager, a page indicator and two TextViews. inflate builds the view tree from the
 * screen layout and hands its root to bind. bind resolves each child in a fixed order and either
 * returns a fully populated holder or throws, so no field of a returned instance is null.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.zalrebex.project.R;
import com.rd.PageIndicatorView;

import androidx.viewbinding.ViewBindings;

public final class GettingStartedScreenBinding {
    private final FrameLayout rootView;
    public final LottieAnimationView animationView;
    public final TextView nextButtonId;
    public final PageIndicatorView pagerIndicator;
    public final TextView previewButtonId;
    public final ViewPager viewPager;

    private GettingStartedScreenBinding(FrameLayout frameLayout, LottieAnimationView lottieAnimationView, TextView textView, PageIndicatorView pageIndicatorView, TextView textView2, ViewPager viewPager) {
        this.rootView = frameLayout;
        this.animationView = lottieAnimationView;
        this.nextButtonId = textView;
        this.pagerIndicator = pageIndicatorView;
        this.previewButtonId = textView2;
        this.viewPager = viewPager;
    }

    public static GettingStartedScreenBinding bind(View view) {
        // Lookups run animation_view, next_button_id, pager_indicator, preview_button_id,
        // view_pager; with the first three present and preview_button_id absent, the message
        // reports preview_button_id even if view_pager is also absent, because the nested checks
        // stop at the first null.
        int missingId = R.id.animation_view;
        LottieAnimationView lottieAnimationView = (LottieAnimationView) ViewBindings.findChildViewById(view, R.id.animation_view);
        if (lottieAnimationView != null) {
            missingId = R.id.next_button_id;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.next_button_id);
            if (textView != null) {
                missingId = R.id.pager_indicator;
                PageIndicatorView pageIndicatorView = (PageIndicatorView) ViewBindings.findChildViewById(view, R.id.pager_indicator);
                if (pageIndicatorView != null) {
                    missingId = R.id.preview_button_id;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.preview_button_id);
                    if (textView2 != null) {
                        missingId = R.id.view_pager;
                        ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(view, R.id.view_pager);
                        if (viewPager != null) {
                            // Each child is cast to its expected widget class and the root to
                            // FrameLayout; a mismatched type surfaces as ClassCastException, not
                            // as the missing-view error.
                            return new GettingStartedScreenBinding((FrameLayout) view, lottieAnimationView, textView, pageIndicatorView, textView2, viewPager);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    public static GettingStartedScreenBinding inflate(LayoutInflater layoutInflater) {
        // With no parent, the root gets no layout params from a container and is not attached
        // anywhere.
        return inflate(layoutInflater, null, false);
    }

    public static GettingStartedScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attach false keeps the returned View as the screen's root instead of the
        // parent, which is what bind expects; addView then attaches it only if attachToParent is
        // true.
        View inflate = layoutInflater.inflate(R.layout.getting_started_screen, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public FrameLayout getRoot_2() {
        return this.rootView;
    }

    /**
     * Returns the same object as getRoot_2, widened to View.
     */
    public View getRoot() {
        return getRoot_2();
    }
}

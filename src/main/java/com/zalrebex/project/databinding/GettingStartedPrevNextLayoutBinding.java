/*
 * Binds a FrameLayout-rooted layout holding two TextViews and a PageIndicatorView to typed fields,
 * so callers reach those children without repeated lookups. The inflate overloads build the view
 * tree and pass its root to bind, which confirms every required child exists before creating the
 * holder.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalrebex.project.R;
import com.rd.PageIndicatorView;

import androidx.viewbinding.ViewBindings;

public final class GettingStartedPrevNextLayoutBinding {
    private final FrameLayout rootView;
    public final TextView nextButtonId;
    public final PageIndicatorView pagerIndicator;
    public final TextView previewButtonId;

    private GettingStartedPrevNextLayoutBinding(FrameLayout frameLayout, TextView textView, PageIndicatorView pageIndicatorView, TextView textView2) {
        this.rootView = frameLayout;
        this.nextButtonId = textView;
        this.pagerIndicator = pageIndicatorView;
        this.previewButtonId = textView2;
    }

    public static GettingStartedPrevNextLayoutBinding bind(View view) {
        // missingId is set to each ID just before that ID is looked up, so a null result names
        // that exact child; if next_button_id is found but pager_indicator is not, the message
        // ends with the resource name of pager_indicator.
        int missingId = R.id.next_button_id;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.next_button_id);
        if (textView != null) {
            missingId = R.id.pager_indicator;
            PageIndicatorView pageIndicatorView = (PageIndicatorView) ViewBindings.findChildViewById(view, R.id.pager_indicator);
            if (pageIndicatorView != null) {
                missingId = R.id.preview_button_id;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.preview_button_id);
                if (textView2 != null) {
                    // The root is cast to FrameLayout, so binding a view of another class throws
                    // ClassCastException rather than the NullPointerException below.
                    return new GettingStartedPrevNextLayoutBinding((FrameLayout) view, textView, pageIndicatorView, textView2);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    public static GettingStartedPrevNextLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static GettingStartedPrevNextLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Attach is always false here, so the returned View is the layout's own root and not the
        // parent; the parent still supplies layout params, and addView runs only when asked.
        View inflate = layoutInflater.inflate(R.layout.getting_started_prev_next_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public FrameLayout getRoot_2() {
        return this.rootView;
    }

    public View getRoot() {
        return getRoot_2();
    }
}

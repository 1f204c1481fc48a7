/*
 * View binding for activity_web_page. inflate builds the tree, optionally adds it to the parent,
 * and passes it to bind. bind finds the progress bar, swipe refresh layout and web view, in that
 * order, under a RelativeLayout root. The first one not found is named in a NullPointerException.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityWebPageBinding {
    private final RelativeLayout rootView;
    public final ProgressBar progressbar;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final WebView webView;

    private ActivityWebPageBinding(RelativeLayout rootView, ProgressBar progressbar, SwipeRefreshLayout swipeRefreshLayout, WebView webView) {
        this.rootView = rootView;
        this.progressbar = progressbar;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.webView = webView;
    }

    public static ActivityWebPageBinding bind(View rootView) {
        // i is updated before each lookup, so when one returns null the message names that id. For
        // example, a missing web view leaves i at R.id.web_view.
        int i = R.id.progressbar;
        ProgressBar progressbar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progressbar);
        if (progressbar != null) {
            i = R.id.swipeRefreshLayout;
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, R.id.swipeRefreshLayout);
            if (swipeRefreshLayout != null) {
                i = R.id.web_view;
                WebView webView = (WebView) ViewBindings.findChildViewById(rootView, R.id.web_view);
                if (webView != null) {
                    // The root cast throws ClassCastException if the top view is not a
                    // RelativeLayout.
                    return new ActivityWebPageBinding((RelativeLayout) rootView, progressbar, swipeRefreshLayout, webView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ActivityWebPageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityWebPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching; the explicit addView runs only when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_web_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public RelativeLayout getRoot() {
        return this.rootView;
    }
}

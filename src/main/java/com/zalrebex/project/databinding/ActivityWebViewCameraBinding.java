/*
 * View binding for activity_web_view_camera, whose root is the swipe refresh layout and whose only
 * looked-up child is the web view. bind throws a NullPointerException naming the web view id if it
 * is absent. inflate builds the tree, optionally attaches it, and binds it.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityWebViewCameraBinding {
    private final SwipeRefreshLayout rootView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final WebView webView;

    private ActivityWebViewCameraBinding(SwipeRefreshLayout rootView, SwipeRefreshLayout swipeRefreshLayout, WebView webView) {
        this.rootView = rootView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.webView = webView;
    }

    public static ActivityWebViewCameraBinding bind(View rootView) {
        String missingId;
        // The root is cast before any lookup, so a root of another type fails with
        // ClassCastException before the web view is checked.
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;
        int i = R.id.web_view;
        WebView webView = (WebView) ViewBindings.findChildViewById(rootView, R.id.web_view);
        if (webView != null) {
            // The same SwipeRefreshLayout fills both the root and the swipeRefreshLayout field.
            return new ActivityWebViewCameraBinding(swipeRefreshLayout, swipeRefreshLayout, webView);
        }
        missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ActivityWebViewCameraBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityWebViewCameraBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false; the view joins the parent only via the addView call when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_web_view_camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public SwipeRefreshLayout getRoot() {
        return this.rootView;
    }
}

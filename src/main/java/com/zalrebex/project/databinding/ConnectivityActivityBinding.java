/*
 * Holds typed references to the views of the connectivity_activity layout, so callers need no
 * findViewById calls. A caller gets an instance from inflate, which inflates the layout and hands
 * the new root to bind, or calls bind directly on a root that is already inflated. bind looks up
 * five required children by ID in a fixed order and fails on the first one that is absent. The
 * root must be a RelativeLayout, and the instance does not change after construction.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.zalrebex.project.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class ConnectivityActivityBinding {
    @NonNull
    public final AppBarLayout layoutTop;
    @NonNull
    public final FrameLayout mainLayoutGeneral;
    @NonNull
    public final RelativeLayout toolBarLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final View toolbarShadow;
    /**
     * Root of the inflated layout, returned by getRoot; unlike the child fields it is private.
     */
    @NonNull
    private final RelativeLayout rootView;

    private ConnectivityActivityBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout layoutTop,
            @NonNull FrameLayout mainLayoutGeneral, @NonNull RelativeLayout toolBarLayout, @NonNull Toolbar toolbar,
            @NonNull View toolbarShadow) {
        this.rootView = rootView;
        this.layoutTop = layoutTop;
        this.mainLayoutGeneral = mainLayoutGeneral;
        this.toolBarLayout = toolBarLayout;
        this.toolbar = toolbar;
        this.toolbarShadow = toolbarShadow;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConnectivityActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConnectivityActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is always told not to attach, even when attachToParent is true, so the
        // parent can still supply layout params while the returned view stays the layout root that
        // bind expects.
        View root = inflater.inflate(R.layout.connectivity_activity, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConnectivityActivityBinding bind(@NonNull View rootView) {
        // Each lookup sets id first so a missing view can be named in the exception.
        int id;
        // A null lookup breaks out of this block to the throw below, with id still holding the ID
        // that failed; only a full set of views reaches the return.
        missingId: {
            id = R.id.layout_top;
            AppBarLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
            if (layoutTop == null) {
                break missingId;
            }

            id = R.id.main_layout_general;
            FrameLayout mainLayoutGeneral = ViewBindings.findChildViewById(rootView, id);
            if (mainLayoutGeneral == null) {
                break missingId;
            }

            id = R.id.tool_bar_layout;
            RelativeLayout toolBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolBarLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_shadow;
            View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
            if (toolbarShadow == null) {
                break missingId;
            }

            // The cast requires the layout root to be a RelativeLayout; any other root type throws
            // ClassCastException.
            return new ConnectivityActivityBinding((RelativeLayout) rootView, layoutTop, mainLayoutGeneral,
                    toolBarLayout, toolbar, toolbarShadow);
        }
        // getResourceName turns the numeric ID into its full name for the message, such as
        // com.zalrebex.project:id/toolbar.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing view is named, because the lookups after it never run.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Gives typed access to the single ScrollView child of the rate_share_invite layout, whose root
 * must be a RelativeLayout. inflate builds the layout and hands its root to bind, which throws
 * when that child is absent.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class RateShareInviteBinding {
    public final ScrollView mainLayoutGeneral;
    private final RelativeLayout rootView;

    private RateShareInviteBinding(RelativeLayout rootView, ScrollView main_layout_general) {
        this.rootView = rootView;
        this.mainLayoutGeneral = main_layout_general;
    }

    public View getRoot() {
        return getRootView();
    }

    public RelativeLayout getRootView() {
        return this.rootView;
    }

    public static RateShareInviteBinding bind(View rootView) {
        // With a single lookup, the id constant is used directly, with no id variable tracking
        // progress.
        ScrollView main_layout_general = (ScrollView) ViewBindings.findChildViewById(rootView, R.id.main_layout_general);
        if (main_layout_general != null) {
            return new RateShareInviteBinding((RelativeLayout) rootView, main_layout_general);
        }
        // The message always names main_layout_general, because it is the only required child.
        String missingId = rootView.getResources().getResourceName(R.id.main_layout_general);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RateShareInviteBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RateShareInviteBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; attaching happens through addView below, and
        // only when requested.
        View root = inflater.inflate(R.layout.rate_share_invite, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

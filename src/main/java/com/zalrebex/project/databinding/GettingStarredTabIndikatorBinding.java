/*
 * Wraps the getting_starred_tab_indikator layout, which exposes no child views, so the binding
 * holds only its RelativeLayout root. inflate builds the root and bind wraps it.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalrebex.project.R;

public final class GettingStarredTabIndikatorBinding {
    private final RelativeLayout rootView;

    private GettingStarredTabIndikatorBinding(RelativeLayout rootView) {
        this.rootView = rootView;
    }

    public RelativeLayout getRootLayout() {
        return rootView;
    }

    public View getRoot() {
        return getRootLayout();
    }

    public static GettingStarredTabIndikatorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GettingStarredTabIndikatorBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                            boolean attachToParent) {
        // attachToParent is applied by addView after inflation, so parent must be non-null when it
        // is true.
        View root = inflater.inflate(R.layout.getting_starred_tab_indikator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GettingStarredTabIndikatorBinding bind(View rootView) {
        // With no child lookups that could fail, this null check is the only validation. A
        // non-null root of another class fails at the cast below instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new GettingStarredTabIndikatorBinding((RelativeLayout) rootView);
    }
}

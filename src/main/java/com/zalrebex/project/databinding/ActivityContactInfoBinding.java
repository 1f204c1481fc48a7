/*
 * View binding for activity_contact_info, whose root view is itself the fragment container, so
 * bind looks up no children and cannot report a missing id. inflate builds the tree, optionally
 * adds it to the parent, then binds it.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalrebex.project.R;

import java.util.Objects;

public final class ActivityContactInfoBinding {
    private final FrameLayout rootView;
    public final FrameLayout containerContactInfoFragment;

    private ActivityContactInfoBinding(FrameLayout rootView, FrameLayout containerContactInfoFragment) {
        this.rootView = rootView;
        this.containerContactInfoFragment = containerContactInfoFragment;
    }

    public static ActivityContactInfoBinding bind(View rootView) {
        // A null root fails here with the message "rootView", before the cast is attempted.
        Objects.requireNonNull(rootView, "rootView");
        // Throws ClassCastException if the root is not a FrameLayout.
        FrameLayout containerContactInfoFragment = (FrameLayout) rootView;
        // Both fields point to the same FrameLayout instance.
        return new ActivityContactInfoBinding((FrameLayout) rootView, containerContactInfoFragment);
    }

    public static ActivityContactInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityContactInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_contact_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }
}

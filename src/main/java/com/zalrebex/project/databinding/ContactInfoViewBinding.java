/*
 * Binds the contact_info_view layout, a ConstraintLayout root holding one FrameLayout, so callers
 * get both as typed fields. inflate hands the new root to bind, which finds the FrameLayout by ID
 * and throws if it is absent.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ContactInfoViewBinding {
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    private final ConstraintLayout rootView;

    private ContactInfoViewBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frameLayout) {
        this.rootView = rootView;
        this.frameLayout = frameLayout;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactInfoViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The root is added to the parent separately below, so bind works on the layout root even
        // when a parent is attached.
        View root = inflater.inflate(R.layout.contact_info_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactInfoViewBinding bind(@NonNull View rootView) {
        // With a single required child no labeled block is needed, so the check and the throw sit
        // inline.
        int id = R.id.frameLayout;
        FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
        if (frameLayout == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // This cast requires a ConstraintLayout root.
        return new ContactInfoViewBinding((ConstraintLayout) rootView, frameLayout);
    }
}

/*
 * Binds the incrementing box animation layout by inflating it straight into a parent the caller
 * supplies, so the binding's root is that parent and not a new view. bind then finds the single
 * ImageView among the parent's children.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class IncrementingBoxAnimationBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView incrementingBoxView;

    private IncrementingBoxAnimationBinding(@NonNull View rootView,
        @NonNull ImageView incrementingBoxView) {
        this.rootView = rootView;
        this.incrementingBoxView = incrementingBoxView;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static IncrementingBoxAnimationBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup parent) {
        // The explicit check makes a null parent fail with a clear exception before any inflation
        // starts.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated content to parent, which is why bind
        // receives parent and not the returned view.
        inflater.inflate(R.layout.incrementing_box_animation, parent);
        return bind(parent);
    }

    @NonNull
    public static IncrementingBoxAnimationBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            ImageView incrementingBoxView = (ImageView) ViewBindings.findChildViewById(rootView, id = R.id.incrementingBoxView);
            if (incrementingBoxView == null) {
                break missingId;
            }

            // rootView is kept as a plain View, so no cast to a layout type is made here.
            return new IncrementingBoxAnimationBinding(rootView, incrementingBoxView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

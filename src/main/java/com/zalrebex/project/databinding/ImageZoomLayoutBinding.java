/*
 * Binds the image zoom layout, whose root is a LinearLayout, to a typed holder that exposes its
 * one TouchImageView. Callers either inflate the layout through one of the two inflate methods,
 * both of which end in bind, or pass an already inflated root to bind directly. bind is the one
 * place where the child is looked up and checked.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;
import com.zalrebex.project.screens.sms.TouchImageView;

import androidx.viewbinding.ViewBindings;

public final class ImageZoomLayoutBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TouchImageView imageView;

    private ImageZoomLayoutBinding(@NonNull LinearLayout rootView, 
        @NonNull TouchImageView imageView) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageZoomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageZoomLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while still not attaching lets the parent supply layout parameters for
        // the root; the view is added by hand below only when asked.
        View root = inflater.inflate(R.layout.image_zoom_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageZoomLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // findChildViewById is passed the root and an id, and a null result from it means the view is
            // absent.
            TouchImageView imageView = (TouchImageView) ViewBindings.findChildViewById(rootView, id = R.id.imageView);
            if (imageView == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout; any other root type throws
            // ClassCastException here.
            return new ImageZoomLayoutBinding((LinearLayout) rootView, imageView);
        }
        // id still holds the identifier that failed, so the message names the exact missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

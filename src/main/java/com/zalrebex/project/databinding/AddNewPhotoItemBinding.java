/*
 * Wraps a RelativeLayout item whose single required child is the ImageView tumbImageView. inflate
 * builds the tree from R.layout.add_new_photo_item and hands it to bind. bind looks the child up
 * by ID and throws, naming tumb_image_view, when it is absent.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class AddNewPhotoItemBinding {
    public final ImageView tumbImageView;
    private final RelativeLayout rootView;

    private AddNewPhotoItemBinding(
            RelativeLayout rootView,
            ImageView tumbImageView) {
        this.rootView = rootView;
        this.tumbImageView = tumbImageView;
    }

    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return rootView;
    }

    public static AddNewPhotoItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AddNewPhotoItemBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // parent only supplies layout params here. When attachToParent is true it must be
        // non-null, because addView is then called on it.
        View root = inflater.inflate(R.layout.add_new_photo_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AddNewPhotoItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.tumb_image_view;
            ImageView tumbImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (tumbImageView != null) {
                // The root is cast, so bind throws ClassCastException if it is given anything
                // other than a RelativeLayout, even when the child is found.
                return new AddNewPhotoItemBinding((RelativeLayout) rootView, tumbImageView);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

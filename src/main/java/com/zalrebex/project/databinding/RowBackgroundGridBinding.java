/*
 * Gives typed access to the views of the row_background_grid layout: inflate builds the view tree
 * and hands it to bind, which looks up two required ImageViews and wraps them with the FrameLayout
 * root in a holder, or throws an exception naming the first ID it could not find.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class RowBackgroundGridBinding {
    private final FrameLayout rootView;
    public final ImageView itemImage;
    public final ImageView itemImageSelect;

    private RowBackgroundGridBinding(FrameLayout rootView, ImageView itemImage, ImageView itemImageSelect) {
        this.rootView = rootView;
        this.itemImage = itemImage;
        this.itemImageSelect = itemImageSelect;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static RowBackgroundGridBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, so a non-null parent only supplies layout
     * parameters; attaching is done here with addView, which needs a non-null parent when
     * attachToParent is true.
     */
    public static RowBackgroundGridBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_background_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RowBackgroundGridBinding bind(View rootView) {
        int id;
        ImageView itemImage;
        ImageView itemImageSelect;
        missing_id:
        {
            id = R.id.item_image;
            itemImage = ViewBindings.findChildViewById(rootView, id);
            if (itemImage == null) {
                break missing_id;
            }
            id = R.id.item_image_select;
            itemImageSelect = ViewBindings.findChildViewById(rootView, id);
            if (itemImageSelect == null) {
                break missing_id;
            }

            return new RowBackgroundGridBinding((FrameLayout) rootView, itemImage, itemImageSelect);
        }
        // Reached only through a break, when id still holds the ID whose lookup failed; for
        // example, a missing item_image_select gives a message ending in id/item_image_select.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}

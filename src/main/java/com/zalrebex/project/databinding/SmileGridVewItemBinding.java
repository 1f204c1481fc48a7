/*
 * Gives typed access to the smile_grid_vew_item layout, a LinearLayout root with a single
 * ImageView child. With only one child, bind needs no labeled block. It looks the ImageView up,
 * throws a NullPointerException naming its id if it is absent, and otherwise wraps the root and
 * the ImageView in a new instance.
 */
package com.zalrebex.project.databinding;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class SmileGridVewItemBinding {
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;
    @androidx.annotation.NonNull
    public final android.widget.ImageView smileImageView;

    private SmileGridVewItemBinding(@androidx.annotation.NonNull android.widget.LinearLayout rootView,
                                    @androidx.annotation.NonNull android.widget.ImageView smileImageView) {
        this.rootView = rootView;
        this.smileImageView = smileImageView;
    }

    @androidx.annotation.NonNull
    public android.view.View getRoot() {
        return getRoot_2();
    }

    @androidx.annotation.NonNull
    public android.widget.LinearLayout getRoot_2() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static SmileGridVewItemBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static SmileGridVewItemBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only gives layout parameters here. It must be non-null
        // if attachToParent is true.
        android.view.View root = inflater.inflate(R.layout.smile_grid_vew_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static SmileGridVewItemBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        int id = R.id.smile_image_view;
        // findChildViewById searches the root's children only. A root that itself carries this id
        // does not satisfy the lookup.
        android.widget.ImageView smileImageView = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id);
        if (smileImageView == null) {
            // The message then reads as the prefix followed by the package:type/entry name of
            // smile_image_view.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast comes after the lookup. A root that is not a LinearLayout therefore fails with
        // ClassCastException only once the ImageView has been found.
        android.widget.LinearLayout rootLinear = (android.widget.LinearLayout) rootView;

        return new SmileGridVewItemBinding(rootLinear, smileImageView);
    }
}

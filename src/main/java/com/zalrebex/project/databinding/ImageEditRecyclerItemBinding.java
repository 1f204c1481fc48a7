/*
 * Binds one item of the image edit list: a RelativeLayout root with a remove button, a thumbnail
 * and a mask image over it. inflate builds the item layout and passes it to bind. bind finds
 * remove_btn, thumbnail_imageView and thumbnail_imageView_mask in that order. If any is missing it
 * throws, naming that view, so a built instance never holds a null reference.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ImageEditRecyclerItemBinding {
    public final ImageView removeBtn;
    private final RelativeLayout rootView;
    public final ImageView thumbnailImageView;
    public final ImageView thumbnailImageViewMask;

    private ImageEditRecyclerItemBinding(RelativeLayout rootView, ImageView removeBtn, ImageView thumbnailImageView, ImageView thumbnailImageViewMask) {
        this.rootView = rootView;
        this.removeBtn = removeBtn;
        this.thumbnailImageView = thumbnailImageView;
        this.thumbnailImageViewMask = thumbnailImageViewMask;
    }

    /**
     * Each lookup runs only if the previous one found its view, and id records the current lookup
     * so the throw can name it. For example, with remove_btn and thumbnail_imageView present but
     * the mask absent, id is R.id.thumbnail_imageView_mask.
     */
    public static ImageEditRecyclerItemBinding bind(View view) {
        int id = R.id.remove_btn;
        ImageView removeBtn = (ImageView) ViewBindings.findChildViewById(view, R.id.remove_btn);
        if (removeBtn != null) {
            id = R.id.thumbnail_imageView;
            ImageView thumbnailImageView = (ImageView) ViewBindings.findChildViewById(view, R.id.thumbnail_imageView);
            if (thumbnailImageView != null) {
                id = R.id.thumbnail_imageView_mask;
                ImageView thumbnailImageViewMask = (ImageView) ViewBindings.findChildViewById(view, R.id.thumbnail_imageView_mask);
                if (thumbnailImageViewMask != null) {
                    // The root is cast to RelativeLayout only here, after all three children are
                    // found.
                    return new ImageEditRecyclerItemBinding((RelativeLayout) view, removeBtn, thumbnailImageView, thumbnailImageViewMask);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ImageEditRecyclerItemBinding inflate(LayoutInflater layoutInflater) {
        // No parent and no attach, so the caller must add the returned item view itself.
        return inflate(layoutInflater, null, false);
    }

    public static ImageEditRecyclerItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot stays false, so a parent only supplies layout params.
        View inflate = layoutInflater.inflate(R.layout.image_edit_recycler_item, viewGroup, false);
        // When z is true, viewGroup must be non-null, because addView is called on it.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return this.rootView;
    }
}

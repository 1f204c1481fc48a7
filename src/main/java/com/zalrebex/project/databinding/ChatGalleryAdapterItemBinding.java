/*
 * Holds direct references to the views of one gallery grid cell: the image, a selection mask over
 * it and a selection icon. Both inflate overloads end in bind, which resolves each child by id
 * before the private constructor runs, so an instance never carries a null view.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrebex.project.R;
import com.zalrebex.project.extended.SquareRelativeLayout;

import androidx.viewbinding.ViewBindings;

public final class ChatGalleryAdapterItemBinding {
    private final SquareRelativeLayout rootView;
    public final ImageView imageView;
    public final ImageView imageViewSelectedMask;
    public final ImageView selectedIcon;

    private ChatGalleryAdapterItemBinding(SquareRelativeLayout rootView, ImageView imageView, ImageView imageViewSelectedMask, ImageView selectedIcon) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.imageViewSelectedMask = imageViewSelectedMask;
        this.selectedIcon = selectedIcon;
    }

    public SquareRelativeLayout getRoot() {
        return this.rootView;
    }

    public static ChatGalleryAdapterItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ChatGalleryAdapterItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attach false makes inflate return the cell itself, which bind needs,
        // while the parent still supplies layout params; addView then attaches it, so viewGroup
        // must be non-null when attachToParent is true.
        View inflate = layoutInflater.inflate(R.layout.chat_gallery_adapter_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ChatGalleryAdapterItemBinding bind(View view) {
        // i tracks the id being looked up, so if image_view_selected_mask is absent the exception
        // below names that id and selected_icon is never checked.
        int i = R.id.image_view;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = R.id.image_view_selected_mask;
            ImageView imageViewSelectedMask = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageViewSelectedMask != null) {
                i = R.id.selected_icon;
                ImageView selectedIcon = (ImageView) ViewBindings.findChildViewById(view, i);
                if (selectedIcon != null) {
                    return new ChatGalleryAdapterItemBinding((SquareRelativeLayout) view, imageView, imageViewSelectedMask, selectedIcon);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}

/*
 * Binds the video variant of a gallery grid cell: the same image, selection mask and selection
 * icon as the photo cell, plus a text view for the clip duration. Instances come only from bind,
 * reached directly or through either inflate overload, and all five fields are final, so they
 * cannot be swapped after binding.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrebex.project.R;
import com.zalrebex.project.extended.SquareRelativeLayout;

import androidx.viewbinding.ViewBindings;

public final class ChatGalleryAdapterVideoItemBinding {
    private final SquareRelativeLayout rootView;
    public final ImageView imageView;
    public final ImageView imageViewSelectedMask;
    public final ImageView selectedIcon;
    public final TextView videoDurationTv;

    private ChatGalleryAdapterVideoItemBinding(SquareRelativeLayout rootView, ImageView imageView, ImageView imageViewSelectedMask, ImageView selectedIcon, TextView videoDurationTv) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.imageViewSelectedMask = imageViewSelectedMask;
        this.selectedIcon = selectedIcon;
        this.videoDurationTv = videoDurationTv;
    }

    public SquareRelativeLayout getRoot() {
        return this.rootView;
    }

    public static ChatGalleryAdapterVideoItemBinding inflate(LayoutInflater layoutInflater) {
        // A null parent means the root is inflated with no parent-derived layout params, so it has
        // to be given them when it is later added somewhere.
        return inflate(layoutInflater, null, false);
    }

    public static ChatGalleryAdapterVideoItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.chat_gallery_adapter_video_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Lookups run in a fixed order and stop at the first miss; e.g. a layout lacking both
     * selected_icon and video_duration_tv reports only selected_icon, because i still holds that
     * id when the nested checks fall through to the throw.
     */
    public static ChatGalleryAdapterVideoItemBinding bind(View view) {
        int i = R.id.image_view;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = R.id.image_view_selected_mask;
            ImageView imageViewSelectedMask = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageViewSelectedMask != null) {
                i = R.id.selected_icon;
                ImageView selectedIcon = (ImageView) ViewBindings.findChildViewById(view, i);
                if (selectedIcon != null) {
                    i = R.id.video_duration_tv;
                    TextView videoDurationTv = (TextView) ViewBindings.findChildViewById(view, i);
                    if (videoDurationTv != null) {
                        // The root is cast last, so a wrong root type raises ClassCastException
                        // only after every child was found.
                        return new ChatGalleryAdapterVideoItemBinding((SquareRelativeLayout) view, imageView, imageViewSelectedMask, selectedIcon, videoDurationTv);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}

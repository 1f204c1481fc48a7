/*
 * Wraps an audio file row in a RelativeLayout and exposes its ImageView and two TextViews, for
 * name and size. inflate builds the tree from R.layout.audio_file_item and calls bind. bind
 * resolves the three IDs in order and builds the holder only if all three are found; otherwise it
 * throws naming the first one missing.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class AudioFileItemBinding {
    public final ImageView fileImage;
    public final TextView fileName;
    public final TextView fileSize;
    private final RelativeLayout rootView;

    private AudioFileItemBinding(
            RelativeLayout rootView,
            ImageView fileImage,
            TextView fileName,
            TextView fileSize) {
        this.rootView = rootView;
        this.fileImage = fileImage;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return rootView;
    }

    public static AudioFileItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null; parent is otherwise used only to
     * compute the row's layout params.
     */
    public static AudioFileItemBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.audio_file_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AudioFileItemBinding bind(View rootView) {
        int id;
        missingId: {
            // Lookup order is file_image, file_name, file_size. Example: if both file_name and
            // file_size are missing, only file_name is reported, because the search stops at the
            // first null.
            id = R.id.file_image;
            ImageView fileImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (fileImage != null) {
                id = R.id.file_name;
                TextView fileName = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (fileName != null) {
                    id = R.id.file_size;
                    TextView fileSize = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (fileSize != null) {
                        // The root is cast to RelativeLayout, so a differently rooted layout
                        // throws ClassCastException here.
                        return new AudioFileItemBinding((RelativeLayout) rootView, fileImage, fileName, fileSize);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

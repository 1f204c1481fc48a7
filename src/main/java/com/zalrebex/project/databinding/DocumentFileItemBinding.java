/*
 * Binds a document file row with a file image, name and size under a RelativeLayout root. inflate
 * hands off to bind, which checks the three children in order and throws naming the first missing
 * ID; a returned binding has every field non-null.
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

public final class DocumentFileItemBinding {
    public final ImageView fileImage;
    public final TextView fileName;
    public final TextView fileSize;
    private final RelativeLayout rootView;

    private DocumentFileItemBinding(RelativeLayout rootView, ImageView fileImage, TextView fileName, TextView fileSize) {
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

    public static DocumentFileItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches directly; root is used for layout parameters and receives the view
     * only when attachToRoot is true, so it must be non-null then.
     */
    public static DocumentFileItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View rootView = inflater.inflate(R.layout.document_file_item, root, false);
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public static DocumentFileItemBinding bind(View rootView) {
        // With file_image and file_name found but file_size missing, id ends at R.id.file_size and
        // the message names file_size.
        int id = R.id.file_image;
        ImageView fileImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (fileImage != null) {
            id = R.id.file_name;
            TextView fileName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fileName != null) {
                id = R.id.file_size;
                TextView fileSize = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (fileSize != null) {
                    // The cast requires the layout root to be a RelativeLayout and is reached only
                    // after all three children resolved.
                    return new DocumentFileItemBinding((RelativeLayout) rootView, fileImage, fileName, fileSize);
                }
            }
        }
        // The message carries the full resource name of the first ID that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Inflates or wraps the fullscreen-image view tree and keeps typed references to its required
 * children, so callers do not repeat id lookups. Both inflate overloads inflate
 * R.layout.layout_fullscreen_image and pass the root to bind. bind can also be called directly on
 * a tree inflated elsewhere. It looks up each child by id in a fixed order and builds the instance
 * through the private constructor only after all lookups succeed. The root must be a
 * RelativeLayout, and the first missing child stops construction with a NullPointerException that
 * names its id.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;
import com.zalrebex.project.screens.sms.TouchImageView;
import com.zalrebex.project.ui.custom.circularprogressbar.CircularProgressBar;

import androidx.viewbinding.ViewBindings;

// View binding for the layout_fullscreen_image layout
public final class LayoutFullscreenImageBinding {
    /**
     * Top of the inflated tree, exposed only through getRoot. bind passes the same object again as
     * viewPagerRoot, so the two fields always refer to one view.
     */
    private final RelativeLayout rootView;

    public final ImageView defaultImageView;

    public final RelativeLayout fileExistContainer;

    public final LinearLayout fileNotFoundContainer;

    public final ImageView imgDisplay;

    public final TouchImageView imgDisplayTouch;

    public final ImageView mediaCancelButton;

    public final ImageView mediaInfoIcon;

    public final LinearLayout mediaInfoLayout;

    public final TextView mediaInfoText;

    public final CircularProgressBar mediaProgressBar;

    public final TextView tvFileNotFound;

    public final RelativeLayout viewPagerRoot;

    /**
     * Private, so instances come only from bind, after every child reference has been checked as
     * non-null. All fields are final, so the references stay fixed for the binding's lifetime.
     */
    private LayoutFullscreenImageBinding(RelativeLayout rootView, ImageView defaultImageView,
            RelativeLayout fileExistContainer, LinearLayout fileNotFoundContainer,
            ImageView imgDisplay, TouchImageView imgDisplayTouch, ImageView mediaCancelButton,
            ImageView mediaInfoIcon, LinearLayout mediaInfoLayout, TextView mediaInfoText,
            CircularProgressBar mediaProgressBar, TextView tvFileNotFound,
            RelativeLayout viewPagerRoot) {
        this.rootView = rootView;
        this.defaultImageView = defaultImageView;
        this.fileExistContainer = fileExistContainer;
        this.fileNotFoundContainer = fileNotFoundContainer;
        this.imgDisplay = imgDisplay;
        this.imgDisplayTouch = imgDisplayTouch;
        this.mediaCancelButton = mediaCancelButton;
        this.mediaInfoIcon = mediaInfoIcon;
        this.mediaInfoLayout = mediaInfoLayout;
        this.mediaInfoText = mediaInfoText;
        this.mediaProgressBar = mediaProgressBar;
        this.tvFileNotFound = tvFileNotFound;
        this.viewPagerRoot = viewPagerRoot;
    }

    /**
     * Returns exactly the view bind received, already typed as RelativeLayout, so callers need no
     * cast.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root gets no layout params from a container and is left unattached.
     */
    public static LayoutFullscreenImageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutFullscreenImageBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent lets the inflater build the root's layout params for that container.
        // Attaching is always left false here and done by hand below, so bind sees the same root
        // in both cases.
        View root = inflater.inflate(R.layout.layout_fullscreen_image, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Fails on the first missing child in the order below, so a layout that lacks any listed id
     * can never yield a partly filled binding.
     */
    public static LayoutFullscreenImageBinding bind(View rootView) {
        // id is assigned before each lookup and so still holds the failing id when control breaks
        // out of the block below; the error message relies on that.
        int id;
        // Any null lookup breaks out of this labeled block. Only the return at its end avoids the
        // throw that follows it.
        missingId: {
            id = R.id.default_image_view;
            // If a view with this id exists but has another type, the cast throws
            // ClassCastException instead of reaching the missing-id error.
            ImageView defaultImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (defaultImageView == null) {
                break missingId;
            }

            id = R.id.file_exist_container;
            RelativeLayout fileExistContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (fileExistContainer == null) {
                break missingId;
            }

            id = R.id.file_not_found_container;
            LinearLayout fileNotFoundContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (fileNotFoundContainer == null) {
                break missingId;
            }

            id = R.id.imgDisplay;
            ImageView imgDisplay = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgDisplay == null) {
                break missingId;
            }

            id = R.id.imgDisplay_touch;
            TouchImageView imgDisplayTouch = (TouchImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgDisplayTouch == null) {
                break missingId;
            }

            id = R.id.media_cancel_button;
            ImageView mediaCancelButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (mediaCancelButton == null) {
                break missingId;
            }

            id = R.id.media_info_icon;
            ImageView mediaInfoIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (mediaInfoIcon == null) {
                break missingId;
            }

            id = R.id.media_info_layout;
            LinearLayout mediaInfoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (mediaInfoLayout == null) {
                break missingId;
            }

            id = R.id.media_info_text;
            TextView mediaInfoText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mediaInfoText == null) {
                break missingId;
            }

            id = R.id.media_progress_bar;
            CircularProgressBar mediaProgressBar = (CircularProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (mediaProgressBar == null) {
                break missingId;
            }

            id = R.id.tv_file_not_found;
            TextView tvFileNotFound = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvFileNotFound == null) {
                break missingId;
            }

            // The root itself serves as viewPagerRoot, with no lookup. If the layout's root is not
            // a RelativeLayout, this cast throws ClassCastException.
            RelativeLayout viewPagerRoot = (RelativeLayout) rootView;

            return new LayoutFullscreenImageBinding((RelativeLayout) rootView, defaultImageView,
                fileExistContainer, fileNotFoundContainer, imgDisplay, imgDisplayTouch,
                mediaCancelButton, mediaInfoIcon, mediaInfoLayout, mediaInfoText,
                mediaProgressBar, tvFileNotFound, viewPagerRoot);
        }
        // Example: default_image_view and file_exist_container are found, but
        // file_not_found_container is not. id still holds R.id.file_not_found_container, and
        // getResourceName turns it into a name of the form package:id/file_not_found_container for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

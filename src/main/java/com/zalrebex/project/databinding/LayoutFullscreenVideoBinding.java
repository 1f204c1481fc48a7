/*
 * Inflates or wraps the fullscreen-video view tree and holds typed references to its video player,
 * play button, progress and info views, and file-not-found views. The inflate overloads build the
 * tree from R.layout.layout_fullscreen_video and always finish by calling bind. bind can also take
 * a tree inflated elsewhere. bind checks each required child in a fixed order, and only when all
 * are present does it call the private constructor. The root has to be a RelativeLayout; a missing
 * child raises a NullPointerException naming the first absent id.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalrebex.project.R;
import com.zalrebex.project.ui.custom.circularprogressbar.CircularProgressBar;

import androidx.viewbinding.ViewBindings;

// View binding for the layout_fullscreen_video layout
public final class LayoutFullscreenVideoBinding {
    /**
     * Returned by getRoot. bind passes the same instance again as viewPagerRoot, so both fields
     * point at one view.
     */
    private final RelativeLayout rootView;

    public final ImageView defaultImageView;

    public final RelativeLayout fileExistContainer;

    public final LinearLayout fileNotFoundContainer;

    public final ImageView mediaCancelButton;

    public final ImageView mediaInfoIcon;

    public final LinearLayout mediaInfoLayout;

    public final TextView mediaInfoText;

    public final CircularProgressBar mediaProgressBar;

    public final Button playButtonVideoView;

    public final TextView tvFileNotFound;

    public final TextView tvFileNotFoundDescription;

    public final VideoView videoViewId;

    public final RelativeLayout viewPagerRoot;

    /**
     * Reachable only from bind, which has already rejected every null child, so no public field is
     * ever null. The fields are final and never reassigned.
     */
    private LayoutFullscreenVideoBinding(RelativeLayout rootView, ImageView defaultImageView,
            RelativeLayout fileExistContainer, LinearLayout fileNotFoundContainer,
            ImageView mediaCancelButton, ImageView mediaInfoIcon, LinearLayout mediaInfoLayout,
            TextView mediaInfoText, CircularProgressBar mediaProgressBar, Button playButtonVideoView,
            TextView tvFileNotFound, TextView tvFileNotFoundDescription, VideoView videoViewId,
            RelativeLayout viewPagerRoot) {
        this.rootView = rootView;
        this.defaultImageView = defaultImageView;
        this.fileExistContainer = fileExistContainer;
        this.fileNotFoundContainer = fileNotFoundContainer;
        this.mediaCancelButton = mediaCancelButton;
        this.mediaInfoIcon = mediaInfoIcon;
        this.mediaInfoLayout = mediaInfoLayout;
        this.mediaInfoText = mediaInfoText;
        this.mediaProgressBar = mediaProgressBar;
        this.playButtonVideoView = playButtonVideoView;
        this.tvFileNotFound = tvFileNotFound;
        this.tvFileNotFoundDescription = tvFileNotFoundDescription;
        this.videoViewId = videoViewId;
        this.viewPagerRoot = viewPagerRoot;
    }

    /**
     * Typed as RelativeLayout because bind casts the root to that type before construction.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no container, so the root is detached and has no parent-derived layout params.
     */
    public static LayoutFullscreenVideoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutFullscreenVideoBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent supplies layout params only; attach is forced to false and handled below. Both
        // paths then run bind on the same detached-then-maybe-added root.
        View root = inflater.inflate(R.layout.layout_fullscreen_video, parent, false);
        // A true attachToParent with a null parent makes addView throw a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every listed child is mandatory. The lookups run in declaration order, so the error always
     * names the earliest missing id in that order, even if later ones are missing too.
     */
    public static LayoutFullscreenVideoBinding bind(View rootView) {
        // Updated before each lookup, so after a break it identifies the view that was not found.
        int id;
        // A break from this labeled block skips the return and falls through to the throw.
        missingId: {
            id = R.id.default_image_view;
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

            id = R.id.play_button_video_view;
            // The view with this id must be a Button or a subclass; any other type fails this cast
            // with ClassCastException before the null check runs.
            Button playButtonVideoView = (Button) ViewBindings.findChildViewById(rootView, id);
            if (playButtonVideoView == null) {
                break missingId;
            }

            id = R.id.tv_file_not_found;
            TextView tvFileNotFound = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvFileNotFound == null) {
                break missingId;
            }

            id = R.id.tv_file_not_found_description;
            TextView tvFileNotFoundDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvFileNotFoundDescription == null) {
                break missingId;
            }

            id = R.id.video_view_id;
            // Likewise, the view must be a VideoView, or the cast throws ClassCastException.
            VideoView videoViewId = (VideoView) ViewBindings.findChildViewById(rootView, id);
            if (videoViewId == null) {
                break missingId;
            }

            // No lookup: the root itself is reused as viewPagerRoot. This cast, like the one in
            // the return below, requires the layout's root to be a RelativeLayout.
            RelativeLayout viewPagerRoot = (RelativeLayout) rootView;

            return new LayoutFullscreenVideoBinding((RelativeLayout) rootView, defaultImageView,
                fileExistContainer, fileNotFoundContainer, mediaCancelButton, mediaInfoIcon,
                mediaInfoLayout, mediaInfoText, mediaProgressBar, playButtonVideoView,
                tvFileNotFound, tvFileNotFoundDescription, videoViewId, viewPagerRoot);
        }
        // Example: if every lookup up to play_button_video_view succeeds but tv_file_not_found
        // returns null, id holds R.id.tv_file_not_found. The message then ends with its resource
        // name in the form package:id/tv_file_not_found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * View binding for activity_video_player. inflate builds the tree and optionally attaches it, then
 * bind resolves the play button, thumbnail, video surface and its container by id. The
 * RelativeLayout root doubles as the video container. A missing child makes bind throw a
 * NullPointerException naming the first absent id.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityVideoPlayerBinding {
    private final RelativeLayout rootView;
    public final Button playButton;
    public final ImageView thumbnailImage;
    public final RelativeLayout videoContainer;
    public final SurfaceView videoSurface;
    public final FrameLayout videoSurfaceContainer;

    private ActivityVideoPlayerBinding(RelativeLayout rootView, Button playButton, ImageView thumbnailImage, RelativeLayout videoContainer, SurfaceView videoSurface, FrameLayout videoSurfaceContainer) {
        this.rootView = rootView;
        this.playButton = playButton;
        this.thumbnailImage = thumbnailImage;
        this.videoContainer = videoContainer;
        this.videoSurface = videoSurface;
        this.videoSurfaceContainer = videoSurfaceContainer;
    }

    public static ActivityVideoPlayerBinding bind(View rootView) {
        // i tracks the id being looked up so the exception below can name the one that was not
        // found.
        int i = R.id.play_button;
        Button playButton = (Button) ViewBindings.findChildViewById(rootView, R.id.play_button);
        if (playButton != null) {
            i = R.id.thumbnail_image;
            ImageView thumbnailImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.thumbnail_image);
            if (thumbnailImage != null) {
                // The container is the root itself, not a lookup, so it cannot be missing. i is
                // not updated for it and still holds the thumbnail id until the next lookup
                // reassigns it.
                RelativeLayout videoContainer = (RelativeLayout) rootView;
                i = R.id.videoSurface;
                SurfaceView videoSurface = (SurfaceView) ViewBindings.findChildViewById(rootView, R.id.videoSurface);
                if (videoSurface != null) {
                    i = R.id.videoSurfaceContainer;
                    FrameLayout videoSurfaceContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.videoSurfaceContainer);
                    if (videoSurfaceContainer != null) {
                        // rootView and videoContainer end up as the same object.
                        return new ActivityVideoPlayerBinding((RelativeLayout) rootView, playButton, thumbnailImage, videoContainer, videoSurface, videoSurfaceContainer);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ActivityVideoPlayerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityVideoPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Not attached during inflation; addView below attaches only when asked, and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_video_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public RelativeLayout getRoot() {
        return this.rootView;
    }
}

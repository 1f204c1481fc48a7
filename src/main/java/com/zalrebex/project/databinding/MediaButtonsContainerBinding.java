/*
 * Inflates or wraps the media_buttons_container tree and holds typed references to its cancel,
 * reload and play image buttons and its circular progress bar. Both inflate overloads end in bind,
 * which requires all four children by id in a fixed order. The root must be a FrameLayout, and a
 * missing child raises a NullPointerException naming its id.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalrebex.project.R;
import com.zalrebex.project.ui.custom.circularprogressbar.CircularProgressBar;

import androidx.viewbinding.ViewBindings;

// View binding for the media_buttons_container layout
public final class MediaButtonsContainerBinding {
    /**
     * The only field typed as FrameLayout; bind's cast enforces that type on the layout's root.
     */
    private final FrameLayout rootView;

    public final ImageView mediaCancelButton;

    public final CircularProgressBar mediaProgressBar;

    public final ImageView mediaReloadButton;

    public final ImageView playMediaButton;

    private MediaButtonsContainerBinding(FrameLayout rootView, ImageView mediaCancelButton,
            CircularProgressBar mediaProgressBar, ImageView mediaReloadButton,
            ImageView playMediaButton) {
        this.rootView = rootView;
        this.mediaCancelButton = mediaCancelButton;
        this.mediaProgressBar = mediaProgressBar;
        this.mediaReloadButton = mediaReloadButton;
        this.playMediaButton = playMediaButton;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static MediaButtonsContainerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null; parent is otherwise used only for layout
     * params during inflation.
     */
    public static MediaButtonsContainerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.media_buttons_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Reports only the first missing id in the order below, and throws ClassCastException if any
     * found child or the root has an unexpected type.
     */
    public static MediaButtonsContainerBinding bind(View rootView) {
        // Holds the id of the lookup in progress, so after a break it names the missing view.
        int id;
        missingId: {
            id = R.id.media_cancel_button;
            ImageView mediaCancelButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (mediaCancelButton == null) {
                break missingId;
            }

            id = R.id.media_progress_bar;
            CircularProgressBar mediaProgressBar = (CircularProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (mediaProgressBar == null) {
                break missingId;
            }

            id = R.id.media_reload_button;
            ImageView mediaReloadButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (mediaReloadButton == null) {
                break missingId;
            }

            id = R.id.play_media_button;
            ImageView playMediaButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (playMediaButton == null) {
                break missingId;
            }

            // The root is cast, not looked up, so a layout whose root is not a FrameLayout fails
            // here after all four children were found.
            return new MediaButtonsContainerBinding((FrameLayout) rootView, mediaCancelButton,
                mediaProgressBar, mediaReloadButton, playMediaButton);
        }
        // Example: if media_cancel_button and media_progress_bar are found but media_reload_button
        // is not, id holds R.id.media_reload_button. The message then ends with a name of the form
        // package:id/media_reload_button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

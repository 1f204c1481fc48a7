/*
 * Gives typed access to one cell of the shared_media_grid_item layout: three ImageViews and a
 * LinearLayout inside a RelativeLayout root. bind looks up those four children by id and reuses
 * the root itself as a fifth field, sharedMediaLayout, so sharedMediaLayout and rootView are the
 * same object. A missing child stops bind with a NullPointerException that names it, so no
 * instance is built with a null field. Both inflate overloads build the tree and then go through
 * bind.
 */
package com.zalrebex.project.databinding;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class SharedMediaGridItemBinding {
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout rootView;
    @androidx.annotation.NonNull
    public final android.widget.ImageView gifIsNotPlay;
    @androidx.annotation.NonNull
    public final android.widget.ImageView gridThumbnail;
    @androidx.annotation.NonNull
    public final android.widget.ImageView playButton;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout selectedItemLeyer;
    /**
     * This is the same object as rootView, made public under its own name. A change made through
     * either reference affects the one root view.
     */
    @androidx.annotation.NonNull
    public final android.widget.RelativeLayout sharedMediaLayout;

    /**
     * The first and last parameters always receive the same reference from bind.
     */
    private SharedMediaGridItemBinding(@androidx.annotation.NonNull android.widget.RelativeLayout rootView,
                                       @androidx.annotation.NonNull android.widget.ImageView gifIsNotPlay,
                                       @androidx.annotation.NonNull android.widget.ImageView gridThumbnail,
                                       @androidx.annotation.NonNull android.widget.ImageView playButton,
                                       @androidx.annotation.NonNull android.widget.LinearLayout selectedItemLeyer,
                                       @androidx.annotation.NonNull android.widget.RelativeLayout sharedMediaLayout) {
        this.rootView = rootView;
        this.gifIsNotPlay = gifIsNotPlay;
        this.gridThumbnail = gridThumbnail;
        this.playButton = playButton;
        this.selectedItemLeyer = selectedItemLeyer;
        this.sharedMediaLayout = sharedMediaLayout;
    }

    @androidx.annotation.NonNull
    public android.view.View getRoot() {
        return getRoot_2();
    }

    @androidx.annotation.NonNull
    public android.widget.RelativeLayout getRoot_2() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static SharedMediaGridItemBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static SharedMediaGridItemBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false. parent only supplies layout parameters, and attaching happens
        // below through addView.
        android.view.View root = inflater.inflate(R.layout.shared_media_grid_item, parent, false);
        // parent must be non-null when attachToParent is true, because it is used with no check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static SharedMediaGridItemBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        missingId: {
            // The lookup order decides which id is reported when several are missing, and this one
            // is checked first.
            id = R.id.gif_Is_Not_Play;
            android.widget.ImageView gifIsNotPlay = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id);
            if (gifIsNotPlay == null) {
                break missingId;
            }

            id = R.id.grid_thumbnail;
            android.widget.ImageView gridThumbnail = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id);
            if (gridThumbnail == null) {
                break missingId;
            }

            id = R.id.play_button;
            android.widget.ImageView playButton = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            // This is the last lookup. After it, nothing can break out of the block.
            id = R.id.selected_item_leyer;
            android.widget.LinearLayout selectedItemLeyer = (android.widget.LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (selectedItemLeyer == null) {
                break missingId;
            }

            // The root is cast from rootView, not found by lookup. ViewBindings.findChildViewById
            // searches only below the view it is given, so it would never return the root itself.
            // The cast cannot be null, so it needs no check.
            android.widget.RelativeLayout sharedMediaLayout = (android.widget.RelativeLayout) rootView;

            // rootView is cast again here. Both casts give the same reference, so the first and
            // last constructor arguments are identical.
            return new SharedMediaGridItemBinding((android.widget.RelativeLayout) rootView, gifIsNotPlay,
                    gridThumbnail, playButton, selectedItemLeyer, sharedMediaLayout);
        }
        // Reached only through a break, with id left at the lookup that returned null. That id's
        // resource name completes the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

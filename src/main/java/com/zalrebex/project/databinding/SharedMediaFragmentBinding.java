/*
 * Gives typed access to the shared_media_fragment layout, a RelativeLayout holding a RecyclerView,
 * a LinearLayout for the no-media case and a ProgressBar. Both inflate overloads end in bind,
 * which finds the three children by id under the root and passes them with the root to the private
 * constructor. If any child is missing, bind throws a NullPointerException naming the first one
 * absent. The check order is the RecyclerView, then the LinearLayout, then the ProgressBar, so no
 * built instance has a null field.
 */
package com.zalrebex.project.databinding;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class SharedMediaFragmentBinding {
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout rootView;
    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView itemsTumbnailsRecycle;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout noMediaLayout;
    @androidx.annotation.NonNull
    public final android.widget.ProgressBar progressBarSharedMedia;

    private SharedMediaFragmentBinding(@androidx.annotation.NonNull android.widget.RelativeLayout rootView,
                                       @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView itemsTumbnailsRecycle,
                                       @androidx.annotation.NonNull android.widget.LinearLayout noMediaLayout,
                                       @androidx.annotation.NonNull android.widget.ProgressBar progressBarSharedMedia) {
        this.rootView = rootView;
        this.itemsTumbnailsRecycle = itemsTumbnailsRecycle;
        this.noMediaLayout = noMediaLayout;
        this.progressBarSharedMedia = progressBarSharedMedia;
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
    public static SharedMediaFragmentBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // With a null parent and no attach, the caller receives a detached root and must place it
        // in a hierarchy.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static SharedMediaFragmentBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only supplies layout parameters here, and addView below
        // does any attaching.
        android.view.View root = inflater.inflate(R.layout.shared_media_fragment, parent, false);
        // When attachToParent is true, parent must not be null, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static SharedMediaFragmentBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        missingId: {
            // This lookup runs first, so if it fails the message names items_tumbnails_recycle
            // whatever else is missing.
            id = R.id.items_tumbnails_recycle;
            androidx.recyclerview.widget.RecyclerView itemsTumbnailsRecycle = (androidx.recyclerview.widget.RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (itemsTumbnailsRecycle == null) {
                break missingId;
            }

            id = R.id.no_media_layout;
            android.widget.LinearLayout noMediaLayout = (android.widget.LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (noMediaLayout == null) {
                break missingId;
            }

            id = R.id.progressBarSharedMedia;
            android.widget.ProgressBar progressBarSharedMedia = (android.widget.ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBarSharedMedia == null) {
                break missingId;
            }

            // This is reached only when all three lookups returned a view. The root is cast here,
            // so a root that is not a RelativeLayout fails only after its children were found.
            return new SharedMediaFragmentBinding((android.widget.RelativeLayout) rootView, itemsTumbnailsRecycle,
                    noMediaLayout, progressBarSharedMedia);
        }
        // id still holds the failed lookup's id. For example, R.id.no_media_layout if the
        // RecyclerView was found but the LinearLayout was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Gives typed access to the views of the dragitem layout: an avatar image, a delete button and a
 * group name text. Both inflate methods build the view tree and pass its root to bind. Bind finds
 * each required child by ID and creates the binding only when all three exist, so every instance
 * holds non-null references to them. Callers put getRoot on screen and use the public fields to
 * fill in the row or attach listeners.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so the only way to get an instance is through bind. Each field is
 * set once and points into the same tree that getRoot returns.
 */
public final class DragitemBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final Button deleteButton;
    @NonNull
    public final TextView groupName;

    private DragitemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView avatarImage, @NonNull Button deleteButton, @NonNull TextView groupName) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.deleteButton = deleteButton;
        this.groupName = groupName;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DragitemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DragitemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent goes to the inflater with attachToRoot false, so it can still supply layout
        // params. The view is added to the parent only by the explicit addView below, and only
        // when asked.
        View root = inflater.inflate(R.layout.dragitem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DragitemBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one breaks out to report its ID.
        int id;
        missingId: {
            id = R.id.avatar_image;
            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.delete_button;
            Button deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.group_name;
            TextView groupName = ViewBindings.findChildViewById(rootView, id);
            if (groupName == null) {
                break missingId;
            }

            // The cast requires the layout's top view to be a RelativeLayout; any other root type
            // throws ClassCastException here.
            return new DragitemBinding((RelativeLayout) rootView, avatarImage, deleteButton,
                    groupName);
        }
        // id still holds the ID of the lookup that failed, so the message names that view. If both
        // avatar_image and delete_button are absent, only avatar_image is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

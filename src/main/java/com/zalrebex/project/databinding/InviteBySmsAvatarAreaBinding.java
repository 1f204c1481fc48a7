/*
 * Binds the SMS invite avatar area, a RelativeLayout root that holds an avatar ImageView and a
 * contact-name TextView. inflate inflates the layout detached, attaches it to the parent when
 * asked, and then calls bind. bind checks both children in order and returns a binding only when
 * both exist; otherwise it throws with the resource name of the first missing id.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

/**
 * The fields are final and set once, so a binding always points at the same views it was bound to.
 */
public final class InviteBySmsAvatarAreaBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final TextView contactName;

    private InviteBySmsAvatarAreaBinding(@NonNull RelativeLayout rootView,
        @NonNull ImageView avatarImage, @NonNull TextView contactName) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.contactName = contactName;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InviteBySmsAvatarAreaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InviteBySmsAvatarAreaBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while not attaching lets the parent generate the root's layout
        // parameters.
        View root = inflater.inflate(R.layout.invite_by_sms_avatar_area, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InviteBySmsAvatarAreaBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, id = R.id.avatar_image);
            if (avatarImage == null) {
                break missingId;
            }

            // Checked only after avatar_image was found, so if both views are missing the error
            // names avatar_image.
            TextView contactName = (TextView) ViewBindings.findChildViewById(rootView, id = R.id.contact_name);
            if (contactName == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a RelativeLayout.
            return new InviteBySmsAvatarAreaBinding((RelativeLayout) rootView, avatarImage,
                contactName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

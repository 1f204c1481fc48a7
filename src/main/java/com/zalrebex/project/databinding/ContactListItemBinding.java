/*
 * Wraps one contact_list_item row: a RelativeLayout root with an avatar ImageView, a name TextView
 * and a second TextView used as an icon. inflate creates the row and passes its root to bind. bind
 * looks up all three children in order and stops at the first missing one with a
 * NullPointerException that names it. Instances do not change once built.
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

public final class ContactListItemBinding {
    @NonNull
    public final ImageView avatarIcon;
    @NonNull
    public final TextView contactName;
    /**
     * Declared as a TextView, not an ImageView, so the layout view with this ID must be a TextView
     * or a subclass of it.
     */
    @NonNull
    public final TextView zangiIcon;
    @NonNull
    private final RelativeLayout rootView;

    private ContactListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView avatarIcon,
            @NonNull TextView contactName, @NonNull TextView zangiIcon) {
        this.rootView = rootView;
        this.avatarIcon = avatarIcon;
        this.contactName = contactName;
        this.zangiIcon = zangiIcon;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is done below, not by the inflater, so the layout root and not the parent is
        // returned and bound.
        View root = inflater.inflate(R.layout.contact_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactListItemBinding bind(@NonNull View rootView) {
        // Each lookup sets id first so a missing view can be named in the exception.
        int id;
        // The order is avatar, name, icon; for example, with only the name missing, the message
        // names contact_name and the icon is never checked.
        missingId: {
            id = R.id.avatar_icon;
            ImageView avatarIcon = ViewBindings.findChildViewById(rootView, id);
            if (avatarIcon == null) {
                break missingId;
            }

            id = R.id.contact_name;
            TextView contactName = ViewBindings.findChildViewById(rootView, id);
            if (contactName == null) {
                break missingId;
            }

            id = R.id.zangi_icon;
            TextView zangiIcon = ViewBindings.findChildViewById(rootView, id);
            if (zangiIcon == null) {
                break missingId;
            }

            return new ContactListItemBinding((RelativeLayout) rootView, avatarIcon, contactName, zangiIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

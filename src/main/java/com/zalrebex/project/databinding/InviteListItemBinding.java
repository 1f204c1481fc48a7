/*
 * Binds an invite list row, a RelativeLayout root with name and number TextViews. Either inflate
 * overload ends in bind, and bind can also be called directly with a root that is already
 * inflated. bind checks contact_name first and contact_number second, then returns a fully
 * populated binding or throws NullPointerException with the resource name of the first id not
 * found.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

/**
 * An instance is tied to the one root it was bound with; binding another root gives a new
 * instance.
 */
public final class InviteListItemBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView contactName;
    @NonNull
    public final TextView contactNumber;

    private InviteListItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView contactName,
        @NonNull TextView contactNumber) {
        this.rootView = rootView;
        this.contactName = contactName;
        this.contactNumber = contactNumber;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InviteListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the row starts detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InviteListItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.invite_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InviteListItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            TextView contactName = (TextView) ViewBindings.findChildViewById(rootView, id = R.id.contact_name);
            if (contactName == null) {
                break missingId;
            }

            // Reaching here means contact_name was found; id is overwritten so that a miss now
            // reports contact_number.
            TextView contactNumber = (TextView) ViewBindings.findChildViewById(rootView, id = R.id.contact_number);
            if (contactNumber == null) {
                break missingId;
            }

            return new InviteListItemBinding((RelativeLayout) rootView, contactName,
                contactNumber);
        }
        // Reached only through a break, when id holds the missing view's identifier.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

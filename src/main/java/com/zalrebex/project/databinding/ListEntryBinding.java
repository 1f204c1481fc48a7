/*
 * Wraps one list_entry row and exposes typed references to its count text, icons, name and number
 * texts, and inner container. inflate builds the row from R.layout.list_entry and hands it to
 * bind. bind finds each required child by id and builds the binding only when all are present. The
 * root must be a RelativeLayout, and it is stored both as rootView and as listEntryBase.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

// View binding for the list_entry layout
public final class ListEntryBinding {
    /**
     * Returned by getRoot and also passed in as listEntryBase, so both fields hold one view.
     */
    private final RelativeLayout rootView;

    public final TextView contactCount;

    public final ImageView contactIcon;

    public final RelativeLayout contactItemLayout;

    /**
     * Not a child: bind assigns the root itself here.
     */
    public final RelativeLayout listEntryBase;

    public final TextView nameEntry;

    public final TextView numberEntry;

    public final ImageView profilePic;

    private ListEntryBinding(RelativeLayout rootView, TextView contactCount, ImageView contactIcon,
            RelativeLayout contactItemLayout, RelativeLayout listEntryBase, TextView nameEntry,
            TextView numberEntry, ImageView profilePic) {
        this.rootView = rootView;
        this.contactCount = contactCount;
        this.contactIcon = contactIcon;
        this.contactItemLayout = contactItemLayout;
        this.listEntryBase = listEntryBase;
        this.nameEntry = nameEntry;
        this.numberEntry = numberEntry;
        this.profilePic = profilePic;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ListEntryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ListEntryBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks children in the order written. The first null makes the method throw
     * NullPointerException naming that id; a view of the wrong type throws ClassCastException
     * instead.
     */
    public static ListEntryBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.contact_count;
            TextView contactCount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (contactCount == null) {
                break missingId;
            }

            id = R.id.contact_icon;
            ImageView contactIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (contactIcon == null) {
                break missingId;
            }

            id = R.id.contact_item_layout;
            RelativeLayout contactItemLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (contactItemLayout == null) {
                break missingId;
            }

            // The root cast sits between lookups. A non-RelativeLayout root therefore fails with
            // ClassCastException before name_entry, number_entry and profile_pic are checked, even
            // if they are missing.
            RelativeLayout listEntryBase = (RelativeLayout) rootView;

            id = R.id.name_entry;
            TextView nameEntry = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (nameEntry == null) {
                break missingId;
            }

            id = R.id.number_entry;
            TextView numberEntry = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (numberEntry == null) {
                break missingId;
            }

            id = R.id.profile_pic;
            ImageView profilePic = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (profilePic == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout a second time here for the rootView field; both
            // casts act on the same object.
            return new ListEntryBinding((RelativeLayout) rootView, contactCount, contactIcon,
                contactItemLayout, listEntryBase, nameEntry, numberEntry, profilePic);
        }
        // Example: if contact_count, contact_icon and contact_item_layout are found but name_entry
        // is not, id holds R.id.name_entry. The message then ends with a name of the form
        // package:id/name_entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds typed references for one contact_tab_adapter_item row, whose root is a LinearLayout with
 * seven required views: two ImageViews, two TextViews, two LinearLayouts and a plain divider View.
 * inflate builds the row and passes its root to bind. bind resolves each ID in order and throws a
 * NullPointerException naming the first missing one, so a layout change that drops or renames one
 * of these IDs shows up at bind time. The private constructor only stores what bind found.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ContactTabAdapterItemBinding {
    @NonNull
    public final ImageView avatarIcon;
    /**
     * Typed only as View, so any view class may carry this ID.
     */
    @NonNull
    public final View contactItemDivider;
    @NonNull
    public final TextView contactName;
    @NonNull
    public final LinearLayout laterLayout;
    @NonNull
    public final ImageView selectedImage;
    /**
     * Must be a TextView in the layout; a different view class under this ID fails the assignment
     * in bind.
     */
    @NonNull
    public final TextView zangiIcon;
    @NonNull
    public final LinearLayout zangiSelectedLayout;
    @NonNull
    private final LinearLayout rootView;

    private ContactTabAdapterItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarIcon,
            @NonNull View contactItemDivider, @NonNull TextView contactName, @NonNull LinearLayout laterLayout,
            @NonNull ImageView selectedImage, @NonNull TextView zangiIcon,
            @NonNull LinearLayout zangiSelectedLayout) {
        this.rootView = rootView;
        this.avatarIcon = avatarIcon;
        this.contactItemDivider = contactItemDivider;
        this.contactName = contactName;
        this.laterLayout = laterLayout;
        this.selectedImage = selectedImage;
        this.zangiIcon = zangiIcon;
        this.zangiSelectedLayout = zangiSelectedLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactTabAdapterItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactTabAdapterItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches, so bind always receives the row root; addView below
        // attaches it when asked.
        View root = inflater.inflate(R.layout.contact_tab_adapter_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactTabAdapterItemBinding bind(@NonNull View rootView) {
        // Each lookup sets id first so a missing view can be named in the exception.
        int id;
        // Any null result jumps past the return to the throw, with id still holding the failing
        // ID; for example, a missing later_layout gives a message ending in id/later_layout after
        // three successful lookups.
        missingId: {
            id = R.id.avatar_icon;
            ImageView avatarIcon = ViewBindings.findChildViewById(rootView, id);
            if (avatarIcon == null) {
                break missingId;
            }

            id = R.id.contact_item_divider;
            View contactItemDivider = ViewBindings.findChildViewById(rootView, id);
            if (contactItemDivider == null) {
                break missingId;
            }

            id = R.id.contact_name;
            TextView contactName = ViewBindings.findChildViewById(rootView, id);
            if (contactName == null) {
                break missingId;
            }

            id = R.id.later_layout;
            LinearLayout laterLayout = ViewBindings.findChildViewById(rootView, id);
            if (laterLayout == null) {
                break missingId;
            }

            id = R.id.selected_image;
            ImageView selectedImage = ViewBindings.findChildViewById(rootView, id);
            if (selectedImage == null) {
                break missingId;
            }

            id = R.id.zangi_icon;
            TextView zangiIcon = ViewBindings.findChildViewById(rootView, id);
            if (zangiIcon == null) {
                break missingId;
            }

            id = R.id.zangi_selected_layout;
            LinearLayout zangiSelectedLayout = ViewBindings.findChildViewById(rootView, id);
            if (zangiSelectedLayout == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root; all seven children are non-null at this
            // point.
            return new ContactTabAdapterItemBinding((LinearLayout) rootView, avatarIcon, contactItemDivider,
                    contactName, laterLayout, selectedImage, zangiIcon, zangiSelectedLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

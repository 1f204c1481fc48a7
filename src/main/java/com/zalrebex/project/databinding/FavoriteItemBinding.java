/*
 * Exposes the avatar_image, contact_name and favorite_contact_number children of the favorite_item
 * layout plus its root, which fills both rootView and listEntryBase. bind finds the children in
 * that order and throws as soon as one is missing. The inflate overloads produce a root for bind
 * from the layout resource.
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

public final class FavoriteItemBinding {
    public final ImageView avatarImage;
    public final TextView contactName;
    public final TextView favoriteContactNumber;
    public final RelativeLayout listEntryBase;

    private FavoriteItemBinding(RelativeLayout rootView, ImageView avatarImage, TextView contactName, TextView favoriteContactNumber, RelativeLayout listEntryBase) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.contactName = contactName;
        this.favoriteContactNumber = favoriteContactNumber;
        this.listEntryBase = listEntryBase;
    }

    /**
     * Unlike the other bindings in this package, the root is cast only after all three lookups
     * succeed, so a root that is not a RelativeLayout fails with ClassCastException only when
     * every child exists.
     */
    public static FavoriteItemBinding bind(View rootView) {
        int i = R.id.avatar_image;
        ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (avatarImage != null) {
            i = R.id.contact_name;
            TextView contactName = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (contactName != null) {
                i = R.id.favorite_contact_number;
                TextView favoriteContactNumber = (TextView) ViewBindings.findChildViewById(rootView, i);
                if (favoriteContactNumber != null) {
                    RelativeLayout listEntryBase = (RelativeLayout) rootView;
                    return new FavoriteItemBinding(listEntryBase, avatarImage, contactName, favoriteContactNumber, listEntryBase);
                }
            }
        }
        // i names the first missing child, for example R.id.favorite_contact_number when only the
        // avatar and name were found.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FavoriteItemBinding inflate(LayoutInflater inflater) {
        // Passes a null parent and false, so the returned root is detached.
        return inflate(inflater, null, false);
    }

    public static FavoriteItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.favorite_item, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    private final RelativeLayout rootView;

    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return rootView;
    }
}

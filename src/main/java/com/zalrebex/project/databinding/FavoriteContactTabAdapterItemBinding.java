/*
 * Gives typed access to the avatar, name, number and zangi_icon views of the
 * favorite_contact_tab_adapter_item layout, whose root also serves as listEntryBase. The inflate
 * overloads inflate that layout and hand the root to bind, which builds an instance only after
 * every required child is found.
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

public final class FavoriteContactTabAdapterItemBinding {
    public final ImageView avatarIcon;
    public final TextView contactName;
    public final RelativeLayout listEntryBase;
    public final TextView number;
    /**
     * Held as a TextView, so callers set it through TextView methods rather than image ones.
     */
    public final TextView zangiIcon;

    private FavoriteContactTabAdapterItemBinding(RelativeLayout rootView, ImageView avatarIcon, TextView contactName, RelativeLayout listEntryBase, TextView number, TextView zangiIcon) {
        this.rootView = rootView;
        this.avatarIcon = avatarIcon;
        this.contactName = contactName;
        this.listEntryBase = listEntryBase;
        this.number = number;
        this.zangiIcon = zangiIcon;
    }

    /**
     * Checks avatar_icon, contact_name, number and zangi_icon in that order; the root cast sits
     * between the second and third checks and does not touch i, so a wrong root type surfaces as
     * ClassCastException. Example: a layout lacking number leaves i at R.id.number and the
     * exception names it.
     */
    public static FavoriteContactTabAdapterItemBinding bind(View rootView) {
        int i = R.id.avatar_icon;
        ImageView avatarIcon = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (avatarIcon != null) {
            i = R.id.contact_name;
            TextView contactName = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (contactName != null) {
                RelativeLayout listEntryBase = (RelativeLayout) rootView;
                i = R.id.number;
                TextView number = (TextView) ViewBindings.findChildViewById(rootView, i);
                if (number != null) {
                    i = R.id.zangi_icon;
                    TextView zangiIcon = (TextView) ViewBindings.findChildViewById(rootView, i);
                    if (zangiIcon != null) {
                        return new FavoriteContactTabAdapterItemBinding(listEntryBase, avatarIcon, contactName, listEntryBase, number, zangiIcon);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FavoriteContactTabAdapterItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FavoriteContactTabAdapterItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached so bind gets the item view itself; attaching afterwards
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.favorite_contact_tab_adapter_item, parent, false);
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

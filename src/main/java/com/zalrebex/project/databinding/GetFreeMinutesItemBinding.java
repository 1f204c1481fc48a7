/*
 * Binds the get_free_minutes_item layout, whose root is a RelativeLayout, to its single required
 * child, a TextView with id country. inflate creates the root and passes it to bind. bind throws
 * NullPointerException naming the id if country is absent; otherwise the private constructor
 * stores both references.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class GetFreeMinutesItemBinding {
    public final TextView country;
    private final RelativeLayout rootView;

    private GetFreeMinutesItemBinding(RelativeLayout rootView, TextView country) {
        this.rootView = rootView;
        this.country = country;
    }

    public RelativeLayout getRootLayout() {
        return rootView;
    }

    public View getRoot() {
        return getRootLayout();
    }

    public static GetFreeMinutesItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GetFreeMinutesItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                    boolean attachToParent) {
        // Attaching is done by addView afterwards, so bind always receives the item root and not
        // parent. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.get_free_minutes_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GetFreeMinutesItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.country;
            TextView country = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (country == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the bound root is not a RelativeLayout.
            return new GetFreeMinutesItemBinding((RelativeLayout) rootView, country);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

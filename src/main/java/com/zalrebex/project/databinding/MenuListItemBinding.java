/*
 * Wraps the menu_list_item layout, whose RelativeLayout root has one required country label, and
 * builds instances either from an existing view through bind or from a new tree through inflate.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class MenuListItemBinding {
    private final RelativeLayout rootView;

    public final TextView country;

    private MenuListItemBinding(RelativeLayout rootView, TextView country) {
        this.rootView = rootView;
        this.country = country;
    }

    /**
     * Only one child is needed, so a single check replaces the nested chain. A missing country
     * view throws with that resource's name, and a root that is not a RelativeLayout fails at the
     * cast.
     */
    public static MenuListItemBinding bind(View view) {
        TextView country = (TextView) ViewBindings.findChildViewById(view, R.id.country);
        if (country == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.country)));
        }

        return new MenuListItemBinding((RelativeLayout) view, country);
    }

    public static MenuListItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated without attaching so parent only shapes its layout parameters. addView
     * is called only when attachToParent is true, which then requires a non-null parent.
     */
    public static MenuListItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.menu_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public RelativeLayout getRoot() {
        return rootView;
    }
}

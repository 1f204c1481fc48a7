/*
 * Binds the favor_all_zangi_item layout's two text children and its root into typed fields,
 * inflating the layout first when a caller uses either inflate overload. bind checks all_contacts
 * and then zangi_contacts, and the root doubles as headerRelLayout.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class FavorAllZangiItemBinding {
    public final TextView allContacts;
    public final RelativeLayout headerRelLayout;
    public final TextView zangiContacts;

    private FavorAllZangiItemBinding(RelativeLayout rootView, TextView allContacts, RelativeLayout headerRelLayout, TextView zangiContacts) {
        this.rootView = rootView;
        this.allContacts = allContacts;
        this.headerRelLayout = headerRelLayout;
        this.zangiContacts = zangiContacts;
    }

    /**
     * Each failed lookup leaves i at that id, so the exception names the first missing child;
     * headerRelLayout is the cast root, which throws ClassCastException if the root is not a
     * RelativeLayout.
     */
    public static FavorAllZangiItemBinding bind(View rootView) {
        int i = R.id.all_contacts;
        TextView allContacts = (TextView) ViewBindings.findChildViewById(rootView, i);
        if (allContacts != null) {
            RelativeLayout headerRelLayout = (RelativeLayout) rootView;
            i = R.id.zangi_contacts;
            TextView zangiContacts = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (zangiContacts != null) {
                return new FavorAllZangiItemBinding(headerRelLayout, allContacts, headerRelLayout, zangiContacts);
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FavorAllZangiItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FavorAllZangiItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.favor_all_zangi_item, parent, false);
        // A null parent with attachToParent true makes this addView call throw
        // NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    private final RelativeLayout rootView;

    /**
     * Same object as getRoot_2, widened to View.
     */
    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return rootView;
    }
}

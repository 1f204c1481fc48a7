/*
 * Binds the contact_list_fragment layout, a FrameLayout root and the ListView under it, giving
 * callers both without findViewById. inflate builds the tree and forwards the root to bind, which
 * throws if the list is missing.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ContactListFragmentBinding {
    @NonNull
    public final ListView list;
    @NonNull
    private final FrameLayout rootView;

    private ContactListFragmentBinding(@NonNull FrameLayout rootView, @NonNull ListView list) {
        this.rootView = rootView;
        this.list = list;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attach is false, so the root and not the parent reaches bind.
        View root = inflater.inflate(R.layout.contact_list_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactListFragmentBinding bind(@NonNull View rootView) {
        // The list uses the platform ID android.R.id.list, not an app ID, so the layout must
        // declare it as @android:id/list.
        int id = android.R.id.list;
        ListView list = ViewBindings.findChildViewById(rootView, id);
        if (list == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root must be a FrameLayout for this cast to succeed.
        return new ContactListFragmentBinding((FrameLayout) rootView, list);
    }
}

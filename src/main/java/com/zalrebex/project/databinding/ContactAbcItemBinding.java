/*
 * Binds the contact_abc_item layout, whose root is a LinearLayout, to two typed view references: a
 * TextView and a divider View. inflate creates the layout and passes its root to bind, which
 * resolves both children and throws with the name of the first one that is absent.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ContactAbcItemBinding {
    @NonNull
    public final TextView abc;
    @NonNull
    public final View divId;
    @NonNull
    private final LinearLayout rootView;

    private ContactAbcItemBinding(@NonNull LinearLayout rootView, @NonNull TextView abc, @NonNull View divId) {
        this.rootView = rootView;
        this.abc = abc;
        this.divId = divId;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactAbcItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactAbcItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is left to addView below, so that bind receives the inflated root and not the
        // parent.
        View root = inflater.inflate(R.layout.contact_abc_item, parent, false);
        // A true attachToParent needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactAbcItemBinding bind(@NonNull View rootView) {
        // Each lookup sets id first so a missing view can be named in the exception.
        int id;
        // abc is checked before divId, so if both are absent the message names abc.
        missingId: {
            id = R.id.abc;
            TextView abc = ViewBindings.findChildViewById(rootView, id);
            if (abc == null) {
                break missingId;
            }

            id = R.id.div_id;
            View divId = ViewBindings.findChildViewById(rootView, id);
            if (divId == null) {
                break missingId;
            }

            // The cast fails with ClassCastException unless the layout root is a LinearLayout.
            return new ContactAbcItemBinding((LinearLayout) rootView, abc, divId);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

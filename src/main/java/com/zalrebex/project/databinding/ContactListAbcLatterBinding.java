/*
 * Exposes the contact_list_abc_latter layout as a TextView for a letter plus its LinearLayout
 * container. inflate creates the view tree and passes the root to bind. bind requires the
 * abc_letter child and treats the root itself as the container.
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

public final class ContactListAbcLatterBinding {
    @NonNull
    public final TextView abcLetter;
    /**
     * Holds the same view as rootView; no child lookup fills it.
     */
    @NonNull
    public final LinearLayout abcLetterConteiner;
    @NonNull
    private final LinearLayout rootView;

    private ContactListAbcLatterBinding(@NonNull LinearLayout rootView, @NonNull TextView abcLetter,
            @NonNull LinearLayout abcLetterConteiner) {
        this.rootView = rootView;
        this.abcLetter = abcLetter;
        this.abcLetterConteiner = abcLetterConteiner;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactListAbcLatterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactListAbcLatterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching, so bind gets the root; if attaching is asked for, it follows
        // through addView and needs a non-null parent.
        View root = inflater.inflate(R.layout.contact_list_abc_latter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactListAbcLatterBinding bind(@NonNull View rootView) {
        int id = R.id.abc_letter;
        TextView abcLetter = ViewBindings.findChildViewById(rootView, id);
        if (abcLetter == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The container is the root cast to LinearLayout; a different root type throws
        // ClassCastException here, before construction.
        LinearLayout abcLetterConteiner = (LinearLayout) rootView;

        return new ContactListAbcLatterBinding((LinearLayout) rootView, abcLetter, abcLetterConteiner);
    }
}

/*
 * Binds a language list row, a RelativeLayout root with one TextView. inflate inflates the root
 * detached, attaches it to the parent only on request, and calls bind. bind returns a binding when
 * the language view is present and otherwise throws a NullPointerException naming its resource.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

/**
 * The language id is also used by LanguageAlertItemBinding, but each lookup searches only under
 * the root it is given, so only a view inside this row is found.
 */
public final class LanguageListItemBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView language;

    private LanguageListItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView language) {
        this.rootView = rootView;
        this.language = language;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LanguageListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LanguageListItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.language_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LanguageListItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // With a single child, id can only be R.id.language when the exception path below
            // runs.
            TextView language = (TextView) ViewBindings.findChildViewById(rootView, id = R.id.language);
            if (language == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or the cast throws ClassCastException.
            return new LanguageListItemBinding((RelativeLayout) rootView, language);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
